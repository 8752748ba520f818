/*
 * Declares the whole set of remote operations a shopping app needs behind one interface: account
 * login and registration, mobile and mail verification, addresses, referral codes, goods search
 * and detail, cart editing, order confirmation and promotion calculation, payment callbacks,
 * after-sale refunds, station messages, coupons, and order cancellation or deletion. Nearly every
 * method takes plain String arguments and returns a Map keyed by String whose value is a model
 * object, a list of model objects, or a String; getHttpJSON is the one method that returns its
 * result object directly. The interface keeps no state and fixes no call order, so any sequencing,
 * such as verifying before binding, is left to callers and implementations. Because numbers, dates
 * and flags all travel as Strings, the compiler checks none of their formats.
 */
package cn.com.britevel.vicrc.manager;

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
import cn.com.britevel.vicrc.model.shoppingCar.IdentityInfo;
import cn.com.britevel.vicrc.model.shoppingCar.OrderConfirmResult;
import cn.com.britevel.vicrc.model.shoppingCar.ShopInfo;
import cn.com.britevel.vicrc.model.sys.CheckAppVersionResult;

import java.util.List;
import java.util.Map;

/**
 * Callers depend only on these signatures, so adding a parameter to any method here forces a
 * matching change in every implementation and every call site. The value type of each returned Map
 * varies by method, while the key is always a bare String, so a caller must read the declared
 * value type for each method rather than assume a common shape.
 */
public interface DataService {
	/**
	 * Unlike the other methods, this returns a CheckAppVersionResult directly instead of wrapping
	 * it in a Map, and it takes only a url. Its result type is the same as the value type of
	 * checkAppVersion's Map, so both can feed the same version-check handling.
	 */
	public CheckAppVersionResult getHttpJSON(String url);

	/**
	 * 获取最新的版本号
	 */
	public Map<String, CheckAppVersionResult> checkAppVersion(String deviceId, String platform, String channel, String memberId, String versionCode, String versionName);
	/**
	 * 检测邮箱
	 */
	public Map<String, String> checkMail(String userId, String mail, String code, String sign);

	/**
	 * 重置密码
	 */
	public Map<String, String> resetPassword(String mobile, String password, String secure_authcode);

	/**
	 * 获得邮箱验证码
	 */
	public Map<String, String> getMailVerify(String userId, String mail);

	/**
	 * 会员登陆
	 */
	public Map<String, Member> memberLogin(String userId, String password , String deviceId , String memberId , String platform , String channel);

	/**
	 * 会员注册
	 */
	public Map<String, Member> memberRegister(String mobile, String username, String mail, String password, String sex, String code, String name, String birthday, String deviceId , String memberId ,String platform , String channel);

	/**
	 * 获得mobile受理码(验证码)
	 */
	public Map<String, Member> getMobileVerify(String mobile);

	/**
	 * 检测mobile是否存在
	 */
	public Map<String, String> checkMobile(String userId, String mobile);

	/**
	 * 绑定mobile
	 */
	public Map<String, String> bindMemberMobile(String userId, String mobile);

	/**
	 * 绑定邮箱
	 */
	public Map<String, String> bindMemberMail(String userId, String mail);

	/**
	 * 解绑电话号码
	 */
	public Map<String, String> unbindMemberMobile(String userId,String token);

	/**
	 * 修改会员密码
	 */
	public Map<String, String> editMemberPassword(String userId, String opwd, String password);

	/**
	 * 设置用户性别
	 */
	public Map<String, String> setMemberSex(String userId, String sex);

	/**
	 * 管理用户收货地址
	 */
	public Map<String, List<MemberAddress>> manageMemberAddress(String userId, MemberAddress address, String flag);

	/**
	 * 添加推荐码
	 */
	public Map<String, Status> addShareCoupon(String userId, String code);

	/**
	 * 获取邀请函邀请码（二维码）
	 */
	public Map<String, OtherParams> getRecommendCode(String userId);

	/**
	 * 判断邀请函二维码是否过期
	 */
	public Map<String, OtherParams> checkRecommendCode(String userId, String code);

	/**
	 * 获取推荐人数
	 */
	public Map<String, OtherParams> getRecommendNum(String userId);

	/**
	 * 获取商城商品信息
	 */
	public Map<String, List<SeachInfo>> getSeachInfoList();

	/**
	 * searchbox_goods搜索框推荐商品信息
	 */
	public Map<String, List<GoodsInfo>> getGoodsInfoOrPictures(String searchbox_goods);

