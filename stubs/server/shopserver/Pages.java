/*
 * 商城后台替身的网页部分：代替商城服务器的移动首页（/Erpapi/Demo/fxMobileHomePage，首页 Tab 的 WebView 加载）
 * 、找回密码页（/Home/ForgetPassword/inputAccountPage，ForgetPasswordActivity 加载）、活动页（/Erpapi/Facade/activityPage，ActivityPage 加载）和注册协议页（/Home/User/）。页面朴素，按钮调用 app
 * 在 WebView 上注册的 JS 桥 window.android.runAndroidMethod(...)。
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Builds small HTML pages and returns them as UTF-8 bytes. The home page lists categories, shops
 * and only those goods whose g_hot is "1", read from the ShopServer arrays while the ShopServer
 * class lock is held. The agreement, activity (summary or detail) and forgot-password pages have
 * fixed text. Buttons call methods on the page's android object, and every value taken from the
 * data passes through esc first.
 */
final class Pages {

	private static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	private static String head(String title) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:8px;background:#fafafa;color:#212121}"
				+ "h3{margin:12px 0 6px}button{display:block;width:100%;margin:4px 0;padding:10px;font-size:15px;"
				+ "background:#ffffff;border:1px solid #bdbdbd;border-radius:4px;text-align:left}"
				+ ".main{background:#e53935;color:#ffffff;border-color:#e53935;text-align:center}</style></head><body>";
	}

	/** 首页：分类、店铺、推荐商品；点击调用 android.runAndroidMethod */
	static byte[] home() {
		StringBuilder h = new StringBuilder(head("商城首页"));
		synchronized (ShopServer.class) {
			h.append("<h3>商品分类</h3>");
			for (JsonElement e : ShopServer.arr("categories")) {
				JsonObject c = e.getAsJsonObject();
				h.append("<button id=\"cate_").append(esc(ShopServer.s(c, "gc_id"))).append("\" onclick=\"android.runAndroidMethod('cate','")
						.append(esc(ShopServer.s(c, "gc_id"))).append("')\">").append(esc(ShopServer.s(c, "gc_name").replace("/", " / "))).append("</button>");
			}
			h.append("<h3>店铺</h3>");
			for (JsonElement e : ShopServer.arr("shops")) {
				JsonObject s = e.getAsJsonObject();
				h.append("<button id=\"shop_").append(esc(ShopServer.s(s, "shop_id"))).append("\" onclick=\"android.runAndroidMethod('toShop','")
						.append(esc(ShopServer.s(s, "shop_id"))).append("','").append(esc(ShopServer.s(s, "shop_name"))).append("')\">")
						.append(esc(ShopServer.s(s, "shop_name"))).append("</button>");
			}
			h.append("<h3>活动</h3><button id=\"activity_share\" onclick=\"android.runAndroidMethod('activity','/Erpapi/Facade/activityPage','分享有礼')\">分享有礼</button>");
			h.append("<h3>推荐商品</h3>");
			for (JsonElement e : ShopServer.arr("goods")) {
				JsonObject g = e.getAsJsonObject();
				if (!"1".equals(ShopServer.s(g, "g_hot"))) {
					continue;
				}
				h.append("<button id=\"goods_").append(esc(ShopServer.s(g, "g_id"))).append("\" onclick=\"android.runAndroidMethod('detail','")
						.append(esc(ShopServer.s(g, "g_id"))).append("')\">").append(esc(ShopServer.s(g, "g_name")))
						.append(" ￥").append(esc(CatalogApi.minPrice(g))).append("</button>");
			}
		}
		h.append("<script>window.onload=function(){if(window.android&&android.dismissDialog){android.dismissDialog();}};</script>");
		h.append("</body></html>");
		return h.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** 注册协议页（/Home/User/agreement、/Home/User/userAgreement，注册页的协议对话框加载） */
	static byte[] agreement() {
		String h = head("用户注册协议") + "<h3>用户注册协议</h3><p>注册即表示您同意遵守本商城的用户协议和隐私政策。</p></body></html>";
		return h.getBytes(StandardCharsets.UTF_8);
	}

	/** 活动页（ActivityPage 加载）：设标题、分享（AndroidShare）、推荐好友（recommand）、打开活动详情（带标题，进入页内返回栈） */
	static byte[] activity(boolean detail) {
		if (detail) {
			return (head("活动详情") + "<h3>活动详情</h3><p>活动期间分享活动页即可领取一张分享奖励券，每位会员限领一次。</p></body></html>")
					.getBytes(StandardCharsets.UTF_8);
		}
		String h = head("分享有礼") + "<h3>分享有礼</h3><p>把活动分享给好友，即可领取分享奖励券。</p>"
				+ "<button class=\"main\" id=\"share\" onclick=\"android.AndroidShare('分享有礼','注册即送优惠券',"
				+ "'Tools/Images/show?w=0&h=0&img_id=200101',location.host+'/Erpapi/Facade/activityPage')\">分享给好友</button>"
				+ "<button id=\"recommand\" onclick=\"android.runAndroidMethod('recommand','')\">推荐好友</button>"
				+ "<button id=\"detail\" onclick=\"android.runAndroidMethod('activity','/Erpapi/Facade/activityDetail','活动详情')\">活动详情</button>"
				+ "<script>window.onload=function(){android.setTitle('分享有礼');android.dismissLoading();};</script></body></html>";
		return h.getBytes(StandardCharsets.UTF_8);
	}

	/** 找回密码页：说明文字，按钮调用 android.runAndroidMethod('returnToLogin','') 回到登录 */
	static byte[] forgetPassword() {
		String h = head("找回密码") + "<h3>找回密码</h3><p>请联系客服或使用注册手机号重置密码。</p>"
				+ "<button class=\"main\" id=\"returnToLogin\" onclick=\"android.runAndroidMethod('returnToLogin','')\">返回登录</button>"
				+ "</body></html>";
		return h.getBytes(StandardCharsets.UTF_8);
	}
}
