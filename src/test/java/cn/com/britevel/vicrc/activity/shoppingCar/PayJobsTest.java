/*
 * Robolectric tests of the payment flow for one pending order made by newOrder: PaymentActivity,
 * the commit page, the bank gateway page and the WeChat result entry, each leading to
 * PayResultActivity with a state extra. The gateway and WeChat callbacks are faked by calling the
 * page's script bridge or onResp directly. ShopServer.pay marks the order paid on the server, so
 * each test decides what the app finds when it checks. State 2 shows success and 3 failure, as
 * payResultStatesAndButtons checks on screen.
 */
package cn.com.britevel.vicrc.activity.shoppingCar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.OrderListActivity;
import cn.com.britevel.vicrc.activity.home.ActivityPage;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.MemberAddress;
import cn.com.britevel.vicrc.model.shoppingCar.OrderConfirmResult;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.wxapi.WXPayEntryActivity;
import cn.com.renlavik.mobile.epay.RENLAVIKPayActivity;
import cn.com.renlavik.mobile.epay.views.RENLAVIKWebView;
import cn.com.renlavik.mobile.epay.views.SysClientJsImpl;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** e付、微信支付、支付结果 */
public class PayJobsTest extends JobTestBase {

	/** 登录并提交一张待付款订单（优选自营店，黄油曲奇×3 = 105元，包邮） */
	private static OrderConfirmResult newOrder() {
		signIn();
		DataServiceImpl ds = new DataServiceImpl();
		String mid = Constants.member_info.getM_id();
		Constants.member_info.setMemberAddress(ds.manageMemberAddress(mid, new MemberAddress(), "query").get("SUCCESS"));
		// PayResultActivity uses this window to decide whether to offer the draw; the last test
		// replaces it.
		Constants.activityDatePayPrize = ds.getActivityDate("0", "0", "midautumn_activity").get("SUCCESS");
		ds.addCarGoodsInfo(mid, "3", "3");
		// Submits the order through the data service instead of the order page; the result carries
		// the po_id and the amount used below.
		return ds.OrderConfirm(mid, "1", "1,2,3,3", "0", "", "", "1,1,,,", "", "").get("SUCCESS");
	}

