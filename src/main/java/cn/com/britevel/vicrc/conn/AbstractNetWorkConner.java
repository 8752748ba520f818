/*
 * Static helpers send signed form POSTs to the app API and multipart image uploads, and both go
 * through toServerUrl, so addresses on the mall hosts are sent to the server that MainApplication
 * reports. post builds the full field set in a sorted TreeMap, signs it, URL-encodes it, writes it
 * and returns the reply through read. uploadImage streams one file as a single multipart part and
 * turns any failure into an empty string. Subclasses only supply the connection check and the
 * server URL.
 */
package cn.com.britevel.vicrc.conn;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.util.Constants;

/**
 * 网络连接：接口调用（签名后的表单POST）、图片上传，以及把商城地址改写到 DATA_SERVER
 */
public abstract class AbstractNetWorkConner {
	private static final String TAG = "AbstractNetWorkConner";

	public AbstractNetWorkConner() {
	}

	public abstract boolean isConnected();

	public abstract String getServerUrl();

	/**
	 * 商城主机（Constants.API_URL_HEAD、Constants.API_PICTURE_HEADURL）上的地址和商城的图片地址改写到 DATA_SERVER，其余地址不变
	 */
	public static String toServerUrl(String url) {
		// A null address comes back as null rather than throwing.
		if (url == null) {
			return null;
		}
		// The first matching head is cut off and the server URL is put in its place, so head +
		// "/goods/1" becomes server URL + "/goods/1".
		String[] heads = { Constants.API_URL_HEAD, Constants.API_PICTURE_HEADURL };
		for (String head : heads) {
			if (url.startsWith(head)) {
				return MainApplication.thisApplication.getServerUrl() + url.substring(head.length());
			}
		}
		// 商城的图片服务 /Tools/Images/show 在各界面写在不同的图片域名下，都由商城服务器提供
		int images = url.indexOf("/Tools/Images/show");
		if (url.startsWith("http") && images > 0 && url.indexOf('/', url.indexOf("//") + 2) == images) {
			return MainApplication.thisApplication.getServerUrl() + url.substring(images);
		}
		return url;
	}

	/**
	 * 发送一次接口调用：POST 到 API_APP_URL（改写到 DATA_SERVER），表单字段 method、app_key、v、format、timestamp、
	 * sign 和接口自己的参数；sign = MD5(secret + 按名称排序的 名称+值 ... + secret) 的大写十六进制。
	 * 返回服务器的应答文本；网络失败时抛出异常。
	 */
	public static String post(String method, Map<String, String> params) throws IOException {
		// Copies the caller's map, so params is left unchanged; the common fields put afterwards
		// override caller keys with the same name, and the sorted order is reused for the body.
		Map<String, String> fields = new TreeMap<String, String>(params);
		fields.put("method", method);
		fields.put("app_key", Constants.API_APP_KEY);
		fields.put("v", Constants.API_APP_VERSION);
		fields.put("format", Constants.API_FORMRT_JSON);
		// The timestamp uses the device's default time zone; the locale only fixes the symbols
		// used in formatting.
		fields.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		// Must come after all other puts, since any field added later would not be covered by the
		// signature.
		fields.put("sign", sign(fields));

		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Null values are sent as empty strings, the same way sign() treats them, so the body
			// and the signature agree.
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		byte[] bytes = body.toString().getBytes("UTF-8");

		// disconnect in the finally block runs even when writing or reading throws.
		HttpURLConnection conn = (HttpURLConnection) new URL(toServerUrl(Constants.API_APP_URL)).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// Error replies that have a body are returned as text rather than thrown.
			return read(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** 签名：大写十六进制 MD5( secret + 按名称排序的每个字段（sign 除外）的 名称+值 + secret ) */
	static String sign(Map<String, String> fields) {
		StringBuilder sb = new StringBuilder(Constants.API_APP_SECRET);
		// Sorting again here makes the signature independent of the map type that is passed in.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(fields).entrySet()) {
			if (!"sign".equals(e.getKey())) {
				sb.append(e.getKey()).append(e.getValue() == null ? "" : e.getValue());
			}
		}
		sb.append(Constants.API_APP_SECRET);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns the signed byte into 0..255, so byte -1 becomes "FF"; each byte
				// gives exactly two digits, making 32 characters in total.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String read(HttpURLConnection conn) throws IOException {
		// Status 400 and above reads the error stream, since getInputStream throws for those
		// codes.
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		// getErrorStream can return null when there is no body; the status code then becomes the
		// exception message.
		if (in == null) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			// Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
			// across two reads stays intact.
			return buf.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * 上传图片：multipart POST 到 toServerUrl(url)，文件字段 "upfile"，返回服务器应答原文（失败时返回 ""，从不为 null）。
	 *
	 * 调用方（CenterActivity、AccountManageActivity 头像，ApplyForRefundActivity、ApplyForAfterSaleActivity、
	 * OrderPingjiaCommit 凭证/晒单图片）这样解析应答：含 "SUCCESS" 即成功；再按 "," 切分，取第一个含 "file_id"
	 * 的片段，去掉前 10 个字符（即 "file_id": ）作为图片 id。所以服务器应答须为紧凑 JSON（无空格），
	 * "file_id" 既不是第一个键也不是最后一个键，值为数字（不带引号），例如：
	 *   {"state":"SUCCESS","file_id":123,"url":"/Tools/Images/show?w=0&h=0&img_id=123"}
	 * 该 id 之后用作 or_picture、会员头像 m_head_portrait、评价 pictures，并通过
	 * /Tools/Images/show?w=0&h=..&img_id=<id> 显示。失败时应答中不含 "SUCCESS"。
	 */
	public static String uploadImage(String url, String picPath, String picName) {
		// The current time makes the boundary differ per upload; the boundary must not appear
		// anywhere in the file bytes.
		String boundary = "----vicrc" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(toServerUrl(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"upfile\"; filename=\"" + picName + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			FileInputStream file = new FileInputStream(picPath);
			try {
				byte[] b = new byte[4096];
				int n;
				while ((n = file.read(b)) != -1) {
					out.write(b, 0, n);
				}
			} finally {
				file.close();
			}
			// The closing delimiter adds "--" after the boundary to end the multipart body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			Log.e(TAG, "uploadImage：" + e.toString());
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
