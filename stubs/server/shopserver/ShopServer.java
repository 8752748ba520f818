/*
 * 本文件是商城后台的替身：app 调用的商城服务器（Constants.API_APP_URL /Erpapi/Index/index、图片上传 /Tools/Ueditor、
 * 图片 /Tools/Images/show、首页 /Erpapi/Demo/fxMobileHomePage）在此由一个小的本地服务器代替，状态在内存中，
 * 由 stubs/data/shop-seed.json 播种。
 *
 * 协议（app 的 conn.AbstractNetWorkConner 与本服务器共同遵守）：
 *  - POST http://127.0.0.1:21210/Erpapi/Index/index，正文 application/x-www-form-urlencoded（UTF-8），字段：
 *    method（Constants.API_METHOD_* 的值）、app_key、v、format（"json"）、timestamp（yyyy-MM-dd HH:mm:ss）、sign，
 *    以及该方法自己的参数。
 *  - sign = 大写十六进制 MD5( UTF-8( SECRET + 按字段名排序的每个字段(除 sign) 的 name+value + SECRET ) )，
 *    SECRET = Constants.API_APP_SECRET。服务器重新计算，签名不对即拒绝。
 *  - 回复 JSON 对象。成功：{"code":"SUCCESS","data":<值>}；失败：{"code":"ERROR","msg":"<app 显示的中文>"}。
 *    <值> 是 JSON 对象/数组/字符串，键名即 app 模型（cn.com.britevel.vicrc.model.**）的字段名。
 *  - 图片上传：multipart POST /Tools/Ueditor/?action=uploadimage&...&use_id=...，文件字段 "upfile"，
 *    回复 {"state":"SUCCESS","file_id":100001,"url":"...","title":"..."}（调用方按 "," 切分取 file_id）。
 *  - 图片：GET /Tools/Images/show?w=0&h=..&path=... 或 &img_id=...，返回上传的或播种的图片（播种图是内存生成的纯色 PNG）。
 *  - 其它页面：GET /Erpapi/Demo/fxMobileHomePage（首页），/Erpapi/Facade/activityPage、activityDetail（活动页），/Home/ForgetPassword/inputAccountPage（找回密码页），
 *    /Download/...（版本记录里的 APK），/Home/User/...（注册协议页）。
 *
 * 用法：ShopServer.start()（同一 JVM 内幂等）、ShopServer.reset()（状态回到种子）、main 启动后阻塞。
 * 只有测试调用 ShopServer.pay(orderId) 把订单标为已付；服务器自己从不付款。
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Runs a local HTTP imitation of the shop backend on 127.0.0.1. All of its state is one JSON tree
 * parsed from the seed, and every API handler and test hook runs under the ShopServer class lock.
 * An API request merges the form body with the query string, where body fields win on duplicate
 * names. Its sign is then recomputed, and the request is dispatched through the methods map that
 * the four register calls in the static initializer fill. A Fail becomes an ERROR reply carrying
 * its message, and any other runtime exception becomes a generic ERROR; the HTTP status stays 200
 * in both cases. When another class loader in the same JVM has already started a copy, start
 * returns at once, and reset, pay, appVersion and peek find that copy through a daemon thread
 * named shopserver-owner that holds its loader. They forward the call there by reflection, so only
 * one server and one state are used. Uploaded images take their ids from next_id in the state and
 * are kept under both the id and an /Uploads/ path.
 */
public class ShopServer {

	public static final int PORT = 21210;
	/** 与 Constants.API_APP_SECRET 相同 */
	static final String SECRET = "YOUR_API_APP_SECRET";

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private static HttpServer server;
	/** 内存状态（种子的副本）；所有访问都在 ShopServer.class 上同步 */
	static JsonObject st;
	/** 上传的图片：id 或 path -> 字节 */
	static final Map<String, byte[]> uploads = new HashMap<>();
	/** method -> 处理者 */
	static final Map<String, Api> methods = new HashMap<>();

	interface Api {
		JsonElement call(Req r);
	}

