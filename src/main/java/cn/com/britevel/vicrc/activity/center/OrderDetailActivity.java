/*
 * Shows one order's full details and sets which after-sale actions the user may take. onCreate
 * binds the views and reads the order ID from the launching intent. It then starts
 * QueryOrderDetailAsyncTask, which fetches the order off the main thread. Its onPostExecute passes
 * the first returned order to initData, which stores it in order_object and fills the screen
 * through fillOrderInfo and then fillGoodsListInfo. Click handlers read order_object, shop_id and
 * o_id, so they see real values only after that load has finished. Goods images come from an
 * SD-card cache or are downloaded by ImageAsynTask, which then writes them back to the cache.
 */
package cn.com.britevel.vicrc.activity.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.seach.ItemInfoSlidingActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.Order;
import cn.com.britevel.vicrc.model.seach.GoodsInfo;
import cn.com.britevel.vicrc.model.shoppingCar.IdentityInfo;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.ResolutionHelper;
import cn.com.britevel.vicrc.util.SaveBitmap;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends Activity {

	/**
	 * Simple class name, used as the log tag and as the page name passed to MobclickAgent.
	 */
	private final String TAG = this.getClass().getSimpleName();

	private Resources resources;
	private LinearLayout item_order_goods_info;
	/**
	 * 保存订单ID
	 */
	private String o_id;
	/**
	 * Set from the loaded order in initData and passed on to the order-comment screen.
	 */
	private String shop_id;
	/**
	 * 返回
	 */
	private ImageView orderDetail_back;
	/**
	 * 更多
	 */
	private ImageView orderDetail_more;
	/**
	 * 订单号、创建日期
	 */
	private TextView orderDetail_o_id, orderDetail_createDate;
	/**
	 * 收货人姓名
	 */
	private TextView orderDetail_o_receiver_name;
	/**
	 * 收货人收货地址
	 */
	private TextView orderDetail_address;
	/**
	 * 收货人详细收货地址
	 */
	private TextView orderDetail_addressDetail;
	/**
	 * 收货人手机号码
	 */
	private TextView orderDetail_o_receiver_mobile;
	/**
	 * 商品总额
	 */
	private TextView orderDetail_o_total_price;
	/**
	 * 优惠金额
	 */
	private TextView orderDetail_youhiu;
	/**
	 * 运费金额
	 */
	private TextView orderDetail_yunfei;
	/**
	 * 是否开发票
	 */
	private TextView orderDetail_fapiao;
	/**
	 * 客户留言
	 */
	private TextView orderDetail_kehuliuyan;
	/**
	 * 支付方式
	 */
	private TextView orderDetail_o_payment;
	/**
	 * 支付实付
	 */
	private TextView orderDetail_o_pay_amount;
	/**
	 * 动态添加商品列表
	 */
	private LinearLayout OrderDetail_dynamic;

	/**
	 * Built in initUI, then replaced by the dialog that CustomProgress.show returns in the query
	 * task's onPreExecute. onPostExecute dismisses that same instance.
	 */
	private CustomProgress progressDialog;
	/**
	 * 申请退款
	 */
	private Button order_detail_refund;
	/**
	 * 申请售后
	 */
	private Button order_detail_after_sale;
	private Intent intent_torefund;
	private Intent intent_toaftersale;

	/**
	 * Null until the detail query succeeds. The refund, after-sale and logistics handlers all read
	 * this field, not a copy of it.
	 */
	private Order order_object;
	/**
	 * 退货状态
	 */
	private TextView order_after_status;
	/**
	 * 订单物流信息
	 */
	private LinearLayout layout_kuaidiInfo;
	private TextView tv_order_shopName;
	private TextView tv_order_status;
	private TextView tv_wuliuCom;
	private TextView tv_wuliuNum;
	private Button btn_wuliuInfo;
	private String wuliuCom;
	private String wuliuNum;
	/**
	 * Tracking-page address, built when the logistics button is tapped and handed to
	 * OrderTrackingActivity as "urlType".
	 */
	private String url_kd;
	
	/**
	 * 订单评论
	 */
	private Button order_detail_dingdanpinglun;
	/**
	 * 下单身份认证
	 */
	private LinearLayout identity_info_lay;
	private TextView identity_name_tv;
	private TextView identity_ID_tv;
	/**
	 * Set to true in fillOrderInfo when any goods item is marked "1" for overseas purchase;
	 * nothing shown here sets it back to false.
	 */
	private boolean isHaveOverSea = false;// 判断是否有海淘商品
	/**
	 * 订单详情底部状态布局
	 */
	private LinearLayout order_bottom_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		// Registers this instance in the application-wide activity map under a fixed key, so other
		// screens can look it up by that name.
		MainApplication.activityMap.put("OrderDetailActivity", this);
		initUI();
	}

	/**
	 * Looks up every view, wires the static click handlers and starts the detail query. Any
	 * exception is logged, and the screen stays as laid out.
	 */
	private void initUI() {
		try {
			progressDialog = new CustomProgress(this);

			resources = getBaseContext().getResources();

			OrderDetail_dynamic = (LinearLayout) findViewById(R.id.OrderDetail_dynamic);
			item_order_goods_info = (LinearLayout) findViewById(R.id.item_order_goods_info);
			orderDetail_back = (ImageView) findViewById(R.id.orderDetail_back);
			orderDetail_more = (ImageView) findViewById(R.id.orderDetail_more);
			orderDetail_o_id = (TextView) findViewById(R.id.orderDetail_o_id);
			orderDetail_createDate = (TextView) findViewById(R.id.orderDetail_createDate);
			orderDetail_o_receiver_name = (TextView) findViewById(R.id.orderDetail_o_receiver_name);
			orderDetail_address = (TextView) findViewById(R.id.orderDetail_address);
			orderDetail_addressDetail = (TextView) findViewById(R.id.orderDetail_addressDetail);
			orderDetail_o_receiver_mobile = (TextView) findViewById(R.id.orderDetail_o_receiver_mobile);
			orderDetail_o_total_price = (TextView) findViewById(R.id.orderDetail_o_total_price);
			orderDetail_youhiu = (TextView) findViewById(R.id.orderDetail_youhiu);
			orderDetail_yunfei = (TextView) findViewById(R.id.orderDetail_yunfei);
			orderDetail_fapiao = (TextView) findViewById(R.id.orderDetail_fapiao);
			orderDetail_kehuliuyan = (TextView) findViewById(R.id.orderDetail_kehuliuyan);
			orderDetail_o_payment = (TextView) findViewById(R.id.orderDetail_o_payment);
			orderDetail_o_pay_amount = (TextView) findViewById(R.id.orderDetail_o_pay_amount);

			order_after_status = (TextView) findViewById(R.id.order_after_status);
			order_detail_after_sale = (Button) findViewById(R.id.order_detail_after_sale);
			order_detail_dingdanpinglun = (Button) findViewById(R.id.order_detail_dingdanpinglun);
			order_detail_refund = (Button) findViewById(R.id.order_detail_refund);

			identity_info_lay = (LinearLayout) findViewById(R.id.order_detail_identity_info_lay);
			identity_name_tv = (TextView) findViewById(R.id.identity_name_tv);
			identity_ID_tv = (TextView) findViewById(R.id.identity_ID_tv);

			layout_kuaidiInfo = (LinearLayout) findViewById(R.id.layout_kuaidiInfo);
			order_bottom_ll = (LinearLayout) findViewById(R.id.order_bottom_ll);
			tv_order_shopName = (TextView) findViewById(R.id.tv_order_shopName);
			tv_order_status = (TextView) findViewById(R.id.tv_order_status);
			tv_wuliuCom = (TextView) findViewById(R.id.tv_wuliuCom);
			tv_wuliuNum = (TextView) findViewById(R.id.tv_wuliuNum);
			btn_wuliuInfo = (Button) findViewById(R.id.btn_wuliuInfo);
			
			// Must be read before the query starts, because the background task and several click
			// handlers use o_id.
			o_id = getIntent().getStringExtra("o_id");

			/**
			 * 申请退款
			 */
			order_detail_refund.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					intent_torefund = new Intent(OrderDetailActivity.this, ApplyForRefundActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("orderRefund", order_object);
					intent_torefund.putExtras(bundle);
					startActivity(intent_torefund);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
			});
			
			/**
			 * 申请售后
			 */
			order_detail_after_sale.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					intent_toaftersale = new Intent(OrderDetailActivity.this, ApplyForAfterSaleActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("order", order_object);
					intent_toaftersale.putExtras(bundle);
					startActivity(intent_toaftersale);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
			});

			/**
			 * 订单评价
			 */
			order_detail_dingdanpinglun.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent_pingjia = new Intent(OrderDetailActivity.this, OrderPingJiaListActivity.class);
					intent_pingjia.putExtra("shop_id", shop_id);
					intent_pingjia.putExtra("o_id", o_id);
					startActivity(intent_pingjia);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
			});

			orderDetail_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
                    finish();
				}
			});

			orderDetail_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent_center_set = new Intent(OrderDetailActivity.this, CenterSetActivity.class);
					startActivity(intent_center_set);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
			});

			// Runs last, because the task's onPostExecute writes into the views looked up above.
			loadQueryOrderDetailAsyncTask();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	/**
	 * Takes the first order from a successful query. It is stored before anything else so that
	 * later handlers reading order_object see it.
	 */
	private void initData(Order order) {
		try {
           
			this.order_object = order;

			// Called before the null check, so a null order throws here; the catch below logs it
			// and nothing is filled.
			shop_id = order.getShop_id(); // 店铺ID
			if (GyUtils.isNotEmpty(order)) {
				fillOrderInfo(order);
				fillGoodsListInfo(getWindow().getDecorView(), OrderDetail_dynamic, order);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	/**
	 * Writes the order's header, address, amount and payment rows, and decides whether the
	 * identity block is shown. It runs before fillGoodsListInfo.
	 */
	public void fillOrderInfo(final Order order) {

		orderDetail_o_id.setText(order.getO_id());

		// A long press copies the order number to the clipboard and consumes the event. It returns
		// false, so the press is not consumed, when the order or its ID is empty.
		orderDetail_o_id.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (GyUtils.isNotEmpty(order) && GyUtils.isNotEmpty(order.getO_id())) {
					GyUtils.copy(order.getO_id(), OrderDetailActivity.this);
					Toast.makeText(OrderDetailActivity.this, "已经将订单编号复制到剪切板", Toast.LENGTH_SHORT).show();
					return true;
				}
				return false;
			}
		});

		orderDetail_createDate.setText(order.getO_create_time());
		orderDetail_o_receiver_name.setText(order.getO_receiver_name());
		// Province, city and district are joined with single spaces on one line; the street
		// address goes to its own row.
		orderDetail_address.setText(order.getO_receiver_province() + " " + order.getO_receiver_city() + " "
				+ order.getO_receiver_district());
		orderDetail_addressDetail.setText(order.getO_receiver_address());
		orderDetail_o_receiver_mobile.setText(order.getO_receiver_mobile());
		orderDetail_o_total_price.setText("¥" + GyUtils.isNumberTow(order.getO_goods_total_price()));

		// Stays "0.00" if any amount fails to parse, because the exception skips the sum below.
		String youhui = "0.00";
		float manjian = 0f;
		float dianpu = 0f;
		float youhuijuan = 0f;
		try {
			if (GyUtils.isNotEmpty(order.getO_discount())) {
				manjian = Float.parseFloat(GyUtils.isNumberTow(order.getO_discount()));
			}
			if (GyUtils.isNotEmpty(order.getStore_coupon_money())) {
				dianpu = Float.parseFloat(GyUtils.isNumberTow(order.getStore_coupon_money()));
			}
			if (GyUtils.isNotEmpty(order.getO_coupon_menoy())) {
				youhuijuan = Float.parseFloat(GyUtils.isNumberTow(order.getO_coupon_menoy()));
			}
			// Adds the full-reduction, store-coupon and coupon amounts as floats. For example,
			// 5.00 + 3.00 + 2.00 gives the string "10.0", which is then formatted again when it is
			// shown.
			youhui = "" + (manjian + dianpu + youhuijuan);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The discount row is filled when any of the coupon, full-reduction or store amounts is
		// present.
		if (GyUtils.isNotEmpty(order.getO_coupon_menoy()) || GyUtils.isNotEmpty(order.getO_discount())
				|| GyUtils.isNotEmpty(order.getStore_coupon_money())) {
			orderDetail_youhiu.setText("-¥" + GyUtils.isNumberTow(youhui));
		}
		if (GyUtils.isNotEmpty(order.getO_cost_freight())) {
			orderDetail_yunfei.setText("+¥" + GyUtils.isNumberTow(order.getO_cost_freight()));
		}
		orderDetail_o_pay_amount.setText("¥" + GyUtils.isNumberTow(order.getO_pay_amount()));
		String o_payment = order.getO_payment();
		// Only payment codes "0", "4" and "5" get a label. Any other code leaves the text as the
		// layout has it.
		if ("0".equals(o_payment)) {
			orderDetail_o_payment.setText("待支付");
		} else if ("4".equals(o_payment)) {
			orderDetail_o_payment.setText("华润e付");
		} else if ("5".equals(o_payment)) {
			orderDetail_o_payment.setText("微信支付");
		}

		if (GyUtils.isNotEmpty(order.getIs_invoice())) {
			if ("0".equals(order.getIs_invoice())) {
				orderDetail_fapiao.setText("无");
			} else if ("1".equals(order.getIs_invoice())) {
				orderDetail_fapiao.setText("是");
			}
		}

		// The literal string "null" is treated like an empty comment and not shown.
		if (GyUtils.isNotEmpty(order.getO_buyer_comments()) && !"null".equals(order.getO_buyer_comments())) {
			orderDetail_kehuliuyan.setText(order.getO_buyer_comments());
		}
		List<GoodsInfo> goodsInfoList = order.getListGoodsInfo();
		// A null goods list throws here, and initData's catch logs it, so the rows below stay
		// unfilled.
		for (GoodsInfo info : goodsInfoList) {
			if ("1".equals(info.getG_overseas_purchase())) {
				isHaveOverSea = true;
			}
		}

		if (isHaveOverSea) {
			// Only the first identity record is shown. For an overseas order without a name, the
			// block is still made visible but its texts are left unset.
			if (GyUtils.isNotEmpty(order.getIdentityInfoList())
					&& GyUtils.isNotEmpty(order.getIdentityInfoList().get(0).getName())) {
				identity_info_lay.setVisibility(View.VISIBLE);
				identity_name_tv.setText(order.getIdentityInfoList().get(0).getName());
				identity_ID_tv.setText(order.getIdentityInfoList().get(0).getIdcard());
			} else {

				identity_info_lay.setVisibility(View.VISIBLE);
			}
		} else {
			identity_info_lay.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the shop name, the status texts and the logistics button, then the states of the
	 * refund, after-sale and comment buttons, which together decide the bottom bar. Last, it
	 * appends one inflated row per goods item to parentView.
	 */
	@SuppressLint("RtlHardcoded")
	public void fillGoodsListInfo(View view, final LinearLayout parentView, final Order order) throws Exception {

		tv_order_shopName.setText(order.getShop_name());
		tv_order_status.setText(Constants.getOrderStatus(order.getO_status()));

		// 如果售后状态不为空（退货状态）则显示该状态
		if (GyUtils.isNotEmpty(order.getO_after_status())) {
			order_after_status.setText(Constants.getOrderStatus(order.getO_after_status()));
		}

		wuliuCom = order.getLc_name();// 物流公司
		wuliuNum = order.getOd_logi_no(); // 物流单号

		// The button is disabled if either the carrier name or the waybill number is empty. Both
		// are needed to track a parcel.
		if (!GyUtils.isNotEmpty(wuliuCom) || !GyUtils.isNotEmpty(wuliuNum)) {// 判断物流信息是否为空
			btn_wuliuInfo.setEnabled(false);
			btn_wuliuInfo.setTextColor(getResources().getColor(R.color.crc_gray));// 禁止按钮点击并且将颜色变为灰色
		}
		btn_wuliuInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Builds the tracking address from the carrier's tracking-service code, not from
				// lc_name. The button can stay enabled while that code is empty; tapping it then
				// only shows a toast.
				if (GyUtils.isNotEmpty(order_object.getLc_kuaidi100_name())) {
					url_kd = "http://wap.kuaidi100.com/wap_result.jsp?" + "rand=20120517" + "&id="
							+ order_object.getLc_kuaidi100_name() + // 物流公司
							"&fromWeb=null&&postid=" + wuliuNum; // 物流单号
																	// 运单编号
					Intent intentOrderTracking = new Intent(OrderDetailActivity.this, OrderTrackingActivity.class);
					intentOrderTracking.putExtra("urlType", url_kd);
					intentOrderTracking.putExtra("o_id", o_id);
					startActivity(intentOrderTracking);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				} else {
					Toast.makeText(OrderDetailActivity.this, "暂未查询到相关物流信息，请检查单号！", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// 退货状态：绑定各个状态控制器
		String orderStatus = order.getO_status();
		String orderAfterStatus = order.getO_after_status();

		Log.d("test", "orderStatus:" + orderStatus + "-<>-" + "orderAfterStatus:" + orderAfterStatus);

		// With neither status present, refund is greyed out and after-sale is hidden.
		if (!GyUtils.isNotEmpty(orderStatus) && !GyUtils.isNotEmpty(orderAfterStatus)) {
			order_detail_after_sale.setVisibility(View.GONE);
			order_detail_refund.setEnabled(false);
			order_detail_refund.setTextColor(getResources().getColor(R.color.crc_gray));
			order_after_status.setText(Constants.getOrderStatus(order.getO_after_status()));

		} else if ("WAIT_SELLER_SEND_GOODS".equals(orderStatus)) {// 待发货

			if ("WAIT_REFUND_AGREE".equals(orderAfterStatus))// 退款协商中
			{
				order_detail_after_sale.setVisibility(View.GONE);
				order_detail_refund.setEnabled(false);
				order_detail_refund.setTextColor(getResources().getColor(R.color.crc_gray));
				order_after_status.setText(Constants.getOrderStatus(order.getO_after_status()));
			} else if ("AGREE_NOT_EXIST".equals(orderAfterStatus)) {// 无售后
				order_detail_after_sale.setVisibility(View.GONE);
				order_detail_refund.setVisibility(View.VISIBLE);
			} else if ("REFUND_CLOSED".equals(orderAfterStatus)) // 退款关闭
			{
				order_detail_after_sale.setVisibility(View.GONE);
				order_detail_refund.setVisibility(View.VISIBLE);
			} else if ("REFUND_HAS_AGREED".equals(orderAfterStatus)) // 退款已同意
			{
				order_detail_after_sale.setVisibility(View.GONE);
				order_detail_refund.setEnabled(false);
				order_detail_refund.setTextColor(getResources().getColor(R.color.crc_gray));
				order_after_status.setText(Constants.getOrderStatus(order.getO_after_status()));
			} else {
				order_detail_after_sale.setVisibility(View.GONE);
				order_detail_refund.setEnabled(false);
				order_detail_refund.setTextColor(getResources().getColor(R.color.crc_gray));
				order_after_status.setText(Constants.getOrderStatus(order.getO_after_status()));
			}

		} else if ("TRADE_FINISHED".equals(orderStatus) || "WAIT_BUYER_CONFIRM_GOODS".equals(orderStatus)) {// 交易完成//待收货

			if ("AGREE_NOT_EXIST".equals(orderAfterStatus) || "RETURN_CLOSED".equals(orderAfterStatus)) // 无售后//退货关闭
			{
				order_detail_after_sale.setVisibility(View.VISIBLE); // 售后按钮
				order_detail_refund.setVisibility(View.GONE);

			} else if ("REFUND_CLOSED".equals(orderAfterStatus)) // 退款关闭
			{
				order_detail_after_sale.setVisibility(View.VISIBLE);
				order_detail_refund.setVisibility(View.GONE);

			} else {
				order_detail_after_sale.setVisibility(View.GONE); // 售后按钮
				order_detail_refund.setEnabled(false);
				order_detail_refund.setTextColor(getResources().getColor(R.color.crc_gray));
				order_after_status.setText(Constants.getOrderStatus(order.getO_after_status()));
			}

		} else if ("WAIT_REFUND_AGREE".equals(orderAfterStatus) || "WAIT_RETURN_AGREE".equals(orderAfterStatus)// 退款协商中//退货协商中
				|| "REFUND_SUCCESS".equals(orderAfterStatus) || "RETURN_SUCCESS".equals(orderAfterStatus)) { // 退款成功//退货成功

			order_detail_refund.setVisibility(View.GONE);
			order_detail_refund.setEnabled(false);
			order_detail_refund.setTextColor(getResources().getColor(R.color.crc_gray));
			order_after_status.setText(Constants.getOrderStatus(order.getO_after_status()));
		} else {
			// Orders awaiting payment or closed get a greyed refund button and no after-sale.
			// Other statuses leave the buttons as laid out.
			if ("WAIT_BUYER_PAY".equals(orderStatus)) {// 待付款
				order_detail_refund.setEnabled(false);// 申请退款按钮
				order_detail_refund.setTextColor(getResources().getColor(R.color.crc_gray));
				order_detail_after_sale.setVisibility(View.GONE); // 售后按钮

			} else if ("TRADE_CLOSED".equals(orderStatus)) {// 交易关闭
				order_detail_refund.setEnabled(false);
				order_detail_refund.setTextColor(getResources().getColor(R.color.crc_gray));
				order_detail_after_sale.setVisibility(View.GONE); // 售后按钮
			}
		}
		
		/**
		 * 交易已完成
		 */
		if ("ORDER_COMPLETED".equals(orderStatus)) {
			order_detail_refund.setEnabled(false);
			order_detail_refund.setVisibility(View.GONE);
			order_detail_after_sale.setEnabled(false);
			order_detail_after_sale.setTextColor(getResources().getColor(R.color.crc_gray));
			order_detail_after_sale.setVisibility(View.VISIBLE); // 售后按钮
			
		}

		/**
		 * 是否启用订单评论
		 */
		if ("TRADE_FINISHED".equals(orderStatus) || "ORDER_COMPLETED".equals(orderStatus)) {
			order_detail_dingdanpinglun.setEnabled(true);
		} else {
			order_detail_dingdanpinglun.setEnabled(false);
			order_detail_dingdanpinglun.setTextColor(getResources().getColor(R.color.crc_gray));
		}

		/**
		 * 判断是否显示底部状态栏布局
		 */
		if (!order_detail_refund.isEnabled() && order_detail_after_sale.getVisibility() == View.GONE
				&& !order_detail_dingdanpinglun.isEnabled() && !btn_wuliuInfo.isEnabled()) {
			order_bottom_ll.setVisibility(View.GONE);
		} else {
			order_bottom_ll.setVisibility(View.VISIBLE);
		}

		/**
		 * 商品项列表
		 */
		if (GyUtils.isNotEmpty(order.getListGoodsInfo()) && order.getListGoodsInfo().size() > 0) {
			// A fresh row is inflated per item and appended. parentView is not cleared first, so
			// each call adds another full set of rows.
			for (int i = 0; i < order.getListGoodsInfo().size(); i++) {

				View listItem = View.inflate(this, R.layout.item_order_goods_list_item, null); // 添加的列表项视图布局

				/** 图片 */
				ImageView iv_left_img = (ImageView) listItem.findViewById(R.id.item_order_goods_left_image);
				if (GyUtils.isNotEmpty(order.getListGoodsInfo().get(i).getG_picture())) {
					String imageUrl = order.getListGoodsInfo().get(i).getG_picture(); // URL图片地址
					// The cache file name is "small_" plus the part that SaveBitmap.subImageUrl
					// takes from the URL. A cache hit is set at once; a miss starts a download
					// task for this row's ImageView.
					String imageName = "small_" + SaveBitmap.subImageUrl(imageUrl);
					Bitmap bitmap = SaveBitmap.getImageFromSDCard(imageName);
					if (GyUtils.isEmpty(bitmap)) {
						try {
							new ImageAsynTask(imageUrl, imageName, iv_left_img).execute();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} else {
						iv_left_img.setImageBitmap(bitmap);
					}
				}
				/** 商品名称 */
				TextView tv_goodsName = (TextView) listItem.findViewById(R.id.item_order_goods_Name);
				tv_goodsName.setText(order.getListGoodsInfo().get(i).getG_name());
				/** 价格 */
				TextView tv_price = (TextView) listItem.findViewById(R.id.item_order_goods_price);
				tv_price.setTextColor(Color.parseColor("#494949"));
				tv_price.setText("¥ " + GyUtils.isNumberTow(order.getListGoodsInfo().get(i).getPdt_sale_price()));
				/** 购买数量 */
				TextView tv_byNum = (TextView) listItem.findViewById(R.id.item_order_goods_buy_num);
				tv_byNum.setTextColor(Color.GRAY);
				tv_byNum.setText("x " + order.getListGoodsInfo().get(i).getOi_nums());
				/** 规格 */
				if (GyUtils.isNotEmpty(order.getListGoodsInfo().get(i).getOi_spec_name())) {
					// Spec text is split on ";" and at most three parts are shown. For example,
					// "Red;XL" fills the first two labels, and a fourth part is dropped.
					String[] guigeArr = order.getListGoodsInfo().get(i).getOi_spec_name().split(";");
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
				/** 是否是跨境商品 */
				TextView tv_kuajingou = (TextView) listItem.findViewById(R.id.item_order_goods_kuajingou);
				// Values other than "0" and "1" leave the cross-border tag as the layout sets it.
				if ("0".equals(order.getListGoodsInfo().get(i).getG_overseas_purchase())) {
					tv_kuajingou.setVisibility(View.GONE);
				} else if ("1".equals(order.getListGoodsInfo().get(i).getG_overseas_purchase())) {
					tv_kuajingou.setVisibility(View.VISIBLE);
				}

				// Copies the loop index into a final local so the anonymous listener can capture
				// it; each row opens the item page for its own goods ID.
				final int finalI = i;
				listItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent itemInfoActivity = new Intent(OrderDetailActivity.this, ItemInfoSlidingActivity.class);
						itemInfoActivity.putExtra("g_id", order.getListGoodsInfo().get(finalI).getG_id());
						startActivity(itemInfoActivity);
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					}
				});

				parentView.addView(listItem);

			}
		}
	}

	/**
	 * Starts the detail query only when the application reports a connection. Otherwise it shows a
	 * toast and the screen stays empty.
	 */
	private void loadQueryOrderDetailAsyncTask() {
		if (MainApplication.thisApplication.isConnected()) {
			new QueryOrderDetailAsyncTask().execute();
		} else {
			Toast.makeText(OrderDetailActivity.this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 异步加载商品图片
	 */
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap> {

		/**
		 * Image path or ID, cache file name and target view, fixed at construction for one row.
		 */
		private String imageUrl;
		private String imageName;
		private ImageView imageView;

		public ImageAsynTask(String imageUrl, String imageName, ImageView imageView) {
			this.imageUrl = imageUrl;
			this.imageName = imageName;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			String imageUrlFull;
			// A value containing "/" is sent as a path parameter and anything else as an image ID.
			// The height parameter comes from ResolutionHelper.rTgetHeight(100).
			if (GyUtils.isNotEmpty(imageUrl) && imageUrl.contains("/")) {
				imageUrlFull = "http://images.vendor.example/Tools/Images/show?w=0&h="
						+ ResolutionHelper.rTgetHeight(100) + "&path=" + imageUrl;
			} else {
				imageUrlFull = "http://images.vendor.example/Tools/Images/show?w=0&h="
						+ ResolutionHelper.rTgetHeight(100) + "&img_id=" + imageUrl;
			}
			SaveBitmap saveBitmap = new SaveBitmap();
			Bitmap bitmap = saveBitmap.loadImages(imageUrlFull);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			try {
				// On success the bitmap is shown and saved under the cache name, so the next visit
				// reads it from the SD card. A null result shows the default picture instead.
				if (GyUtils.isNotEmpty(result)) {
					imageView.setImageBitmap(result);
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

	@Override
	public void finish() {
		super.finish();
		// Plays the platform's slide animations in reverse of the ones used to open screens from
		// here.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 查询订单详情
	 *
	 */
	class QueryOrderDetailAsyncTask extends AsyncTask<Void, Void, Map<String, List<Order>>> {

		/**
		 * Shows a modal loading dialog before the query; onPostExecute dismisses it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgress.show(OrderDetailActivity.this, "加载中...", true, null);
		}

		@Override
		protected Map<String, List<Order>> doInBackground(Void... params) {
			Log.i(TAG, "查询订单详情：");
			DataService dataService = new DataServiceImpl();
			Map<String, List<Order>> resultMap = new HashMap<>();
			try {
				// With no logged-in member, no request is made and the empty map is returned, so
				// onPostExecute shows the error toast.
				if (GyUtils.isNotEmpty(Constants.member_info)) {
					resultMap = dataService.getOrderDetail(Constants.member_info.getM_id(), o_id);
				}
			} catch (Exception e) {
				// A failure is only logged; resultMap is returned as it was before the call.
				Log.e(TAG, "dataService.getOrderDetail(Constants.member_info.getM_id(), o_id)：" + e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, List<Order>> resultMap) {
			super.onPostExecute(resultMap);

			progressDialog.dismiss();
			// A "SUCCESS" key holds the order list, and only its first entry is used. Any other
			// key is taken to be the error message itself.
			if (resultMap.containsKey("SUCCESS")) {
				List<Order> list = resultMap.get("SUCCESS");
				if (GyUtils.isNotEmpty(list) && list.size() > 0) {
					initData(list.get(0));
				} else {
					Toast.makeText(OrderDetailActivity.this, "未查询到订单详情信息！", Toast.LENGTH_SHORT).show();
				}
			} else {
				String errorMsg = "";
				// 错误信息取第一个键
				Iterator<Map.Entry<String, List<Order>>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, List<Order>> entry = it.next();
					errorMsg = entry.getKey();
				}
				Toast.makeText(OrderDetailActivity.this, "" + errorMsg + "！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 页面监测
	 */
	@Override
	public void onPause() {
		super.onPause();
		// 统计时长
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

}
