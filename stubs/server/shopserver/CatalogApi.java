/*
 * 商城后台替身的商品部分：代替商城服务器的分类树、店铺信息、商品列表（分类/品牌/店铺/关键字筛选、排序、分页）、
 * 商品详情、规格、货品、参数、限购、商品评论及评分等接口。参数名与 app 的 DataServiceImpl 发送的一致。
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static shopserver.ShopServer.Fail;
import static shopserver.ShopServer.Req;
import static shopserver.ShopServer.all;
import static shopserver.ShopServer.arr;
import static shopserver.ShopServer.d;
import static shopserver.ShopServer.find;
import static shopserver.ShopServer.i;
import static shopserver.ShopServer.list;
import static shopserver.ShopServer.methods;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.now;
import static shopserver.ShopServer.s;
import static shopserver.ShopServer.str;

/**
 * Answers the app's catalogue requests from the shared JSON arrays it reads through arr: goods,
 * shops, categories, promotions and comments. register adds each handler to ShopServer.methods
 * under the method name the app sends. A goods object carries its products, spec values and an
 * optional purchase limit. goodsView and pdtView flatten these into the app's objects: the listed
 * price comes from the cheapest product, stock is the sum over all products, and a purchase limit
 * counts only while now() lies between its start and end times. goodsList drops goods whose
 * g_on_sale is "2", then filters by seachType, sorts and pages from 0. Unknown goods and empty
 * results throw Fail. OrderApi reads these same goods objects and changes their stock and sales
 * counts.
 */
final class CatalogApi {

	static void register() {
		methods.put("get.goods.categories", r -> arr("categories").deepCopy());
		methods.put("get.shop.info", CatalogApi::shopInfo);
		methods.put("fx.get.goods.detail", CatalogApi::goodsDetail);
		methods.put("fx.Good.Spec.Get", CatalogApi::productParameter);
		methods.put("fx.goods.list.get", CatalogApi::goodsList);
		methods.put("get.goods.spec", CatalogApi::goodsSpec);
		methods.put("fx.Get.Pdt.Detail", CatalogApi::pdtDetail);
		methods.put("get.goods.product.detail", CatalogApi::goodsPdt);
		methods.put("fx.get.Purchase.Num", CatalogApi::purchaseNum);
		// 通用查询接口：DataServiceImpl 用 query 参数区分评论列表与评分
		methods.put("fx.all.powerful.get", CatalogApi::sql);
	}

	// ------------------------------------------------------------ 查找

	static JsonObject goods(String gid) {
		return find(arr("goods"), "g_id", gid);
	}

	static JsonObject goodsOrFail(String gid) {
		JsonObject g = goods(gid);
		if (g == null) {
			throw new Fail("查询数据为空");
		}
		return g;
	}

	static JsonObject shop(String shopId) {
		return find(arr("shops"), "shop_id", shopId);
	}