	/**
	 * 首页店铺信息
	 */
	public Map<String, ShopInfo> getShopInfo(String shop);

	/**
	 * 商品信息内容
	 */
	public Map<String, List<GoodsInfo>> getGoodsDetail(String shop_index_goods_data);

	/**
	 * 获取子分类
	 */
	public Map<String, List<String>> getChildCid(String cid);

	/**
	 * 商铺商品信息按关键字搜索
	 */
	public Map<String, List<GoodsInfo>> getGoodsInfoByPage(String cid, String offsetId, String limitSize, String orderField, String orderType, String brandId, String special);

	/**
	 * 获取商品留言信息
	 */
	public Map<String, List<GoodsComment>> getGoodsInfoComment(String goods, String brandId, String special);

	/**
	 * 获取商品评价平均值
	 */
	public Map<String, String> getGoodsInfoCommentAvg(String goods);

	/**
	 * 获取购物车商品信息
	 */
	public Map<String, List<ShopInfo>> getCarGoodsInfo(String s_cr_id);

	/**
	 * 交易页面商品运费
	 */
	public Map<String, String> getOrderFreight(String userId, String freight, String goodsList);
	
	/**
	 * 获取热门搜索
	 */
	public Map<String, List<String>> readSeachHistoryFromSDCard(String remarks);

	/**
	 * 保存搜索记录到本应用私有目录
	 */
	public Map<String, List<String>> readSeachHistoryFromSDCard(String keyword , String remarks);

	/**
	 * 商品价格
	 */
	public Map<String, String> getGoodsLowPrice(String goods);

	/**
	 * 编辑购物车商品数量
	 */
	public Map<String, List<ShopInfo>> editCarGoodsInfo(String cr_id, String loginToken, String goods, String num);
	/**
	 * 删除购物车商品
	 */
	public Map<String, List<ShopInfo>> deleteCarGoodsInfo(String userId, String loginToken, String goods_id);

	/**
	 * 获取商品规格参数
	 */
	public Map<String, List<ProductParameter>> getProductParameter(String goods_id);

	/**
	 * 添加商品到购物车
	 */
	public Map<String, List<ShopInfo>> addCarGoodsInfo(String userId, String loginToken, String goods);

	/**
	 * 获得个人信息
	 */
	public Map<String, List<IdentityInfo>> getIdentityInfo(String userId, IdentityInfo userIds);

	/**
	 * 获取推荐参数
	 */
	public Map<String, PrivateInfo> getRecommendMsg(String userId, String sign);

	/**
	 * 获取待评价商品列表
	 */
	public Map<String, List<GoodsInfo>> getPingjiaGoodsList(String userId, String sign);

	/**
	 * 提交商品留言
	 */
	public Map<String, String> addGoodsComment(String userId, String sign, String goods, String orderId, String msg, String cus_info, String start, String isAnonymous);

	/**
	 * 获取订单商品单品标准规格
	 */
	public Map<String, List<GoodsStandard>> getGoodsStandard(String goods);

	/**
	 * 获取订单商品单品标准规格详细
	 */
	public Map<String, List<GoodsStandardDetail>> getGoodsStandardDetail(String goods, String startId);

	/**
	 * 获取订单列表
	 */
	public Map<String, List<Order>> getOrderList(String userId, String orderStatus, String sign, String orderId);

	/**
	 * 获取个人中心订单数量
	 */
	public Map<String, String> getCenterOrderNum(String userId);
	
	/**
	 * Returns the same value type as getGoodsStandardDetail, a list of GoodsStandardDetail, but it
	 * is keyed only by goods_id and takes no startId. Code that already handles the other method's
	 * list can therefore consume this result unchanged.
	 */
	public Map<String, List<GoodsStandardDetail>> getGoodsInfoPdt(String goods_id);
	
	/**
	 * Returns a single SpecInfo per goods_id, not a list, so a caller reading the Map gets at most
	 * one spec object for each key.
	 */
	public Map<String, SpecInfo> getGoodsSpec(String goods_id);
	
