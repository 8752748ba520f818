/*
 * Runs the order confirmation screen: it takes the cart items chosen for checkout from Constants,
 * groups them by shop, and asks DataService for per-shop promotion calculations and the member's
 * platform coupons. It then draws one block per shop with goods, shop promotion, platform coupon,
 * delivery fee and subtotal, plus a grand total. Picks made in the bottom-sheet activities return
 * through onActivityResult, change the selection held in listOrderPromCal, and trigger a full
 * redraw. Submitting builds the sgp, slcp, plat, invoice and buyer-comment parameters, posts the
 * order, refreshes cart and order badges, and opens PaymentActivity. Order matters: initUI picks
 * the address before initDialog starts the first load.
 */
package cn.com.britevel.vicrc.activity.shoppingCar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.OrderCouponPromBottomActivity;
import cn.com.britevel.vicrc.activity.bottom.MethodInfoBottomActivity;
import cn.com.britevel.vicrc.activity.bottom.OrderShopPromBottomActivity;
import cn.com.britevel.vicrc.activity.center.AddressActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.Coupon;
import cn.com.britevel.vicrc.model.center.MemberAddress;
import cn.com.britevel.vicrc.model.orderConfirm.OrderPromCal;
import cn.com.britevel.vicrc.model.orderConfirm.PromGoodsInfo;
import cn.com.britevel.vicrc.model.orderConfirm.PromInfo;
import cn.com.britevel.vicrc.model.orderConfirm.PromMethodInfo;
import cn.com.britevel.vicrc.model.shoppingCar.CarGoodsInfo;
import cn.com.britevel.vicrc.model.shoppingCar.OrderConfirmResult;
import cn.com.britevel.vicrc.model.shoppingCar.ShopInfo;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.ResolutionHelper;
import cn.com.britevel.vicrc.util.SaveBitmap;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/****
 * 确认订单
 * 
 */
public class OrderActivity extends Activity implements OnClickListener {
	/**
	 * Also used as the page name reported to the analytics agent in onResume and onPause.
	 */
	private final String TAG = this.getClass().getSimpleName();
	private Button orderOk_btn_ok;
	private TextView order_priceSum_two;
	private TextView mReceiveAdress;
	// 地址联系人
	private TextView mName;
	// 地址联系电话
	private TextView mTelephone;
	// 地址
	private TextView mAddress;
	// 详细地址
	private TextView mDetailAddress;
	/**
	 * The address strings are filled in initUI or initData but are copied into their TextViews
	 * only in QueryInitDataAsyncTask.onPostExecute.
	 */
	private String mNameStr;
	private String mTelephoneStr;
	private String mAddressStr;
	private String mDetailAddressStr;
	// 跨境购， 身份信息点击详情/---------------------------
	private TextView shenfenInfo;
	private TextView shenfen_name;
	private TextView shenfen_ID;
	private LinearLayout identity_detail_lay;
	private LinearLayout identity_info_lay;

	// ----------------------------

	// 发票
	private TextView edt_invoic;

	private LinearLayout lay_payMethod;

	private LinearLayout lay_invoice;
	// 发票dialog
	private Dialog invoicDialog;
	private Dialog invoice_selectDialog;
	private Dialog invoice_select_detailDialog;
	private ImageView orderOk_back_image;

	private LinearLayout layout_dynamic_shop_list;
	/**
	 * Guards against a second submission: onClick sets it to true before starting
	 * OrderConfirmAsyncTask, and that task's onPostExecute sets it back to false whether the order
	 * succeeded or failed.
	 */
	private boolean isSubmitOrder = false;

	/**
	 * Becomes true once any goods item has g_overseas_purchase equal to "1". Nothing in this class
	 * sets it back to false. While it is true, submission requires
	 * Constants.identity_return_order_id.
	 */
	private boolean isOverSeaGoods = false;
	/**
	 * Grand total across all drawn shops, reset to zero at the start of every
	 * setOrderItemSellerList call.
	 */
	private Double goodsTotalrices = 0.0;
	/**
	 * Id of the selected receiving address. While it is empty, the promotion query is skipped and
	 * the submit button only shows a toast.
	 */
	private String ra_id = "";
	/**
	 * Holds "shop_id,g_id,pdt_id,num;" entries. Each QueryInitDataAsyncTask creates it anew, and
	 * OrderConfirmAsyncTask reads it again, dropping the trailing semicolon.
	 */
	private StringBuffer sgp = null;

	/**
	 * True means a personal invoice title and false a company title. Toggled by the two buttons in
	 * invoice_selectDialog and checked when that dialog is confirmed.
	 */
	private boolean isOneSelf = true;
	// 发票抬头
	private String invoiceTitleContent = "";

	// 查询到的优惠券集合
	private List<Coupon> listCoupon;
	/**
	 * Number of shop blocks drawn by the last redraw. After a successful submit it is added to
	 * Constants.myCenterOrderNum and then reset to zero.
	 */
	private int confirmOrderSum = 0;
	/**
	 * Each EditText listed here gets its soft keyboard hidden when the shop list container is
	 * tapped.
	 */
	private List<EditText> listEditView = new ArrayList<EditText>();
	/**
	 * Maps shop id to that shop's message box. Each redraw replaces the entry for the same shop
	 * id, so submit reads the boxes currently on screen.
	 */
	private Map<String, EditText> mapEditView = new HashMap<String, EditText>();



	/**
	 * Per-shop promotion results. The load task replaces the contents, onActivityResult edits the
	 * selections, and both the redraw and the submit read from it.
	 */
	private List<OrderPromCal> listOrderPromCal = new ArrayList<OrderPromCal>();

	// 保存选中的某一店铺 使用平台优惠券
	private String selected_platCouponId = "";
	// 保存选中的某一店铺的店铺优惠
	private String selected_shopPromId = "";


	/**
	 * Reassigned from show(...) in each task's onPreExecute. It is dismissed in the tasks'
	 * onPostExecute and at the end of a successful redraw.
	 */
	private CustomProgress progressDialog;

	/**
	 * Shop id mapped to the platform coupon id chosen for that shop. It is handed to the platform
	 * coupon picker wrapped in a list inside the "bundlelist" extra.
	 */
	Map<String, String> map_selected_couponId = new HashMap<String, String>();

	/**
	 * Incremented each time a QueryInitDataAsyncTask finishes.
	 */
	private int initTaskLoadNum = 0;

