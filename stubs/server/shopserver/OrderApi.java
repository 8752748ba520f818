/*
 * 商城后台替身的交易部分：代替商城服务器的购物车、下单优惠计算、提交订单、优惠券与兑换码、订单列表/详情/取消/
 * 确认收货/删除、支付参数与支付回调（只回答订单真实的支付状态，服务器从不自己付款）、退款与售后、评价、身份证信息等接口。
 * 参数名与 app 的 DataServiceImpl 发送的一致。
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
import static shopserver.ShopServer.nextId;
import static shopserver.ShopServer.now;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.s;
import static shopserver.ShopServer.str;

/**
 * Handles the member's cart, checkout, coupons, orders, refunds and ID records against
 * ShopServer's shared JSON store. It reads goods, products, shops and purchase limits through
 * CatalogApi, and writes stock and sales counts back into those same goods objects. Each member's
 * cart lives in carts. checkBuy rejects a quantity below 1, goods whose g_on_sale is "2", a
 * quantity above the product's stock, and any total over a purchase limit; that total adds units
 * in the member's orders that are not TRADE_CLOSED and units of the goods' other products.
 * orderConfirm checks the address, cart lines, ID record and every chosen discount before it
 * writes anything. Only then does it store one order per shop under a shared po_id, lower stock,
 * raise sales, mark coupons used and remove the bought cart lines. Cancelling an unpaid order
 * restores its stock and its platform coupon; order lists page from 0 and refund lists from 1.
 */
final class OrderApi {

	static void register() {
		methods.put("fx.carts.get", r -> cartView(s(r.member("m_id"), "m_id")));
		methods.put("fx.add.cart", OrderApi::addCart);
		methods.put("fx.edit.cart", OrderApi::editCart);
		methods.put("fx.remove.cart", OrderApi::removeCart);
		methods.put("fx.order.prom.cal", OrderApi::promCal);
		methods.put("fx.coupon.list.get", OrderApi::couponList);
		methods.put("exchange.coupon", OrderApi::exchangeCoupon);
		methods.put("fx.order.confirm", OrderApi::orderConfirm);
		methods.put("fx.order.pay.params", OrderApi::payParams);
		methods.put("fx.order.pay.call.back", OrderApi::payCallBack);
		methods.put("fx.weixin.callback", OrderApi::weixinCallBack);
		methods.put("fx.order.get", OrderApi::orderList);
		methods.put("fx.order.detail.get", OrderApi::orderDetail);
		methods.put("fx.order.trade.close", OrderApi::cancelOrder);
		methods.put("fx.order.receipt", OrderApi::confirmGoods);
		methods.put("del.Orders", OrderApi::deleteOrder);
		methods.put("get.order.item.goods", OrderApi::pingjiaGoods);
		methods.put("add.goods.comment", OrderApi::addComment);
		methods.put("fx.Refund.Apply", OrderApi::refundApply);
		methods.put("fx.Refund.List.Get", OrderApi::refundList);
		methods.put("fx.Refund.Detail", OrderApi::refundDetail);
		methods.put("get.Aftersale.Process", OrderApi::refundProcess);
		methods.put("fx.process.identity", OrderApi::identity);
	}

	// ------------------------------------------------------------ 购物车

	private static JsonArray cart(String mid) {
		JsonObject carts = obj("carts");
		if (!carts.has(mid)) {
			carts.add(mid, new JsonArray());
		}
		return carts.getAsJsonArray(mid);
	}

	/** 会员在未关闭订单里已买的件数 */
	private static int bought(String mid, String gid) {
		int n = 0;
		for (JsonObject o : all(arr("orders"), "m_id", mid)) {
			if ("TRADE_CLOSED".equals(s(o, "o_status"))) {
				continue;
			}
			for (JsonElement e : o.getAsJsonArray("goods_data")) {
				if (gid.equals(s(e.getAsJsonObject(), "g_id"))) {
					n += i(s(e.getAsJsonObject(), "oi_nums"));
				}
			}
		}
		return n;
	}

	/** 检查某货品能否以 num 件购买（上架、库存、限购）；inCartOther = 同一商品其它货品在购物车/本单中的件数 */
	private static void checkBuy(String mid, JsonObject g, JsonObject p, int num, int inCartOther) {
		if (num < 1) {
			throw new Fail("购买数量至少为1");
		}
		if ("2".equals(s(g, "g_on_sale"))) {
			throw new Fail("商品(" + s(g, "g_name") + ")已下架");
		}
		if (num > i(s(p, "pdt_stock"))) {
			throw new Fail("商品(" + s(g, "g_name") + ")库存不足");
		}
		JsonObject lim = CatalogApi.purchase(g);
		if (lim != null) {
			int max = i(s(lim, "g_purchase_num"));
			if (bought(mid, s(g, "g_id")) + inCartOther + num > max) {
				throw new Fail("商品(" + s(g, "g_name") + ")每人限购" + max + "件");
			}
		}
	}

	private static int otherLines(JsonArray lines, JsonObject g, String pdtId) {
		int n = 0;
		for (JsonElement e : lines) {
			JsonObject l = e.getAsJsonObject();
			if (s(g, "g_id").equals(s(l, "g_id")) && !pdtId.equals(s(l, "pdt_id"))) {
				n += i(s(l, "num"));
			}
		}
		return n;
	}

	private static JsonElement addCart(Req r) {
		String mid = s(r.member("m_id"), "m_id");
		String pdtId = r.get("pdt_id");
		JsonObject g = CatalogApi.goodsOfProduct(pdtId);
		if (g == null) {
			throw new Fail("商品不存在");
		}
		JsonObject p = CatalogApi.product(g, pdtId);
		JsonArray lines = cart(mid);
		JsonObject line = find(lines, "pdt_id", pdtId);
		int num = (line == null ? 0 : i(s(line, "num"))) + (r.get("num").isEmpty() ? 1 : i(r.get("num")));
		checkBuy(mid, g, p, num, otherLines(lines, g, pdtId));
		if (line == null) {
			line = new JsonObject();
			line.addProperty("pdt_id", pdtId);
			line.addProperty("g_id", s(g, "g_id"));
			line.addProperty("shop_id", s(g, "shop_id"));
			line.addProperty("add_time", now());
			lines.add(line);
		}
		line.addProperty("num", String.valueOf(num));
		return cartView(mid);
	}

