/*
 * 商城后台替身的账户部分：代替商城服务器的版本检查、登录、注册、验证码、手机/邮箱绑定、密码、性别、收货地址、
 * 推荐码、二维码、分享奖励、活动时间、个人中心订单数等接口。参数名与 app 的 DataServiceImpl 发送的一致。
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

import static shopserver.ShopServer.Fail;
import static shopserver.ShopServer.Req;
import static shopserver.ShopServer.all;
import static shopserver.ShopServer.arr;
import static shopserver.ShopServer.find;
import static shopserver.ShopServer.list;
import static shopserver.ShopServer.methods;
import static shopserver.ShopServer.nextId;
import static shopserver.ShopServer.now;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.s;
import static shopserver.ShopServer.str;

final class AccountApi {

	private static final Random RANDOM = new Random();

	static void register() {
		methods.put("fx.Check.AppVersion", AccountApi::checkAppVersion);
		methods.put("fx.do.login", AccountApi::login);
		methods.put("fx.member.register", AccountApi::memberRegister);
		methods.put("fx.mobile.verify.get", AccountApi::mobileVerify);
		methods.put("fx.check.mobile", AccountApi::checkMobile);
		methods.put("fx.verify.mail.identifyCode", AccountApi::checkMail);
		methods.put("fx.get.identifyCode", AccountApi::mailVerify);
		methods.put("fx.set.new.password", AccountApi::resetPassword);
		methods.put("fx.recommend.code.valid", AccountApi::checkRecommendCode);
		methods.put("fx.recommend.code.get", AccountApi::recommendCode);
		methods.put("fx.recommend.num.get", AccountApi::recommendNum);
		methods.put("get.recommend.msg", AccountApi::recommendMsg);
		methods.put("fx.qrcode.url.get", AccountApi::qrcodeUrl);
		methods.put("add.share.coupon", AccountApi::shareCoupon);
		methods.put("add.my.advice", AccountApi::addAdvice);
		methods.put("bind.member.mobile", AccountApi::bindMobile);
		methods.put("unbind.member.mobile", AccountApi::unbindMobile);
		methods.put("bind.member.mail", AccountApi::bindMail);
		methods.put("fx.edit.member.password", AccountApi::editPassword);
		methods.put("set.member.sex", AccountApi::setSex);
		methods.put("manage.Member.Address", AccountApi::address);
		methods.put("fx.get.data", AccountApi::data);
		methods.put("get.ucenter.info", AccountApi::ucenterInfo);
	}

	/** 返回给 app 的会员（不含密码） */
	static JsonObject memberView(JsonObject m) {
		JsonObject v = m.deepCopy();
		v.remove("m_password");
		v.remove("recommend_code");
		v.remove("share_rewarded");
		v.addProperty("order_num", String.valueOf(all(arr("orders"), "m_id", s(m, "m_id")).stream().filter(o -> !"1".equals(s(o, "deleted"))).count()));
		return v;
	}

	private static JsonObject byAccount(String account) {
		if (account.isEmpty()) {
			return null;
		}
		for (JsonElement e : arr("members")) {
			JsonObject m = e.getAsJsonObject();
			if (account.equals(s(m, "m_mobile")) || account.equalsIgnoreCase(s(m, "m_email")) || account.equals(s(m, "m_name"))) {
				return m;
			}
		}
		return null;
	}

	// ------------------------------------------------------------ 版本

	private static JsonElement checkAppVersion(Req r) {
		JsonObject v = obj("app_version");
		JsonObject info = new JsonObject();
		info.addProperty("appVersion", s(v, "appVersion"));
		info.addProperty("url", s(v, "url"));
		info.addProperty("isMustUpdate", s(v, "isMustUpdate"));
		// 调用方按 Map.toString() 的格式解析："{title=…, content=…}"
		info.addProperty("appUpdateContent", "{title=" + s(v, "title") + ", content=" + s(v, "content") + "}");
		JsonObject res = new JsonObject();
		res.addProperty("returnCode", "SUCCEED");
		res.addProperty("errorMsg", "");
		JsonArray l = new JsonArray();
		l.add(info);
		res.add("listAppInfo", l);
		return res;
	}

	// ------------------------------------------------------------ 登录 / 注册

	private static JsonElement login(Req r) {
		JsonObject m = byAccount(r.get("userName"));
		if (m == null || !s(m, "m_password").equals(r.p.getOrDefault("userPassword", ""))) {
			throw new Fail("用户名或密码错误");
		}
		// 已停用的账号（m_status "0"）照样返回，由 app 提示“该用户账号已停用”
		m.addProperty("m_last_login_time", now());
		m.addProperty("login_type", r.get("login_type"));
		// 推送客户端标识：推送消息发往该设备
		m.addProperty("client_id", r.get("clientId"));
		return memberView(m);
	}

	private static JsonElement mobileVerify(Req r) {
		String mobile = r.get("mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号");
		}
		// No text message is sent here. The code is kept in sms for memberRegister, and the caller
		// gets it only from this reply's mv_verify_code.
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		obj("sms").addProperty(mobile, code);
		JsonObject v = new JsonObject();
		v.addProperty("mv_mobile", mobile);
		v.addProperty("mv_verify_code", code);
		return v;
	}

	private static JsonElement checkMobile(Req r) {
		String mobile = r.get("mobile");
		boolean used = find(arr("members"), "m_mobile", mobile) != null;
		if ("forget".equals(r.get("type"))) {
			if (!used) {
				throw new Fail("该手机号未注册");
			}
		} else if (used) {
			throw new Fail("该手机号已注册");
		}
		return str("true");
	}

	private static JsonElement memberRegister(Req r) {
		String mobile = r.get("mobile");
		String issued = obj("sms").has(mobile) ? obj("sms").get(mobile).getAsString() : null;
		// 邮箱注册（邮箱已由邮件验证码核对）可不填手机号
		boolean byMail = mobile.isEmpty() && !r.get("m_email").isEmpty();
		if (!byMail && !mobile.matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号");
		}
		if (!byMail && find(arr("members"), "m_mobile", mobile) != null) {
			throw new Fail("该手机号已注册");
		}
		// 验证码由本服务器发出（fx.mobile.verify.get）；注册时核对：发过码，且带了码时必须一致
		if (!byMail && (issued == null || (!r.get("m_message_code").isEmpty() && !issued.equals(r.get("m_message_code"))))) {
			throw new Fail("短信验证码错误");
		}
		if (r.get("password").length() < 6) {
			throw new Fail("密码至少6位");
		}
		String email = r.get("m_email");
		if (!email.isEmpty() && find(arr("members"), "m_email", email) != null) {
			throw new Fail("该邮箱已注册");
		}
		String rc = r.get("recommendCode");
		JsonObject referrer = rc.isEmpty() ? null : find(arr("members"), "recommend_code", rc);
		if (!rc.isEmpty() && referrer == null) {
			throw new Fail("推荐码无效");
		}
		JsonObject m = new JsonObject();
		String id = nextId();
		m.addProperty("m_id", id);
		m.addProperty("m_name", r.get("m_nickname").isEmpty() ? mobile : r.get("m_nickname"));
		m.addProperty("m_real_name", r.get("m_realname"));
		m.addProperty("m_password", r.p.getOrDefault("password", ""));
		m.addProperty("m_mobile", mobile);
		m.addProperty("m_email", email);
		m.addProperty("m_sex", r.get("m_gender").isEmpty() ? "2" : r.get("m_gender"));
		m.addProperty("m_status", "1");
		m.addProperty("m_birthday", r.get("m_birthday"));
		m.addProperty("org_code", r.get("company_code"));
		m.addProperty("org_name", "");
		m.addProperty("m_head_portrait", "");
		m.addProperty("m_create_time", now());
		m.addProperty("m_recommended", referrer == null ? "" : s(referrer, "m_id"));
		m.addProperty("recommend_code", "R" + id);
		m.addProperty("share_rewarded", "0");
		arr("members").add(m);
		obj("sms").remove(mobile);
		// 注册活动期间新会员得一张注册券（首页的新用户弹窗引他到“我的优惠券”）
		JsonObject act = obj("activity_dates").getAsJsonObject("register_activity");
		String t = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
		if (act != null && t.compareTo(s(act, "begin_time")) >= 0 && t.compareTo(s(act, "end_time")) <= 0) {
			OrderApi.giveCoupon(id, obj("register_coupon"), "REG");
		}
		return memberView(m);
	}

	private static JsonElement checkMail(Req r) {
		String mail = r.get("mail");
		String company = r.get("company_code");
		if (mail.isEmpty() && !company.isEmpty()) {
			if (find(arr("members"), "org_code", company) == null) {
				throw new Fail("企业编码不存在");
			}
			return str("true");
		}
		JsonObject codes = obj("mail_codes");
		if (!codes.has(mail) || !codes.get(mail).getAsString().equals(r.get("code"))) {
			throw new Fail("邮箱验证码错误");
		}
		return str("true");
	}

	private static JsonElement mailVerify(Req r) {
		String mail = r.get("mail");
		if (!mail.contains("@")) {
			throw new Fail("请输入正确的邮箱");
		}
		boolean used = byAccount(mail) != null;
		if ("forget".equals(r.get("type")) ? !used : used) {
			throw new Fail(used ? "该邮箱已注册" : "该邮箱未注册");
		}
		// The code is only kept in mail_codes for checkMail. Unlike the SMS code, it is not
		// returned, and nothing here mails it to the address.
		obj("mail_codes").addProperty(mail, String.format("%06d", RANDOM.nextInt(1000000)));
		return str("true");
	}

	private static JsonElement resetPassword(Req r) {
		JsonObject m = byAccount(r.get("account"));
		if (m == null) {
			throw new Fail("账号不存在");
		}
		String pwd = r.p.getOrDefault("newPassword", "");
		if (!pwd.equals(r.p.getOrDefault("newPasswordConfirm", ""))) {
			throw new Fail("两次输入的密码不一致");
		}
		if (!pwd.matches("[0-9A-Za-z]{8,16}")) {
			throw new Fail("密码须为8-16位字母或数字");
		}
		m.addProperty("m_password", pwd);
		return str("success");
	}

	// ------------------------------------------------------------ 推荐 / 分享

	private static JsonElement checkRecommendCode(Req r) {
		JsonObject m = find(arr("members"), "recommend_code", r.get("recommendCode"));
		if (m == null) {
			throw new Fail("推荐码无效");
		}
		if (r.get("mobile").equals(s(m, "m_mobile"))) {
			throw new Fail("不能使用自己的推荐码");
		}
		JsonObject v = new JsonObject();
		v.addProperty("code", r.get("recommendCode"));
		return v;
	}

	private static JsonElement recommendCode(Req r) {
		JsonObject m = r.member("m_id");
		JsonObject v = new JsonObject();
		v.addProperty("code", s(m, "recommend_code"));
		v.addProperty("expireHour", s(obj("recommend"), "expire_hour"));
		return v;
	}

	private static JsonElement recommendNum(Req r) {
		JsonObject m = r.member("m_id");
		int has = all(arr("members"), "m_recommended", s(m, "m_id")).size();
		int max = ShopServer.i(s(obj("recommend"), "recommend_number"));
		JsonObject v = new JsonObject();
		v.addProperty("hasRecommendNum", String.valueOf(has));
		v.addProperty("recommendNum", String.valueOf(Math.max(0, max - has)));
		return v;
	}

	private static JsonElement recommendMsg(Req r) {
		JsonObject m = r.member("m_id");
		JsonObject cfg = obj("recommend");
		List<JsonObject> invited = all(arr("members"), "m_recommended", s(m, "m_id"));
		JsonArray members = new JsonArray();
		for (JsonObject i : invited) {
			JsonObject x = new JsonObject();
			x.addProperty("m_name", s(i, "m_name"));
			x.addProperty("m_create_time", s(i, "m_create_time"));
			members.add(x);
		}
		int need = ShopServer.i(s(cfg, "recommend_number"));
		JsonObject ct = new JsonObject();
		for (String k : new String[] { "is_two_way", "is_repeat", "ct_money", "recommend_number", "send_start_date", "send_end_date" }) {
			ct.addProperty(k, s(cfg, k));
		}
		JsonObject resp = new JsonObject();
		resp.add("coupon_type", ct);
		resp.addProperty("recommend_count", String.valueOf(invited.size()));
		resp.addProperty("difference_recommend", String.valueOf(Math.max(0, need - invited.size())));
		resp.add("recommend_members", members);
		resp.addProperty("isActivity", s(cfg, "isActivity"));
		resp.addProperty("share_title", s(cfg, "share_title"));
		resp.addProperty("share_content", s(cfg, "share_content"));
		resp.addProperty("share_explain", s(cfg, "share_explain"));
		JsonObject v = new JsonObject();
		v.add("recommendmsg_response", resp);
		return v;
	}

	private static JsonElement qrcodeUrl(Req r) {
		JsonObject m = r.member("m_id");
		String qr = "qrcode_" + s(m, "m_id");
		// 二维码图片：每个会员一张纯色图，通过 /Tools/Images/show?img_id=qrcode_<m_id> 显示
		if (!ShopServer.st.getAsJsonObject("images").has(qr)) {
			ShopServer.st.getAsJsonObject("images").addProperty(qr, "#212121");
		}
		JsonObject v = new JsonObject();
		v.addProperty("url", "http://203.0.113.10:21210/Home/Register/index?recommend_code=" + s(m, "recommend_code"));
		v.addProperty("qrcode", qr);
		return v;
	}

	/** 分享奖励：每个会员只发一次券 */
	private static JsonElement shareCoupon(Req r) {
		JsonObject m = r.member("m_id");
		JsonObject v = new JsonObject();
		if ("1".equals(s(m, "share_rewarded"))) {
			v.addProperty("status", "0");
			return v;
		}
		m.addProperty("share_rewarded", "1");
		OrderApi.giveCoupon(s(m, "m_id"), obj("share_coupon"), "SHARE");
		v.addProperty("status", "1");
		return v;
	}

	/** 意见反馈：保存会员的反馈内容 info 和来源 source */
	private static JsonElement addAdvice(Req r) {
		JsonObject m = r.member("m_id");
		JsonObject a = new JsonObject();
		a.addProperty("m_id", s(m, "m_id"));
		a.addProperty("info", r.get("info"));
		a.addProperty("source", r.get("source"));
		a.addProperty("create_time", now());
		arr("advices").add(a);
		return str("success");
	}

	// ------------------------------------------------------------ 账户设置

	private static JsonElement bindMobile(Req r) {
		JsonObject m = r.member("m_id");
		String mobile = r.get("mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号");
		}
		JsonObject other = find(arr("members"), "m_mobile", mobile);
		if (other != null && other != m) {
			throw new Fail("该手机号已被其他账号绑定");
		}
		m.addProperty("m_mobile", mobile);
		return str("true");
	}

	private static JsonElement unbindMobile(Req r) {
		JsonObject m = r.member("m_id");
		if (!s(m, "m_password").equals(r.p.getOrDefault("password", ""))) {
			throw new Fail("登录密码错误");
		}
		m.addProperty("m_mobile", "");
		return str("true");
	}

	private static JsonElement bindMail(Req r) {
		JsonObject m = r.member("m_id");
		String mail = r.get("email");
		if (!mail.contains("@")) {
			throw new Fail("请输入正确的邮箱");
		}
		JsonObject other = find(arr("members"), "m_email", mail);
		if (other != null && other != m) {
			throw new Fail("该邮箱已被其他账号绑定");
		}
		m.addProperty("m_email", mail);
		return str("true");
	}

	private static JsonElement editPassword(Req r) {
		JsonObject m = r.member("m_id");
		if (!s(m, "m_password").equals(r.p.getOrDefault("old_password", ""))) {
			throw new Fail("原密码错误");
		}
		String pwd = r.p.getOrDefault("password", "");
		if (pwd.length() < 6) {
			throw new Fail("新密码至少6位");
		}
		m.addProperty("m_password", pwd);
		return str("success");
	}

	private static JsonElement setSex(Req r) {
		JsonObject m = r.member("m_id");
		String sex = r.get("m_sex");
		if (!"0".equals(sex) && !"1".equals(sex)) {
			throw new Fail("性别参数错误");
		}
		m.addProperty("m_sex", sex);
		return str("true");
	}

	// ------------------------------------------------------------ 收货地址

	private static JsonElement address(Req r) {
		JsonObject m = r.member("m_id");
		String mid = s(m, "m_id");
		String flag = r.get("flag");
		JsonArray all = arr("addresses");
		List<JsonObject> mine = all(all, "m_id", mid);
		if ("add".equals(flag) || "edit".equals(flag)) {
			JsonObject a;
			if ("add".equals(flag)) {
				if (mine.size() >= 20) {
					throw new Fail("最多只能添加20个收货地址");
				}
				a = new JsonObject();
				a.addProperty("ra_id", nextId());
				a.addProperty("m_id", mid);
				a.addProperty("ra_status", "1");
				a.addProperty("ra_create_time", now());
			} else {
				a = find(all, "ra_id", r.get("ra_id"));
				if (a == null || !mid.equals(s(a, "m_id"))) {
					throw new Fail("地址不存在");
				}
			}
			if (r.get("ra_name").isEmpty() || r.get("ra_detail").isEmpty()) {
				throw new Fail("请填写收货人和详细地址");
			}
			if (!r.get("ra_mobile_phone").matches("1\\d{10}")) {
				throw new Fail("请输入正确的手机号");
			}
			for (String k : new String[] { "ra_name", "ra_detail", "ra_mobile_phone", "ra_post_code", "ra_phone", "province_id", "city_id", "district_id" }) {
				a.addProperty(k, r.get(k));
			}
			JsonObject regions = obj("regions");
			String[] names = new String[3];
			String[] ids = { r.get("province_id"), r.get("city_id"), r.get("district_id") };
			StringBuilder full = new StringBuilder();
			for (int i = 0; i < 3; i++) {
				names[i] = regions.has(ids[i]) ? regions.get(ids[i]).getAsString() : "";
				if (!names[i].isEmpty()) {
					full.append(full.length() > 0 ? " " : "").append(names[i]);
				}
			}
			a.addProperty("province", names[0]);
			a.addProperty("city", names[1]);
			a.addProperty("district", names[2]);
			a.addProperty("country_province_city_district", full.toString());
			a.addProperty("ra_update_time", now());
			boolean makeDefault = "1".equals(r.get("ra_is_default")) || mine.isEmpty();
			if ("add".equals(flag)) {
				all.add(a);
			}
			if (makeDefault) {
				for (JsonObject o : all(all, "m_id", mid)) {
					o.addProperty("ra_is_default", o == a ? "1" : "0");
				}
			} else {
				a.addProperty("ra_is_default", "0");
			}
		} else if ("remove".equals(flag)) {
			JsonObject a = find(all, "ra_id", r.get("ra_id"));
			if (a == null || !mid.equals(s(a, "m_id"))) {
				throw new Fail("地址不存在");
			}
			all.remove(a);
		} else if (!"query".equals(flag)) {
			throw new Fail("操作类型错误");
		}
		mine = all(all, "m_id", mid);
		// 总有一个默认地址
		if (!mine.isEmpty() && mine.stream().noneMatch(o -> "1".equals(s(o, "ra_is_default")))) {
			mine.get(0).addProperty("ra_is_default", "1");
		}
		if (mine.isEmpty() && "query".equals(flag)) {
			throw new Fail("无地址数据");
		}
		return list(mine);
	}

	// ------------------------------------------------------------ 活动时间 / 海淘限额

	private static JsonElement data(Req r) {
		String key = r.get("key");
		if ("overseas_purchase".equals(key)) {
			JsonObject v = new JsonObject();
			v.addProperty("overseas_max_amount", s(ShopServer.st.getAsJsonObject(), "overseas_max_amount"));
			return v;
		}
		JsonObject dates = obj("activity_dates");
		if (!dates.has(key)) {
			throw new Fail("查询数据为空");
		}
		return dates.get(key).deepCopy();
	}

	/** 个人中心订单角标 */
	private static JsonElement ucenterInfo(Req r) {
		JsonObject m = r.member("m_id");
		int pay = 0, send = 0, recv = 0, comment = 0;
		for (JsonObject o : all(arr("orders"), "m_id", s(m, "m_id"))) {
			if ("1".equals(s(o, "deleted"))) {
				continue;
			}
			switch (s(o, "o_status")) {
			case "WAIT_BUYER_PAY":
				pay++;
				break;
			case "WAIT_SELLER_SEND_GOODS":
				send++;
				break;
			case "WAIT_BUYER_CONFIRM_GOODS":
				recv++;
				break;
			default:
				if (OrderApi.waitComment(o)) {
					comment++;
				}
			}
		}
		JsonObject info = new JsonObject();
		info.addProperty("wait_pay_num", String.valueOf(pay));
		info.addProperty("wait_send_num", String.valueOf(send));
		info.addProperty("wait_recieve_num", String.valueOf(recv));
		info.addProperty("wait_comment_num", String.valueOf(comment));
		JsonObject resp = new JsonObject();
		resp.addProperty("status", "1");
		resp.addProperty("code", "0");
		resp.addProperty("msg", "");
		resp.add("info", info);
		JsonObject v = new JsonObject();
		v.add("ucenter_info_response", resp);
		return v;
	}

	/** 今天起 days 天后的结束时间 */
	static String endAfter(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new java.text.SimpleDateFormat("yyyy-MM-dd 23:59:59").format(c.getTime());
	}
}
