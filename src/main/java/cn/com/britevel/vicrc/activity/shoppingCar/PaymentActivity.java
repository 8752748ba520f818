/*
 * Shows the order number and amount passed in the intent and lets the user pick a payment method
 * from a radio group; the commit button starts the chosen one. The e-pay path wraps the order id
 * and amount in an OrderConfirmResult and hands it, with the order id type, to
 * CommiteOrderActivity. The WeChat path stores the order id and price in static fields of
 * WXPayEntryActivity and then sends a PayReq. The activity registers itself in
 * MainApplication.activityMap so a later screen can close it, and reports page start and end to
 * MobclickAgent.
 */
package cn.com.britevel.vicrc.activity.shoppingCar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.model.shoppingCar.OrderConfirmResult;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.wxapi.WXPayEntryActivity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 选择支付方式：e付（Constants.CRPAY）或微信支付（Constants.WXPAY）
 *
 * extras：orderIdType（"po_id"提交订单后的平台订单 / "o_id"订单列表中的订单）、payOrderId、payPrice
 */
public class PaymentActivity extends Activity implements View.OnClickListener {

	private final String TAG = getClass().getSimpleName();

	private ImageView payment_back;
	private TextView payment_order_id;
	private TextView payment_price;
	private RadioGroup payment_way_group;
	private Button payment_commit;

	/**
	 * These values are read from the intent in initData and passed on unchanged to whichever
	 * payment path runs; a missing extra is null and shows as "null" in the labels.
	 */
	private String orderIdType;
	private String payOrderId;
	private String payPrice;
	/**
	 * 选中的支付方式，默认e付
	 */
	private String payWay = Constants.CRPAY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		// 支付结果界面通过exitSystem关闭本界面
		MainApplication.activityMap.put("PaymentActivity", this);
		initUI();
		initData();
	}

	private void initUI() {
		payment_back = (ImageView) findViewById(R.id.payment_back);
		payment_order_id = (TextView) findViewById(R.id.payment_order_id);
		payment_price = (TextView) findViewById(R.id.payment_price);
		payment_way_group = (RadioGroup) findViewById(R.id.payment_way_group);
		payment_commit = (Button) findViewById(R.id.payment_commit);
		payment_back.setOnClickListener(this);
		payment_commit.setOnClickListener(this);
		// A checked id other than the two buttons leaves payWay unchanged.
		payment_way_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.payment_way_crpay:
					payWay = Constants.CRPAY;
					break;
				case R.id.payment_way_wxpay:
					payWay = Constants.WXPAY;
					break;
				}
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		orderIdType = intent.getStringExtra("orderIdType");
		payOrderId = intent.getStringExtra("payOrderId");
		payPrice = intent.getStringExtra("payPrice");
		payment_order_id.setText("订单号：" + payOrderId);
		payment_price.setText("应付金额：￥" + payPrice);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.payment_back:
			finish();
			break;
		case R.id.payment_commit:
			// Any value other than WXPAY, including the default, goes to e-pay.
			if (Constants.WXPAY.equals(payWay)) {
				wxPay();
			} else {
				crPay();
			}
			break;
		}
	}

	/**
	 * e付：到提交订单界面确认后获取支付参数并进入支付页面
	 */
	private void crPay() {
		// Only po_id and orderAmount are filled; orderIdType travels alongside because po_id may
		// hold either kind of order id.
		OrderConfirmResult orderConfirmResult = new OrderConfirmResult();
		orderConfirmResult.setPo_id(payOrderId);
		orderConfirmResult.setOrderAmount(payPrice);
		Intent commiteOrder = new Intent(this, CommiteOrderActivity.class);
		commiteOrder.putExtra("orderConfirmResult", orderConfirmResult);
		commiteOrder.putExtra("orderIdType", orderIdType);
		startActivity(commiteOrder);
		// Called right after startActivity so the slide animation applies to this transition.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	/**
	 * 微信支付：支付结果由WXPayEntryActivity接收
	 */
	private void wxPay() {
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
		api.registerApp(Constants.WX_APP_ID);
		// Returns before WXPayEntryActivity's static fields are touched, so they keep whatever
		// values they held before.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "您还没有安装微信客户端，请选择其他支付方式！", Toast.LENGTH_SHORT).show();
			return;
		}
		// 微信回调时用这两个值向服务器查询支付结果、显示金额
		WXPayEntryActivity.setOut_trade_no(payOrderId);
		WXPayEntryActivity.setTradePrice(payPrice);
		PayReq req = new PayReq();
		req.appId = Constants.WX_APP_ID;
		// The request's transaction tag is set to the order id.
		req.transaction = payOrderId;
		api.sendReq(req);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd before onPause, and onPageStart after onResume, both keyed by the class's
		// simple name, bracket the time spent on this page.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
}