	private static PaymentActivity payment(OrderConfirmResult order) {
		// Opens the payment page with the extras OrderActivity sends on submit.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
		intent.putExtra("orderIdType", "po_id");
		intent.putExtra("payOrderId", order.getPo_id());
		intent.putExtra("payPrice", order.getOrderAmount());
		return start(PaymentActivity.class, intent);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search for the first pay web view under v, or null.
	 */
	private static RENLAVIKWebView web(View v) {
		if (v instanceof RENLAVIKWebView) {
			return (RENLAVIKWebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				RENLAVIKWebView w = web(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	/** 银行支付：选e付、确认支付、网关页回调；返回 app 打开的支付结果页 */
	private static Intent payAtGateway(OrderConfirmResult order, boolean bankPays) {
		// Commit opens CommiteOrderActivity with the order id and 105.00; pay now asks in a dialog
		// whose positive button leads to the gateway.
		click(payment(order), R.id.payment_commit);
		Intent commit = nextStarted();
		CommiteOrderActivity commitOrder = start(CommiteOrderActivity.class, commit);
		assertEquals(order.getPo_id(), text(commitOrder, R.id.commitOrder_orderCode));
		assertEquals("105.00", text(commitOrder, R.id.commitOrder_orderPrice));
		click(commitOrder, R.id.commiteOrder_payNow);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		settle();
		Intent gateway = nextStarted();
		// The last toast is the failure message, so a refusal shows why no gateway page opened.
		assertNotNull(lastToast(), gateway);
		assertEquals(RENLAVIKPayActivity.class.getName(), gateway.getComponent().getClassName());
		// 网关页的进度每 33 ms 重绘自己：只让主线程跑有限的时间
		RENLAVIKPayActivity pay = start(RENLAVIKPayActivity.class, gateway);
		SysClientJsImpl page = (SysClientJsImpl) shadowOf(web(pay.getWindow().getDecorView())).getJavascriptInterface("EpayClientJs");
		if (bankPays) {
			ShopServer.pay(order.getPo_id());
		}
		// The callback reports code 0000 either way; the result state comes from the server's view
		// of the order, 3 when unpaid and 2 when paid.
		page.onPayfinish(0, "orderId=" + order.getPo_id() + "&respCode=0000");
		settle();
		return nextStarted();
	}

	@Test
	public void bankPayShowsFailureUntilPaidThenSuccess() {
		OrderConfirmResult order = newOrder();
		Intent unpaid = payAtGateway(order, false);
		assertEquals(PayResultActivity.class.getName(), unpaid.getComponent().getClassName());
		assertEquals("3", unpaid.getStringExtra("state"));
		// The first round left the order unpaid, so the same order can go through the gateway
		// again.
		Intent paid = payAtGateway(order, true);
		assertEquals("2", paid.getStringExtra("state"));
		assertEquals("105.00", paid.getStringExtra("tradePrice"));
	}

	@Test
	public void bankPayRefusedForPaidOrder() {
		OrderConfirmResult order = newOrder();
		// The order is paid before pay now, so the server refuses, the toast explains why and no
		// gateway page opens.
		ShopServer.pay(order.getPo_id());
		click(payment(order), R.id.payment_commit);
		CommiteOrderActivity commitOrder = start(CommiteOrderActivity.class, nextStarted());
		click(commitOrder, R.id.commiteOrder_payNow);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		settle();
		assertEquals("订单当前状态不能支付！", lastToast());
		assertNull(nextStarted());
	}

	private static Intent wxAnswers(String orderId, final int errCode) {
		// Only create runs; the order id and price go in through static setters, and the price
		// comes back in the result intent.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
		WXPayEntryActivity.setOut_trade_no(orderId);
		WXPayEntryActivity.setTradePrice("105.00");
		// An anonymous response whose type is the pay command, so onResp treats it as a payment
		// result; errCode is the only field set.
		BaseResp resp = new BaseResp() {
			@Override
			public int getType() {
				return ConstantsAPI.COMMAND_PAY_BY_WX;
			}
		};
		resp.errCode = errCode;
		entry.onResp(resp);
		settle();
		return nextStarted();
	}

	@Test
	public void weChatPay() {
		OrderConfirmResult order = newOrder();
		PaymentActivity payment = payment(order);
		click(payment, R.id.payment_way_wxpay);
		click(payment, R.id.payment_commit);
		// The test device has no WeChat client, so the pay button refuses before anything starts.
		assertEquals("您还没有安装微信客户端，请选择其他支付方式！", lastToast());
		assertNull(nextStarted());
		// 微信把支付结果交给 WXPayEntryActivity：服务器说未付、已付；用户取消
		assertEquals("3", wxAnswers(order.getPo_id(), 0).getStringExtra("state"));
		ShopServer.pay(order.getPo_id());
		Intent paid = wxAnswers(order.getPo_id(), 0);
		assertEquals("2", paid.getStringExtra("state"));
		assertEquals("105.00", paid.getStringExtra("tradePrice"));
		// errCode -2 gives state 3 even though the order is now paid.
		assertEquals("3", wxAnswers(order.getPo_id(), -2).getStringExtra("state"));
	}

	private static PayResultActivity result(String state) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class);
		intent.putExtra("state", state);
		intent.putExtra("tradePrice", "105.00");
		return start(PayResultActivity.class, intent);
	}

	@Test
	public void payResultStatesAndButtons() {
		// Only the sign-in and the loaded prize window are needed; the order itself is not used.
		newOrder();
		PayResultActivity success = result("2");
		assertEquals("恭喜您，付款成功！", text(success, R.id.parResult_textView));
		assertEquals("105.00元", text(success, R.id.pay_result_tradePrice));
		// 中秋活动已过期：不显示抽奖
		assertEquals(View.GONE, success.findViewById(R.id.payResult_goto_prize).getVisibility());
		click(success, R.id.payResult_checkOrder);
		Intent orders = nextStarted();
		assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("0", orders.getStringExtra("orderStatus"));
		assertEquals("支付处理中...", text(result("1"), R.id.parResult_textView));
		PayResultActivity failed = result("3");
		assertEquals("很遗憾，支付失败！", text(failed, R.id.parResult_textView));
		// On failure both the amount row and the draw button are hidden.
		assertEquals(View.GONE, failed.findViewById(R.id.cost_lay).getVisibility());
		assertEquals(View.GONE, failed.findViewById(R.id.payResult_goto_prize).getVisibility());
		click(failed, R.id.payResult_backToStore);
		Intent home = nextStarted();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("0", home.getStringExtra("isShowIndex"));
		// 活动期内显示抽奖，打开活动页
		Constants.activityDatePayPrize = new com.google.gson.Gson().fromJson("{\"begin_time\":\"20240101000000\",\"end_time\":\"20991231235959\"}", cn.com.britevel.vicrc.model.center.ActivityDate.class);
		PayResultActivity prize = result("2");
		click(prize, R.id.payResult_goto_prize);
		Intent page = nextStarted();
		assertEquals(ActivityPage.class.getName(), page.getComponent().getClassName());
		assertEquals(true, page.getBooleanExtra("fromPayResult", false));
	}
}