	private static JsonElement editCart(Req r) {
		String mid = s(r.member("m_id"), "m_id");
		JsonArray lines = cart(mid);
		JsonObject line = find(lines, "pdt_id", r.get("pdt_id"));
		if (line == null) {
			throw new Fail("购物车中没有该商品");
		}
		JsonObject g = CatalogApi.goods(s(line, "g_id"));
		int num = i(r.get("num"));
		checkBuy(mid, g, CatalogApi.product(g, s(line, "pdt_id")), num, otherLines(lines, g, s(line, "pdt_id")));
		line.addProperty("num", String.valueOf(num));
		return cartView(mid);
	}

	private static JsonElement removeCart(Req r) {
		String mid = s(r.member("m_id"), "m_id");
		JsonArray lines = cart(mid);
		JsonObject line = find(lines, "pdt_id", r.get("pdt_id"));
		if (line == null) {
			throw new Fail("购物车中没有该商品");
		}
		lines.remove(line);
		return cartView(mid);
	}

	/** 购物车按店铺分组：[{shop_id, shop_name, …, listCarGoodsInfo:[…], listPromotionInfo:[…]}] */
	static JsonArray cartView(String mid) {
		Map<String, JsonObject> shops = new LinkedHashMap<>();
		for (JsonElement e : cart(mid)) {
			JsonObject l = e.getAsJsonObject();
			JsonObject g = CatalogApi.goods(s(l, "g_id"));
			JsonObject p = CatalogApi.product(g, s(l, "pdt_id"));
			String shopId = s(g, "shop_id");
			JsonObject sh = shops.get(shopId);
			if (sh == null) {
				sh = CatalogApi.shop(shopId).deepCopy();
				sh.add("listCarGoodsInfo", new JsonArray());
				sh.add("listPromotionInfo", new JsonArray());
				shops.put(shopId, sh);
			}
			JsonObject item = new JsonObject();
			item.addProperty("g_id", s(g, "g_id"));
			item.addProperty("pdt_id", s(p, "pdt_id"));
			item.addProperty("shop_id", shopId);
			item.addProperty("shop_name", s(sh, "shop_name"));
			item.addProperty("num", s(l, "num"));
			item.addProperty("stock", s(p, "pdt_stock"));
			item.addProperty("sale_price", s(p, "pdt_sale_price"));
			item.addProperty("market_price", s(p, "pdt_market_price"));
			item.addProperty("trade_price", s(p, "pdt_sale_price"));
			item.addProperty("pdt_sn", s(p, "pdt_sn"));
			item.addProperty("g_sn", "G" + s(g, "g_id"));
			item.addProperty("spec_name", CatalogApi.specName(g, p));
			item.addProperty("g_name", s(g, "g_name"));
			item.addProperty("g_pic", s(g, "g_picture"));
			item.addProperty("g_type", "0");
			item.addProperty("g_overseas_purchase", s(g, "g_overseas_purchase"));
			JsonObject lim = CatalogApi.purchase(g);
			// 限购商品还可买的件数（app 显示“限购N件”并以它为上限）；不限购为空
			item.addProperty("purchase_allow", lim == null ? "" : String.valueOf(Math.max(0, i(s(lim, "g_purchase_num")) - bought(mid, s(g, "g_id")))));
			String err = "2".equals(s(g, "g_on_sale")) ? "商品已下架" : i(s(p, "pdt_stock")) <= 0 ? "商品库存不足" : "";
			item.addProperty("disable", err.isEmpty() ? "0" : "1");
			item.addProperty("errMsg", err);
			JsonArray promos = CatalogApi.promotions(g);
			item.add("listPromotionInfo", promos);
			sh.getAsJsonArray("listCarGoodsInfo").add(item);
			JsonArray shopPromos = sh.getAsJsonArray("listPromotionInfo");
			for (JsonElement pe : promos) {
				if (find(shopPromos, "pmn_id", s(pe.getAsJsonObject(), "pmn_id")) == null) {
					shopPromos.add(pe.deepCopy());
				}
			}
		}
		JsonArray a = new JsonArray();
		shops.values().forEach(a::add);
		return a;
	}

	// ------------------------------------------------------------ 下单

	/** 一个店铺的下单行 */
	private static final class Line {
		JsonObject g, p;
		int num;
	}

	/** sgp："shop_id,g_id,pdt_id,num;…"，按店铺分组（保持顺序），并检查购买条件 */
	private static Map<String, List<Line>> parseSgp(String mid, String sgp) {
		Map<String, List<Line>> shops = new LinkedHashMap<>();
		Map<String, Integer> perGoods = new LinkedHashMap<>();
		for (String part : sgp.split(";")) {
			String[] f = part.split(",");
			if (f.length < 4) {
				continue;
			}
			Line l = new Line();
			l.g = CatalogApi.goodsOfProduct(f[2].trim());
			if (l.g == null) {
				throw new Fail("商品不存在");
			}
			l.p = CatalogApi.product(l.g, f[2].trim());
			l.num = i(f[3]);
			int other = perGoods.getOrDefault(s(l.g, "g_id"), 0);
			checkBuy(mid, l.g, l.p, l.num, other);
			perGoods.put(s(l.g, "g_id"), other + l.num);
			shops.computeIfAbsent(s(l.g, "shop_id"), k -> new ArrayList<>()).add(l);
		}
		if (shops.isEmpty()) {
			throw new Fail("请选择要购买的商品");
		}
		return shops;
	}

	private static double subtotal(List<Line> lines) {
		double t = 0;
		for (Line l : lines) {
			t += d(s(l.p, "pdt_sale_price")) * l.num;
		}
		return t;
	}

	/** 店铺参加的促销（本单商品参加的），按类别 */
	private static List<JsonObject> shopPromotions(List<Line> lines, String cls) {
		List<JsonObject> l = new ArrayList<>();
		for (Line x : lines) {
			for (JsonElement id : x.g.getAsJsonArray("promotions")) {
				JsonObject p = find(arr("promotions"), "pmn_id", id.getAsString());
				if (p != null && cls.equals(s(p, "pmn_class")) && !l.contains(p)) {
					l.add(p);
				}
			}
		}
		return l;
	}

	private static boolean couponUsable(JsonObject c, String mid, double amount) {
		String t = now();
		return mid.equals(s(c, "c_user_id")) && "0".equals(s(c, "c_is_use")) && t.compareTo(s(c, "c_start_time")) >= 0
				&& t.compareTo(s(c, "c_end_time")) <= 0 && amount >= d(s(c, "c_condition_money"));
	}

	/** 配送方式；包邮促销的名称和门槛写在 prom、condition_money */
	private static JsonArray methods(String shopId, List<Line> lines) {
		List<JsonObject> free = shopPromotions(lines, "MBAOYOU");
		JsonArray a = new JsonArray();
		for (JsonObject f : all(arr("freight"), "shop_id", shopId)) {
			JsonObject m = new JsonObject();
			for (String k : new String[] { "lm_id", "lm_name", "lm_sort", "ld_id", "freight" }) {
				m.addProperty(k, s(f, k));
			}
			m.addProperty("prom", free.isEmpty() ? "" : s(free.get(0), "pmn_name"));
			m.addProperty("condition_money", free.isEmpty() ? "" : s(free.get(0), "condition_money"));
			a.add(m);
		}
		return a;
	}