	/**
	 * initUI must run before initDialog, because initDialog starts the load task. That task's
	 * onPreExecute calls progressDialog, which initUI creates, and the promotion query needs the
	 * ra_id that initUI picks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initUI();
		initData();
		initDialog();
	}

	/**
	 * Binds views and click handlers, then chooses the starting address from
	 * Constants.member_info. If no address can be chosen, it opens AddressActivity so the user can
	 * add one.
	 */
	@SuppressWarnings("unchecked")
	public void initUI() {
		try {
			// 加载框
			progressDialog = new CustomProgress(this);
			order_priceSum_two = (TextView) findViewById(R.id.order_priceSum_two);

			// 收货地址信息
			mReceiveAdress = (TextView) findViewById(R.id.text_receiveAddress);
			mName = (TextView) findViewById(R.id.order_add_name);
			mTelephone = (TextView) findViewById(R.id.order_add_Tel);
			mAddress = (TextView) findViewById(R.id.order_add_address);
			mDetailAddress = (TextView) findViewById(R.id.order_add_detailAddress);
			// 发票
			edt_invoic = (TextView) findViewById(R.id.edt_invoic);

			lay_invoice = (LinearLayout) findViewById(R.id.lay_invoice);

			orderOk_btn_ok = (Button) findViewById(R.id.orderOk_btn_ok);
			orderOk_back_image = (ImageView) findViewById(R.id.orderOk_back_image);

			mReceiveAdress.setOnClickListener(this);
			lay_invoice.setOnClickListener(this);
			orderOk_btn_ok.setOnClickListener(this);
			orderOk_back_image.setOnClickListener(this);
			
			// --------身份信息布局--------
			shenfenInfo = (TextView) findViewById(R.id.identity_info);
			shenfen_name = (TextView) findViewById(R.id.identity_name_tv);
			shenfen_ID = (TextView) findViewById(R.id.identity_ID_tv);
			identity_detail_lay = (LinearLayout) findViewById(R.id.identity_detail);
			identity_info_lay = (LinearLayout) findViewById(R.id.identity_info_lay);

			shenfenInfo.setOnClickListener(this);
			// -------------------------
			// 动态添加View 商家列表
			layout_dynamic_shop_list = (LinearLayout) findViewById(R.id.layout_dynamic_shop_list);
			// A tap on the shop list area hides the keyboard for every message box in
			// listEditView.
			layout_dynamic_shop_list.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (GyUtils.isNotEmpty(listEditView) && listEditView.size() > 0) {
						for (EditText editText : listEditView) {
							imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
						}
					}
				}
			});
			// 优先使用默认地址，没有默认地址时使用第一个地址
			if (GyUtils.isNotEmpty(Constants.member_info.getMemberAddress()) && GyUtils.isEmpty(ra_id)) {
				for (MemberAddress address : Constants.member_info.getMemberAddress()) {
					if (GyUtils.isNotEmpty(address)) {
						if ("1".equals(address.getRa_is_default())) {
							ra_id = address.getRa_id();
							mNameStr = address.getRa_name();
							mTelephoneStr = address.getRa_mobile_phone();
							mAddressStr = address.getCountry_province_city_district();
							mDetailAddressStr = address.getRa_detail();
							break;
						}
					}
				}
				if (GyUtils.isEmpty(ra_id) && Constants.member_info.getMemberAddress().size() > 0) {
					ra_id = Constants.member_info.getMemberAddress().get(0).getRa_id();
					mNameStr = Constants.member_info.getMemberAddress().get(0).getRa_name();
					mTelephoneStr = Constants.member_info.getMemberAddress().get(0).getRa_mobile_phone();
					mAddressStr = Constants.member_info.getMemberAddress().get(0).getCountry_province_city_district();
					mDetailAddressStr = Constants.member_info.getMemberAddress().get(0).getRa_detail();
				}
			} else {
				// ra_id is empty when the activity is created, so in practice this branch runs
				// when the member has no saved address.
				Toast.makeText(OrderActivity.this, "请添加收货地址", Toast.LENGTH_SHORT).show();
				// 来源
				Intent intent = new Intent(OrderActivity.this, AddressActivity.class);
				// The "orderActivity" value marks this screen as the caller. This screen later
				// reads the chosen address from Constants in initData when it resumes.
				intent.putExtra("activityType", "orderActivity");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}

			// 异常处理
		} catch (Exception e) {
			// Any failure here is only logged, so views bound before the exception stay wired and
			// later ones stay null.
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	/****
	 * 初始化dialog
	 * 
	 */
	private void initDialog() {
		// The three invoice dialogs are built once and reused. Their inner click listeners are
		// attached each time the invoice row is tapped in onClick.
		try {
			invoicDialog = new Dialog(this); // 发票信息类型(普通发票，不开发票)dialog
			invoice_selectDialog = new Dialog(this); // 发票类型(个人还是单位) dialog
			invoice_select_detailDialog = new Dialog(this); // 单位输入名字
			// 发票信息类型 dialog-----------------------------------
			invoicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			invoicDialog.setContentView(R.layout.pop_invoice);
			invoicDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			invoicDialog.setCanceledOnTouchOutside(true);

			// 发票类型(个人还是单位) dialog-----------------------------------
			invoice_selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			invoice_selectDialog.setContentView(R.layout.pop_invoice_select);
			invoice_selectDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			invoice_selectDialog.setCanceledOnTouchOutside(true);

			// 单位输入名字 dialog-----------------------------------.
			invoice_select_detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			invoice_select_detailDialog.setContentView(R.layout.pop_invoice_select_detail);
			invoice_select_detailDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			invoice_select_detailDialog.setCanceledOnTouchOutside(true);


			// 异步请求
			loadQueryInitDataAsyncTask("", "", "", "", "", "");

			
			// 异常处理
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initDialog()：" + e.getMessage());
		}
	}

	/****
	 * 异步请求加载查询初始化数据
	 * 
	 */
	private void loadQueryInitDataAsyncTask(String plat,String shop_id,String ld_id,String prom_id,String coupon_id,String type) {
		// 网络是否链接
		if (MainApplication.thisApplication.isConnected()) {
			// With no connection only a toast is shown: no task starts, and the progress dialog is
			// never opened.
			new QueryInitDataAsyncTask(plat,shop_id,ld_id,prom_id,coupon_id,type).execute();
		} else {
			Toast.makeText(this, R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
		}
	}





	/****
	 * 动态生成各店铺的商品列表，并计算优惠、运费和合计金额
	 * 
	 * @param view
	 */
	public void setOrderItemSellerList(View view, LinearLayout parentView, List<OrderPromCal> listData) {

		// Each call is a full redraw: the container is emptied, then one inflated block is added
		// per valid shop. Each shop's subtotal is its shop amount minus the shop promotion price,
		// minus the platform coupon amount, plus freight, with a floor of zero. Example: 200.00 −
		// 20.00 − 10.00 + 0 gives a subtotal of 170.00.
		try {
			// A null or empty list leaves the existing blocks and total untouched, but the
			// progress dialog is still dismissed.
			if (GyUtils.isNotEmpty(listData)) {
				parentView.removeAllViews();
				goodsTotalrices = 0.0;
				confirmOrderSum = 0;
				String price_shop_prom = "";// 商家活动优惠
				String price_plat_prom = "";// 平台优惠券
				// shopTotalPrice and shop_freight are declared outside the loop; shop_freight is
				// reset for each shop before its delivery method is looked up.
				Double shopTotalPrice = 0.0;// 商家总金额
				Double shop_freight = 0.0;// 商家运费
				// 循环确认订单数据
				for (OrderPromCal orderPromCal : listData) {
					// 建立父试图
					if (GyUtils.isNotEmpty(orderPromCal) && GyUtils.isNotEmpty(orderPromCal.getPromShopInfo()) && GyUtils.isNotEmpty(orderPromCal.getPromShopInfo().getShop_id()) && orderPromCal.getListPromGoodsInfo() != null && orderPromCal.getListPromGoodsInfo().size() > 0) {
						confirmOrderSum=confirmOrderSum + 1;
						// 外部父容器
						View orderItem = View.inflate(OrderActivity.this, R.layout.item_order_goods_list, null);
						// 商品容器
						LinearLayout ll = (LinearLayout) orderItem.findViewById(R.id.item_order_goods_item_ll);
						// 商家名称
						TextView shopName = (TextView) orderItem.findViewById(R.id.order_list_item_shopName);
						// 商家名称
						shopName.setText(orderPromCal.getPromShopInfo().getShop_name());
						// 商品容器 循环商品
						for (int i = 0; i < orderPromCal.getListPromGoodsInfo().size(); i++) {
							// 每一个元素
							View listItem = View.inflate(OrderActivity.this, R.layout.item_order_goods_list_item, null);
							// 商品左上角图片
							ImageView iv_left_img = (ImageView) listItem.findViewById(R.id.item_order_goods_left_image);
							// The thumbnail is cached under "small_" plus the result of
							// SaveBitmap.subImageUrl. A cache hit is shown at once; a miss starts
							// ImageAsynTask, which sets the image later and saves it so the next
							// redraw finds it on the SD card.
							if (GyUtils.isNotEmpty(orderPromCal.getListPromGoodsInfo().get(i).getG_pic())) {
								String imageUrl = orderPromCal.getListPromGoodsInfo().get(i).getG_pic();
								String imageName = "small_" + SaveBitmap.subImageUrl(imageUrl);
								// 先从SD卡中读取缓存的图片
								Bitmap bitmap = SaveBitmap.getImageFromSDCard(imageName);
								if (GyUtils.isEmpty(bitmap)) {
									try {
										// 执行耗时操，例如网络数据加载等
										new ImageAsynTask(imageUrl, imageName, iv_left_img).execute();
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									iv_left_img.setImageBitmap(bitmap);
								}
							}
							// 商品名字
							TextView tv_goodsName = (TextView) listItem.findViewById(R.id.item_order_goods_Name);
							tv_goodsName.setText(orderPromCal.getListPromGoodsInfo().get(i).getG_name());
							// 商品价格
							TextView tv_price = (TextView) listItem.findViewById(R.id.item_order_goods_price);
							tv_price.setText("￥ " + GyUtils.isNumberTow(orderPromCal.getListPromGoodsInfo().get(i).getTrade_price()));
							// 购买数量
							TextView tv_byNum = (TextView) listItem.findViewById(R.id.item_order_goods_buy_num);
							tv_byNum.setText("x " + orderPromCal.getListPromGoodsInfo().get(i).getNum());
							// 选择规格
							if (GyUtils.isNotEmpty(orderPromCal.getListPromGoodsInfo().get(i).getSpec_name())) {
								// 商品规格
								String guigeArr[] = orderPromCal.getListPromGoodsInfo().get(i).getSpec_name().split(";");
								if (guigeArr.length == 1) {
									TextView tv_guige1 = (TextView) listItem.findViewById(R.id.item_order_goods_guige1);
									tv_guige1.setText(guigeArr[0]);
								} else if (guigeArr.length == 2) {
									TextView tv_guige1 = (TextView) listItem.findViewById(R.id.item_order_goods_guige1);
									tv_guige1.setText(guigeArr[0]);
									TextView tv_guige2 = (TextView) listItem.findViewById(R.id.item_order_goods_guige2);
									tv_guige2.setText(guigeArr[1]);
								} else if (guigeArr.length >= 3) {
									TextView tv_guige1 = (TextView) listItem.findViewById(R.id.item_order_goods_guige1);
									tv_guige1.setText(guigeArr[0]);
									TextView tv_guige2 = (TextView) listItem.findViewById(R.id.item_order_goods_guige2);
									tv_guige2.setText(guigeArr[1]);
									TextView tv_guige3 = (TextView) listItem.findViewById(R.id.item_order_goods_guige3);
									tv_guige3.setText(guigeArr[2]);
								}
							}
							// 跨境购提示
							TextView tv_kuajingou = (TextView) listItem.findViewById(R.id.item_order_goods_kuajingou);
							// 跨境购提示，0非境外商品，1境外商品
							if ("0".equals(orderPromCal.getListPromGoodsInfo().get(i).getG_overseas_purchase())) {
								tv_kuajingou.setVisibility(View.GONE);
							} else if ("1".equals(orderPromCal.getListPromGoodsInfo().get(i).getG_overseas_purchase())) {
								tv_kuajingou.setVisibility(View.VISIBLE);
							}

							ll.addView(listItem);
						}
						// 商品容器----------
						EditText et_liuyan = (EditText) orderItem.findViewById(R.id.item_order_goods_liuyan);
						
						// 保存商铺id和留言EditView
						mapEditView.put(orderPromCal.getPromShopInfo().getShop_id(), et_liuyan);
						// 店铺优惠------------
						TextView tv_shopYouhiu = (TextView) orderItem.findViewById(R.id.item_order_goods_shop_youhui);
						// The tag routes MethodInfoListener to the shop promotion picker, which
						// uses request code 3.
						tv_shopYouhiu.setTag("ShopCoupon");
						
						// 查询该商家可使用的店铺优惠券，优惠折扣等
						if (GyUtils.isNotEmpty(orderPromCal.getListPromInfo()) && orderPromCal.getListPromInfo().size() > 0) {
							if (GyUtils.isNotEmpty(orderPromCal.getPromSelectInfo().getCoupon_id())) {// 获取店铺优惠券使用的金额
								for (PromInfo prominfo : orderPromCal.getListPromInfo()) {
									if (GyUtils.isNotEmpty(prominfo)) {
										if (orderPromCal.getPromSelectInfo().getCoupon_id().equals(prominfo.getPmn_id())) {
											tv_shopYouhiu.setText(prominfo.getName());
											tv_shopYouhiu.setOnClickListener(new MethodInfoListener(orderPromCal));
											price_shop_prom = prominfo.getPrice();
											break;
										}
									}
								}
							} else if (GyUtils.isNotEmpty(orderPromCal.getPromSelectInfo().getManjian_prom_id())) {
								for (PromInfo prominfo : orderPromCal.getListPromInfo()) {
									if (GyUtils.isNotEmpty(prominfo)) {
										if (orderPromCal.getPromSelectInfo().getManjian_prom_id().equals(prominfo.getPmn_id())) {
											tv_shopYouhiu.setText(prominfo.getName());
											tv_shopYouhiu.setOnClickListener(new MethodInfoListener(orderPromCal));
											price_shop_prom = prominfo.getPrice();
											break;
										}
									}
								}
							} else {
								// Only promotion codes other than MQUAN and MBAOYOU make the row
								// selectable. Each skipped entry before such a code sets "暂无可用的优惠"
								// and marks the shop promotion as decided. So for [MQUAN, MJIAN],
								// the label ends as "不使用" rather than "请选择".
								for (PromInfo prominfo : orderPromCal.getListPromInfo()) {
									// 有MQUAN、MBAOYOU以外的优惠时可选择
									if (GyUtils.isNotEmpty(prominfo) && !"MQUAN".equals(prominfo.getCode()) && !"MBAOYOU".equals(prominfo.getCode())) {
										if(true ==orderPromCal.isHasSelectedShopProm()){
											tv_shopYouhiu.setText("不使用");
										}else{
											tv_shopYouhiu.setText("请选择");
										}
										tv_shopYouhiu.setOnClickListener(new MethodInfoListener(orderPromCal));
										price_shop_prom = "";
										break;
									}
									tv_shopYouhiu.setText("暂无可用的优惠");
									price_shop_prom = "";
									orderPromCal.setIsHasSelectedShopProm(true);
								}
								
							}
						} else {
							// When there are no promotions, the row gets no listener and is marked
							// decided. This matters because the platform coupon picker opens only
							// after the shop promotion is decided.
							tv_shopYouhiu.setText("暂无可用的优惠");
							price_shop_prom = "";
							orderPromCal.setIsHasSelectedShopProm(true);
						}
						// 商家总金额
						if (GyUtils.isNotEmpty(orderPromCal.getPromShopAmount()) && GyUtils.isNotEmpty(orderPromCal.getPromShopAmount().getShop_total_amount())) {
							// Example: a shop_total_amount of "200.00" with a shop promotion price
							// of "20.00" gives 180.00. An empty promotion price counts as 0.00.
							shopTotalPrice = Double.valueOf(orderPromCal.getPromShopAmount().getShop_total_amount()) - Double.valueOf(GyUtils.isEmpty(price_shop_prom) ? "0.00" : price_shop_prom);
						}
						
						// 平台优惠券初始化
						TextView tv_ejiayouhui = (TextView) orderItem.findViewById(R.id.item_order_goods_ejiayouhui);
						// The tag routes MethodInfoListener to the platform coupon picker, which
						// uses request code 2.
						tv_ejiayouhui.setTag("PlatCoupon");
						// Coupons are scanned in list order against the subtotal after the shop
						// promotion. If no platform coupon is selected, the first eligible coupon
						// shows a prompt. If the selected coupon is eligible, "满X减Y" is shown and
						// c_money is used. For example, a subtotal of 180 with a selected coupon
						// of condition 100 and money 10 becomes 170.
						if (GyUtils.isNotEmpty(listCoupon) && listCoupon.size() > 0 && GyUtils.isNotEmpty(orderPromCal.getPromSelectInfo())) {
							for (Coupon c : listCoupon) {
								if (GyUtils.isNotEmpty(c) && GyUtils.isNotEmpty(c.getC_id())) {
									Double conditon_price = Double.valueOf(GyUtils.isEmpty(c.getC_condition_money()) ? "0.00" : c.getC_condition_money());
									// 判断该优惠券是否符合条件
									if (shopTotalPrice >= conditon_price) {
										// 默认显示的选择的平台优惠券
										if (GyUtils.isEmpty(orderPromCal.getPromSelectInfo().getPlat_prom_id())) {
											if(true ==orderPromCal.isHasSelectedPlatProm()){
												tv_ejiayouhui.setText("不使用");
											}else{
												tv_ejiayouhui.setText("请选择");
											}
											tv_ejiayouhui.setOnClickListener(new MethodInfoListener(orderPromCal));
											price_plat_prom = "";
											break;
										} else if (c.getC_id().equals(orderPromCal.getPromSelectInfo().getPlat_prom_id())) {
											tv_ejiayouhui.setText("满" + c.getC_condition_money() + "减" + c.getC_money());
											tv_ejiayouhui.setOnClickListener(new MethodInfoListener(orderPromCal));
											price_plat_prom = c.getC_money();
											break;
										}
										// 不符合使用条件
									} else if (c.getC_id().equals(orderPromCal.getPromSelectInfo().getPlat_prom_id())) {
										tv_ejiayouhui.setText("请选择");
										tv_ejiayouhui.setOnClickListener(new MethodInfoListener(orderPromCal));
										price_plat_prom = "";
										Toast.makeText(OrderActivity.this, "该优惠券不满足使用条件，请重新选择", Toast.LENGTH_SHORT).show();
										break;
									}
								} else {
									// A coupon with an empty c_id ends the scan, so coupons after
									// it are never considered.
									break;
								}
							}
							// 无券可用
						} else {
							tv_ejiayouhui.setText("暂无可用的平台优惠券");
							price_plat_prom = "";
						}

						shopTotalPrice = shopTotalPrice - Double.valueOf(GyUtils.isEmpty(price_plat_prom) ? "0.00" : price_plat_prom);
						
						// 商家运费
						TextView tv_yunfei = (TextView) orderItem.findViewById(R.id.item_order_goods_yunfei);
						TextView tv_manbaoyou = (TextView) orderItem.findViewById(R.id.item_order_goods_manbaoyou);
						// The delivery row is always clickable. It opens MethodInfoBottomActivity
						// with request code 4.
						tv_yunfei.setTag("MethodInfo");
						tv_yunfei.setOnClickListener(new MethodInfoListener(orderPromCal));
						// Reset for each shop so that a freight value from the previous shop is
						// not carried over.
						shop_freight = 0.0;

						// 获取选择的配送方式
						if (GyUtils.isNotEmpty(orderPromCal.getPromSelectInfo()) && GyUtils.isNotEmpty(orderPromCal.getPromSelectInfo().getLd_id())) {
							if (GyUtils.isNotEmpty(orderPromCal.getListPromMethodInfo())) {
								for (PromMethodInfo promMethodInfo : orderPromCal.getListPromMethodInfo()) {
									if (GyUtils.isNotEmpty(promMethodInfo) && GyUtils.isNotEmpty(promMethodInfo.getLd_id())) {
										if (orderPromCal.getPromSelectInfo().getLd_id().equals(promMethodInfo.getLd_id())) {
											if (GyUtils.isNotEmpty(promMethodInfo.getProm())) {
												Double condition_money = Double.valueOf(GyUtils.isEmpty(promMethodInfo.getCondition_money()) ? "0.00" : promMethodInfo.getCondition_money());
												if (shopTotalPrice >= condition_money) {
													shop_freight = 0.00;
													tv_yunfei.setText("运费：0.00 元  ");
													tv_manbaoyou.setText(promMethodInfo.getProm());
												} else {
													shop_freight = Double.valueOf(GyUtils.isEmpty(promMethodInfo.getFreight()) ? "0.00" : promMethodInfo.getFreight());
													tv_yunfei.setText("运费：" + shop_freight + " 元 ");
													tv_manbaoyou.setText(promMethodInfo.getProm());
												}
											} else {
												shop_freight = Double.valueOf(GyUtils.isEmpty(promMethodInfo.getFreight()) ? "0.00" : promMethodInfo.getFreight());
												tv_yunfei.setText("运费：" + shop_freight + " 元" + "  ");
												tv_manbaoyou.setText(promMethodInfo.getProm());
											}
										}
									}
								}
							}
						} else {
							// With no ld_id selected, freight stays 0.0 and a toast says the shop
							// cannot deliver to this area.
							Toast.makeText(OrderActivity.this, "该区域，店铺(" + orderPromCal.getPromShopInfo().getShop_name() + ")不可送达！", Toast.LENGTH_SHORT).show();
						}
						shopTotalPrice = shopTotalPrice + shop_freight;
						// Discounts can exceed the amount, so the subtotal is floored. For
						// example, 5.00 − 10.00 would give −5.00, but 0.0 is shown.
						if (shopTotalPrice < 0) {
							shopTotalPrice = 0.0;
						}
						TextView tv_shopTotalPrice = (TextView) orderItem.findViewById(R.id.item_order_goods_shopTotalPrice);
						// The count is the number of goods lines, not the sum of quantities. Two
						// lines with num 3 and 1 show "共2件".
						tv_shopTotalPrice.setText("共" + orderPromCal.getListPromGoodsInfo().size() + "件商品，合计：￥" + GyUtils.isNumberTow(shopTotalPrice + ""));
						parentView.addView(orderItem);
					}
					// This is outside the validity check above, so it reads getPromShopAmount()
					// for every entry in the list.
					if (GyUtils.isNotEmpty(orderPromCal.getPromShopAmount().getShop_total_amount())) {
						goodsTotalrices = goodsTotalrices + shopTotalPrice;
					}
				}
				order_priceSum_two.setText("￥" + GyUtils.isNumberTow(goodsTotalrices.toString()));
			}
			// 结束加载框
			progressDialog.dismiss();
		} catch (Exception e) {
			// Exceptions are only logged. Blocks added before the failure stay on screen.
			e.printStackTrace();
			Log.e(TAG, "setOrderItemSellerList()：" + e.getMessage());
		}

	}

	// 店铺优惠和平台优惠券的点击事件
	class MethodInfoListener implements OnClickListener {
		/**
		 * The shop calculation for the row that was tapped. The pickers receive it as a
		 * Serializable extra.
		 */
		private OrderPromCal orderPromCal;

		public MethodInfoListener(OrderPromCal orderPromCal) {
			this.orderPromCal = orderPromCal;
		}

		/**
		 * Dispatches on the tag set during the redraw. An untagged view or an unknown tag does
		 * nothing.
		 */
		public void onClick(View v) {
			String tag = (String) v.getTag();
			if (GyUtils.isNotEmpty(tag)) {
				Intent intent_platCoupon ;
				Bundle bundle_platCoupon;
				switch (tag) {
				// The platform coupon picker opens only after the shop promotion is decided,
				// either by a pick in request 3 or automatically when none is available. Otherwise
				// a toast asks the user to choose the shop promotion first.
				case "PlatCoupon":
					// 平台优惠
					intent_platCoupon = new Intent(OrderActivity.this, OrderCouponPromBottomActivity.class);
					bundle_platCoupon = new Bundle();
					if (GyUtils.isNotEmpty(orderPromCal)) {
						if(true ==orderPromCal.isHasSelectedShopProm()){
							bundle_platCoupon.putSerializable("orderPromCal", orderPromCal);
							bundle_platCoupon.putSerializable("listCoupon", (Serializable) listCoupon);
							List<Map<String, String>> list = new ArrayList<Map<String, String>>();
							ArrayList bundlelist = new ArrayList();
							
							list.add(map_selected_couponId);
							bundlelist.add(list);
							
							// 传递已经选择的优惠券
							bundle_platCoupon.putParcelableArrayList("bundlelist", bundlelist);
							intent_platCoupon.putExtras(bundle_platCoupon);
							startActivityForResult(intent_platCoupon, 2);
						}else{
							Toast.makeText(OrderActivity.this, "请优先选择店铺优惠",Toast.LENGTH_SHORT).show();
						}
					}
					break;
				// The result returns in onActivityResult with request code 3, carrying shop_id,
				// pmn_id and shop_prom_code.
				case "ShopCoupon":
					// 活动
					Intent intentShopProm = new Intent(OrderActivity.this, OrderShopPromBottomActivity.class);
					Bundle bundleShop = new Bundle();
					bundleShop.putSerializable("orderPromCal", orderPromCal);
					intentShopProm.putExtras(bundleShop);
					startActivityForResult(intentShopProm, 3);
					break;
				// The current ld_id is passed so the picker can show the active method. The result
				// returns with request code 4 as shop_id and ld_id.
				case "MethodInfo":
					// 配送方式
					Intent intentMethod = new Intent(OrderActivity.this, MethodInfoBottomActivity.class);
					intentMethod.putExtra("listPromMethodInfo", (Serializable) orderPromCal.getListPromMethodInfo());
					intentMethod.putExtra("shop_id", orderPromCal.getPromShopInfo().getShop_id());
					intentMethod.putExtra("ld_id", orderPromCal.getPromSelectInfo().getLd_id());
					startActivityForResult(intentMethod, 4);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Downloads one goods thumbnail off the UI thread, shows it in the given ImageView and caches
	 * it on the SD card under imageName. The default picture is shown when nothing is returned.
	 */
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap> {
		private String imageUrl;
		private String imageName;
		private ImageView imageView;

		public ImageAsynTask(String imageUrl, String imageName, ImageView imageView) {
			this.imageUrl = imageUrl;
			this.imageName = imageName;
			this.imageView = imageView;
		}

		// 后台加载图片
		@Override
		protected Bitmap doInBackground(Void... params) {
			String imageUrlFull;
			// 高度按分辨率计算，根据图片地址格式选择path或img_id参数
			if (GyUtils.isNotEmpty(imageUrl) && imageUrl.contains("/")) {
				imageUrlFull = "http://image1.mall.example/Tools/Images/show?w=0&h=" + ResolutionHelper.rTgetHeight(100) + "&path=" + imageUrl;
			} else {
				imageUrlFull = "http://image1.mall.example/Tools/Images/show?w=0&h=" + ResolutionHelper.rTgetHeight(100) + "&img_id=" + imageUrl;
			}
			return new SaveBitmap().loadImages(imageUrlFull);

		}

		// 执行实际的任务后 需要运行的代码
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {
				if (GyUtils.isNotEmpty(result)) {
					imageView.setImageBitmap(result);
					// The bitmap is shown first, then saved, so the next redraw of this item reads
					// it from the SD card instead of downloading.
					SaveBitmap.saveImage(result, imageName);
				} else {
					imageView.setImageResource(R.drawable.default_picture);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "异步获取图片ImageAsynTask：" + e.getMessage());
			}
		}
	}

	/**
	 * The request codes 2, 3 and 4 match those started by MethodInfoListener. Each accepted result
	 * edits one shop's selection and then redraws the whole list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 返回平台优惠券
		if (Activity.RESULT_OK == resultCode && 2 == requestCode) {
			// With RESULT_OK, the picker's extras are read without a null check.
			selected_platCouponId = data.getExtras().getString("platCouponId");
			String shop_id = data.getExtras().getString("shopIdOfUsePlatCoupon");
			if (GyUtils.isNotEmpty(listOrderPromCal)) {
				for (OrderPromCal opc : listOrderPromCal) {
					if (GyUtils.isNotEmpty(opc)) {
						if (opc.getPromShopInfo().getShop_id().equals(shop_id)) {
							opc.getPromSelectInfo().setPlat_prom_id(selected_platCouponId);
							opc.setIsHasSelectedPlatProm(true);
							
							// 保存用户选择的优惠券ID
							map_selected_couponId.put(shop_id, selected_platCouponId);
							// 刷新列表
							setOrderItemSellerList(getWindow().getDecorView(), layout_dynamic_shop_list, listOrderPromCal);
							break;
						}
					}
				}
			}
			// 店铺优惠
		} else if (Activity.RESULT_OK == resultCode && 3 == requestCode) {
			// A non-empty shop_prom_code means a promotion was picked. "COUPON" stores pmn_id as
			// coupon_id and clears manjian_prom_id, and "MJIAN" does the reverse. An empty code
			// means the user chose not to use one.
			String shop_id = data.getExtras().getString("shop_id");
			selected_shopPromId = data.getExtras().getString("pmn_id");
			String shop_prom_code = data.getExtras().getString("shop_prom_code");

			if (GyUtils.isNotEmpty(listOrderPromCal)) {
				for (OrderPromCal opc : listOrderPromCal) {
					// 返回店铺优惠券
					if (GyUtils.isNotEmpty(opc) && GyUtils.isNotEmpty(opc.getPromShopInfo()) && opc.getPromShopInfo().getShop_id().equals(shop_id)) {
						if (GyUtils.isNotEmpty(shop_prom_code)) {
							// The same assignment repeats once for each PromInfo entry. If
							// getListPromInfo() is empty, neither id changes.
							for (PromInfo info : opc.getListPromInfo()) {
								// 1、优惠券 2、满减
								if ("COUPON".equals(shop_prom_code)) {
									// 清空满减活动
									opc.getPromSelectInfo().setCoupon_id(selected_shopPromId);
									opc.getPromSelectInfo().setManjian_prom_id("");
								} else if ("MJIAN".equals(shop_prom_code)) {
									// 清除优惠劵
									opc.getPromSelectInfo().setManjian_prom_id(selected_shopPromId);
									opc.getPromSelectInfo().setCoupon_id("");
								}
							}
							opc.setIsHasSelectedShopProm(true);
							// A platform coupon chosen earlier is cleared, so the user must pick
							// it again against the new subtotal. The flag stays true, so the label
							// reads "不使用".
							if(true ==opc.isHasSelectedPlatProm()){
								opc.getPromSelectInfo().setPlat_prom_id("");
							}
							setOrderItemSellerList(getWindow().getDecorView(), layout_dynamic_shop_list, listOrderPromCal);
							break;
						// 选择不使用
						}else{
							opc.getPromSelectInfo().setManjian_prom_id("");
							opc.getPromSelectInfo().setCoupon_id("");
							opc.setIsHasSelectedShopProm(true);
							if(true ==opc.isHasSelectedPlatProm()){
								opc.getPromSelectInfo().setPlat_prom_id("");
							}
							setOrderItemSellerList(getWindow().getDecorView(), layout_dynamic_shop_list, listOrderPromCal);
							break;
						}
					}
				}
			}
			// 配送方式
		} else if (Activity.RESULT_OK == resultCode && 4 == requestCode) {
			// Matching uses the shop_id extra, and the first match's ld_id is replaced before the
			// redraw.
			for (OrderPromCal opc : listOrderPromCal) {
				if (opc.getPromShopInfo().getShop_id().equals(data.getStringExtra("shop_id"))) {
					opc.getPromSelectInfo().setLd_id(data.getStringExtra("ld_id"));
					setOrderItemSellerList(getWindow().getDecorView(), layout_dynamic_shop_list, listOrderPromCal);
					break;
				}
			}
		}
		// Runs for every result, including cancelled ones and unknown request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/****
	 * 异步任务 OrderConfirm
	 * 
	 */
	private void loadOrderConfirmAsyncTask() {
		// 网络是否链接
		if (MainApplication.thisApplication.isConnected()) {
			// With no connection only a toast is shown, and no order is posted.
			new OrderConfirmAsyncTask().execute();
		} else {
			Toast.makeText(this, R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the back button, the address row, the identity row, the invoice row and the
		// submit button by view id.
		switch (v.getId()) {
		// 返回
		case R.id.orderOk_back_image:
			finish();
			break;
		// 收获地址
		case R.id.text_receiveAddress:
			// This screen does not wait for a result from the address screen. initData picks up a
			// new address from Constants when this screen resumes.
			Intent intent = new Intent(OrderActivity.this, AddressActivity.class);
			intent.putExtra("activityType", "orderActivity");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.identity_info:
			// 跳转身份信息界面
			Intent intent3 = new Intent(OrderActivity.this, IdentityInfoActivity.class);
			startActivity(intent3);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		// 发票
		case R.id.lay_invoice:
			try {
				// The dialog is shown before its inner views are looked up. Listeners are attached
				// on every tap, replacing the previous ones.
				invoicDialog.show();

				TextView invoice_noinvoice = (TextView) invoicDialog.findViewById(R.id.invoice_noinvoice);
				TextView invoice_general = (TextView) invoicDialog.findViewById(R.id.invoice_general);
				TextView invoice_valueadd = (TextView) invoicDialog.findViewById(R.id.invoice_valueadd);
				TextView invoic_back = (TextView) invoicDialog.getWindow().findViewById(R.id.invoic_back);

				invoice_noinvoice.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// These label texts double as the invoice choice. OrderConfirmAsyncTask
						// maps "不开发票", "普通发票(个人)" and "普通发票(单位)" to is_on 0, 1 and 2, so the
						// strings must stay identical.
						edt_invoic.setText("不开发票");
						invoicDialog.dismiss();
					}
				});
				invoice_general.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						invoice_selectDialog.show();

						// 获取识别器属性
						final TextView invoice_oneself = (TextView) invoice_selectDialog.findViewById(R.id.invoice_oneself);
						final TextView invoice_group = (TextView) invoice_selectDialog.findViewById(R.id.invoice_group);
						final LinearLayout invoice_select_nameInput = (LinearLayout) invoice_selectDialog.findViewById(R.id.invoice_select_nameInput);
						final TextView invoic_select_back = (TextView) invoice_selectDialog.findViewById(R.id.invoic_select_back);
						final TextView invoic_select_ok = (TextView) invoice_selectDialog.findViewById(R.id.invoic_select_ok);

						// ----------------事件
						invoice_oneself.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// The chosen option is highlighted and the other greyed. The
								// company name input appears only for a company title.
								invoice_oneself.setBackgroundColor(Color.parseColor("#E06F0F"));
								invoice_oneself.setTextColor(Color.WHITE);
								invoice_group.setBackgroundColor(Color.parseColor("#F3F3F3"));
								invoice_group.setTextColor(Color.parseColor("#696969"));
								invoice_select_nameInput.setVisibility(View.GONE);
								isOneSelf = true;
							}
						});
						invoice_group.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								invoice_oneself.setBackgroundColor(Color.parseColor("#F3F3F3"));
								invoice_oneself.setTextColor(Color.parseColor("#696969"));
								invoice_group.setBackgroundColor(Color.parseColor("#E06F0F"));
								invoice_group.setTextColor(Color.WHITE);
								invoice_select_nameInput.setVisibility(View.VISIBLE);
								isOneSelf = false;
							}
						});
						invoic_select_back.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								invoice_selectDialog.dismiss();
							}
						});
						invoic_select_ok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {

								final EditText invoice_edt_nameInput = (EditText) invoice_selectDialog.findViewById(R.id.invoice_edt_nameInput);

								// A company title needs a non-empty name, which is stored in
								// invoiceTitleContent and sent as invoice_name. A personal title
								// needs no name, and both dialogs close.
								if (!isOneSelf) {

									if (invoice_edt_nameInput.getText().toString() != null && !"".equals(invoice_edt_nameInput.getText().toString())) {
										invoiceTitleContent = invoice_edt_nameInput.getText().toString();
										edt_invoic.setText("普通发票(单位)");
										invoicDialog.dismiss();
										invoice_selectDialog.dismiss();
									} else {
										Toast.makeText(OrderActivity.this, "请输入单位名称！", Toast.LENGTH_SHORT).show();
									}
								} else {
									edt_invoic.setText("普通发票(个人)");
									invoicDialog.dismiss();
									invoice_selectDialog.dismiss();
								}

							}
						});
					}
				});
				invoice_valueadd.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

					}
				});
				invoic_back.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						invoicDialog.dismiss();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "onClick() lay_invoice：" + e.getMessage());
			}
			break;
		// 提交订单
		case R.id.orderOk_btn_ok:
			// Checks run in order: a submission already in progress, then a missing address, then
			// overseas goods without an identity id. Only when all pass is the flag set and the
			// submit task started.
			if (!isSubmitOrder) {
				if (GyUtils.isEmpty(ra_id)) {
					Toast.makeText(this, "请选择收货地址！", Toast.LENGTH_SHORT).show();
				} else if(isOverSeaGoods && GyUtils.isEmpty(Constants.identity_return_order_id)) {
					Toast.makeText(this, "请填写跨境购身份证信息！", Toast.LENGTH_SHORT).show();
				}else{
					isSubmitOrder = true;
					loadOrderConfirmAsyncTask();
				}

			} else {
				Toast.makeText(this, "订单已经提交，请勿重复操作！", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Runs from onCreate and from each onResume. It acts only when the address screen has set
	 * Constants.is_addAdress_return_order: it copies that address, clears the flag and previous
	 * selections through setInitDataEmpty, then reloads.
	 */
	private void initData() {


		if (Constants.is_addAdress_return_order) {
			ra_id = Constants.addAdress_return_order_ra_id;
			mNameStr = Constants.addAdress_return_order_name;
			mTelephoneStr = Constants.addAdress_return_order_telephone;
			mAddressStr = Constants.addAdress_return_order_address;
			mDetailAddressStr = Constants.addAdress_return_order_detailAddress;
			setInitDataEmpty();
			loadQueryInitDataAsyncTask("", "", "", "", "", "");
		}
	}

	/****
	 * 拼接sgp参数，每件商品为 shop_id,g_id,pdt_id,num;
	 * 
	 * @param listShopInfo
	 */
	public void assembleSgp(List<ShopInfo> listShopInfo) {
		// Appends one "shop_id,g_id,pdt_id,num;" entry per cart line. For example, shop S1, goods
		// 10, product 100 and quantity 2 add "S1,10,100,2;". sgp must already be created, which
		// the load task does just before calling this.
		if (GyUtils.isNotEmpty(listShopInfo) && listShopInfo.size() > 0) {
			for (ShopInfo shopInfo : listShopInfo) {
				if (GyUtils.isNotEmpty(shopInfo.getListCarGoodsInfo()) && shopInfo.getListCarGoodsInfo().size() > 0) {
					for (int i = 0; i < shopInfo.getListCarGoodsInfo().size(); i++) {

						// Null lines are skipped. Lines with null fields still append, with "null"
						// in the text.
						if (GyUtils.isNotEmpty(shopInfo.getListCarGoodsInfo().get(i))) {
							sgp.append(shopInfo.getListCarGoodsInfo().get(i).getShop_id() + "," + shopInfo.getListCarGoodsInfo().get(i).getG_id() + "," + shopInfo.getListCarGoodsInfo().get(i).getPdt_id() + "," + shopInfo.getListCarGoodsInfo().get(i).getNum() + ";");
						}
					}
				}

			}

		}
	}

	/****
	 * 异步加载数据
	 * 
	 */
	class QueryInitDataAsyncTask extends AsyncTask<Void, Void, List<ShopInfo>> {
		/**
		 * Passed straight to DataService.getOrderPromCal together with the member id, sgp and
		 * ra_id.
		 */
		private String plat;
		private String shop_id;
		private String ld_id;
		private String prom_id;
		private String coupon_id;
		private String type;

		public QueryInitDataAsyncTask(String plat,String shop_id,String ld_id,String prom_id,String coupon_id,String type) {
			this.plat = plat;
			this.shop_id = shop_id;
			this.ld_id = ld_id;
			this.prom_id = prom_id;
			this.coupon_id = coupon_id;
			this.type = type;
		}

		// 在执行实际的任务前 需要运行的代码
		@Override
		protected void onPreExecute() {
			// Shows the loading dialog. It is dismissed in onPostExecute, or by the redraw that
			// follows it.
			super.onPreExecute();
			// activity加载中...
			progressDialog = progressDialog.show(OrderActivity.this, "加载中...", true, null);
		}


		// 后台查询订单数据和平台优惠券
		@Override
		protected List<ShopInfo> doInBackground(Void... params) {
			// Builds the shop groups, sgp, the promotion calculations and the coupon list.
			// Everything is stored in the activity's fields for onPostExecute and the later
			// submit.
			Log.i(TAG, "订单初始化：");
			Map<String, List<CarGoodsInfo>> map = new HashMap<String, List<CarGoodsInfo>>();
			List<ShopInfo> listShopInfo = new ArrayList<ShopInfo>();
			DataService dataService = new DataServiceImpl();
			try {
				// 拼写 List<CarGoodsInfo> 根据 shop_id group by
				if (GyUtils.isNotEmpty(Constants.confirmListOrderItem)) {
					for (String pdt_id : Constants.confirmListOrderItem) {
						if (GyUtils.isNotEmpty(Constants.listOrderItem)) {
							for (CarGoodsInfo goods : Constants.listOrderItem) {
								if (GyUtils.isNotEmpty(goods)) {
									if (pdt_id.equals(goods.getPdt_id())) {
										if (map.containsKey(goods.getShop_id())) {
											map.get(goods.getShop_id()).add(goods);
										} else {
											List<CarGoodsInfo> list = new ArrayList<CarGoodsInfo>();
											list.add(goods);
											map.put(goods.getShop_id(), list);
										}
									}
								}

							}
						}

					}
				}
				if (GyUtils.isNotEmpty(map)) {
					for (Map.Entry<String, List<CarGoodsInfo>> entry : map.entrySet()) {
						List<CarGoodsInfo> list = entry.getValue();
						if (GyUtils.isNotEmpty(list) && list.size() > 0) {
							// A shop's id and name come from its first goods line.
							ShopInfo shopInfo = new ShopInfo();
							shopInfo.setShop_id(list.get(0).getShop_id());
							shopInfo.setShop_name(list.get(0).getShop_name());
							shopInfo.setListCarGoodsInfo(list);
							listShopInfo.add(shopInfo);
						}
					}
				}

				// 拼接sgp
				sgp = new StringBuffer("");
				assembleSgp(listShopInfo);

				// 查询订单促销计算数据
				if (GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(ra_id)) {
					// 拼接sgp
					String sgpParams = "";
					if (GyUtils.isNotEmpty(sgp) && sgp.length() > 0) {
						// Drops the final ";", so "S1,10,100,2;S1,11,101,1;" is sent as
						// "S1,10,100,2;S1,11,101,1".
						sgpParams = sgp.toString().substring(0, sgp.toString().length() - 1);
					}
					Map<String, List<OrderPromCal>> resultMapOrderPromCal = new HashMap<String, List<OrderPromCal>>();
					resultMapOrderPromCal = dataService.getOrderPromCal(Constants.member_info.getM_id(), sgpParams, ra_id, plat, shop_id, ld_id, prom_id, coupon_id, type);
					// 查询成功
					if (GyUtils.isNotEmpty(resultMapOrderPromCal) && resultMapOrderPromCal.containsKey("SUCCESS")) {
						List<OrderPromCal> list = resultMapOrderPromCal.get("SUCCESS");
						if (GyUtils.isNotEmpty(listOrderPromCal)) {
							listOrderPromCal.clear();
						}
						listOrderPromCal.addAll(list);
						// 查询失败
					} else {
						String errorMsg = "";
						for (Map.Entry<String, List<OrderPromCal>> entry : resultMapOrderPromCal.entrySet()) {
							errorMsg = entry.getKey();
							break;
						}
						final String finalErrorMsg = errorMsg;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(OrderActivity.this, finalErrorMsg + "！", Toast.LENGTH_SHORT).show();
							}
						});
					}

				}
				Map<String, List<Coupon>> resultMap = new HashMap<String, List<Coupon>>();
				// 查询平台优惠券
				if (GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getM_id())) {
					resultMap = dataService.getCouponList(Constants.member_info.getM_id(), "1", "", "1");
				}
				// The old coupon list is cleared first, so when the coupon query fails, no
				// platform coupons are offered.
				if (GyUtils.isNotEmpty(listCoupon)) {
					listCoupon.clear();
				}
				if (resultMap.containsKey("SUCCESS")) {
					listCoupon = resultMap.get("SUCCESS");
				}

			} catch (Exception e) {
				// Exceptions are only logged, and the shop grouping built so far is still
				// returned.
				Log.e(TAG, "确认订单初始化" + e.getMessage());
			}
			return listShopInfo;
		}

		// 执行实际的任务后 需要运行的代码
		@Override
		protected void onPostExecute(List<ShopInfo> result) {
			super.onPostExecute(result);
			// 结束加载框
			progressDialog.dismiss();
			// Shows the identity section as soon as any goods line is an overseas purchase, before
			// the list is drawn.
			if (listOrderPromCal != null && listOrderPromCal.size() > 0) {
				for (OrderPromCal orderPromCal : listOrderPromCal) {
					for (int i = 0; i < orderPromCal.getListPromGoodsInfo().size(); i++) {
						if ("1".equals(orderPromCal.getListPromGoodsInfo().get(i).getG_overseas_purchase())) {
							isOverSeaGoods = true;
						}
					}
				}
				if(isOverSeaGoods == true){
					identity_info_lay.setVisibility(View.VISIBLE);
				}
			}
			// The address views are filled only here, after the data has loaded.
			setOrderItemSellerList(getWindow().getDecorView(), layout_dynamic_shop_list, listOrderPromCal);
			mName.setText(mNameStr);
			mTelephone.setText(mTelephoneStr);
			// 去掉所有null字段
			if (GyUtils.isNotEmpty(mAddressStr) && mAddressStr.contains("null")) {
				mAddressStr = mAddressStr.replace("null", "");
			}
			mAddress.setText(mAddressStr);
			mDetailAddress.setText(mDetailAddressStr);
			initTaskLoadNum++;
		}
	}

	/****
	 * 异步提交订单
	 * 
	 */
	class OrderConfirmAsyncTask extends AsyncTask<Void, Void, Map<String, OrderConfirmResult>> {
		/**
		 * Written on the UI thread for each shop in turn, and read by the background thread after
		 * the latch is released.
		 */
		private String comment;
		/**
		 * Read in onPreExecute because views may only be touched on the UI thread.
		 */
		private String invoiceContent;

		// 在执行实际的任务前 需要运行的代码
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// activity加载中...
			progressDialog = progressDialog.show(OrderActivity.this, "请等待...", true, null);

			invoiceContent = edt_invoic.getText().toString();

		}

		// 后台提交订单
		@Override
		protected Map<String, OrderConfirmResult> doInBackground(Void... params) {
			Log.i(TAG, "生成订单：");
			DataService dataService = new DataServiceImpl();
			Map<String, OrderConfirmResult> resultMap = new HashMap<String, OrderConfirmResult>();
			try {

				if (GyUtils.isNotEmpty(Constants.member_info)) {
					// 拼接sgp
					String sgpParams = "";
					if (GyUtils.isNotEmpty(sgp) && sgp.length() > 0) {
						sgpParams = sgp.toString().substring(0, sgp.toString().length() - 1);
					}

					// 发票相关
					String is_on = "0", invoice_name = "";
					// Maps the invoice label to is_on and invoice_name. Any other label, including
					// the layout default, sends is_on "0" with an empty name.
					if (GyUtils.isNotEmpty(invoiceContent)) {
						if ("不开发票".equals(invoiceContent)) {
							is_on = "0";
							invoice_name = "";
						} else if ("普通发票(个人)".equals(invoiceContent)) {
							is_on = "1";
							invoice_name = invoiceContent;
						} else if ("普通发票(单位)".equals(invoiceContent)) {
							is_on = "2";
							invoice_name = invoiceTitleContent;
						}
					}

					// 买家留言获取
					StringBuffer buyer_comment = new StringBuffer("");
					int i = 0;
					// Each message box is read on the UI thread while the background thread waits
					// on a CountDownLatch. The result looks like "S1@,@hello@;@S2@,@", and an
					// empty message still keeps its shop entry.
					if (GyUtils.isNotEmpty(mapEditView) && mapEditView.size() > 0) {
						for (Map.Entry<String, EditText> entry : mapEditView.entrySet()) {
							String shopId = entry.getKey();
							final EditText edtiText = entry.getValue();
							final CountDownLatch latch = new CountDownLatch(1);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									comment = edtiText.getText().toString();
									latch.countDown();
								}
							});
							// 等待主线程取到留言内容
							latch.await();
							if (GyUtils.isNotEmpty(comment)) {
								comment = comment.trim(); // 去除前后空格

							} else {
								comment = "";
							}
							if (i > 0) {
								buyer_comment.append("@;@");
							}
							buyer_comment.append(shopId + "@,@" + comment);

							i++;

						}
					}

					// 根据listOrderPromCal拼接slcp和plat参数
					StringBuffer slcpSb = new StringBuffer("");
					StringBuffer platSb = new StringBuffer("");
					String slcp = "";
					String plat = "";
					if (GyUtils.isNotEmpty(listOrderPromCal) && listOrderPromCal.size() > 0) {
						for (OrderPromCal orderPromCal : listOrderPromCal) {
							if (GyUtils.isNotEmpty(orderPromCal) && GyUtils.isNotEmpty(orderPromCal.getPromShopInfo()) && GyUtils.isNotEmpty(orderPromCal.getPromShopInfo().getShop_id()) && GyUtils.isNotEmpty(orderPromCal.getPromSelectInfo())) {
								slcpSb.append(orderPromCal.getPromShopInfo().getShop_id());
								slcpSb.append(",");
								slcpSb.append(GyUtils.isEmpty(orderPromCal.getPromSelectInfo().getLd_id()) ? "" : orderPromCal.getPromSelectInfo().getLd_id());
								slcpSb.append(",");
								slcpSb.append(GyUtils.isEmpty(orderPromCal.getPromSelectInfo().getCoupon_id()) ? "" : orderPromCal.getPromSelectInfo().getCoupon_id());
								slcpSb.append(",");
								slcpSb.append(GyUtils.isEmpty(orderPromCal.getPromSelectInfo().getProm_id()) ? "" : orderPromCal.getPromSelectInfo().getProm_id());
								slcpSb.append(",");
								slcpSb.append(GyUtils.isEmpty(orderPromCal.getPromSelectInfo().getManjian_prom_id()) ? "" : orderPromCal.getPromSelectInfo().getManjian_prom_id());
								slcpSb.append(";");
							
								// 平台优惠
								if (GyUtils.isNotEmpty(orderPromCal.getPromSelectInfo().getPlat_prom_id())) {
									platSb.append(orderPromCal.getPromShopInfo().getShop_id());
									platSb.append(",");
									platSb.append(orderPromCal.getPromSelectInfo().getPlat_prom_id());
									platSb.append(";");
								}
							}
						}
						slcp = slcpSb.toString();
						plat = platSb.toString();
					}
					if (GyUtils.isNotEmpty(slcp) && slcp.length() > 0) {
						slcp = slcp.substring(0, slcp.length() - 1);
					}
					// The identity id from Constants is sent on every submission, whether or not
					// overseas goods are present.
					resultMap = dataService.OrderConfirm(Constants.member_info.getM_id(), ra_id, sgpParams, is_on, invoice_name, buyer_comment.toString(),slcp,plat,Constants.identity_return_order_id);

					// After a successful order, the cart is fetched again and stored on
					// member_info. A failed refresh is ignored.
					if (GyUtils.isNotEmpty(resultMap) && resultMap.containsKey("SUCCESS")) {
						// 提交成功后重新更新购物车列表
						Map<String, List<ShopInfo>> resultMapCarGoodsInfo = dataService.getCarGoodsInfo(Constants.member_info.getM_id());
						// 成功
						if (GyUtils.isNotEmpty(resultMapCarGoodsInfo) && resultMapCarGoodsInfo.containsKey("SUCCESS")) {
							Constants.member_info.setCarGoodsInfo(resultMapCarGoodsInfo.get("SUCCESS"));
						}
					}
				}
			} catch (

			Exception e) {

				Log.e(TAG, "生成订单：" + e.getMessage());
			}
			return resultMap;
		}

		// 执行实际的任务后 需要的代码
		@Override
		protected void onPostExecute(Map<String, OrderConfirmResult> resultMap) {
			super.onPostExecute(resultMap);
			// 结束加载框
			progressDialog.dismiss();
			// On success, the cart badge is updated, the personal center order count is raised by
			// the number of shops submitted, the cart adapter is refreshed, and the payment screen
			// opens with the new po_id.
			if (resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
				OrderConfirmResult orderConfirmResult = resultMap.get("SUCCESS");

				// 重新更新购物车数量
				if (GyUtils.isNotEmpty(Constants.shopCarNum) && GyUtils.isNotEmpty(Constants.listOrderItem) && Constants.listOrderItem.size() > 0) {
					Constants.shopCarNum.setText("" + Constants.listOrderItem.size());
					Constants.shopCarNum.show();
				} else if (GyUtils.isNotEmpty(Constants.shopCarNum)) {
					// The badge is hidden only when it exists.
					Constants.shopCarNum.hide();
				}
				// 同步更新个人中心的订单数量
				if (GyUtils.isNotEmpty(Constants.myCenterOrderTv)) {
					// Example: an order_num of "5", a previous myCenterOrderNum of 0 and two
					// submitted shops give myCenterOrderNum 2, and "7" is shown. An empty
					// order_num counts as "0".
					Constants.myCenterOrderNum =Constants.myCenterOrderNum+confirmOrderSum;
						if (GyUtils.isNotEmpty(Constants.member_info)) {
						String	s = (Constants.member_info.getOrder_num() != null && !"".equals(Constants.member_info.getOrder_num())) ? Constants.member_info.getOrder_num() : "0";
						Constants.myCenterOrderTv.setText(String.valueOf(Integer.valueOf(s) + Constants.myCenterOrderNum));
						}
						confirmOrderSum = 0;
				} else {
					Constants.myCenterOrderNum =Constants.myCenterOrderNum+confirmOrderSum;
					confirmOrderSum=0;
				}

				// 更新适配器数据
				if (GyUtils.isNotEmpty(Constants.shoppingCarItemAdapter)) {
					Constants.shoppingCarItemAdapter.dataIsChange();
				}

				// 跳转支付
				Intent intent_pay = new Intent(OrderActivity.this, PaymentActivity.class);
				intent_pay.putExtra("orderIdType", "po_id");
				// The payment screen receives the order id type "po_id", the order id and the
				// amount formatted by GyUtils.isNumberTow.
				intent_pay.putExtra("payOrderId", orderConfirmResult.getPo_id());
				
				// 保留两位小数
				intent_pay.putExtra("payPrice", GyUtils.isNumberTow(orderConfirmResult.getOrderAmount()));
				startActivity(intent_pay);
				// Makes finish() use the forward slide animation instead of the back one.
				isJumpToCommiteOrder = true;
				finish();
			} else {
				// The first key of the returned map is used as the message. An empty map shows
				// only "！".
				String errorMsg = "";
				for (Map.Entry<String, OrderConfirmResult> entry : resultMap.entrySet()) {
					errorMsg = entry.getKey();
					break;
				}
				Toast.makeText(OrderActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
			}
			// Also runs after a successful submit, once finish() has already been called.
			isSubmitOrder = false;
		}
	}

	/**
	 * Clears the address handoff flag, so later resumes do not reload again. Previous picks and
	 * cached lists are cleared before the reload that follows.
	 */
	public void setInitDataEmpty() {
		Constants.is_addAdress_return_order = false;
		Constants.addAdress_return_order_ra_id = "";
		Constants.addAdress_return_order_name = "";
		Constants.addAdress_return_order_telephone = "";
		Constants.addAdress_return_order_address = "";
		Constants.addAdress_return_order_detailAddress = "";

		selected_platCouponId = "";
		selected_shopPromId = "";

		listOrderPromCal.clear();
		if (listCoupon != null) {
			listCoupon.clear();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// May start a reload through initData before the identity section below is refreshed from
		// the current list.
		initData();
		// The detail row is shown with the saved name and ID card number. It is hidden when either
		// is missing, leaving only the prompt row.
		if (listOrderPromCal != null && listOrderPromCal.size() > 0) {
			identity_detail_lay.setVisibility(View.VISIBLE);

			for (OrderPromCal orderPromCal : listOrderPromCal) {
				for (int i = 0; i < orderPromCal.getListPromGoodsInfo().size(); i++) {
					if ("1".equals(orderPromCal.getListPromGoodsInfo().get(i).getG_overseas_purchase())) {
						isOverSeaGoods = true;
					}
				}
			}
			if (isOverSeaGoods == true) {
				identity_info_lay.setVisibility(View.VISIBLE);
				if (GyUtils.isNotEmpty(Constants.identity_return_order_name) && GyUtils.isNotEmpty(Constants.identity_return_order_idcard)) {
					shenfen_name.setText(Constants.identity_return_order_name);
					shenfen_ID.setText(Constants.identity_return_order_idcard);
				} else {
					identity_detail_lay.setVisibility(View.GONE);

				}
			}
		}

		// Paired with the onPageEnd and onPause calls in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);

	}
	/**
	 * Set only after a successful order, just before finish().
	 */
	private boolean isJumpToCommiteOrder =false;
	@Override
	public void finish() {
		// A forward slide is used after opening payment, and the platform's slide-back otherwise.
		super.finish();
		if (isJumpToCommiteOrder) {
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}else{
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// 恢复状态时直接关闭页面
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page session that onResume started.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