	/**
	 * Takes the pair promotionId then goodsId, in the same order as getPurchaseNum. Keep the two
	 * orders aligned, because swapping arguments between String parameters compiles silently.
	 */
	public Map<String, OtherParams> getPromotionInfo(String promotionId , String goodsId);
	/**
	 * Needs only goodsId and yields the same OtherParams value type as the referral-code methods,
	 * so existing OtherParams handling can read its result.
	 */
	public Map<String, OtherParams> getQrcodeUrl(String goodsId);
	/**
	 * All three arguments are Strings, so the purchase quantity goodsBuyQTTY must be passed as
	 * text, for example a quantity of 3 as "3". The limit comes back as a String value in the Map
	 * and must be parsed before any numeric comparison.
	 */
	public Map<String, String> getMaxAmountOverSeas(String goods, String goodsId , String goodsBuyQTTY);
	 /**
	  * Identifies a page by three Strings, name, resource and resource type, and returns String
	  * values, so any page content arrives as text for the caller to render or parse.
	  */
	 public Map<String, String> getHomePageHtml(String pageName , String pageResource,String pageResType);
	/**
	 * Shares the promotionId and goodsId argument order with getPromotionInfo. Its result is a
	 * String value, so a count must be parsed before the caller does arithmetic with it.
	 */
	public Map<String, String> getPurchaseNum(String promotionId , String goodsId);
	/**
	 * startDate is a plain String, so its format is an agreement between caller and implementation
	 * that no type enforces. The ticket and sign arguments follow the same pattern as the other
	 * ticket- and sign-carrying methods in this interface, and the result is a single ActivityDate
	 * rather than a list.
	 */
	public Map<String, ActivityDate> getActivityDate(String startDate , String ticket, String sign);
	/**
	 * 获取购物车获取运费接口
	 */
	public Map<String, OrderConfirmResult> OrderConfirm(String userIdd,String name, String ticket,String goods_count_Id,String ticketCode,String ticketId,
			String freight, String invoiceContent,String shipping_store_name);
	/**
	 * 订单促销计算
	 */
	public Map<String, List<OrderPromCal>> getOrderPromCal(final String userId, final String grade, final String token, final String varietyIds,
			final String quantity, final String addressId, final String shipmentId, final String invoiceAddresse, final String customerMessage);
	/**
	 * 获取微信支付接口参数
	 */
	public Map<String, OrderParams> orderPayParams(String client, String global_code, String payment_code,String memberID, String ordersn);
	/**
	 * 微信支付回调
	 */
	public Map<String, String> weiXinPayCallBack(final String ordersn, final String r, final String param);

	/**
	 * 支付回调
	 */
	public Map<String, String> orderPayCallBack(final String ordersn, final String status) ;
	/**
	 * 获取订单详情
	 */
	public Map<String, List<Order>> getOrderDetail(final String userId, final String orderId);
	/**
	 * 获取售后订单列表
	 */
	public Map<String, List<Order>> getAfterSaleList(String userId,String orderStatus,String orderCode);
	/**
	 * 提交退款订单申请
	 */
	public Map<String, String> SubmitApplyRefundOrder(final String userId, final String build, String ordersn,String orderProductId,
			final String reason, final String proof, final String express, final String cash, final String freight,
			final String contact_info, final String tel);
	
	/**
	 * 查看退款订单
	 */
	public Map<String, Order> getRefundDetail(final String userId, final String ordersn, String orderSn) ;

	/**
	 * 提交意见反馈
	 */
	public Map<String, String> addMyAdvice(String userId, String ticket , String code, String info, String source);
	/**
	 * 获取首页面消息
	 */
	public Map<String, List<StationLetter>> getStationLettersList(String userId, String sign);
	/**
	 * 更新消息状态
	 */
	public Map<String, String> updateStationLettersStatus(String userId, String sign, String letterId);

	/**
	 * 获取首页配置的内容
	 */
	public Map<String, List<MessageConfig>> getConfigList(String userId, String sign) ;
	
	
	/**
	 * 修改配置状态
	 */
	public Map<String, String> changeConfigStatus(String userId, String type, String messageType);
	
	/**
	 * 获取优惠劵
	 */
	public Map<String, List<Coupon>> getCouponList(String userId, String status, String sign, String page) ;
	/**
	 * 优惠券兑换
	 */
	public Map<String, ExchangeCoupon> exchangeCoupon(String userId, String ticket, String ticketCode);
	/**
	 * 确认收货
	 */
	public Map<String, String> confirmGoods(String client, String ordersn) ;
	
	/**
	 * 获取售后进度
	 */
	public Map<String, List<RefundOrder>> getAftersaleProcess(String userId, String token, String aftersaleno) ;

	/**
	 * 取消订单
	 */
	public Map<String, String> cancelOrder(String userId, String orderSn) ;
	/**
	 * 删除订单
	 */
	public Map<String, String> deleteOrder(String userId, String orderSn) ;
}
