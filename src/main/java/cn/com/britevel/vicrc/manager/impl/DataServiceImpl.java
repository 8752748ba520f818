package cn.com.britevel.vicrc.manager.impl;

import android.util.Log;
import android.view.View;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.com.britevel.vicrc.conn.AbstractNetWorkConner;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.model.OtherParams;
import cn.com.britevel.vicrc.model.center.ActivityDate;
import cn.com.britevel.vicrc.model.center.Coupon;
import cn.com.britevel.vicrc.model.center.ExchangeCoupon;
import cn.com.britevel.vicrc.model.center.MemberAddress;
import cn.com.britevel.vicrc.model.center.Order;
import cn.com.britevel.vicrc.model.center.OrderParams;
import cn.com.britevel.vicrc.model.center.PrivateInfo;
import cn.com.britevel.vicrc.model.center.RefundOrder;
import cn.com.britevel.vicrc.model.home.MessageConfig;
import cn.com.britevel.vicrc.model.home.StationLetter;
import cn.com.britevel.vicrc.model.home.Status;
import cn.com.britevel.vicrc.model.login.Member;
import cn.com.britevel.vicrc.model.orderConfirm.OrderPromCal;
import cn.com.britevel.vicrc.model.seach.GoodsComment;
import cn.com.britevel.vicrc.model.seach.GoodsInfo;
import cn.com.britevel.vicrc.model.seach.GoodsStandard;
import cn.com.britevel.vicrc.model.seach.GoodsStandardDetail;
import cn.com.britevel.vicrc.model.seach.ProductParameter;
import cn.com.britevel.vicrc.model.seach.SeachInfo;
import cn.com.britevel.vicrc.model.seach.SpecInfo;
import cn.com.britevel.vicrc.model.shoppingCar.CarGoodsInfo;
import cn.com.britevel.vicrc.model.shoppingCar.IdentityInfo;
import cn.com.britevel.vicrc.model.shoppingCar.OrderConfirmResult;
import cn.com.britevel.vicrc.model.shoppingCar.ShopInfo;
import cn.com.britevel.vicrc.model.sys.CheckAppVersionResult;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

/**
 * 数据服务实现：每个方法向商城服务器发送一次接口调用（见 AbstractNetWorkConner.post）。
 *
 * 协议说明（stubs/server 的商城服务器按此应答）：
 * - 每个方法里 call(接口, 返回类型, "参数名", 值, ...) 写出的参数名和值的含义，就是该接口的请求参数
 *   （参数名取自调用方真正传入的内容，而不是 DataService 接口里的形参名）。值为 null 时发送 ""。
 * - 应答 {"code":"SUCCESS","data":...}：data 用 Gson 解析为方法的返回类型（字段名 = 模型字段名）。
 *   返回类型为 String 时，data 若是字符串则原样取值，若是对象/数组则取其 JSON 文本
 *   （getCenterOrderNum、getMaxAmountOverSeas、weiXinPayCallBack 的调用方自己解析该文本）。
 *   模型里“原始 Map + 类型化列表”成对的字段，服务器发送类型化字段名：ShopInfo.listCarGoodsInfo /
 *   listPromotionInfo，Order.listGoodsInfo / identityInfoList，OrderPromCal.listPromGoodsInfo /
 *   listPromMethodInfo / listPromInfo / listPromShopCouponInfo / promShopInfo / promSelectInfo /
 *   promShopAmount / promPlatCoupon，GoodsInfo.promotion_info / purchase_info，OtherParams.listPromotionInfo / purchaseInfo。
 * - 应答 {"code":"ERROR","msg":"中文提示"}：结果 Map 只有一项，键为 msg（调用方弹出第一个键）。
 *   调用方按字面比较的 msg："查询数据为空"（各类查询无数据）、"无地址数据"（地址查询）、"未查询到订单"（订单列表）、
 *   "未查询到售后订单"（售后列表）、"未查询到协商详情"（售后进度）、"null"（身份证列表为空时不提示）。
 * - 网络失败：键 "网络连接失败"；应答无法解析：键 "数据解析失败"。结果 Map 从不为 null，列表值从不为 null。
 */
public class DataServiceImpl implements DataService {
	private static final String TAG = "DataServiceImpl";

