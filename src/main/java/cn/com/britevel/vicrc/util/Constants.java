/*
 * Holds the app's shared constants and its mutable global state: remote method names, server and
 * image URL pieces, handler message codes, and static fields through which screens pass address,
 * identity, cart, message and view references to one another. Every mutable field starts empty,
 * false, zero or null and is read and written directly by other classes, so a reader of one
 * depends on other code having assigned it first. The helpers convert data. One copies order
 * parameters into a PayData and decodes the Base64 order number on the way. One maps order status
 * keys to display labels, one formats the current time, one builds a fixed two-level category
 * list, and one fills the head image map.
 */
package cn.com.britevel.vicrc.util;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.login.adapter.FragmentTabAdapter;
import cn.com.britevel.vicrc.activity.seach.adapter.RightAdapter;
import cn.com.britevel.vicrc.activity.shoppingCar.adapter.ShoppingCarItemAdapter;
import cn.com.britevel.vicrc.crypt.Base64;
import cn.com.britevel.vicrc.model.center.ActivityDate;
import cn.com.britevel.vicrc.model.center.OrderParams;
import cn.com.britevel.vicrc.model.center.PrivateInfo;
import cn.com.britevel.vicrc.model.home.MessageConfig;
import cn.com.britevel.vicrc.model.home.StationLetter;
import cn.com.britevel.vicrc.model.login.Member;
import cn.com.britevel.vicrc.model.seach.GoodsInfo;
import cn.com.britevel.vicrc.model.seach.ItemCategory;
import cn.com.britevel.vicrc.model.seach.ItemCategoryDetail;
import cn.com.britevel.vicrc.model.seach.SeachInfo;
import cn.com.britevel.vicrc.model.shoppingCar.CarGoodsInfo;
import cn.com.britevel.vicrc.model.shoppingCar.IdentityInfo;
import cn.com.renlavik.mobile.epay.models.PayData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Constants {
	/**
	 * Not final, so the static initializer below is able to replace it; every other class sees
	 * whatever value it holds once class initialization has finished.
	 */
	public static String               GY_SHOP_APP_NAME                       = "cn.com.britevel.vicrc";

	static {
		if ("FORUNION".equals("")) {
			GY_SHOP_APP_NAME = "cn.com.britevel.e7best";
		}
	}


	/**
	 * Paired with LOCAL_MOBILE_HEIGHT as a fixed 400 by 800 size in doubles, so dividing by them
	 * gives a fractional ratio rather than an integer one.
	 */
	public static final double         LOCAL_MOBILE_WIDTH                     = 400D;

	public static final double         LOCAL_MOBILE_HEIGHT                    = 800D;

	/**
	 * Also the starting value of isMandatory, so the two compare equal until something reassigns
	 * isMandatory.
	 */
	public static final String         IS_MUST_VERSION_DOWLOAD_NUMBER         = "0";

	public static final String         GY_SHOP_APP_PICTURE                    = "picture";

	public static final String         GY_SHOP_APP_HELP                       = "help.txt";

	public static final String         GY_SHOP_APP_MY_CENTER_IMAGE            = "myCenterImage.txt";

	public static final String         GY_SHOP_APP_SEACH_HISTORY              = "seachHistory.txt";

	public static final String         GY_SHOP_APP_LOGIN_NAME_HISTORY         = "loginNameHistory.txt";

	/**
	 * A three-character separator. A value joined with it must not itself contain the sequence, or
	 * splitting it apart again would produce extra pieces.
	 */
	public static final String         GY_SHOP_APP_LOGIN_USER_INFO_SEPARATOR  = "@;@";

	public static final String         SHARED_PREFERENCES_NAME                = "sharedPreferencesCache";

	public static final String         WEB_TO_SHOP                            = "toShop";

	/**
	 * Handler message codes. 2000 to 2002 here and 2101 and 2103 below are all different, and any
	 * new code handled by the same Handler must not reuse one of them.
	 */
	public static final int            HANDER_GOTO_MAIN_ACTIVITY              = 2000;

	public static final int            HANDER_EVERY_DAY_ACHIEVEMENTS_DATA_SURE_RESULT = 2001;

	public static final int            HANDER_EVERY_DAY_STATE_DATA_SURE_RESULT = 2002;

	// API
	public static final String         API_APP_URL                            = "http://203.0.113.10:21210/Erpapi/Index/index";

	public static final String         API_URL_HEAD                           = "http://203.0.113.10:21210";

	public static final String         API_URL_FORGET_EHOME_PASSWORD          = "http://203.0.113.10:21210/Home/ForgetPassword/inputAccountPage";

	public static final String         API_URL_FORGET_LDAP_PASSWORD           = "https://password.corp.example/OIMPWD/retrievePwdController/prepareInputName.do?backUrl=http://portal.corp.example/index.html";

	public static final String         APPLY_REFUND_IMAGE_UPLOAD_URL          = "http://203.0.113.10:21210/Tools/Ueditor/?action=uploadimage&encode=utf-8&use=member&use_id=";

	public static final String         API_PICTURE_HEADURL                    = "http://images.mall.example";

	/**
	 * Used as LEFT + height + API_PICTURE_URL_HEAD_RIGHT + path. With a height of "0" this yields
	 * exactly API_PICTURE_URL_HEAD + path, so the prebuilt constant is the zero-height case of
	 * this pattern.
	 */
	public static final String         API_PICTURE_URL_HEAD_LEFT              = API_PICTURE_HEADURL + "/Tools/Images/show?w=0&h=";

	public static final String         API_PICTURE_URL_HEAD_RIGHT             = "&path=";

	/**
	 * Already has h=0 and the path key appended, so only the path itself is concatenated after it.
	 */
	public static final String         API_PICTURE_URL_HEAD                   = API_PICTURE_HEADURL + "/Tools/Images/show?w=0&h=0&path=";

	/**
	 * Has the same prefix as API_PICTURE_URL_HEAD_LEFT but is paired with
	 * API_PICTURE_URL_HEAD_ID_RIGHT. A height followed by that suffix and an image id selects the
	 * image by id instead of by path.
	 */
	public static final String         API_PICTURE_URL_HEAD_ID_LEFT           = API_PICTURE_HEADURL + "/Tools/Images/show?w=0&h=";

	public static final String         API_PICTURE_URL_HEAD_ID_RIGHT          = "&img_id=";

	/**
	 * The zero-height form of the id pattern above: API_PICTURE_URL_HEAD_ID_LEFT + "0" +
	 * API_PICTURE_URL_HEAD_ID_RIGHT gives this same string.
	 */
	public static final String         API_PICTURE_URL_HEAD_ID                = API_PICTURE_HEADURL + "/Tools/Images/show?w=0&h=0&img_id=";

	public static final String         API_APP_KEY                            = "YOUR_API_APP_KEY";

	public static final String         API_APP_SECRET                         = "YOUR_API_APP_SECRET";

	public static final String         API_APP_VERSION                        = "2.0";

	public static final String         API_FORMRT_JSON                        = "json";

	public static final String         API_FORMRT_XML                         = "xml";

	public static final String         API_METHOD_SQL                         = "fx.all.powerful.get";

	public static final String         API_SIGN_METHOD                        = "md5";

	public static final String         APPTYPE                                = "";

	public static final String         GY_UUID                                = "021_GY_20140410";

	/**
	 * Remote method names, kept as plain strings. Their case varies from one to the next
	 * ("fx.Get.Pdt.Detail" against "fx.get.goods.detail"), so copy each value character for
	 * character.
	 */
	public static final String         API_METHOD_GET_CENTER_ORDER_NUM        = "get.ucenter.info";

	public static final String         API_METHOD_INTERFACE_FX_GET_PDT_DETAIL = "fx.Get.Pdt.Detail";

	public static final String         API_METHOD_INTERFACE_GET_GOODS_SPEC    = "get.goods.spec";

	public static final String         API_METHOD_INTERFACE_GET_GOODS_PRODUCT_DETAIL = "get.goods.product.detail";

	public static final String         API_METHOD_INTERFACE_FX_GET_GOODS_DETAIL = "fx.get.goods.detail";

	public static final String         API_METHOD_INTERFACE_FX_GET_CHILD_CID  = "fx.get.child.cid";

	public static final String         API_METHOD_INTERFACE_GET_GOODS_CATEGROIES = "get.goods.categories";

	public static final String         API_METHOD_INTERFACE_FX_MOBILE_HOME_PAGE = "fx.mobile.home.page";

	public static final String         API_METHOD_INTERFACE_FX_ORDER_GET      = "fx.order.get";

	public static final String         API_METHOD_INTERFACE_FX_REFUND_LIST_GET = "fx.Refund.List.Get";

	public static final String         API_METHOD_INTERFACE_FX_REFUND_DETAIL  = "fx.Refund.Detail";

	public static final String         API_METHOD_INTERFACE_FX_ORDER_DETAIL_GET = "fx.order.detail.get";

	public static final String         API_METHOD_INTERFACE_FX_IDENTITY_GET   = "fx.process.identity";

	public static final String         API_METHOD_INTERFACE_FX_COUPON_PURCHASE_NUM = "fx.get.Purchase.Num";

	public static final String         API_METHOD_INTERFACE_FX_COUPON_DATE_GET = "fx.get.data";

	public static final String         API_METHOD_INTERFACE_FX_COUPON_LIST_GET = "fx.coupon.list.get";

	public static final String         API_METHOD_INTERFACE_FX_QRCODE_URL     = "fx.qrcode.url.get";

	public static final String         API_METHOD_INTERFACE_FX_DO_LOGIN       = "fx.do.login";

	public static final String         API_METHOD_INTERFACE_FX_CHECK_MOBILE   = "fx.check.mobile";

	public static final String         API_METHOD_INTERFACE_FX_MOBILE_VERIFY_GET = "fx.mobile.verify.get";

	public static final String         API_METHOD_INTERFACE_FX_CHECK_MAIL     = "fx.verify.mail.identifyCode";

	public static final String         API_METHOD_INTERFACE_FX_MAIL_VERIFY_GET = "fx.get.identifyCode";

	public static final String         API_METHOD_INTERFACE_FX_SET_NEW_PASSWORD = "fx.set.new.password";

	public static final String         API_METHOD_INTERFACE_FX_ORDER_CONFIRM  = "fx.order.confirm";

	public static final String         API_METHOD_INTERFACE_FX_EDIT_MEMBER_PASSWORD = "fx.edit.member.password";

	public static final String         API_METHOD_INTERFACE_FX_RECOMMEND_CODE_GET = "fx.recommend.code.get";

	public static final String         API_METHOD_INTERFACE_FX_PROMOTION_INFO = "fx.promotion.info";

	public static final String         API_METHOD_INTERFACE_FX_RECOMMEND_CODE_VALID = "fx.recommend.code.valid";

	public static final String         API_METHOD_INTERFACE_FX_RECOMMEND_NUM_GET = "fx.recommend.num.get";

	public static final String         API_METHOD_INTERFACE_FX_MEMBER_REGISTER = "fx.member.register";

	public static final String         API_METHOD_INTERFACE_FX_ORDER_TRADE_CLOSE = "fx.order.trade.close";

	public static final String         API_METHOD_INTERFACE_FX_ORDER_RECEIPT  = "fx.order.receipt";

	public static final String         API_METHOD_INTERFACE_FX_ORDER_PAY_CALL_BACK = "fx.order.pay.call.back";

	public static final String         API_METHOD_INTERFACE_FX_ORDER_PAY_PARAMS = "fx.order.pay.params";

	public static final String         API_METHOD_INTERFACE_FX_WEIXIN_PAY_CALL_BACK = "fx.weixin.callback";

	public static final String         API_METHOD_INTERFACE_FX_CHECK_APPVERSION = "fx.Check.AppVersion";

	public static final String         API_METHOD_INTERFACE_FX_GOODS_LIST_GET  = "fx.goods.list.get";

	public static final String         API_METHOD_INTERFACE_FX_EDIT_CART       = "fx.edit.cart";

	public static final String         API_METHOD_INTERFACE_FX_CARTS_GET       = "fx.carts.get";

	public static final String         API_METHOD_INTERFACE_FX_REMOVE_CART     = "fx.remove.cart";

	public static final String         API_METHOD_INTERFACE_FX_ADD_CART        = "fx.add.cart";

	/**
	 * The FX_ in a constant's name does not mean its value starts with "fx.". This one is
	 * "del.Orders", and several later FX_ constants such as FX_ADD_GOODS_COMMENT and
	 * FX_REFUND_PROCESS also carry values without that prefix.
	 */
	public static final String         API_METHOD_INTERFACE_FX_DELETE_ORDER    = "del.Orders";

	public static final String         API_METHOD_INTERFACE_FX_ORDER_PROM_CAL  = "fx.order.prom.cal";

	public static final String         API_METHOD_INTERFACE_FX_FREIGHT_TOTAL   = "fx.freight.total";

	public static final String         API_METHOD_INTERFACE_GET_PINGJIA_GOODS_LIST = "get.order.item.goods";

	public static final String         API_METHOD_INTERFACE_GET_STATION_LETTERS_LIST = "get.station.letters.list";

	public static final String         API_METHOD_INTERFACE_UPDATE_STATION_LETTERS_STATUS = "change.station.letters.status";

	public static final String         API_METHOD_INTERFACE_CHANGE_CONFIG_STATUS = "change.config.status";

	public static final String         API_METHOD_INTERFACE_GET_CONFIG_LIST    = "get.config.list";

	public static final String         API_METHOD_INTERFACE_GET_RECOMMEND_MSG  = "get.recommend.msg";

	public static final String         API_METHOD_INTERFACE_SET_MEMBER_SEX     = "set.member.sex";

	public static final String         API_METHOD_INTERFACE_BIND_MEMBER_MOBILE = "bind.member.mobile";

	public static final String         API_METHOD_INTERFACE_UNBIND_MEMBER_MOBILE = "unbind.member.mobile";

	public static final String         API_METHOD_INTERFACE_BIND_MEMBER_MEIL   = "bind.member.mail";

	public static final String         API_METHOD_INTERFACE_FX_AFTER_SALE_APPLY = "fx.Refund.Apply";

	public static final String         API_METHOD_INTERFACE_EXCHANGE_COUPON    = "exchange.coupon";

	public static final String         API_METHOD_INTERFACE_ADD_SHARE_COUPON   = "add.share.coupon";

	public static final String         API_METHOD_INTERFACE_FX_ADD_GOODS_COMMENT = "add.goods.comment";

	public static final String         API_METHOD_INTERFACE_MANAGE_MEMBER_ADDRESS = "manage.Member.Address";

	public static final String         API_METHOD_INTERFACE_FX_REFUND_PROCESS  = "get.Aftersale.Process";

	public static final String         API_METHOD_INTERFACE_FX_GOOD_SPEC_GET   = "fx.Good.Spec.Get";

	public static final String         API_METHOD_INTERFACE_FX_GET_SHOPINFO    = "get.shop.info";

	public static final String         API_METHOD_INTERFACE_FX_GOODS_LOW_PRICE = "fx.goods.low.price";

	public static final String         API_METHOD_INTERFACE_ADD_MY_ADVICE      = "add.my.advice";

	/**
	 * Search type values. They differ in style ("cate_brand" against "shopID"), so compare them by
	 * the constant and do not rebuild the string by hand.
	 */
	public static final String         GOODS_LIST_SEACH_TYPE_BY_CATE           = "cate";

	public static final String         GOODS_LIST_SEACH_TYPE_BY_GOODS_NAME     = "goodsName";

	public static final String         GOODS_LIST_SEACH_TYPE_BY_CATE_BRAND     = "cate_brand";

	public static final String         GOODS_LIST_SEACH_TYPE_BY_DETAIL         = "detail";

	public static final String         GOODS_LIST_SEACH_TYPE_BY_NORULE         = "norule";

	public static final String         GOODS_LIST_SEACH_TYPE_BY_TYPE           = "type";

	public static final String         GOODS_LIST_SEACH_TYPE_BY_SHOP           = "shopID";

	public static final String         GOODS_ACTIVITY_TYPE_BY_URL              = "activity";

	public static final String         GOODS_ACTIVITY_TYPE_BY_RECOMMEND        = "recommand";

	/**
	 * Four operation words for member addresses, all lower case.
	 */
	public static final String         ADD_MEMBER_ADRESS_METHOD_TYPE           = "add";

	public static final String         EDIT_MEMBER_ADRESS_METHOD_TYPE          = "edit";

	public static final String         REMOVE_MEMBER_ADRESS_METHOD_TYPE        = "remove";

	public static final String         QUERY_MEMBER_ADRESS_METHOD_TYPE         = "query";

	public final static String         SHARE_TO_Friend                         = "shareToFriend";

	public final static String         SHARE_FOR_SEND_COUPON                   = "shareForCoupon";

	public final static String         SHARE_INVITER_FRIEND                    = "inviteFriend";

	public final static String         WX_APP_ID                               = "YOUR_WX_APP_ID";

	public final static String         QQ_APP_ID                               = "YOUR_QQ_APP_ID";

	/**
	 * A further pair of handler message codes, kept apart from the 2000 to 2002 range above.
	 */
	public final static int            SMS_VALIDATE_COUNT_DOWN                 = 2101;

	public final static int            SMS_VALIDATE_AGAIN_CODE                 = 2103;

	public final static String         ImageSmallAlias                         = "small_";

	public final static String         Imagepostfix                            = "_VICRC";

	public final static String         RESULT_ERROR_MSG                        = "Remote service error";

	/**
	 * A canned error body in JSON form whose msg field repeats the text of RESULT_ERROR_MSG. Code
	 * that compares a response's msg against RESULT_ERROR_MSG therefore matches this body as well.
	 */
	public final static String         RESULT_ERROR_MSG_TWO                    = "{\"code\":10101,\"msg\":\"Remote service error\",\"sub_code\":[],\"sub_msg\":\"服务器请求超时！\"}";

	public static final String         UnionShareToFriendTargetURL             = "http://images.mall.example/Public/Uploads/Activity/UNION_Down/UNION.html";

	public final static String         QQ_WX_SHARE_TARGET_URL                  = "https://appstore.corp.example/appstore/app.html";

	/**
	 * Message status values kept as strings, "1" and "2". Compare them with equals, not as
	 * numbers.
	 */
	public final static String         MESSAGE_READED                          = "1";

	public final static String         MESSAGE_DELETE                          = "2";

	public static final String         url_kuaidi100                           = "http://wap.kuaidi100.com/wap_result.jsp?rand=20120517&";

	/**
	 * 是否更新
	 */
	public static boolean              isNeedUpdateApp                         = false;

	/**
	 * 下载地址
	 */
	public static String               appDowloadUrl                           = "";

	/**
	 * 是否强制更新
	 */
	public static String               isMandatory                             = IS_MUST_VERSION_DOWLOAD_NUMBER;

	/**
	 * 跳转到过渡页
	 */
	public static boolean              isGuideTransitionPage                   = false;

	/**
	 * 是否从自动返回至确认订单
	 */
	public static boolean              is_addAdress_return_order               = false;

	/**
	 * 是否将信息更新至确认订单
	 */
	public static boolean              is_addAdress_Update                     = false;

	/**
	 * Address values handed between screens. Each starts as the empty string, so a reader cannot
	 * tell an unassigned value from one set to empty and should rely on the flags above.
	 */
	public static String               addAdress_return_order_ra_id            = "";

	public static String               addAdress_return_order_name             = "";

	public static String               addAdress_return_order_telephone        = "";

	public static String               addAdress_return_order_address          = "";

	public static String               addAdress_return_order_detailAddress    = "";

	/**
	 * Identity values handed between screens. Like the address fields they start empty, with no
	 * flag of their own here.
	 */
	public static String               identity_return_order_id                = "";

	public static String               identity_return_order_m_id              = "";

	public static String               identity_return_order_name              = "";

	public static String               identity_return_order_idcard            = "";

	/**
	 * Starts as a fresh Member rather than null, so callers can call its methods before any login
	 * data arrives. Replacing the reference changes it for every class at once.
	 */
	public static Member               member_info                             = new Member();

	/**
	 * Starts as an empty list rather than null. It is shared by reference, so an edit made through
	 * one screen is seen by all the others.
	 */
	public static List<IdentityInfo>   identity_info_list                      = new ArrayList<IdentityInfo>();

	public static boolean isJumpByLoginActivity = false;

	/**
	 * No initializer, so it is null until assigned.
	 */
	public static GoodsInfo goodsInfo;

	/**
	 * Empty until initMyCenterImage fills it. A lookup made before that call returns null.
	 */
	public static Map<String, Integer> myCenterheadImages               = new HashMap<String, Integer>();

	/**
	 * 购物车订单信息
	 */
	public static List<CarGoodsInfo> listOrderItem                      = new ArrayList<CarGoodsInfo>();

	/**
	 * Null until some screen stores its adapter here. Any caller must check for null before using
	 * it.
	 */
	public static ShoppingCarItemAdapter              shoppingCarItemAdapter   = null;

	public static List<String>         confirmListOrderItem                     = new ArrayList<String>();

	/**
	 * Three separate ActivityDate instances, each created eagerly, so none is null at start.
	 */
	public static ActivityDate         activityDate                             = new ActivityDate();

	public static ActivityDate         activityDatePrize                        = new ActivityDate();

	public static ActivityDate         activityDatePayPrize                        = new ActivityDate();
	/**
	 * @fieldName: overseas_max_amount
	 * @fieldType: String
	 * @Description: 跨境购单次最大充值
	 */
	public static String               overseas_max_amount                     = "";

	/**
	 * A TreeSet, so the entries are kept in natural string order with no duplicates. Adding a null
	 * element throws NullPointerException.
	 */
	public static Set<String>          selectedCarGoodsInfoSet                 = new TreeSet<String>();

	/**
	 * Stays null until a view is assigned, as do the other widget fields below.
	 */
	public static TextView             shoppingCar_goodsSum;

	public static TextView             myCenterOrderTv                         = null;

	/**
	 * Starts at zero and is not tied to myCenterOrderTv. Changing the number does not update that
	 * view; it has to be written separately.
	 */
	public static int             myCenterOrderNum                            = 0;

	/**
	 * @fieldName: messageCenterNum
	 * @fieldType: int
	 * @Description: 消息中心未读消息数量
	 */
	public static int             messageCenterNum                            = 0;

	public static Button                       shopCarIndicator;

	/**
	 * BadgeView comes from this package. Like the other view fields it is null until assigned.
	 */
	public static BadgeView                    shopCarNum;

	public static Button                       centerIndicator;

	public static RadioGroup                   mRadioGroup;

	public static FragmentTabAdapter           fragmentTabAdapter;
	/**
	 * @fieldName: iv_centerHeadImage
	 * @fieldType: ImageView
	 * @Description: 个人中心显示头像控件
	 */
	public static ImageView	iv_centerHeadImage= null;

	/**
	 * Pay type codes held as strings, "4" and "5".
	 */
	public static final String         CRPAY                                   = "4";

	public static final String         WXPAY                                   = "5";

	/**
	 * Null until assigned, so any reader has to check for null.
	 */
	public static PrivateInfo privateInfo                                      = null;

	/**
	 * Eleven after-sale reasons, ending with the catch-all entry. Only the array reference is
	 * final, so its elements could still be reassigned at run time.
	 */
	public static final String[]       aftersale_reason_item                   = new String[] { "商家未按约定时间发货", "收到商品与描述不符", "商品错发/漏发",
			"收到商品破损", "发票问题", "商品需要维修", "七天无理由退换货", "收到假货", "商品质量问题", "退运费", "其他"               };

	/**
	 * Six refund reasons. The entry about the seller not shipping on time appears in both this
	 * array and aftersale_reason_item.
	 */
	public static final String[]       refund_reason_item                   = new String[] { "拍错了/多拍了一单", "地址信息有误", "下单之后商家缺货",
		"商家未按约定时间发货", "不想要了", "其他"               };

	/**
	 * Empty string until assigned.
	 */
	public static String               productParams                           = "";

	/**
	 * Null until loaded. It is separate from IsMessageLoaded, so a caller should check the list
	 * for null even when the flag is true.
	 */
	public static List<StationLetter > messageList=null;

	public static List<MessageConfig > letterConfig=null;

	/**
	 * Starts false and stays set until some code clears it.
	 */
	public static  boolean configChange =false;

	public static boolean  IsMessageLoaded=false;

	public static boolean IsMessageSettingLoaded=false;

	public static boolean HAS_NEW_HEAD_IMAGE =false;
	/**
	 * @fieldName: payIsTest
	 * @fieldType: boolean
	 * @Description: 是否是支付测试，默认为false，测试时改为true
	 */
	public static final boolean        payIsTest                               = false;

	/**
	 * Null until assigned, like seachInfos below.
	 */
	public static RightAdapter rightAdapter =null;

	public static  List<SeachInfo> seachInfos =null;
	// pay params setting
	public static PayData initPayDataWithMoney(OrderParams orderParams) {
		// A new PayData is built on each call, and every field is copied from orderParams. A null
		// orderParams therefore throws NullPointerException at the first getter call.
		PayData payData = new PayData();

		payData.merCode = orderParams.getMerCode();
		payData.userCode = orderParams.getUserCode();
		payData.userName = orderParams.getUserName();
		payData.certType = orderParams.getCertType();
		payData.certNo = orderParams.getCertNo();
		payData.mobileNo = orderParams.getMobileNo();
		payData.staffType = orderParams.getStaffType();
		payData.mailBox = orderParams.getMailBox();
		payData.logonId = orderParams.getLogonId();
		payData.traderType = orderParams.getTraderType();
		payData.charge = orderParams.getCharge();
		payData.channel = orderParams.getChannel();
		payData.currency = orderParams.getCurrency();
		payData.orderId = orderParams.getOrderId();
		// allAmount is parsed only when GyUtils.isNotEmpty accepts the string; otherwise it is
		// left untouched. The parse sits outside the try block, so an amount that is not a number
		// throws NumberFormatException back to the caller. For example, "12.50" becomes 12.5.
		if( GyUtils.isNotEmpty(orderParams.getAllAmount())) payData.allAmount = Double.valueOf(orderParams.getAllAmount());
		payData.orderDate = orderParams.getOrderDate();

		// The order number comes Base64-encoded. It is decoded to bytes, read as UTF-8, and then
		// passed through GyUtils.decodeUnicode, in that order. Reversing the last two steps would
		// run the escape decoding on undecoded text.
		try {
			byte[] b = Base64.decode(orderParams.getOrderNo());
			payData.orderNo = new String(b,"UTF-8");
			payData.orderNo =GyUtils.decodeUnicode(payData.orderNo);
		} catch (Exception e) {
			e.printStackTrace();
		}


		payData.goodsRess = orderParams.getGoodsRess();
		payData.backUrl = orderParams.getBackUrl();
		payData.remark1 = orderParams.getRemark1();

		return payData;
	}


	/**
	 * Maps a status key to its display label with a chain of equals checks, each starting from the
	 * literal. A null or unknown key therefore matches nothing and returns the empty string.
	 * TRADE_CLOSED and TRADE_CLOSED_BY_PLATFORM both return the same label, so the result cannot
	 * be mapped back to a single key.
	 */
	public static String getOrderStatus(String key){
		String value = "";
		if ("WAIT_BUYER_PAY".equals(key)) {
			value="待客户付款";
		} else if ("SELLER_CONSIGNED_PART".equals(key)) {
			value="商家部分发货";
		} else if ("WAIT_SELLER_SEND_GOODS".equals(key)) {
			value="待商家发货";
		} else if ("WAIT_BUYER_CONFIRM_GOODS".equals(key)) {
			value="待客户确认收货";
		} else if ("PAYMENT_PROCESSING".equals(key)) {
			value="支付处理中";
		} else if ("TRADE_FINISHED".equals(key)) {
			value="交易成功";
		} else if ("TRADE_CLOSED".equals(key)) {
			value="交易关闭";
		} else if ("BUYER_PART_PAY".equals(key)) {
			value="部分支付";
		} else if ("TRADE_CLOSED_BY_PLATFORM".equals(key)) {
			value="交易关闭";
		} else if ("WAIT_SEND_GOODS".equals(key)) {
			value="待发货";
		} else if ("SELLER_CONSIGNED".equals(key)) {
			value="商家已发货";
		} else if ("WAIT_REFUND_AGREE".equals(key)) {
			value="退款待审核";
		} else if ("REFUND_HAS_AGREED".equals(key)) {
			value="待退款";
		} else if ("WAIT_RETURN_AGREE".equals(key)) {
			value="退货待审核";
		} else if ("RETURN_HAS_AGREED".equals(key)) {
			value="退货中";
		} else if ("REFUND_SUCCESS".equals(key)) {
			value="退款成功";
		} else if ("RETURN_SUCCESS".equals(key)) {
			value="退货成功";
		} else if ("REFUND_CLOSED".equals(key)) {
			value="退款驳回";
		} else if ("RETURN_CLOSED".equals(key)) {
			value="退货驳回";
		}else if("AGREE_NOT_EXIST".equals(key)){
			value="未申请售后";
		}else if("ORDER_COMPLETED".equals(key)){
			value="订单完成";
		}else if("REFUND_PROCESSING".equals(key)){
			value="退款处理中";
		}else if("RETURN_PROCESSING".equals(key)){
			value="退货处理中";
		}
		// Returns "" when no branch matched, so a caller can test the result with isEmpty to
		// detect an unknown key.
		return value;
	}


	/**
	 * A single shared formatter with a 19-character pattern. It uses the default locale and the
	 * default time zone, so the output follows the device settings.
	 */
	private static SimpleDateFormat format_one = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());



	/**
	 * Formats the current time with format_one, so it always returns 19 characters laid out as
	 * year-month-day hour:minute:second.
	 */
	public static String getNowDate(){
				return format_one.format(new Date());
			}

	/**
	 * Builds a new two-level list on every call, so callers may change the result without
	 * affecting later calls. There are ten top-level groups, each with between three and eight
	 * children, and the ids are strings. The order on screen follows the add calls, not the order
	 * in which the objects were created.
	 */
	public static List<ItemCategory> getItemCategory(){
		List<ItemCategory> listItemCategory = new ArrayList<ItemCategory>();

		ItemCategory itemCategory = new ItemCategory();
		itemCategory.setBigCategoryName("食品酒水");
		List<ItemCategoryDetail> itemCategoryDetai = new ArrayList<ItemCategoryDetail>();

		ItemCategoryDetail itemCategoryDetail_Detail_snack=new ItemCategoryDetail();
		itemCategoryDetail_Detail_snack.setName("零食");
		itemCategoryDetail_Detail_snack.setId("9");

		ItemCategoryDetail itemCategoryDetail_Detail_fruit=new ItemCategoryDetail();
		itemCategoryDetail_Detail_fruit.setName("生鲜鲜果");
		itemCategoryDetail_Detail_fruit.setId("7");

		ItemCategoryDetail itemCategoryDetail_Detail_nut=new ItemCategoryDetail();
		itemCategoryDetail_Detail_nut.setName("粮油干货");
		itemCategoryDetail_Detail_nut.setId("52");

		ItemCategoryDetail itemCategoryDetail_Detail_wine=new ItemCategoryDetail();
		itemCategoryDetail_Detail_wine.setName("红酒洋酒");
		itemCategoryDetail_Detail_wine.setId("6");

		ItemCategoryDetail itemCategoryDetail_Detail_liquor=new ItemCategoryDetail();

		itemCategoryDetail_Detail_liquor.setName("白酒");
		itemCategoryDetail_Detail_liquor.setId("72");

		ItemCategoryDetail itemCategoryDetail_Detail_juice=new ItemCategoryDetail();
		itemCategoryDetail_Detail_juice.setName("茶饮冲调");
		itemCategoryDetail_Detail_juice.setId("62");

		ItemCategoryDetail itemCategoryDetail_Detail_card=new ItemCategoryDetail();
		itemCategoryDetail_Detail_card.setName("食品卡卷");
		itemCategoryDetail_Detail_card.setId("45");


		// The add order here differs from the creation order above: the entry with id "52" is
		// added before the one with id "7". Move these add lines to change the displayed order.
		itemCategoryDetai.add(itemCategoryDetail_Detail_snack);
		itemCategoryDetai.add(itemCategoryDetail_Detail_nut);
		itemCategoryDetai.add(itemCategoryDetail_Detail_fruit);
		itemCategoryDetai.add(itemCategoryDetail_Detail_wine);
		itemCategoryDetai.add(itemCategoryDetail_Detail_liquor);
		itemCategoryDetai.add(itemCategoryDetail_Detail_juice);
		itemCategoryDetai.add(itemCategoryDetail_Detail_card);
		// The group takes its child list only after all the adds, so the list it is given is
		// already complete.
		itemCategory.setListCategoryDetail(itemCategoryDetai);
		listItemCategory.add(itemCategory);

		ItemCategory itemCategory32 = new ItemCategory();
		itemCategory32.setBigCategoryName("营养保健");
		List<ItemCategoryDetail> itemCategoryDetai32 = new ArrayList<ItemCategoryDetail>();
		ItemCategoryDetail itemCategoryDetail44=new ItemCategoryDetail();
		itemCategoryDetail44.setName("传统滋补");
		itemCategoryDetail44.setId("8");
		ItemCategoryDetail itemCategoryDetail45=new ItemCategoryDetail();
		itemCategoryDetail45.setName("营养成分");
		itemCategoryDetail45.setId("59");
		ItemCategoryDetail itemCategoryDetail46=new ItemCategoryDetail();
		itemCategoryDetail46.setName("保健器械");
		itemCategoryDetail46.setId("48");
		ItemCategoryDetail itemCategoryDetail47=new ItemCategoryDetail();
		itemCategoryDetail47.setName("成人用品");
		itemCategoryDetail47.setId("35");
		// Here too the add order decides the display order: id "48" comes before id "59", although
		// it was created later.
		itemCategoryDetai32.add(itemCategoryDetail44);
		itemCategoryDetai32.add(itemCategoryDetail46);
		itemCategoryDetai32.add(itemCategoryDetail45);
		itemCategoryDetai32.add(itemCategoryDetail47);
		itemCategory32.setListCategoryDetail(itemCategoryDetai32);
		listItemCategory.add(itemCategory32);

		ItemCategory itemCategory2 = new ItemCategory();
		itemCategory2.setBigCategoryName("母婴玩具");

		List<ItemCategoryDetail> itemCategoryDetai2 = new ArrayList<ItemCategoryDetail>();
		ItemCategoryDetail itemCategoryDetail_Detail1=new ItemCategoryDetail();
		itemCategoryDetail_Detail1.setName("奶粉");
		itemCategoryDetail_Detail1.setId("64");

		ItemCategoryDetail itemCategoryDetail_Detail2=new ItemCategoryDetail();
		itemCategoryDetail_Detail2.setName("纸尿裤");
		itemCategoryDetail_Detail2.setId("65");

		ItemCategoryDetail itemCategoryDetail_Detail3=new ItemCategoryDetail();
		itemCategoryDetail_Detail3.setName("营养辅食");
		itemCategoryDetail_Detail3.setId("10");

		ItemCategoryDetail itemCategoryDetail_Detail4=new ItemCategoryDetail();
		itemCategoryDetail_Detail4.setName("洗护喂养");
		itemCategoryDetail_Detail4.setId("12");

		ItemCategoryDetail itemCategoryDetail_Detail5=new ItemCategoryDetail();
		itemCategoryDetail_Detail5.setName("玩具穿戴");
		itemCategoryDetail_Detail5.setId("11");

		ItemCategoryDetail itemCategoryDetail_Detail6=new ItemCategoryDetail();
		itemCategoryDetail_Detail6.setName("童车童床");
		itemCategoryDetail_Detail6.setId("36");

		ItemCategoryDetail itemCategoryDetail_Detail7=new ItemCategoryDetail();
		itemCategoryDetail_Detail7.setName("文具");
		itemCategoryDetail_Detail7.setId("26");

		ItemCategoryDetail itemCategoryDetail_Detail8=new ItemCategoryDetail();
		itemCategoryDetail_Detail8.setName("孕妈专区");
		itemCategoryDetail_Detail8.setId("67");

		// Eight children added in a different order from their creation. The sequence of ids is
		// "64", "10", "65", "12", "36", "67", "11", "26".
		itemCategoryDetai2.add(itemCategoryDetail_Detail1);
		itemCategoryDetai2.add(itemCategoryDetail_Detail3);
		itemCategoryDetai2.add(itemCategoryDetail_Detail2);
		itemCategoryDetai2.add(itemCategoryDetail_Detail4);
		itemCategoryDetai2.add(itemCategoryDetail_Detail6);
		itemCategoryDetai2.add(itemCategoryDetail_Detail8);
		itemCategoryDetai2.add(itemCategoryDetail_Detail5);
		itemCategoryDetai2.add(itemCategoryDetail_Detail7);


		itemCategory2.setListCategoryDetail(itemCategoryDetai2);

		listItemCategory.add(itemCategory2);

		ItemCategory itemCategory3 = new ItemCategory();
		itemCategory3.setBigCategoryName("3C数码/通讯");

		List<ItemCategoryDetail> itemCategoryDetai3 = new ArrayList<ItemCategoryDetail>();

		ItemCategoryDetail itemCategoryDetail_3_1=new ItemCategoryDetail();
		itemCategoryDetail_3_1.setName("电脑");
		itemCategoryDetail_3_1.setId("14");

		ItemCategoryDetail itemCategoryDetail_3_2=new ItemCategoryDetail();
		itemCategoryDetail_3_2.setName("3C配件");
		itemCategoryDetail_3_2.setId("15");

		ItemCategoryDetail itemCategoryDetail_3_3=new ItemCategoryDetail();
		itemCategoryDetail_3_3.setName("手机");
		itemCategoryDetail_3_3.setId("13");

		ItemCategoryDetail itemCategoryDetail_3_4=new ItemCategoryDetail();
		itemCategoryDetail_3_4.setName("通讯套餐");
		itemCategoryDetail_3_4.setId("30");

		ItemCategoryDetail itemCategoryDetail_3_5=new ItemCategoryDetail();
		itemCategoryDetail_3_5.setName("智能设备");
		itemCategoryDetail_3_5.setId("37");

		// The five children are added in the order "13", "37", "14", "15", "30", which differs
		// from both their variable suffixes and their creation order.
		itemCategoryDetai3.add(itemCategoryDetail_3_3);
		itemCategoryDetai3.add(itemCategoryDetail_3_5);
		itemCategoryDetai3.add(itemCategoryDetail_3_1);
		itemCategoryDetai3.add(itemCategoryDetail_3_2);
		itemCategoryDetai3.add(itemCategoryDetail_3_4);

		itemCategory3.setListCategoryDetail(itemCategoryDetai3);
		listItemCategory.add(itemCategory3);

		ItemCategory itemCategory4 = new ItemCategory();
		itemCategory4.setBigCategoryName("美妆个护");

		List<ItemCategoryDetail> itemCategoryDetai4 = new ArrayList<ItemCategoryDetail>();

		ItemCategoryDetail itemCategoryDetail_4_1=new ItemCategoryDetail();
		itemCategoryDetail_4_1.setName("护肤品");
		itemCategoryDetail_4_1.setId("16");

		ItemCategoryDetail itemCategoryDetail_4_2=new ItemCategoryDetail();
		itemCategoryDetail_4_2.setName("彩妆香氛");
		itemCategoryDetail_4_2.setId("31");

		ItemCategoryDetail itemCategoryDetail_4_3=new ItemCategoryDetail();
		itemCategoryDetail_4_3.setName("个人护理 ");
		itemCategoryDetail_4_3.setId("58");


		itemCategoryDetai4.add(itemCategoryDetail_4_1);
		itemCategoryDetai4.add(itemCategoryDetail_4_2);
		itemCategoryDetai4.add(itemCategoryDetail_4_3);

		itemCategory4.setListCategoryDetail(itemCategoryDetai4);
		listItemCategory.add(itemCategory4);

		ItemCategory itemCategory5 = new ItemCategory();
		itemCategory5.setBigCategoryName("服饰箱包");

		List<ItemCategoryDetail> itemCategoryDetai5 = new ArrayList<ItemCategoryDetail>();
		ItemCategoryDetail itemCategoryDetail_5_1=new ItemCategoryDetail();
		itemCategoryDetail_5_1.setName("箱包");
		itemCategoryDetail_5_1.setId("22");
		ItemCategoryDetail itemCategoryDetail_5_2=new ItemCategoryDetail();
		itemCategoryDetail_5_2.setName("珠宝配饰");
		itemCategoryDetail_5_2.setId("42");
		ItemCategoryDetail itemCategoryDetail_5_3=new ItemCategoryDetail();
		itemCategoryDetail_5_3.setName("内衣袜品");
		itemCategoryDetail_5_3.setId("20");

		// Added in creation order, so this group shows "22", "42", "20".
		itemCategoryDetai5.add(itemCategoryDetail_5_1);
		itemCategoryDetai5.add(itemCategoryDetail_5_2);
		itemCategoryDetai5.add(itemCategoryDetail_5_3);

		itemCategory5.setListCategoryDetail(itemCategoryDetai5);
		listItemCategory.add(itemCategory5);




		ItemCategory itemCategory7 = new ItemCategory();
		itemCategory7.setBigCategoryName("家居家装");
		List<ItemCategoryDetail> itemCategoryDetai7 = new ArrayList<ItemCategoryDetail>();
		ItemCategoryDetail itemCategoryDetail_7_1=new ItemCategoryDetail();
		itemCategoryDetail_7_1.setName("家纺");
		itemCategoryDetail_7_1.setId("34");

		ItemCategoryDetail itemCategoryDetail_7_2=new ItemCategoryDetail();
		itemCategoryDetail_7_2.setName("厨房用品");
		itemCategoryDetail_7_2.setId("38");

		ItemCategoryDetail itemCategoryDetail_7_3=new ItemCategoryDetail();
		itemCategoryDetail_7_3.setName("家装家饰");
		itemCategoryDetail_7_3.setId("39");

		ItemCategoryDetail itemCategoryDetail_7_4=new ItemCategoryDetail();
		itemCategoryDetail_7_4.setName("生活用品");
		itemCategoryDetail_7_4.setId("43");

		ItemCategoryDetail itemCategoryDetail_7_5=new ItemCategoryDetail();
		itemCategoryDetail_7_5.setName("急救卫生");
		itemCategoryDetail_7_5.setId("63");

		itemCategoryDetai7.add(itemCategoryDetail_7_1);
		itemCategoryDetai7.add(itemCategoryDetail_7_2);
		itemCategoryDetai7.add(itemCategoryDetail_7_3);
		itemCategoryDetai7.add(itemCategoryDetail_7_4);
		itemCategoryDetai7.add(itemCategoryDetail_7_5);
		itemCategory7.setListCategoryDetail(itemCategoryDetai7);
		listItemCategory.add(itemCategory7);

		ItemCategory item_ding_2 = new ItemCategory();
		item_ding_2.setBigCategoryName("生活家电");

		// Each child is added right after it is created, so creation order and display order
		// match: "46", "47", "70". The middle child's name is the same as the group's own name.
		List<ItemCategoryDetail> itemd_2 = new ArrayList<ItemCategoryDetail>();
		ItemCategoryDetail itemCategoryDetail4=new ItemCategoryDetail();
		itemCategoryDetail4.setName("大家电");
		itemCategoryDetail4.setId("46");
		itemd_2.add(itemCategoryDetail4);
		ItemCategoryDetail itemCategoryDetail6=new ItemCategoryDetail();
		itemCategoryDetail6.setName("生活家电");
		itemCategoryDetail6.setId("47");
		itemd_2.add(itemCategoryDetail6);
		ItemCategoryDetail itemCategoryDetail5=new ItemCategoryDetail();
		itemCategoryDetail5.setName("厨房电器");
		itemCategoryDetail5.setId("70");

		itemd_2.add(itemCategoryDetail5);
		item_ding_2.setListCategoryDetail(itemd_2);
		listItemCategory.add(item_ding_2);

		ItemCategory item_ding_1 = new ItemCategory();
		item_ding_1.setBigCategoryName("理财度假");

		// Added as each child is built, giving the order "29", "28", "44".
		List<ItemCategoryDetail> itemd_1 = new ArrayList<ItemCategoryDetail>();
		ItemCategoryDetail itemCategoryDetail4_1=new ItemCategoryDetail();
		itemCategoryDetail4_1.setName("保险");
		itemCategoryDetail4_1.setId("29");
		itemd_1.add(itemCategoryDetail4_1);
		ItemCategoryDetail itemCategoryDetail3_1=new ItemCategoryDetail();
		itemCategoryDetail3_1.setName("理财");
		itemCategoryDetail3_1.setId("28");
		itemd_1.add(itemCategoryDetail3_1);
		ItemCategoryDetail itemCategoryDetail2_1=new ItemCategoryDetail();
		itemCategoryDetail2_1.setName("酒店旅游");
		itemCategoryDetail2_1.setId("44");

		itemd_1.add(itemCategoryDetail2_1);
		item_ding_1.setListCategoryDetail(itemd_1);
		listItemCategory.add(item_ding_1);

		ItemCategory itemCategory8 = new ItemCategory();
		itemCategory8.setBigCategoryName("车配/运动");
		// Added one by one as built, giving the order "73", "61", "33", "68", "69". The variable
		// suffixes do not follow this order.
		List<ItemCategoryDetail> itemCategoryDetai8 = new ArrayList<ItemCategoryDetail>();
		ItemCategoryDetail itemCategoryDetail_8_1=new ItemCategoryDetail();
		itemCategoryDetail_8_1.setName("运动鞋包");
		itemCategoryDetail_8_1.setId("73");
		itemCategoryDetai8.add(itemCategoryDetail_8_1);
		ItemCategoryDetail itemCategoryDetail_8_0=new ItemCategoryDetail();
		itemCategoryDetail_8_0.setName("健身训练");
		itemCategoryDetail_8_0.setId("61");
		itemCategoryDetai8.add(itemCategoryDetail_8_0);
		ItemCategoryDetail itemCategoryDetail_8_2=new ItemCategoryDetail();
		itemCategoryDetail_8_2.setName("车载电器");
		itemCategoryDetail_8_2.setId("33");
		itemCategoryDetai8.add(itemCategoryDetail_8_2);
		ItemCategoryDetail itemCategoryDetail_8_1_1=new ItemCategoryDetail();
		itemCategoryDetail_8_1_1.setName("汽车保养");
		itemCategoryDetail_8_1_1.setId("68");
		itemCategoryDetai8.add(itemCategoryDetail_8_1_1);
		ItemCategoryDetail itemCategoryDetail_8_1_2=new ItemCategoryDetail();
		itemCategoryDetail_8_1_2.setName("汽车装饰");
		itemCategoryDetail_8_1_2.setId("69");
		itemCategoryDetai8.add(itemCategoryDetail_8_1_2);
		itemCategory8.setListCategoryDetail(itemCategoryDetai8);
		listItemCategory.add(itemCategory8);

		// Ten groups in total. A caller that indexes into the list by position relies on the order
		// of the listItemCategory.add calls above.
		return listItemCategory;
	}


	/**
	 * Fills myCenterheadImages with six drawable ids. Each key is the decimal string of an id and
	 * each value is that same id, so a stored key string maps back to its resource. Calling it
	 * again only overwrites the same six entries.
	 */
	public static void initMyCenterImage() {
		myCenterheadImages.put(String.valueOf(R.drawable.touxianga), R.drawable.touxianga);
		myCenterheadImages.put(String.valueOf(R.drawable.touxiangb), R.drawable.touxiangb);
		myCenterheadImages.put(String.valueOf(R.drawable.touxiangc), R.drawable.touxiangc);
		myCenterheadImages.put(String.valueOf(R.drawable.touxiangd), R.drawable.touxiangd);
		myCenterheadImages.put(String.valueOf(R.drawable.touxiange), R.drawable.touxiange);
		myCenterheadImages.put(String.valueOf(R.drawable.touxiangf), R.drawable.touxiangf);
	}

	/**
	 * Starts as an empty shared list. Views added here stay referenced until some code removes
	 * them.
	 */
	public static List<View> mIgnoredViews = new ArrayList<View>();
}