	/** 失败：消息是 app 显示给用户的文字 */
	static final class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	/** 一次调用的参数 */
	static final class Req {
		final Map<String, String> p;

		Req(Map<String, String> p) {
			this.p = p;
		}

		/** 参数值，缺省为 "" */
		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		/** 会员必须存在 */
		JsonObject member(String k) {
			JsonObject m = find(arr("members"), "m_id", get(k));
			if (m == null) {
				throw new Fail("用户不存在，请重新登录");
			}
			return m;
		}
	}

	static {
		AccountApi.register();
		CatalogApi.register();
		OrderApi.register();
		MessageApi.register();
	}

	// ---------------------------------------------------------------- 启动

	public static synchronized void start() {
		if (server != null || owner() != null) {
			// 本类加载器或同一 JVM 里另一个类加载器（如 Robolectric 的沙箱）已启动
			return;
		}
		if (st == null) {
			resetHere();
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
			s.createContext("/Erpapi/Index/index", ShopServer::api);
			s.createContext("/Tools/Ueditor", ShopServer::upload);
			s.createContext("/Tools/Images/show", ShopServer::image);
			s.createContext("/Erpapi/Demo/fxMobileHomePage", ex -> send(ex, 200, "text/html; charset=utf-8", Pages.home()));
			s.createContext("/Erpapi/Facade/activityPage", ex -> send(ex, 200, "text/html; charset=utf-8", Pages.activity(false)));
			s.createContext("/Erpapi/Facade/activityDetail", ex -> send(ex, 200, "text/html; charset=utf-8", Pages.activity(true)));
			s.createContext("/Home/ForgetPassword/inputAccountPage", ex -> send(ex, 200, "text/html; charset=utf-8", Pages.forgetPassword()));
			s.createContext("/Download/", ShopServer::apk);
			s.createContext("/Home/User/", ex -> send(ex, 200, "text/html; charset=utf-8", Pages.agreement()));
			s.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "shopserver");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
			// 标记线程：同一 JVM 里其它类加载器加载的 ShopServer 通过它找到正在服务的这一份（见 owner()）
			Thread mark = new Thread(() -> {
				try {
					Thread.sleep(Long.MAX_VALUE);
				} catch (InterruptedException e) {
					// 结束
				}
			}, OWNER_THREAD);
			mark.setDaemon(true);
			mark.setContextClassLoader(ShopServer.class.getClassLoader());
			mark.start();
		} catch (IOException e) {
			throw new IllegalStateException("商城替身服务器无法在 127.0.0.1:" + PORT + " 启动", e);
		}
	}

	/** 状态回到种子 */
	public static void reset() {
		if (!delegate("reset")) {
			resetHere();
		}
	}

	private static synchronized void resetHere() {
		st = JsonParser.parseString(readSeed()).getAsJsonObject();
		uploads.clear();
	}

	/** 只有测试调用：把订单（o_id，或合并支付单号 po_id 下的所有订单）标为已付款 */
	public static void pay(String orderId) {
		if (!delegate("pay", orderId)) {
			payHere(orderId);
		}
	}

	/** 只有测试调用：把 JSON 对象的键并入版本记录 app_version，如 {"appVersion":"2.2.0","isMustUpdate":"1"} */
	public static void appVersion(String json) {
		if (!delegate("appVersion", json)) {
			synchronized (ShopServer.class) {
				JsonParser.parseString(json).getAsJsonObject().entrySet().forEach(e -> obj("app_version").add(e.getKey(), e.getValue()));
			}
		}
	}

	/** 只有测试调用：状态中 name 一项的 JSON 文本，如 "sms"（发出的短信验证码）、"members" */
	public static String peek(String name) {
		ClassLoader other;
		synchronized (ShopServer.class) {
			other = server != null ? null : owner();
			if (other == null) {
				return GSON.toJson(st.get(name));
			}
		}
		try {
			return (String) Class.forName(ShopServer.class.getName(), true, other).getMethod("peek", String.class).invoke(null, name);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static final String OWNER_THREAD = "shopserver-owner";

	/** 正在服务的 ShopServer 的类加载器（不是本类加载器时）；没有则 null */
	private static ClassLoader owner() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (OWNER_THREAD.equals(t.getName()) && t.getContextClassLoader() != ShopServer.class.getClassLoader()) {
				return t.getContextClassLoader();
			}
		}
		return null;
	}

	/** 本类加载器没有启动服务器而另一个启动了时，把调用转给那一份；转了返回 true */
	private static boolean delegate(String method, String... args) {
		synchronized (ShopServer.class) {
			if (server != null) {
				return false;
			}
		}
		ClassLoader other = owner();
		if (other == null) {
			return false;
		}
		try {
			Class<?> c = Class.forName(ShopServer.class.getName(), true, other);
			if (args.length == 0) {
				c.getMethod(method).invoke(null);
			} else {
				c.getMethod(method, String.class).invoke(null, (Object) args[0]);
			}
			return true;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static synchronized void payHere(String orderId) {
		for (JsonElement e : arr("orders")) {
			JsonObject o = e.getAsJsonObject();
			if ((orderId.equals(s(o, "o_id")) || orderId.equals(s(o, "po_id"))) && "WAIT_BUYER_PAY".equals(s(o, "o_status"))) {
				o.addProperty("o_status", "WAIT_SELLER_SEND_GOODS");
				o.addProperty("o_pay_status", "1");
				o.addProperty("o_payment", "4");
				o.addProperty("o_pay_time", now());
				o.addProperty("o_update_time", now());
			}
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("商城替身服务器已启动: http://127.0.0.1:" + PORT);
		Thread.currentThread().join();
	}

	private static String readSeed() {
		try (InputStream in = ShopServer.class.getResourceAsStream("/shop-seed.json")) {
			if (in != null) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			return new String(Files.readAllBytes(Paths.get("stubs/data/shop-seed.json")), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("读不到种子数据 shop-seed.json", e);
		}
	}

	// ---------------------------------------------------------------- 接口

	private static void api(HttpExchange ex) throws IOException {
		JsonObject reply = new JsonObject();
		try {
			Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (ex.getRequestURI().getRawQuery() != null) {
				for (Map.Entry<String, String> e : form(ex.getRequestURI().getRawQuery()).entrySet()) {
					p.putIfAbsent(e.getKey(), e.getValue());
				}
			}
			String sign = p.get("sign");
			if (sign == null || !sign.equalsIgnoreCase(sign(p))) {
				throw new Fail("签名错误，请求被拒绝");
			}
			Api api = methods.get(p.get("method"));
			if (api == null) {
				throw new Fail("不支持的接口：" + p.get("method"));
			}
			JsonElement data;
			synchronized (ShopServer.class) {
				data = api.call(new Req(p));
			}
			reply.addProperty("code", "SUCCESS");
			reply.add("data", data == null ? new JsonPrimitive("") : data);
		} catch (Fail f) {
			reply.addProperty("code", "ERROR");
			reply.addProperty("msg", f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply.addProperty("code", "ERROR");
			reply.addProperty("msg", "服务器处理失败");
		}
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	/** 签名：大写 MD5( SECRET + 排序后的 name+value(除 sign) + SECRET ) */
	static String sign(Map<String, String> p) {
		StringBuilder sb = new StringBuilder(SECRET);
		for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
			if (!"sign".equals(e.getKey())) {
				sb.append(e.getKey()).append(e.getValue());
			}
		}
		sb.append(SECRET);
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder h = new StringBuilder();
			for (byte b : d) {
				h.append(String.format("%02X", b));
			}
			return h.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, String> form(String body) {
		Map<String, String> p = new LinkedHashMap<>();
		if (body == null || body.isEmpty()) {
			return p;
		}
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return p;
	}

	// ---------------------------------------------------------------- 图片

	/** multipart 上传，文件字段 upfile */
	private static void upload(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		JsonObject reply = new JsonObject();
		byte[] file = null;
		String name = "upfile.png";
		if (ct != null && ct.contains("boundary=")) {
			String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
			int semi = boundary.indexOf(';');
			if (semi >= 0) {
				boundary = boundary.substring(0, semi);
			}
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int hs = pos + delim.length + 2;
				int he = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), hs);
				if (he < 0) {
					break;
				}
				String head = new String(body, hs, he - hs, StandardCharsets.UTF_8);
				int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), he + 4);
				if (next < 0) {
					break;
				}
				if (head.contains("name=\"upfile\"")) {
					file = java.util.Arrays.copyOfRange(body, he + 4, next);
					int fn = head.indexOf("filename=\"");
					if (fn >= 0) {
						name = head.substring(fn + 10, head.indexOf('"', fn + 10));
					}
					break;
				}
				pos = next + 2;
			}
		}
		if (file == null || file.length == 0) {
			reply.addProperty("state", "未找到上传文件");
		} else {
			String id;
			synchronized (ShopServer.class) {
				id = nextId();
				uploads.put(id, file);
				uploads.put("/Uploads/" + id + ".png", file);
				// 会员头像（use_id=会员编号、img_action=memberheadportrait）：记在会员上，登录时带回
				Map<String, String> q = form(ex.getRequestURI().getRawQuery());
				JsonObject m = find(arr("members"), "m_id", q.getOrDefault("use_id", ""));
				if (m != null && "memberheadportrait".equals(q.get("img_action"))) {
					m.addProperty("m_head_portrait", id);
				}
			}
			reply.addProperty("state", "SUCCESS");
			reply.addProperty("file_id", Long.parseLong(id));
			reply.addProperty("url", "/Uploads/" + id + ".png");
			reply.addProperty("title", name);
		}
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** GET /Tools/Images/show?img_id=.. 或 path=..：上传的原图，或播种的纯色 PNG */
	private static void image(HttpExchange ex) throws IOException {
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		String key = q.containsKey("img_id") ? q.get("img_id") : q.getOrDefault("path", "");
		byte[] data;
		String colour;
		synchronized (ShopServer.class) {
			data = uploads.get(key);
			JsonObject seeded = st.getAsJsonObject("images");
			colour = seeded.has(key) ? seeded.get(key).getAsString() : null;
		}
		if (data == null && colour != null) {
			data = png(Color.decode(colour), 120, 120);
		}
		if (data == null) {
			send(ex, 404, "text/plain; charset=utf-8", "图片不存在".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, "image/png", data);
	}

	/** 一张纯色 PNG（内存生成） */
	static byte[] png(Color c, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 版本记录里的 APK 下载地址：一个很小的 zip（APK 即 zip）文件 */
	private static void apk(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(out)) {
			z.putNextEntry(new java.util.zip.ZipEntry("README.txt"));
			z.write("商城替身服务器提供的安装包占位文件".getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
		}
		send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
		ex.close();
	}

	// ---------------------------------------------------------------- 状态小工具

	static JsonArray arr(String name) {
		if (!st.has(name)) {
			st.add(name, new JsonArray());
		}
		return st.getAsJsonArray(name);
	}

	static JsonObject obj(String name) {
		if (!st.has(name)) {
			st.add(name, new JsonObject());
		}
		return st.getAsJsonObject(name);
	}

	static JsonObject find(JsonArray a, String key, String val) {
		for (JsonElement e : a) {
			JsonObject o = e.getAsJsonObject();
			if (val != null && val.equals(s(o, key))) {
				return o;
			}
		}
		return null;
	}

	static List<JsonObject> all(JsonArray a, String key, String val) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : a) {
			JsonObject o = e.getAsJsonObject();
			if (val == null || val.equals(s(o, key))) {
				l.add(o);
			}
		}
		return l;
	}

	/** 字符串值，缺失或 null 为 "" */
	static String s(JsonObject o, String k) {
		if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(k);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double d(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static int i(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String nextId() {
		long n = st.get("next_id").getAsLong();
		st.addProperty("next_id", n + 1);
		return String.valueOf(n);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JsonPrimitive str(String v) {
		return new JsonPrimitive(v);
	}

	static JsonArray list(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) {
			a.add(o);
		}
		return a;
	}
}