	private static JsonElement promCal(Req r) {
		String mid = s(r.member("m_id"), "m_id");
		JsonArray res = new JsonArray();
		for (Map.Entry<String, List<Line>> e : parseSgp(mid, r.get("sgp")).entrySet()) {
			String shopId = e.getKey();
			List<Line> lines = e.getValue();
			double total = subtotal(lines);
			JsonObject sh = CatalogApi.shop(shopId);
			JsonArray goods = new JsonArray();
			for (Line l : lines) {
				JsonObject v = new JsonObject();
				v.addProperty("g_id", s(l.g, "g_id"));
				v.addProperty("pdt_id", s(l.p, "pdt_id"));
				v.addProperty("shop_id", shopId);
				v.addProperty("num", String.valueOf(l.num));
				v.addProperty("spec_name", CatalogApi.specName(l.g, l.p));
				v.addProperty("stock", s(l.p, "pdt_stock"));
				v.addProperty("sale_price", s(l.p, "pdt_sale_price"));
				v.addProperty("market_price", s(l.p, "pdt_market_price"));
				v.addProperty("trade_price", s(l.p, "pdt_sale_price"));
				v.addProperty("pdt_sn", s(l.p, "pdt_sn"));
				v.addProperty("g_sn", "G" + s(l.g, "g_id"));
				v.addProperty("g_pic", s(l.g, "g_picture"));
				v.addProperty("g_name", s(l.g, "g_name"));
				v.addProperty("subtotal", money(d(s(l.p, "pdt_sale_price")) * l.num));
				v.addProperty("g_overseas_purchase", s(l.g, "g_overseas_purchase"));
				goods.add(v);
			}
			// 可选的店铺优惠：本店可用的店铺券（COUPON）、满足门槛的满减（MJIAN）；满送券、包邮只作说明
			JsonArray proms = new JsonArray();
			for (JsonElement ce : arr("coupons")) {
				JsonObject c = ce.getAsJsonObject();
				if ("2".equals(s(c, "ct_type")) && shopId.equals(s(c, "shop_id")) && couponUsable(c, mid, total)) {
					proms.add(prom(s(c, "c_id"), s(c, "c_name"), s(c, "c_money"), "COUPON", s(c, "c_end_time")));
				}
			}
			for (JsonObject p : shopPromotions(lines, "MJIAN")) {
				if (total >= d(s(p, "condition_money"))) {
					proms.add(prom(s(p, "pmn_id"), s(p, "pmn_name"), s(p, "discount"), "MJIAN", s(p, "end_time")));
				}
			}
			for (String cls : new String[] { "MQUAN", "MBAOYOU" }) {
				for (JsonObject p : shopPromotions(lines, cls)) {
					proms.add(prom(s(p, "pmn_id"), s(p, "pmn_name"), "0", cls, s(p, "end_time")));
				}
			}
			JsonArray ms = methods(shopId, lines);
			JsonObject shopInfo = new JsonObject();
			shopInfo.addProperty("shop_id", shopId);
			shopInfo.addProperty("shop_name", s(sh, "shop_name"));
			JsonObject select = new JsonObject();
			select.addProperty("coupon_id", "");
			select.addProperty("prom_id", "");
			select.addProperty("ld_id", ms.size() > 0 ? s(ms.get(0).getAsJsonObject(), "ld_id") : "");
			select.addProperty("manjian_prom_id", "");
			select.addProperty("plat_prom_id", "");
			JsonObject amount = new JsonObject();
			double freight = ms.size() > 0 ? d(s(ms.get(0).getAsJsonObject(), "freight")) : 0;
			amount.addProperty("coupon_price", "0.00");
			amount.addProperty("prom_discount", "0.00");
			amount.addProperty("plat_discount", "0.00");
			amount.addProperty("shop_freight", money(freight));
			amount.addProperty("shop_total_amount", money(total));
			amount.addProperty("shop_real_freight", money(freightFor(ms, select.get("ld_id").getAsString(), total)));
			JsonObject cal = new JsonObject();
			cal.add("listPromGoodsInfo", goods);
			cal.add("listPromMethodInfo", ms);
			cal.add("listPromInfo", proms);
			// 本店可用的店铺券、（按店铺金额）可用的平台券中面额最大的一张
			JsonArray shopCoupons = new JsonArray();
			JsonObject platCoupon = new JsonObject();
			for (JsonElement ce : arr("coupons")) {
				JsonObject c = ce.getAsJsonObject();
				if (!couponUsable(c, mid, total)) {
					continue;
				}
				if ("2".equals(s(c, "ct_type")) && shopId.equals(s(c, "shop_id"))) {
					JsonObject x = couponBrief(c);
					x.addProperty("shop_id", shopId);
					shopCoupons.add(x);
				} else if ("1".equals(s(c, "ct_type")) && d(s(c, "c_money")) > d(s(platCoupon, "c_money"))) {
					platCoupon = couponBrief(c);
				}
			}
			cal.add("listPromShopCouponInfo", shopCoupons);
			cal.add("promShopInfo", shopInfo);
			cal.add("promSelectInfo", select);
			cal.add("promShopAmount", amount);
			cal.add("promPlatCoupon", platCoupon);
			res.add(cal);
		}
		return res;
	}

	private static JsonObject couponBrief(JsonObject c) {
		JsonObject x = new JsonObject();
		for (String k : new String[] { "c_id", "c_name", "c_money", "c_condition_money", "c_end_time" }) {
			x.addProperty(k, s(c, k));
		}
		return x;
	}

	private static JsonObject prom(String id, String name, String price, String code, String end) {
		JsonObject v = new JsonObject();
		v.addProperty("pmn_id", id);
		v.addProperty("name", name);
		v.addProperty("price", price);
		v.addProperty("code", code);
		v.addProperty("end_time", end);
		return v;
	}

	/** 运费：所选配送方式的运费；有包邮促销且优惠后金额达到门槛时为 0 */
	private static double freightFor(JsonArray ms, String ldId, double amountAfterDiscount) {
		for (JsonElement e : ms) {
			JsonObject m = e.getAsJsonObject();
			if (ldId.equals(s(m, "ld_id"))) {
				if (!s(m, "prom").isEmpty() && amountAfterDiscount >= d(s(m, "condition_money"))) {
					return 0;
				}
				return d(s(m, "freight"));
			}
		}
		return -1;
	}