	/** 货品所属的商品 */
	static JsonObject goodsOfProduct(String pdtId) {
		for (JsonElement e : arr("goods")) {
			if (find(e.getAsJsonObject().getAsJsonArray("products"), "pdt_id", pdtId) != null) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject product(JsonObject g, String pdtId) {
		return find(g.getAsJsonArray("products"), "pdt_id", pdtId);
	}

	/** 规格名称："颜色:白色;功率:20W" */
	static String specName(JsonObject g, JsonObject p) {
		StringBuilder sb = new StringBuilder();
		for (JsonElement id : p.getAsJsonArray("specs")) {
			for (JsonElement se : g.getAsJsonArray("specs")) {
				JsonObject spec = se.getAsJsonObject();
				JsonObject v = find(spec.getAsJsonArray("values"), "id", id.getAsString());
				if (v != null) {
					sb.append(sb.length() > 0 ? ";" : "").append(s(spec, "sku_name")).append(':').append(s(v, "name"));
				}
			}
		}
		return sb.toString();
	}

	static int stock(JsonObject g) {
		int n = 0;
		for (JsonElement e : g.getAsJsonArray("products")) {
			n += i(s(e.getAsJsonObject(), "pdt_stock"));
		}
		return n;
	}

	static String minPrice(JsonObject g) {
		return money(prices(g, "pdt_sale_price")[0]);
	}

	private static double[] prices(JsonObject g, String key) {
		double min = Double.MAX_VALUE, max = 0;
		for (JsonElement e : g.getAsJsonArray("products")) {
			double v = d(s(e.getAsJsonObject(), key));
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		return new double[] { min == Double.MAX_VALUE ? 0 : min, max };
	}

	/** 商品的促销（店铺促销里该商品参加的） */
	static JsonArray promotions(JsonObject g) {
		JsonArray a = new JsonArray();
		if (g.has("promotions")) {
			for (JsonElement id : g.getAsJsonArray("promotions")) {
				JsonObject p = find(arr("promotions"), "pmn_id", id.getAsString());
				if (p != null) {
					JsonObject v = new JsonObject();
					v.addProperty("pmn_id", s(p, "pmn_id"));
					v.addProperty("pmn_name", s(p, "pmn_name"));
					v.addProperty("pmn_class", s(p, "pmn_class"));
					a.add(v);
				}
			}
		}
		return a;
	}

	/** 限购记录（在限购时间内才算），没有则 null */
	static JsonObject purchase(JsonObject g) {
		if (!g.has("purchase") || !g.get("purchase").isJsonObject()) {
			return null;
		}
		JsonObject p = g.getAsJsonObject("purchase");
		String t = now();
		if (t.compareTo(s(p, "g_purchase_start_time")) < 0 || t.compareTo(s(p, "g_purchase_end_time")) > 0) {
			return null;
		}
		return p;
	}

	/** 评论平均分 0-100 */
	static String avgScore(String gid) {
		List<JsonObject> l = all(arr("comments"), "g_id", gid);
		if (l.isEmpty()) {
			return "0";
		}
		double sum = 0;
		for (JsonObject c : l) {
			sum += d(s(c, "gcom_star_score"));
		}
		return String.valueOf(Math.round(sum / l.size()));
	}

	/** 返回给 app 的 GoodsInfo */
	static JsonObject goodsView(JsonObject g) {
		JsonObject v = new JsonObject();
		JsonObject sh = shop(s(g, "shop_id"));
		double[] sale = prices(g, "pdt_sale_price");
		double[] market = prices(g, "pdt_market_price");
		// 列表显示的价格即按价格排序所用的最低售价：取售价最低的货品
		JsonObject cheapest = null;
		for (JsonElement e : g.getAsJsonArray("products")) {
			if (cheapest == null || d(s(e.getAsJsonObject(), "pdt_sale_price")) < d(s(cheapest, "pdt_sale_price"))) {
				cheapest = e.getAsJsonObject();
			}
		}
		for (String k : new String[] { "g_id", "g_name", "g_picture", "g_salenum", "g_on_sale", "g_overseas_purchase", "g_hot", "g_desc", "g_keywords", "shop_id" }) {
			v.addProperty(k, s(g, k));
		}
		v.addProperty("g_stock", String.valueOf(stock(g)));
		v.addProperty("g_price", money(sale[0]));
		v.addProperty("g_market_price", money(market[0]));
		v.addProperty("min_price", money(sale[0]));
		v.addProperty("max_price", money(sale[1]));
		v.addProperty("min_market_price", money(market[0]));
		v.addProperty("max_market_price", money(market[1]));
		v.addProperty("pdt_sale_price", s(cheapest, "pdt_sale_price"));
		v.addProperty("pdt_market_price", s(cheapest, "pdt_market_price"));
		v.addProperty("pdt_id", s(cheapest, "pdt_id"));
		v.addProperty("avg_score", avgScore(s(g, "g_id")));
		v.addProperty("shop_name", s(sh, "shop_name"));
		v.addProperty("shop_logo_path", s(sh, "shop_logo_path"));
		v.addProperty("si_kefu_mobile", s(sh, "si_kefu_mobile"));
		v.addProperty("si_kefu_qq", s(sh, "si_kefu_qq"));
		v.add("sub_pictures", g.has("sub_pictures") ? g.get("sub_pictures").deepCopy() : new JsonArray());
		v.add("promotion_info", promotions(g));
		JsonObject p = purchase(g);
		v.addProperty("g_is_purchase", p == null ? "0" : "1");
		if (p != null) {
			JsonObject pi = p.deepCopy();
			pi.addProperty("g_id", s(g, "g_id"));
			pi.addProperty("g_is_purchase", "1");
			v.add("purchase_info", pi);
		}
		return v;
	}

	// ------------------------------------------------------------ 接口

	private static JsonElement shopInfo(Req r) {
		JsonObject sh = shop(r.get("shop_id"));
		if (sh == null) {
			throw new Fail("查询数据为空");
		}
		return sh.deepCopy();
	}

	private static JsonElement goodsDetail(Req r) {
		JsonArray a = new JsonArray();
		a.add(goodsView(goodsOrFail(r.get("g_id"))));
		return a;
	}

	private static JsonElement productParameter(Req r) {
		JsonObject g = goodsOrFail(r.get("g_id"));
		return g.has("params") ? g.get("params").deepCopy() : new JsonArray();
	}

	/** 分类 id 及其所有下级分类 id */
	private static Set<String> categoryAndChildren(String gcId) {
		Set<String> ids = new HashSet<>();
		collect(arr("categories"), gcId, false, ids);
		return ids;
	}

	private static void collect(JsonArray level, String gcId, boolean under, Set<String> ids) {
		for (JsonElement e : level) {
			JsonObject c = e.getAsJsonObject();
			boolean in = under || gcId.equals(s(c, "gc_id"));
			if (in) {
				ids.add(s(c, "gc_id"));
			}
			if (c.has("children")) {
				collect(c.getAsJsonArray("children"), gcId, in, ids);
			}
		}
	}

	private static JsonElement goodsList(Req r) {
		String type = r.get("seachType");
		String param = r.get("typeParams");
		List<JsonObject> found = new ArrayList<>();
		Set<String> cats = "cate".equals(type) || "type".equals(type) ? categoryAndChildren(param) : null;
		Set<String> ids = "norule".equals(type) ? new HashSet<>(Arrays.asList(param.split("[,;]"))) : null;
		for (JsonElement e : arr("goods")) {
			JsonObject g = e.getAsJsonObject();
			if ("2".equals(s(g, "g_on_sale"))) {
				continue;
			}
			boolean ok;
			switch (type) {
			case "cate":
			case "type":
				ok = param.isEmpty() || cats.contains(s(g, "gc_id"));
				break;
			case "cate_brand":
				ok = param.equals(s(g, "brand_id"));
				break;
			case "shopID":
				ok = param.equals(s(g, "shop_id"));
				break;
			case "goodsName":
				ok = s(g, "g_name").contains(param) || s(g, "g_keywords").contains(param);
				break;
			case "norule":
				ok = param.isEmpty() || ids.contains(s(g, "g_id"));
				break;
			default:
				ok = true;
			}
			if (ok) {
				found.add(g);
			}
		}
		if (found.isEmpty()) {
			throw new Fail("查询数据为空");
		}
		String field = r.get("field");
		Comparator<JsonObject> cmp;
		if ("g_price".equals(field)) {
			cmp = Comparator.comparingDouble(g -> d(minPrice(g)));
		} else if ("g_on_sale_time".equals(field)) {
			cmp = Comparator.comparing(g -> s(g, "g_on_sale_time"));
		} else {
			cmp = Comparator.comparingInt(g -> i(s(g, "g_salenum")));
		}
		if (!"ASC".equalsIgnoreCase(r.get("orderBy"))) {
			cmp = cmp.reversed();
		}
		found.sort(cmp);
		// 页码从 0 开始（同订单列表）
		int size = Math.max(1, r.get("pageSize").isEmpty() ? 10 : i(r.get("pageSize")));
		int page = Math.max(0, i(r.get("page")));
		JsonArray a = new JsonArray();
		for (int k = page * size; k < Math.min(found.size(), (page + 1) * size); k++) {
			a.add(goodsView(found.get(k)));
		}
		return a;
	}

	private static JsonElement goodsSpec(Req r) {
		JsonObject g = goodsOrFail(r.get("g_id"));
		// 无规格商品：app 改查它唯一的货品
		if (g.getAsJsonArray("specs").size() == 0) {
			throw new Fail("该商品没有规格");
		}
		JsonArray names = new JsonArray();
		for (JsonElement se : g.getAsJsonArray("specs")) {
			JsonObject spec = se.getAsJsonObject();
			JsonObject sku = new JsonObject();
			sku.addProperty("sku_name", s(spec, "sku_name"));
			JsonObject values = new JsonObject();
			for (JsonElement ve : spec.getAsJsonArray("values")) {
				values.addProperty(s(ve.getAsJsonObject(), "id"), s(ve.getAsJsonObject(), "name"));
			}
			sku.add("sku_value", values);
			names.add(sku);
		}
		// 键为规格值 id 按字符串排序后以 ";" 连接；每个货品的各个子组合都列出（界面按已选的部分查库存）
		Map<String, Integer> stock = new LinkedHashMap<>();
		for (JsonElement pe : g.getAsJsonArray("products")) {
			JsonObject p = pe.getAsJsonObject();
			List<String> ids = new ArrayList<>();
			for (JsonElement id : p.getAsJsonArray("specs")) {
				ids.add(id.getAsString());
			}
			for (int mask = 1; mask < (1 << ids.size()); mask++) {
				TreeSet<String> sub = new TreeSet<>();
				for (int b = 0; b < ids.size(); b++) {
					if ((mask & (1 << b)) != 0) {
						sub.add(ids.get(b));
					}
				}
				stock.merge(String.join(";", sub), i(s(p, "pdt_stock")), Integer::sum);
			}
		}
		JsonObject map = new JsonObject();
		for (Map.Entry<String, Integer> e : stock.entrySet()) {
			JsonObject attr = new JsonObject();
			attr.addProperty("stock", String.valueOf(e.getValue()));
			map.add(e.getKey(), attr);
		}
		JsonObject v = new JsonObject();
		v.add("sku_names", names);
		v.add("sku_name_map", map);
		return v;
	}

	/** 返回给 app 的 GoodsStandardDetail */
	private static JsonObject pdtView(JsonObject g, JsonObject p) {
		JsonObject v = new JsonObject();
		for (String k : new String[] { "pdt_id", "pdt_sn", "pdt_sale_price", "pdt_market_price", "pdt_stock", "pdt_weight" }) {
			v.addProperty(k, s(p, k));
		}
		v.addProperty("pdt_memo", specName(g, p));
		v.addProperty("pdt_on_way_stock", "0");
		v.addProperty("pdt_is_combination_goods", "0");
		v.addProperty("total", s(p, "pdt_stock"));
		v.addProperty("ava", s(p, "pdt_stock"));
		v.addProperty("freeze", "0");
		JsonObject lim = purchase(g);
		v.addProperty("purchase_num", lim == null ? "false" : s(lim, "g_purchase_num"));
		v.addProperty("pdt_purchase_num", lim == null ? "0" : s(lim, "g_purchase_num"));
		return v;
	}

	/** spec："规格名:规格值;规格名:规格值"（显示名称） */
	private static JsonElement pdtDetail(Req r) {
		JsonObject g = goodsOrFail(r.get("g_id"));
		Set<String> wanted = new HashSet<>();
		for (String part : r.get("spec").split(";")) {
			if (!part.trim().isEmpty()) {
				wanted.add(part.trim());
			}
		}
		JsonArray a = new JsonArray();
		for (JsonElement pe : g.getAsJsonArray("products")) {
			JsonObject p = pe.getAsJsonObject();
			Set<String> has = new HashSet<>(Arrays.asList(specName(g, p).split(";")));
			if (has.equals(wanted)) {
				a.add(pdtView(g, p));
			}
		}
		if (a.size() == 0) {
			throw new Fail("查询数据为空");
		}
		return a;
	}

	private static JsonElement goodsPdt(Req r) {
		JsonObject g = goodsOrFail(r.get("g_id"));
		JsonArray a = new JsonArray();
		for (JsonElement pe : g.getAsJsonArray("products")) {
			a.add(pdtView(g, pe.getAsJsonObject()));
		}
		return a;
	}

	private static JsonElement purchaseNum(Req r) {
		JsonObject p = purchase(goodsOrFail(r.get("g_id")));
		return str(p == null ? "false" : s(p, "g_purchase_num"));
	}

	// ------------------------------------------------------------ 评论

	private static JsonElement sql(Req r) {
		String q = r.get("query");
		if ("goods_comment".equals(q)) {
			List<JsonObject> l = all(arr("comments"), "g_id", r.get("g_id"));
			l.sort(Comparator.comparing((JsonObject c) -> s(c, "gcom_create_time")).reversed());
			int offset = Math.max(0, i(r.get("offset")));
			int size = Math.max(1, r.get("pageSize").isEmpty() ? 5 : i(r.get("pageSize")));
			if (offset >= l.size()) {
				throw new Fail("查询数据为空");
			}
			JsonArray a = new JsonArray();
			for (JsonObject c : l.subList(offset, Math.min(l.size(), offset + size))) {
				JsonObject v = c.deepCopy();
				v.addProperty("pictures", picturesView(s(c, "pictures")));
				a.add(v);
			}
			return a;
		}
		if ("goods_comment_avg".equals(q)) {
			goodsOrFail(r.get("g_id"));
			return str(avgScore(r.get("g_id")));
		}
		throw new Fail("不支持的查询：" + q);
	}

	/**
	 * 评论图片的列表形式：CommentAdapter 按 "," 切分，每段去掉前 2 个和最后 1 个字符得到图片 id，
	 * 所以每个 id 写成 ` "id"`（空格、引号、id、引号）；没有图片为 "null"
	 */
	private static String picturesView(String stored) {
		StringBuilder sb = new StringBuilder();
		for (String id : stored.split(",")) {
			if (!id.trim().isEmpty() && !"null".equals(id.trim())) {
				sb.append(sb.length() > 0 ? "," : "").append(" \"").append(id.trim()).append('"');
			}
		}
		return sb.length() == 0 ? "null" : sb.toString();
	}
}