	/** 模型里的界面字段（TextView、SlideView 等）不参与解析 */
	private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			return View.class.isAssignableFrom(f.getDeclaredClass());
		}

		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}
	}).create();

	public DataServiceImpl() {
	}

	private static Type listOf(Class<?> c) {
		return TypeToken.getParameterized(List.class, c).getType();
	}

	/**
	 * 发送一次接口调用，按应用约定返回结果：成功 "SUCCESS" -> data；失败 错误信息 -> null
	 */
	@SuppressWarnings("unchecked")
	private <T> Map<String, T> call(String method, Type type, String... params) {
		Map<String, T> result = new HashMap<String, T>();
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < params.length; i += 2) {
			fields.put(params[i], params[i + 1] == null ? "" : params[i + 1]);
		}
		String reply;
		try {
			reply = AbstractNetWorkConner.post(method, fields);
		} catch (Exception e) {
			Log.e(TAG, method + "：" + e.toString());
			result.put("网络连接失败", null);
			return result;
		}
		try {
			JsonObject obj = JsonParser.parseString(reply).getAsJsonObject();
			JsonElement code = obj.get("code");
			if (code != null && "SUCCESS".equals(code.getAsString())) {
				JsonElement data = obj.get("data");
				Class<?> raw = TypeToken.get(type).getRawType();
				Object value;
				if (raw == String.class) {
					value = data == null || data.isJsonNull() ? "" : data.isJsonPrimitive() ? data.getAsString() : data.toString();
				} else {
					// data 为空（null 或 ""）时：列表给空列表，对象给 null
					boolean empty = data == null || data.isJsonNull() || (data.isJsonPrimitive() && data.getAsString().isEmpty());
					value = empty ? null : GSON.fromJson(data, type);
					if (value == null && List.class.isAssignableFrom(raw)) {
						value = new ArrayList<Object>();
					}
				}
				result.put("SUCCESS", (T) value);
			} else {
				JsonElement msg = obj.get("msg");
				result.put(msg == null || msg.isJsonNull() ? "服务器返回错误" : msg.getAsString(), null);
			}
		} catch (Exception e) {
			Log.e(TAG, method + " 解析失败：" + e.toString());
			result.put("数据解析失败", null);
		}
		return result;
	}

	/**
	 * 购物车接口成功后，把各店铺的商品平铺到 Constants.listOrderItem（购物车界面读取它），
	 * 每个商品带上店铺 id 和名称，已选中的状态按 pdt_id 保留
	 */
	private Map<String, List<ShopInfo>> cart(Map<String, List<ShopInfo>> result) {
		if (result.containsKey("SUCCESS")) {
			Map<String, CarGoodsInfo> old = new HashMap<String, CarGoodsInfo>();
			for (CarGoodsInfo item : new ArrayList<CarGoodsInfo>(Constants.listOrderItem)) {
				old.put(item.getPdt_id(), item);
			}
			List<CarGoodsInfo> items = new ArrayList<CarGoodsInfo>();
			for (ShopInfo shop : result.get("SUCCESS")) {
				if (shop.getListCarGoodsInfo() == null) {
					continue;
				}
				for (CarGoodsInfo item : shop.getListCarGoodsInfo()) {
					if (GyUtils.isEmpty(item.getShop_id())) {
						item.setShop_id(shop.getShop_id());
					}
					if (GyUtils.isEmpty(item.getShop_name())) {
						item.setShop_name(shop.getShop_name());
					}
					CarGoodsInfo before = old.get(item.getPdt_id());
					if (before != null) {
						item.setTitleSelected(before.isTitleSelected());
						item.setContentSelected(before.isContentSelected());
					}
					items.add(item);
				}
			}
			Constants.listOrderItem = items;
		}
		return result;
	}

	@Override
	public CheckAppVersionResult getHttpJSON(String url) {
		try {
			InputStream in = new URL(AbstractNetWorkConner.toServerUrl(url)).openStream();
			try {
				CheckAppVersionResult r = GSON.fromJson(new InputStreamReader(in, "UTF-8"), CheckAppVersionResult.class);
				return r != null ? r : new CheckAppVersionResult();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getHttpJSON：" + e.toString());
			return new CheckAppVersionResult();
		}
	}

	// ===== 应用 / 登录 / 注册 / 账户 =====

	@Override
	public Map<String, CheckAppVersionResult> checkAppVersion(String deviceId, String platform, String channel, String memberId, String versionCode, String versionName) {
		return call(Constants.API_METHOD_INTERFACE_FX_CHECK_APPVERSION, CheckAppVersionResult.class,
				"appId", deviceId, "appCurrentVersion", platform, "deviceOsVersion", channel,
				"deviceFamily", memberId, "deviceId", versionCode, "exParams", versionName);
	}

	@Override
	public Map<String, String> checkMail(String userId, String mail, String code, String sign) {
		// type: "register" / "forget"；企业编码校验时 mail、code、type 为空
		return call(Constants.API_METHOD_INTERFACE_FX_CHECK_MAIL, String.class,
				"mail", userId, "code", mail, "type", code, "company_code", sign);
	}

	@Override
	public Map<String, String> resetPassword(String mobile, String password, String secure_authcode) {
		// account：邮箱或手机号
		return call(Constants.API_METHOD_INTERFACE_FX_SET_NEW_PASSWORD, String.class,
				"account", mobile, "newPassword", password, "newPasswordConfirm", secure_authcode);
	}

	@Override
	public Map<String, String> getMailVerify(String userId, String mail) {
		return call(Constants.API_METHOD_INTERFACE_FX_MAIL_VERIFY_GET, String.class, "mail", userId, "type", mail);
	}

	@Override
	public Map<String, Member> memberLogin(String userId, String password, String deviceId, String memberId, String platform, String channel) {
		// login_type: "B2E" / "LDAP"；deviceInfo: "IMEI;品牌-型号;AndroidX.Y" 或 ""
		return call(Constants.API_METHOD_INTERFACE_FX_DO_LOGIN, Member.class,
				"userName", userId, "userPassword", password, "login_type", deviceId,
				"clientId", memberId, "appId", platform, "deviceInfo", channel);
	}

	@Override
	public Map<String, Member> memberRegister(String mobile, String username, String mail, String password, String sex, String code, String name, String birthday, String deviceId, String memberId, String platform, String channel) {
		// m_card：身份证后4位；m_gender："0"女 "1"男 "2"未指定；m_birthday：yyyy-MM-dd
		return call(Constants.API_METHOD_INTERFACE_FX_MEMBER_REGISTER, Member.class,
				"mobile", mobile, "m_realname", username, "m_card", mail, "password", password,
				"m_nickname", sex, "m_email", code, "m_gender", name, "recommendCode", birthday,
				"m_birthday", deviceId, "m_app_type", memberId, "m_message_code", platform, "company_code", channel);
	}

	@Override
	public Map<String, Member> getMobileVerify(String mobile) {
		// 返回 Member 的 mv_mobile、mv_verify_code（验证码由客户端比对）
		return call(Constants.API_METHOD_INTERFACE_FX_MOBILE_VERIFY_GET, Member.class, "mobile", mobile);
	}

	@Override
	public Map<String, String> checkMobile(String userId, String mobile) {
		// type: "register" / "forget"；可用时 data 为 "true"，否则 ERROR
		return call(Constants.API_METHOD_INTERFACE_FX_CHECK_MOBILE, String.class, "mobile", userId, "type", mobile);
	}

	@Override
	public Map<String, String> bindMemberMobile(String userId, String mobile) {
		return call(Constants.API_METHOD_INTERFACE_BIND_MEMBER_MOBILE, String.class, "m_id", userId, "mobile", mobile);
	}

	@Override
	public Map<String, String> bindMemberMail(String userId, String mail) {
		return call(Constants.API_METHOD_INTERFACE_BIND_MEMBER_MEIL, String.class, "m_id", userId, "email", mail);
	}

	@Override
	public Map<String, String> unbindMemberMobile(String userId, String token) {
		// password：登录密码
		return call(Constants.API_METHOD_INTERFACE_UNBIND_MEMBER_MOBILE, String.class, "m_id", userId, "password", token);
	}

	@Override
	public Map<String, String> editMemberPassword(String userId, String opwd, String password) {
		// 成功时 data 为 "success"
		return call(Constants.API_METHOD_INTERFACE_FX_EDIT_MEMBER_PASSWORD, String.class,
				"m_id", userId, "old_password", opwd, "password", password);
	}

	@Override
	public Map<String, String> setMemberSex(String userId, String sex) {
		return call(Constants.API_METHOD_INTERFACE_SET_MEMBER_SEX, String.class, "m_id", userId, "m_sex", sex);
	}

	@Override
	public Map<String, List<MemberAddress>> manageMemberAddress(String userId, MemberAddress address, String flag) {
		// flag: "query" / "add" / "edit" / "remove"；成功时 data 为该会员的全部地址
		return call(Constants.API_METHOD_INTERFACE_MANAGE_MEMBER_ADDRESS, listOf(MemberAddress.class),
				"m_id", userId, "flag", flag, "ra_id", address.getRa_id(), "province_id", address.getProvince_id(),
				"city_id", address.getCity_id(), "district_id", address.getDistrict_id(), "ra_name", address.getRa_name(),
				"ra_detail", address.getRa_detail(), "ra_mobile_phone", address.getRa_mobile_phone(),
				"ra_post_code", address.getRa_post_code(), "ra_phone", address.getRa_phone(),
				"ra_is_default", address.getRa_is_default());
	}

	@Override
	public Map<String, Status> addShareCoupon(String userId, String code) {
		return call(Constants.API_METHOD_INTERFACE_ADD_SHARE_COUPON, Status.class, "m_id", userId, "code", code);
	}

	@Override
	public Map<String, OtherParams> getRecommendCode(String userId) {
		return call(Constants.API_METHOD_INTERFACE_FX_RECOMMEND_CODE_GET, OtherParams.class, "m_id", userId);
	}

	@Override
	public Map<String, OtherParams> checkRecommendCode(String userId, String code) {
		return call(Constants.API_METHOD_INTERFACE_FX_RECOMMEND_CODE_VALID, OtherParams.class,
				"recommendCode", userId, "mobile", code);
	}

	@Override
	public Map<String, OtherParams> getRecommendNum(String userId) {
		return call(Constants.API_METHOD_INTERFACE_FX_RECOMMEND_NUM_GET, OtherParams.class, "m_id", userId);
	}

	@Override
	public Map<String, PrivateInfo> getRecommendMsg(String userId, String sign) {
		return call(Constants.API_METHOD_INTERFACE_GET_RECOMMEND_MSG, PrivateInfo.class, "m_id", userId, "m_name", sign);
	}

	@Override
	public Map<String, String> getCenterOrderNum(String userId) {
		// data 为 {"ucenter_info_response":{"info":{"wait_pay_num":..,"wait_send_num":..,"wait_recieve_num":..,"wait_comment_num":..}}}
		return call(Constants.API_METHOD_GET_CENTER_ORDER_NUM, String.class, "m_id", userId);
	}

	@Override
	public Map<String, OtherParams> getQrcodeUrl(String goodsId) {
		return call(Constants.API_METHOD_INTERFACE_FX_QRCODE_URL, OtherParams.class, "m_id", goodsId);
	}

	@Override
	public Map<String, String> addMyAdvice(String userId, String ticket, String code, String info, String source) {
		return call(Constants.API_METHOD_INTERFACE_ADD_MY_ADVICE, String.class,
				"m_id", userId, "ticket", ticket, "code", code, "info", info, "source", source);
	}

	@Override
	public Map<String, ActivityDate> getActivityDate(String startDate, String ticket, String sign) {
		// key: "campaign_valid_date" / "register_activity" / "midautumn_activity"；data 为 {begin_time,end_time}（yyyyMMddHHmmss）
		return call(Constants.API_METHOD_INTERFACE_FX_COUPON_DATE_GET, ActivityDate.class,
				"start_date", startDate, "ticket", ticket, "key", sign);
	}

	// ===== 分类 / 商品 =====

	@Override
	public Map<String, List<SeachInfo>> getSeachInfoList() {
		return call(Constants.API_METHOD_INTERFACE_GET_GOODS_CATEGROIES, listOf(SeachInfo.class));
	}

	@Override
	public Map<String, List<GoodsInfo>> getGoodsInfoOrPictures(String searchbox_goods) {
		return call(Constants.API_METHOD_SQL, listOf(GoodsInfo.class), "query", "searchbox_goods", "keyword", searchbox_goods);
	}

	@Override
	public Map<String, ShopInfo> getShopInfo(String shop) {
		return call(Constants.API_METHOD_INTERFACE_FX_GET_SHOPINFO, ShopInfo.class, "shop_id", shop);
	}

	@Override
	public Map<String, List<GoodsInfo>> getGoodsDetail(String shop_index_goods_data) {
		return call(Constants.API_METHOD_INTERFACE_FX_GET_GOODS_DETAIL, listOf(GoodsInfo.class), "g_id", shop_index_goods_data);
	}

	@Override
	public Map<String, List<String>> getChildCid(String cid) {
		return call(Constants.API_METHOD_INTERFACE_FX_GET_CHILD_CID, listOf(String.class), "cid", cid);
	}

	@Override
	public Map<String, List<GoodsInfo>> getGoodsInfoByPage(String cid, String offsetId, String limitSize, String orderField, String orderType, String brandId, String special) {
		// seachType: cate / cate_brand / goodsName / norule / type / shopID；field: g_salenum / g_price / g_on_sale_time；
		// orderBy: DESC / ASC；page 从 "0" 开始
		return call(Constants.API_METHOD_INTERFACE_FX_GOODS_LIST_GET, listOf(GoodsInfo.class),
				"m_id", cid, "seachType", offsetId, "typeParams", limitSize, "field", orderField,
				"orderBy", orderType, "page", brandId, "pageSize", special);
	}

	@Override
	public Map<String, List<GoodsComment>> getGoodsInfoComment(String goods, String brandId, String special) {
		// offset: "0","5","10"…
		return call(Constants.API_METHOD_SQL, listOf(GoodsComment.class),
				"query", "goods_comment", "g_id", goods, "offset", brandId, "pageSize", special);
	}

	@Override
	public Map<String, String> getGoodsInfoCommentAvg(String goods) {
		// data 为 0-100 的评分
		return call(Constants.API_METHOD_SQL, String.class, "query", "goods_comment_avg", "g_id", goods);
	}

	@Override
	public Map<String, SpecInfo> getGoodsSpec(String goods_id) {
		return call(Constants.API_METHOD_INTERFACE_GET_GOODS_SPEC, SpecInfo.class, "g_id", goods_id);
	}

	@Override
	public Map<String, List<GoodsStandard>> getGoodsStandard(String goods) {
		return call(Constants.API_METHOD_SQL, listOf(GoodsStandard.class), "query", "goods_standard", "g_id", goods);
	}

	@Override
	public Map<String, List<GoodsStandardDetail>> getGoodsStandardDetail(String goods, String startId) {
		// spec: "规格名:规格值;规格名:规格值"（显示名称）
		return call(Constants.API_METHOD_INTERFACE_FX_GET_PDT_DETAIL, listOf(GoodsStandardDetail.class),
				"g_id", goods, "spec", startId);
	}

	@Override
	public Map<String, List<GoodsStandardDetail>> getGoodsInfoPdt(String goods_id) {
		return call(Constants.API_METHOD_INTERFACE_GET_GOODS_PRODUCT_DETAIL, listOf(GoodsStandardDetail.class), "g_id", goods_id);
	}

	@Override
	public Map<String, List<ProductParameter>> getProductParameter(String goods_id) {
		return call(Constants.API_METHOD_INTERFACE_FX_GOOD_SPEC_GET, listOf(ProductParameter.class), "g_id", goods_id);
	}

	@Override
	public Map<String, String> getPurchaseNum(String promotionId, String goodsId) {
		// data 为会员限购数量，或 "false"（不限购）
		return call(Constants.API_METHOD_INTERFACE_FX_COUPON_PURCHASE_NUM, String.class, "m_id", promotionId, "g_id", goodsId);
	}

	@Override
	public Map<String, OtherParams> getPromotionInfo(String promotionId, String goodsId) {
		return call(Constants.API_METHOD_INTERFACE_FX_PROMOTION_INFO, OtherParams.class, "pmn_id", promotionId, "g_id", goodsId);
	}

	@Override
	public Map<String, String> getGoodsLowPrice(String goods) {
		return call(Constants.API_METHOD_INTERFACE_FX_GOODS_LOW_PRICE, String.class, "g_id", goods);
	}

	@Override
	public Map<String, List<String>> readSeachHistoryFromSDCard(String remarks) {
		// 本地文件（本应用私有目录中的搜索记录），不访问服务器
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		List<String> list = GyUtils.getSdCard(remarks);
		result.put("SUCCESS", list != null ? list : new ArrayList<String>());
		return result;
	}

	@Override
	public Map<String, List<String>> readSeachHistoryFromSDCard(String keyword, String remarks) {
		return readSeachHistoryFromSDCard(remarks);
	}

	// ===== 购物车 / 订单 / 支付 =====

	@Override
	public Map<String, List<ShopInfo>> getCarGoodsInfo(String s_cr_id) {
		// data 为按店铺分组的购物车：[{shop_id, shop_name, listCarGoodsInfo:[CarGoodsInfo...]}]（以下购物车接口相同）
		return cart(this.<List<ShopInfo>>call(Constants.API_METHOD_INTERFACE_FX_CARTS_GET, listOf(ShopInfo.class), "m_id", s_cr_id));
	}

	@Override
	public Map<String, List<ShopInfo>> addCarGoodsInfo(String userId, String loginToken, String goods) {
		return cart(this.<List<ShopInfo>>call(Constants.API_METHOD_INTERFACE_FX_ADD_CART, listOf(ShopInfo.class),
				"m_id", userId, "pdt_id", loginToken, "num", goods));
	}

	@Override
	public Map<String, List<ShopInfo>> editCarGoodsInfo(String cr_id, String loginToken, String goods, String num) {
		return cart(this.<List<ShopInfo>>call(Constants.API_METHOD_INTERFACE_FX_EDIT_CART, listOf(ShopInfo.class),
				"m_id", cr_id, "pdt_id", loginToken, "num", goods, "shop_id", num));
	}

	@Override
	public Map<String, List<ShopInfo>> deleteCarGoodsInfo(String userId, String loginToken, String goods_id) {
		return cart(this.<List<ShopInfo>>call(Constants.API_METHOD_INTERFACE_FX_REMOVE_CART, listOf(ShopInfo.class),
				"m_id", userId, "pdt_id", loginToken, "shop_id", goods_id));
	}

	@Override
	public Map<String, String> getMaxAmountOverSeas(String goods, String goodsId, String goodsBuyQTTY) {
		// key 为 "overseas_purchase"；data 为 {"overseas_max_amount":"…"}
		return call(Constants.API_METHOD_INTERFACE_FX_COUPON_DATE_GET, String.class,
				"start_date", goods, "ticket", goodsId, "key", goodsBuyQTTY);
	}

	@Override
	public Map<String, String> getOrderFreight(String userId, String freight, String goodsList) {
		return call(Constants.API_METHOD_INTERFACE_FX_FREIGHT_TOTAL, String.class,
				"m_id", userId, "freight", freight, "goods", goodsList);
	}

	@Override
	public Map<String, List<IdentityInfo>> getIdentityInfo(String userId, IdentityInfo userIds) {
		// type: "get"（m_id） / "remove"（id） / "add"（name、idcard）；成功时 data 为该会员的身份证列表
		return call(Constants.API_METHOD_INTERFACE_FX_IDENTITY_GET, listOf(IdentityInfo.class),
				"type", userId, "m_id", userIds.getM_id(), "id", userIds.getId(),
				"name", userIds.getName(), "idcard", userIds.getIdcard());
	}

	@Override
	public Map<String, List<OrderPromCal>> getOrderPromCal(String userId, String grade, String token, String varietyIds, String quantity, String addressId, String shipmentId, String invoiceAddresse, String customerMessage) {
		// sgp: "shop_id,g_id,pdt_id,num;…"；其余六项当前总为 ""；data 为每个店铺一个 OrderPromCal
		return call(Constants.API_METHOD_INTERFACE_FX_ORDER_PROM_CAL, listOf(OrderPromCal.class),
				"m_id", userId, "sgp", grade, "ra_id", token, "plat", varietyIds, "shop_id", quantity,
				"ld_id", addressId, "prom_id", shipmentId, "coupon_id", invoiceAddresse, "type", customerMessage);
	}

	@Override
	public Map<String, List<Coupon>> getCouponList(String userId, String status, String sign, String page) {
		// c_type: "1" 平台券 / "2" 店铺券；usable: "1" 下单可用的券 / "0" 全部
		return call(Constants.API_METHOD_INTERFACE_FX_COUPON_LIST_GET, listOf(Coupon.class),
				"m_id", userId, "c_type", status, "ext", sign, "usable", page);
	}

	@Override
	public Map<String, OrderConfirmResult> OrderConfirm(String userIdd, String name, String ticket, String goods_count_Id, String ticketCode, String ticketId, String freight, String invoiceContent, String shipping_store_name) {
		// is_on: "0" 无发票 / "1" 个人 / "2" 公司；buyer_comment: "shopId@,@留言@;@…"；
		// slcp: "shop_id,ld_id,coupon_id,prom_id,manjian_prom_id;…"；plat: "shop_id,plat_prom_id;…"；identity_id 可为空
		return call(Constants.API_METHOD_INTERFACE_FX_ORDER_CONFIRM, OrderConfirmResult.class,
				"m_id", userIdd, "ra_id", name, "sgp", ticket, "is_on", goods_count_Id, "invoice_name", ticketCode,
				"buyer_comment", ticketId, "slcp", freight, "plat", invoiceContent, "identity_id", shipping_store_name);
	}

	@Override
	public Map<String, OrderParams> orderPayParams(String client, String global_code, String payment_code, String memberID, String ordersn) {
		return call(Constants.API_METHOD_INTERFACE_FX_ORDER_PAY_PARAMS, OrderParams.class,
				"client", client, "global_code", global_code, "payment_code", payment_code, "m_id", memberID, "o_id", ordersn);
	}

	@Override
	public Map<String, String> weiXinPayCallBack(String ordersn, String r, String param) {
		// data 为 {"orderStatus":"success|onway|fail"}
		return call(Constants.API_METHOD_INTERFACE_FX_WEIXIN_PAY_CALL_BACK, String.class,
				"m_id", ordersn, "out_trade_no", r, "app_type", param);
	}

	@Override
	public Map<String, String> orderPayCallBack(String ordersn, String status) {
		// content：支付SDK回传的原文；data 含 "success" / "onway" / "fail"
		return call(Constants.API_METHOD_INTERFACE_FX_ORDER_PAY_CALL_BACK, String.class, "m_id", ordersn, "content", status);
	}

	@Override
	public Map<String, List<Order>> getOrderList(String userId, String orderStatus, String sign, String orderId) {
		// status: "0" 全部 / "2" 待付款 / "3" 待发货 / "4" 待收货 / "5" 待评价；page 从 "0" 开始
		return call(Constants.API_METHOD_INTERFACE_FX_ORDER_GET, listOf(Order.class),
				"m_id", userId, "page", orderStatus, "pageSize", sign, "status", orderId);
	}

	@Override
	public Map<String, List<Order>> getOrderDetail(String userId, String orderId) {
		return call(Constants.API_METHOD_INTERFACE_FX_ORDER_DETAIL_GET, listOf(Order.class), "m_id", userId, "o_id", orderId);
	}

	@Override
	public Map<String, String> cancelOrder(String userId, String orderSn) {
		// 成功时 data 含 "success"
		return call(Constants.API_METHOD_INTERFACE_FX_ORDER_TRADE_CLOSE, String.class, "m_id", userId, "o_id", orderSn);
	}

	@Override
	public Map<String, String> deleteOrder(String userId, String orderSn) {
		// 成功时 data 含 "1"
		return call(Constants.API_METHOD_INTERFACE_FX_DELETE_ORDER, String.class, "m_id", userId, "o_id", orderSn);
	}

	@Override
	public Map<String, String> confirmGoods(String client, String ordersn) {
		// 成功时 data 含 "success"
		return call(Constants.API_METHOD_INTERFACE_FX_ORDER_RECEIPT, String.class, "m_id", client, "o_id", ordersn);
	}

	@Override
	public Map<String, List<GoodsInfo>> getPingjiaGoodsList(String userId, String sign) {
		return call(Constants.API_METHOD_INTERFACE_GET_PINGJIA_GOODS_LIST, listOf(GoodsInfo.class), "m_id", userId, "o_id", sign);
	}

	@Override
	public Map<String, String> addGoodsComment(String userId, String sign, String goods, String orderId, String msg, String cus_info, String start, String isAnonymous) {
		// gcom_star_score: "0".."100"；pictures: 上传图片的 file_id，逗号结尾（"id1,id2,"）或 ""；成功时 data 含 "success"
		return call(Constants.API_METHOD_INTERFACE_FX_ADD_GOODS_COMMENT, String.class,
				"shop_id", userId, "m_id", sign, "g_id", goods, "o_id", orderId, "gcom_title", msg,
				"gcom_content", cus_info, "gcom_star_score", start, "pictures", isAnonymous);
	}

	@Override
	public Map<String, List<Order>> getAfterSaleList(String userId, String orderStatus, String orderCode) {
		// page 从 "1" 开始
		return call(Constants.API_METHOD_INTERFACE_FX_REFUND_LIST_GET, listOf(Order.class),
				"m_id", userId, "page", orderStatus, "pageSize", orderCode);
	}

	@Override
	public Map<String, String> SubmitApplyRefundOrder(String userId, String build, String ordersn, String orderProductId, String reason, String proof, String express, String cash, String freight, String contact_info, String tel) {
		// sh_radio: 是否已收货 "0"/"1"；th_radio: 是否退货 "0"/"1"；or_refund_type: "1" 退款 / "2" 售后；
		// objects: "pdt_id:oi_nums;…"
		return call(Constants.API_METHOD_INTERFACE_FX_AFTER_SALE_APPLY, String.class,
				"o_id", userId, "m_id", build, "application_money", ordersn, "sh_radio", orderProductId,
				"th_radio", reason, "od_logi_no", proof, "or_picture", express, "or_buyer_memo", cash,
				"or_refund_type", freight, "ary_reason", contact_info, "objects", tel);
	}

	@Override
	public Map<String, Order> getRefundDetail(String userId, String ordersn, String orderSn) {
		return call(Constants.API_METHOD_INTERFACE_FX_REFUND_DETAIL, Order.class, "m_id", userId, "o_id", ordersn, "or_id", orderSn);
	}

	@Override
	public Map<String, List<RefundOrder>> getAftersaleProcess(String userId, String token, String aftersaleno) {
		return call(Constants.API_METHOD_INTERFACE_FX_REFUND_PROCESS, listOf(RefundOrder.class),
				"m_id", userId, "o_id", token, "or_return_sn", aftersaleno);
	}

	@Override
	public Map<String, ExchangeCoupon> exchangeCoupon(String userId, String ticket, String ticketCode) {
		// data 为 {status}，兑换成功时 status 为 "true"
		return call(Constants.API_METHOD_INTERFACE_EXCHANGE_COUPON, ExchangeCoupon.class,
				"m_id", userId, "org_code", ticket, "code", ticketCode);
	}

	// ===== 消息 / 首页 =====

	@Override
	public Map<String, List<StationLetter>> getStationLettersList(String userId, String sign) {
		return call(Constants.API_METHOD_INTERFACE_GET_STATION_LETTERS_LIST, listOf(StationLetter.class), "m_id", userId, "ext", sign);
	}

	@Override
	public Map<String, String> updateStationLettersStatus(String userId, String sign, String letterId) {
		// sl_ids: "11,12"；op_type: "1" 已读 / "2" 删除；成功时 data 含 "1"
		return call(Constants.API_METHOD_INTERFACE_UPDATE_STATION_LETTERS_STATUS, String.class,
				"m_id", userId, "sl_ids", sign, "op_type", letterId);
	}

	@Override
	public Map<String, List<MessageConfig>> getConfigList(String userId, String sign) {
		// config_type: "station_letters"
		return call(Constants.API_METHOD_INTERFACE_GET_CONFIG_LIST, listOf(MessageConfig.class), "m_id", userId, "config_type", sign);
	}

	@Override
	public Map<String, String> changeConfigStatus(String userId, String type, String messageType) {
		// mc_status: "0" 关 / "1" 开；成功时 data 含 "1"
		return call(Constants.API_METHOD_INTERFACE_CHANGE_CONFIG_STATUS, String.class,
				"m_id", userId, "mc_type", type, "mc_status", messageType);
	}

	@Override
	public Map<String, String> getHomePageHtml(String pageName, String pageResource, String pageResType) {
		// data 为首页 HTML
		return call(Constants.API_METHOD_INTERFACE_FX_MOBILE_HOME_PAGE, String.class,
				"m_id", pageName, "org_code", pageResource, "org_name", pageResType);
	}
}