	private static JsonElement orderConfirm(Req r) {
		JsonObject member = r.member("m_id");
		String mid = s(member, "m_id");
		JsonObject addr = find(arr("addresses"), "ra_id", r.get("ra_id"));
		if (addr == null || !mid.equals(s(addr, "m_id"))) {
			throw new Fail("请选择收货地址");
		}
		Map<String, List<Line>> shops = parseSgp(mid, r.get("sgp"));
		JsonArray lines = cart(mid);
		for (List<Line> ls : shops.values()) {
			for (Line l : ls) {
				if (find(lines, "pdt_id", s(l.p, "pdt_id")) == null) {
					throw new Fail("商品(" + s(l.g, "g_name") + ")不在购物车中");
				}
			}
		}
		Map<String, String[]> slcp = new LinkedHashMap<>();
		for (String part : r.get("slcp").split(";")) {
			String[] f = part.split(",", -1);
			if (f.length >= 5) {
				slcp.put(f[0].trim(), f);
			}
		}
		Map<String, String> plat = new LinkedHashMap<>();
		for (String part : r.get("plat").split(";")) {
			String[] f = part.split(",", -1);
			if (f.length >= 2 && !f[1].trim().isEmpty()) {
				plat.put(f[0].trim(), f[1].trim());
			}
		}
		Map<String, String> comments = new LinkedHashMap<>();
		for (String part : r.get("buyer_comment").split("@;@")) {
			int k = part.indexOf("@,@");
			if (k > 0) {
				comments.put(part.substring(0, k), part.substring(k + 3));
			}
		}
		JsonObject identity = null;
		boolean overseas = shops.values().stream().flatMap(List::stream).anyMatch(l -> "1".equals(s(l.g, "g_overseas_purchase")));
		if (overseas) {
			identity = find(arr("identities"), "id", r.get("identity_id"));
			if (identity == null || !mid.equals(s(identity, "m_id"))) {
				throw new Fail("请填写跨境购身份证信息");
			}
		}
		// 先全部计算并检查，再一次性落单
		List<JsonObject> orders = new ArrayList<>();
		List<JsonObject> usedCoupons = new ArrayList<>();
		String poId = nextId();
		double all = 0;
		for (Map.Entry<String, List<Line>> e : shops.entrySet()) {
			String shopId = e.getKey();
			List<Line> ls = e.getValue();
			JsonObject sh = CatalogApi.shop(shopId);
			String[] sel = slcp.getOrDefault(shopId, new String[] { shopId, "", "", "", "" });
			double total = subtotal(ls);
			double storeCoupon = 0, discount = 0, platCoupon = 0;
			String couponId = sel[2].trim(), manjianId = sel[4].trim();
			if (!couponId.isEmpty()) {
				JsonObject c = find(arr("coupons"), "c_id", couponId);
				if (c == null || !"2".equals(s(c, "ct_type")) || !shopId.equals(s(c, "shop_id")) || !couponUsable(c, mid, total) || usedCoupons.contains(c)) {
					throw new Fail("店铺(" + s(sh, "shop_name") + ")的优惠券不可用");
				}
				storeCoupon = d(s(c, "c_money"));
				usedCoupons.add(c);
			} else if (!manjianId.isEmpty()) {
				JsonObject p = find(arr("promotions"), "pmn_id", manjianId);
				if (p == null || !shopPromotions(ls, "MJIAN").contains(p) || total < d(s(p, "condition_money"))) {
					throw new Fail("店铺(" + s(sh, "shop_name") + ")的满减活动不可用");
				}
				discount = d(s(p, "discount"));
			}
			String platId = plat.get(shopId);
			if (platId != null) {
				JsonObject c = find(arr("coupons"), "c_id", platId);
				if (c == null || !"1".equals(s(c, "ct_type")) || !couponUsable(c, mid, total - storeCoupon - discount) || usedCoupons.contains(c)) {
					throw new Fail("平台优惠券不可用，请重新选择");
				}
				platCoupon = d(s(c, "c_money"));
				usedCoupons.add(c);
			}
			JsonArray ms = methods(shopId, ls);
			String ldId = sel[1].trim().isEmpty() && ms.size() > 0 ? s(ms.get(0).getAsJsonObject(), "ld_id") : sel[1].trim();
			double freight = freightFor(ms, ldId, total - storeCoupon - discount - platCoupon);
			if (freight < 0) {
				throw new Fail("该区域，店铺(" + s(sh, "shop_name") + ")不可送达");
			}
			double pay = Math.max(0, total - storeCoupon - discount - platCoupon + freight);
			all += pay;
			JsonObject o = new JsonObject();
			o.addProperty("o_id", nextId());
			o.addProperty("po_id", poId);
			o.addProperty("m_id", mid);
			o.addProperty("m_name", s(member, "m_name"));
			o.addProperty("shop_id", shopId);
			o.addProperty("shop_name", s(sh, "shop_name"));
			o.addProperty("si_kefu_mobile", s(sh, "si_kefu_mobile"));
			o.addProperty("si_kefu_qq", s(sh, "si_kefu_qq"));
			o.addProperty("o_status", "WAIT_BUYER_PAY");
			o.addProperty("o_after_status", "AGREE_NOT_EXIST");
			o.addProperty("o_payment", "0");
			o.addProperty("o_pay_status", "0");
			o.addProperty("is_invoice", "0".equals(r.get("is_on")) || r.get("is_on").isEmpty() ? "0" : "1");
			o.addProperty("invoice_name", r.get("invoice_name"));
			o.addProperty("o_goods_total_price", money(total));
			o.addProperty("o_discount", money(discount));
			o.addProperty("store_coupon_money", money(storeCoupon));
			o.addProperty("o_coupon_menoy", money(platCoupon));
			o.addProperty("o_coupon", platId == null ? "" : platId);
			o.addProperty("o_cost_freight", money(freight));
			o.addProperty("o_pay", money(pay));
			o.addProperty("o_total_price", money(pay));
			o.addProperty("o_pay_amount", money(pay));
			o.addProperty("o_buyer_comments", comments.getOrDefault(shopId, ""));
			o.addProperty("o_create_time", now());
			o.addProperty("o_update_time", now());
			o.addProperty("ld_id", ldId);
			o.addProperty("o_receiver_name", s(addr, "ra_name"));
			o.addProperty("o_receiver_mobile", s(addr, "ra_mobile_phone"));
			o.addProperty("o_receiver_telphone", s(addr, "ra_phone"));
			o.addProperty("o_receiver_province", s(addr, "province"));
			o.addProperty("o_receiver_city", s(addr, "city"));
			o.addProperty("o_receiver_district", s(addr, "district"));
			o.addProperty("o_receiver_address", s(addr, "ra_detail"));
			o.addProperty("o_receiver_zipcode", s(addr, "ra_post_code"));
			o.addProperty("od_logi_no", "");
			o.addProperty("lc_name", "");
			o.addProperty("deleted", "0");
			JsonArray gd = new JsonArray();
			for (Line l : ls) {
				JsonObject x = new JsonObject();
				x.addProperty("g_id", s(l.g, "g_id"));
				x.addProperty("pdt_id", s(l.p, "pdt_id"));
				x.addProperty("shop_id", shopId);
				x.addProperty("g_name", s(l.g, "g_name"));
				x.addProperty("oi_g_name", s(l.g, "g_name"));
				x.addProperty("g_picture", s(l.g, "g_picture"));
				x.addProperty("g_overseas_purchase", s(l.g, "g_overseas_purchase"));
				x.addProperty("oi_nums", String.valueOf(l.num));
				x.addProperty("oi_price", s(l.p, "pdt_sale_price"));
				x.addProperty("pdt_sale_price", s(l.p, "pdt_sale_price"));
				x.addProperty("oi_spec_name", CatalogApi.specName(l.g, l.p));
				x.addProperty("has_comment", "0");
				x.addProperty("refund_status", "0");
				gd.add(x);
			}
			o.add("goods_data", gd);
			JsonArray ids = new JsonArray();
			if (identity != null && ls.stream().anyMatch(l -> "1".equals(s(l.g, "g_overseas_purchase")))) {
				ids.add(identity.deepCopy());
			}
			o.add("ary_identity", ids);
			orders.add(o);
		}
		// 落单：扣库存、加销量、用券、从购物车移除
		for (JsonObject o : orders) {
			arr("orders").add(o);
			for (JsonElement ge : o.getAsJsonArray("goods_data")) {
				JsonObject x = ge.getAsJsonObject();
				JsonObject g = CatalogApi.goods(s(x, "g_id"));
				JsonObject p = CatalogApi.product(g, s(x, "pdt_id"));
				int n = i(s(x, "oi_nums"));
				p.addProperty("pdt_stock", String.valueOf(i(s(p, "pdt_stock")) - n));
				g.addProperty("g_salenum", String.valueOf(i(s(g, "g_salenum")) + n));
				JsonObject line = find(lines, "pdt_id", s(x, "pdt_id"));
				if (line != null) {
					lines.remove(line);
				}
			}
		}
		for (JsonObject c : usedCoupons) {
			c.addProperty("c_is_use", "1");
			c.addProperty("c_order_id", poId);
		}
		JsonObject v = new JsonObject();
		v.addProperty("po_id", poId);
		v.addProperty("orderAmount", money(all));
		v.addProperty("createTime", now());
		return v;
	}

	// ------------------------------------------------------------ 优惠券

	/** 发一张券给会员（兑换码、分享奖励） */
	static JsonObject giveCoupon(String mid, JsonObject tpl, String snPrefix) {
		JsonObject c = new JsonObject();
		String id = nextId();
		c.addProperty("c_id", id);
		c.addProperty("ct_type", s(tpl, "ct_type"));
		c.addProperty("c_user_id", mid);
		c.addProperty("c_name", s(tpl, "c_name"));
		c.addProperty("c_sn", snPrefix + id);
		c.addProperty("c_money", s(tpl, "c_money"));
		c.addProperty("c_condition_money", s(tpl, "c_condition_money"));
		c.addProperty("c_start_time", now());
		c.addProperty("c_end_time", AccountApi.endAfter(i(s(tpl, "days"))));
		c.addProperty("c_is_use", "0");
		c.addProperty("shop_id", s(tpl, "shop_id"));
		c.addProperty("shop_name", s(tpl, "shop_name"));
		c.addProperty("c_create_time", now());
		arr("coupons").add(c);
		return c;
	}

	private static JsonElement couponList(Req r) {
		String mid = s(r.member("m_id"), "m_id");
		String type = r.get("c_type");
		boolean usableOnly = "1".equals(r.get("usable"));
		String t = now();
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : all(arr("coupons"), "c_user_id", mid)) {
			if (!type.isEmpty() && !type.equals(s(c, "ct_type"))) {
				continue;
			}
			boolean valid = t.compareTo(s(c, "c_end_time")) <= 0;
			if (usableOnly && (!valid || !"0".equals(s(c, "c_is_use")) || t.compareTo(s(c, "c_start_time")) < 0)) {
				continue;
			}
			JsonObject v = c.deepCopy();
			v.addProperty("is_valid", valid ? "1" : "0");
			l.add(v);
		}
		l.sort(Comparator.comparingDouble((JsonObject c) -> d(s(c, "c_money"))).reversed());
		return list(l);
	}

	private static JsonElement exchangeCoupon(Req r) {
		String mid = s(r.member("m_id"), "m_id");
		JsonObject code = null;
		for (JsonElement e : arr("redeem_codes")) {
			if (s(e.getAsJsonObject(), "code").equalsIgnoreCase(r.get("code"))) {
				code = e.getAsJsonObject();
			}
		}
		if (code == null) {
			throw new Fail("兑换码不存在");
		}
		JsonObject v = new JsonObject();
		if (!s(code, "used_by").isEmpty()) {
			v.addProperty("status", "false");
			v.addProperty("msg", "兑换码已被使用");
			return v;
		}
		code.addProperty("used_by", mid);
		giveCoupon(mid, code, "EX");
		v.addProperty("status", "true");
		v.addProperty("msg", "兑换成功");
		return v;
	}

	// ------------------------------------------------------------ 支付

	/** o_id 或合并支付单 po_id 下的、属于会员的订单 */
	private static List<JsonObject> ordersByPayNo(String mid, String no) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : all(arr("orders"), "m_id", mid)) {
			if (!no.isEmpty() && (no.equals(s(o, "o_id")) || no.equals(s(o, "po_id")))) {
				l.add(o);
			}
		}
		return l;
	}

	/** 支付参数：金额、单号都取自订单（未付款的才可支付） */
	private static JsonElement payParams(Req r) {
		JsonObject m = r.member("m_id");
		List<JsonObject> l = ordersByPayNo(s(m, "m_id"), r.get("o_id"));
		if (l.isEmpty()) {
			throw new Fail("未查询到订单");
		}
		double amount = 0;
		JsonArray nos = new JsonArray();
		for (JsonObject o : l) {
			if (!"WAIT_BUYER_PAY".equals(s(o, "o_status"))) {
				throw new Fail("订单当前状态不能支付");
			}
			amount += d(s(o, "o_pay_amount"));
			nos.add(s(o, "o_id"));
		}
		JsonObject v = new JsonObject();
		v.addProperty("merCode", "SHOP0001");
		v.addProperty("userCode", s(m, "m_id"));
		v.addProperty("userName", s(m, "m_name"));
		v.addProperty("certType", "");
		v.addProperty("certNo", "");
		v.addProperty("mobileNo", s(m, "m_mobile"));
		v.addProperty("staffType", "");
		v.addProperty("mailBox", s(m, "m_email"));
		v.addProperty("logonId", s(m, "m_mobile"));
		v.addProperty("traderType", "");
		v.addProperty("charge", "0");
		v.addProperty("channel", r.get("client"));
		v.addProperty("currency", "CNY");
		v.addProperty("orderId", r.get("o_id"));
		v.addProperty("allAmount", money(amount));
		v.addProperty("orderDate", s(l.get(0), "o_create_time"));
		v.addProperty("orderNo", Base64.getEncoder().encodeToString(nos.toString().getBytes(StandardCharsets.UTF_8)));
		v.addProperty("goodsRess", "");
		v.addProperty("backUrl", "http://203.0.113.10:21210/Erpapi/Pay/back");
		v.addProperty("remark1", r.get("payment_code"));
		Map<String, String> signed = new LinkedHashMap<>();
		signed.put("orderId", r.get("o_id"));
		signed.put("allAmount", money(amount));
		v.addProperty("signData", ShopServer.sign(signed));
		return v;
	}

	/** 单号对应的订单是否都已付款；找不到订单为失败 */
	private static String payState(String mid, String text) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : all(arr("orders"), "m_id", mid)) {
			if (!text.isEmpty() && (text.contains(s(o, "o_id")) || text.contains(s(o, "po_id")))) {
				l.add(o);
			}
		}
		if (l.isEmpty()) {
			throw new Fail("未查询到订单");
		}
		for (JsonObject o : l) {
			if (!"1".equals(s(o, "o_pay_status"))) {
				return "fail";
			}
		}
		return "success";
	}

	private static JsonElement payCallBack(Req r) {
		return str(payState(s(r.member("m_id"), "m_id"), r.get("content")));
	}

	private static JsonElement weixinCallBack(Req r) {
		JsonObject v = new JsonObject();
		v.addProperty("orderStatus", payState(s(r.member("m_id"), "m_id"), r.get("out_trade_no")));
		return v;
	}

	// ------------------------------------------------------------ 订单

	/** 已完成且还有未评价的商品 */
	static boolean waitComment(JsonObject o) {
		if (!"TRADE_FINISHED".equals(s(o, "o_status"))) {
			return false;
		}
		for (JsonElement e : o.getAsJsonArray("goods_data")) {
			if (!"1".equals(s(e.getAsJsonObject(), "has_comment"))) {
				return true;
			}
		}
		return false;
	}

	/** 返回给 app 的 Order */
	private static JsonObject orderView(JsonObject o) {
		JsonObject v = o.deepCopy();
		v.remove("goods_data");
		v.remove("ary_identity");
		v.remove("deleted");
		JsonArray goods = o.getAsJsonArray("goods_data").deepCopy();
		int n = 0;
		for (JsonElement e : goods) {
			n += i(s(e.getAsJsonObject(), "oi_nums"));
		}
		v.add("listGoodsInfo", goods);
		v.add("identityInfoList", o.getAsJsonArray("ary_identity").deepCopy());
		v.addProperty("goods_num", String.valueOf(n));
		return v;
	}

	private static JsonObject myOrder(Req r) {
		JsonObject o = find(arr("orders"), "o_id", r.get("o_id"));
		if (o == null || !s(r.member("m_id"), "m_id").equals(s(o, "m_id")) || "1".equals(s(o, "deleted"))) {
			throw new Fail("未查询到订单");
		}
		return o;
	}

	private static JsonElement orderList(Req r) {
		String mid = s(r.member("m_id"), "m_id");
		String status = r.get("status");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : all(arr("orders"), "m_id", mid)) {
			if ("1".equals(s(o, "deleted"))) {
				continue;
			}
			String st = s(o, "o_status");
			boolean ok;
			switch (status) {
			case "2":
				ok = "WAIT_BUYER_PAY".equals(st);
				break;
			case "3":
				ok = "WAIT_SELLER_SEND_GOODS".equals(st);
				break;
			case "4":
				ok = "WAIT_BUYER_CONFIRM_GOODS".equals(st);
				break;
			case "5":
				ok = waitComment(o);
				break;
			default:
				ok = true;
			}
			if (ok) {
				l.add(o);
			}
		}
		l.sort(Comparator.comparing((JsonObject o) -> s(o, "o_create_time")).thenComparing(o -> s(o, "o_id")).reversed());
		// 页码从 0 开始
		int size = Math.max(1, r.get("pageSize").isEmpty() ? 10 : i(r.get("pageSize")));
		int from = Math.max(0, i(r.get("page"))) * size;
		if (from >= l.size()) {
			throw new Fail("未查询到订单");
		}
		JsonArray a = new JsonArray();
		for (JsonObject o : l.subList(from, Math.min(l.size(), from + size))) {
			a.add(orderView(o));
		}
		return a;
	}

	private static JsonElement orderDetail(Req r) {
		JsonArray a = new JsonArray();
		a.add(orderView(myOrder(r)));
		return a;
	}

	private static void touch(JsonObject o, String status) {
		o.addProperty("o_status", status);
		o.addProperty("o_update_time", now());
	}

	private static JsonElement cancelOrder(Req r) {
		JsonObject o = myOrder(r);
		if (!"WAIT_BUYER_PAY".equals(s(o, "o_status"))) {
			throw new Fail("该订单当前状态不能取消");
		}
		touch(o, "TRADE_CLOSED");
		// 退回库存与本单用过的券（同一支付单的其它订单仍在用的券不退）
		for (JsonElement ge : o.getAsJsonArray("goods_data")) {
			JsonObject x = ge.getAsJsonObject();
			JsonObject g = CatalogApi.goods(s(x, "g_id"));
			JsonObject p = CatalogApi.product(g, s(x, "pdt_id"));
			p.addProperty("pdt_stock", String.valueOf(i(s(p, "pdt_stock")) + i(s(x, "oi_nums"))));
			g.addProperty("g_salenum", String.valueOf(Math.max(0, i(s(g, "g_salenum")) - i(s(x, "oi_nums")))));
		}
		for (String cid : new String[] { s(o, "o_coupon") }) {
			JsonObject c = cid.isEmpty() ? null : find(arr("coupons"), "c_id", cid);
			if (c != null) {
				c.addProperty("c_is_use", "0");
				c.addProperty("c_order_id", "");
			}
		}
		return str("success");
	}

	private static JsonElement confirmGoods(Req r) {
		JsonObject o = myOrder(r);
		String after = s(o, "o_after_status");
		if (!"WAIT_BUYER_CONFIRM_GOODS".equals(s(o, "o_status"))
				|| !("AGREE_NOT_EXIST".equals(after) || "REFUND_CLOSED".equals(after) || "RETURN_CLOSED".equals(after))) {
			throw new Fail("该订单当前状态不能确认收货");
		}
		touch(o, "TRADE_FINISHED");
		return str("success");
	}

	private static JsonElement deleteOrder(Req r) {
		JsonObject o = myOrder(r);
		String st = s(o, "o_status");
		if (!"TRADE_CLOSED".equals(st) && !"ORDER_COMPLETED".equals(st) && !"TRADE_FINISHED".equals(st)) {
			throw new Fail("该订单当前状态不能删除");
		}
		o.addProperty("deleted", "1");
		return str("1");
	}

	// ------------------------------------------------------------ 评价

	private static JsonElement pingjiaGoods(Req r) {
		JsonObject o = myOrder(r);
		JsonArray a = o.getAsJsonArray("goods_data").deepCopy();
		if (a.size() == 0) {
			throw new Fail("查询数据为空");
		}
		return a;
	}

	private static JsonElement addComment(Req r) {
		JsonObject m = r.member("m_id");
		JsonObject o = myOrder(r);
		if (!"TRADE_FINISHED".equals(s(o, "o_status")) && !"ORDER_COMPLETED".equals(s(o, "o_status"))) {
			throw new Fail("确认收货后才能评价");
		}
		JsonObject line = find(o.getAsJsonArray("goods_data"), "g_id", r.get("g_id"));
		if (line == null) {
			throw new Fail("订单中没有该商品");
		}
		if ("1".equals(s(line, "has_comment"))) {
			throw new Fail("该商品已评价");
		}
		int score = i(r.get("gcom_star_score"));
		if (score < 0 || score > 100) {
			throw new Fail("评分错误");
		}
		JsonObject c = new JsonObject();
		c.addProperty("gcom_id", nextId());
		c.addProperty("g_id", r.get("g_id"));
		c.addProperty("m_id", s(m, "m_id"));
		c.addProperty("o_id", s(o, "o_id"));
		c.addProperty("shop_id", s(o, "shop_id"));
		c.addProperty("gcom_title", r.get("gcom_title"));
		c.addProperty("gcom_content", r.get("gcom_content"));
		c.addProperty("gcom_mbname", s(m, "m_name"));
		c.addProperty("gcom_phone", s(m, "m_mobile"));
		c.addProperty("gcom_email", s(m, "m_email"));
		c.addProperty("gcom_star_score", String.valueOf(score));
		c.addProperty("gcom_status", "1");
		c.addProperty("gcom_create_time", now());
		c.addProperty("gcom_update_time", now());
		// 图片 id 以逗号分隔存放（客户端发来 "id1,id2," 或 ""）
		StringBuilder pics = new StringBuilder();
		for (String p : r.get("pictures").split(",")) {
			if (!p.trim().isEmpty()) {
				pics.append(pics.length() > 0 ? "," : "").append(p.trim());
			}
		}
		c.addProperty("pictures", pics.length() == 0 ? "null" : pics.toString());
		arr("comments").add(c);
		line.addProperty("has_comment", "1");
		return str("success");
	}

	// ------------------------------------------------------------ 退款 / 售后

	private static JsonObject progress(JsonObject refund, String who, String memo) {
		JsonObject p = new JsonObject();
		p.addProperty("or_id", s(refund, "or_id"));
		p.addProperty("m_type", who);
		p.addProperty("source", "shop".equals(who) ? "商家" : "买家");
		p.addProperty("handle_time", now());
		p.addProperty("memo", memo);
		p.addProperty("or_reason", s(refund, "or_reason"));
		// 售后记录（AfterSaleRecordAdapter）把 or_picture 接在图片主机之后：给出上传图片在图片服务上的路径
		String pic = s(refund, "or_picture");
		p.addProperty("or_picture", "shop".equals(who) || pic.isEmpty() ? "" : "/Tools/Images/show?w=0&h=0&img_id=" + pic);
		refund.getAsJsonArray("process").add(p);
		return p;
	}

	private static JsonElement refundApply(Req r) {
		JsonObject m = r.member("m_id");
		JsonObject o = myOrder(r);
		String type = r.get("or_refund_type");
		String st = s(o, "o_status");
		String after = s(o, "o_after_status");
		String next;
		if ("1".equals(type)) {
			if (!"WAIT_SELLER_SEND_GOODS".equals(st) || !("AGREE_NOT_EXIST".equals(after) || "REFUND_CLOSED".equals(after))) {
				throw new Fail("该订单当前状态不能申请退款");
			}
			next = "WAIT_REFUND_AGREE";
		} else if ("2".equals(type)) {
			if (!("WAIT_BUYER_CONFIRM_GOODS".equals(st) || "TRADE_FINISHED".equals(st))
					|| !("AGREE_NOT_EXIST".equals(after) || "REFUND_CLOSED".equals(after) || "RETURN_CLOSED".equals(after))) {
				throw new Fail("该订单当前状态不能申请售后");
			}
			next = "WAIT_RETURN_AGREE";
		} else {
			throw new Fail("售后类型错误");
		}
		double amount = d(r.get("application_money"));
		if (amount <= 0 || amount > d(s(o, "o_pay_amount")) + 0.001) {
			throw new Fail("退款金额不能超过订单实付金额");
		}
		if (r.get("ary_reason").isEmpty()) {
			throw new Fail("请选择原因");
		}
		// objects："pdt_id:oi_nums;…"，空则整单
		JsonArray goods = new JsonArray();
		for (String part : r.get("objects").split(";")) {
			String[] f = part.split(":");
			if (f.length == 2) {
				JsonObject line = find(o.getAsJsonArray("goods_data"), "pdt_id", f[0].trim());
				if (line == null || i(f[1]) < 1 || i(f[1]) > i(s(line, "oi_nums"))) {
					throw new Fail("退货商品或数量错误");
				}
				JsonObject x = line.deepCopy();
				x.addProperty("oi_nums", String.valueOf(i(f[1])));
				goods.add(x);
				line.addProperty("refund_status", "1");
			}
		}
		if (goods.size() == 0) {
			goods = o.getAsJsonArray("goods_data").deepCopy();
		}
		JsonObject rf = new JsonObject();
		rf.addProperty("or_id", nextId());
		rf.addProperty("or_return_sn", "RT" + rf.get("or_id").getAsString());
		rf.addProperty("o_id", s(o, "o_id"));
		rf.addProperty("m_id", s(m, "m_id"));
		rf.addProperty("or_money", money(amount));
		rf.addProperty("or_reason", r.get("ary_reason"));
		rf.addProperty("or_refund_type", type);
		rf.addProperty("or_buyer_memo", r.get("or_buyer_memo"));
		rf.addProperty("or_picture", r.get("or_picture"));
		rf.addProperty("od_logi_no", r.get("od_logi_no"));
		rf.addProperty("sh_radio", r.get("sh_radio"));
		rf.addProperty("th_radio", r.get("th_radio"));
		rf.addProperty("or_create_time", now());
		rf.addProperty("or_update_time", now());
		rf.add("goods", goods);
		rf.add("process", new JsonArray());
		progress(rf, "buyer", ("1".equals(type) ? "买家申请退款" : "买家申请售后") + "，金额：" + money(amount) + "元"
				+ (r.get("or_buyer_memo").isEmpty() ? "" : "，说明：" + r.get("or_buyer_memo")));
		progress(rf, "shop", "等待商家处理");
		arr("refunds").add(rf);
		o.addProperty("o_after_status", next);
		o.addProperty("o_update_time", now());
		return str("success");
	}

	private static final Map<String, String> AFTER_TEXT = new LinkedHashMap<>();

	static {
		AFTER_TEXT.put("WAIT_REFUND_AGREE", "退款协商中");
		AFTER_TEXT.put("REFUND_HAS_AGREED", "退款已同意");
		AFTER_TEXT.put("REFUND_CLOSED", "退款关闭");
		AFTER_TEXT.put("REFUND_SUCCESS", "退款成功");
		AFTER_TEXT.put("WAIT_RETURN_AGREE", "退货协商中");
		AFTER_TEXT.put("RETURN_CLOSED", "退货关闭");
		AFTER_TEXT.put("RETURN_SUCCESS", "退货成功");
	}

	/** 售后记录与订单合成的 Order */
	private static JsonObject refundView(JsonObject rf) {
		JsonObject o = find(arr("orders"), "o_id", s(rf, "o_id"));
		JsonObject v = new JsonObject();
		for (String k : new String[] { "o_id", "m_id", "shop_id", "shop_name", "si_kefu_mobile", "si_kefu_qq", "o_status", "o_after_status", "o_pay", "o_pay_amount", "o_create_time" }) {
			v.addProperty(k, s(o, k));
		}
		for (String k : new String[] { "or_id", "or_return_sn", "or_money", "or_reason", "or_refund_type", "or_buyer_memo", "or_picture", "or_create_time", "or_update_time", "od_logi_no" }) {
			v.addProperty(k, s(rf, k));
		}
		v.addProperty("refund_status", AFTER_TEXT.getOrDefault(s(o, "o_after_status"), "售后处理中"));
		JsonArray goods = rf.getAsJsonArray("goods").deepCopy();
		int n = 0;
		for (JsonElement e : goods) {
			n += i(s(e.getAsJsonObject(), "oi_nums"));
		}
		v.addProperty("goods_num", String.valueOf(n));
		v.add("listGoodsInfo", goods);
		v.add("identityInfoList", new JsonArray());
		return v;
	}

	private static JsonElement refundList(Req r) {
		String mid = s(r.member("m_id"), "m_id");
		List<JsonObject> l = all(arr("refunds"), "m_id", mid);
		l.sort(Comparator.comparing((JsonObject x) -> s(x, "or_create_time")).thenComparing(x -> s(x, "or_id")).reversed());
		// 页码从 1 开始
		int size = Math.max(1, r.get("pageSize").isEmpty() ? 10 : i(r.get("pageSize")));
		int from = (Math.max(1, i(r.get("page"))) - 1) * size;
		if (from >= l.size()) {
			throw new Fail("未查询到售后订单");
		}
		JsonArray a = new JsonArray();
		for (JsonObject x : l.subList(from, Math.min(l.size(), from + size))) {
			a.add(refundView(x));
		}
		return a;
	}

	private static JsonObject myRefund(Req r, String key, String val) {
		String mid = s(r.member("m_id"), "m_id");
		for (JsonObject x : all(arr("refunds"), "m_id", mid)) {
			if (val.equals(s(x, key)) && (r.get("o_id").isEmpty() || r.get("o_id").equals(s(x, "o_id")))) {
				return x;
			}
		}
		return null;
	}

	private static JsonElement refundDetail(Req r) {
		JsonObject x = myRefund(r, "or_id", r.get("or_id"));
		if (x == null) {
			throw new Fail("查询数据为空");
		}
		return refundView(x);
	}

	private static JsonElement refundProcess(Req r) {
		JsonObject x = myRefund(r, "or_return_sn", r.get("or_return_sn"));
		if (x == null || x.getAsJsonArray("process").size() == 0) {
			throw new Fail("未查询到协商详情");
		}
		JsonArray a = x.getAsJsonArray("process").deepCopy();
		List<JsonObject> l = new ArrayList<>();
		a.forEach(e -> l.add(e.getAsJsonObject()));
		java.util.Collections.reverse(l);
		return list(l);
	}

	// ------------------------------------------------------------ 身份证信息

	private static JsonElement identity(Req r) {
		String type = r.get("type");
		String mid = r.get("m_id");
		JsonArray all = arr("identities");
		if ("remove".equals(type)) {
			JsonObject x = find(all, "id", r.get("id"));
			if (x == null || (!mid.isEmpty() && !mid.equals(s(x, "m_id")))) {
				throw new Fail("身份证信息不存在");
			}
			mid = s(x, "m_id");
			all.remove(x);
		} else if ("add".equals(type)) {
			r.member("m_id");
			if (r.get("name").isEmpty() || !r.get("idcard").matches("\\d{17}[\\dXx]")) {
				throw new Fail("请填写正确的姓名和身份证号");
			}
			JsonObject x = new JsonObject();
			x.addProperty("id", nextId());
			x.addProperty("m_id", mid);
			x.addProperty("name", r.get("name"));
			x.addProperty("idcard", r.get("idcard").toUpperCase());
			all.add(x);
		} else if (!"get".equals(type)) {
			throw new Fail("操作类型错误");
		} else {
			r.member("m_id");
		}
		List<JsonObject> mine = ShopServer.all(all, "m_id", mid);
		if (mine.isEmpty() && "get".equals(type)) {
			// 调用方把键 "null" 当作“没有数据”，不提示
			throw new Fail("null");
		}
		return list(mine);
	}
}
