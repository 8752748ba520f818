/*
 * Covers orders against the seeded test server. It checks the five order entries on the centre tab
 * with their badge counts, the order list's per-status buttons and paging, and the detail screen's
 * fields, clipboard copy, tracking link and state-dependent buttons. placeOrder and serverOrder
 * call the server directly through DataServiceImpl, so tests can create orders and check state
 * without the UI. row, rows and confirmDialog read and drive the list adapter. Every count
 * asserted is the seed's three orders plus whatever orders the test places.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.activity.shoppingCar.PaymentActivity;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.Order;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 订单：个人中心的五个入口与数量、订单列表（分页、按状态的按钮）、订单详情与物流 */
public class OrderJobsTest extends JobTestBase {

	/** 种子里已发货（待收货）和已完成的订单（种子另有一单已付款待发货：900003） */
	static final String SHIPPED = "900001", FINISHED = "900002";

	/** 从购物车一行（黄油曲奇）下单，paid 时由测试付款；返回新订单号 */
	static String placeOrder(boolean paid) {
		// Member "1" adds goods to the cart, then OrderConfirm turns the cart into an order and
		// returns its po_id. Paying through the test server moves the order from unpaid to paid.
		DataServiceImpl ds = new DataServiceImpl();
		ds.addCarGoodsInfo("1", "3", "1");
		String poId = ds.OrderConfirm("1", "1", "1,2,3,1", "0", "", "", "1,1,,,", "", "").get("SUCCESS").getPo_id();
		if (paid) {
			ShopServer.pay(poId);
		}
		// The new order is read back as the first row of a page of ten for status "3" (paid) or
		// "2" (unpaid). This relies on the newest order being listed first, and it returns the
		// o_id rather than the po_id.
		return ds.getOrderList("1", "0", "10", paid ? "3" : "2").get("SUCCESS").get(0).getO_id();
	}

	static Order serverOrder(String oId) {
		List<Order> l = new DataServiceImpl().getOrderDetail("1", oId).get("SUCCESS");
		// Returns null when the server sends no SUCCESS list, which is how a deleted or unknown
		// order shows up.
		return l == null ? null : l.get(0);
	}

	static <T extends View> T row(ListView list, int i, int id) {
		// Positions are shifted past the header views, and getView builds a fresh row with no
		// recycled view, so the row reflects the adapter's current data.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list).findViewById(id);
	}

	static int rows(ListView list) {
		// Subtracts headers and footers from the adapter count, because the list's load-more
		// footer would otherwise count as a row.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void confirmDialog() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	private static String badge(View root, int id) {
		// The badge is taken as the second child of the id's parent, and a badge that is not
		// visible reads as "".
		TextView b = (TextView) ((ViewGroup) root.findViewById(id).getParent()).getChildAt(1);
		return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
	}

	private static OrderListActivity openList(Intent intent) {
		return start(OrderListActivity.class, intent);
	}

	@Test
	public void centreShowsCountsAndOpensTheFiveLists() {
		signIn();
		// One unpaid and one paid order are added to the seed. That gives unpaid 1, awaiting
		// shipment 2 (the seeded one plus the paid one), awaiting receipt 1 and awaiting review 1.
		placeOrder(false);
		placeOrder(true);
		MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isShowIndex", "4"));
		View centre = main.getWindow().getDecorView();
		assertEquals("1", badge(centre, R.id.center_wait_pay_num));
		assertEquals("2", badge(centre, R.id.center_wait_send_num));
		assertEquals("1", badge(centre, R.id.center_wait_receive_num));
		assertEquals("1", badge(centre, R.id.center_wait_comment_num));

		int[] entries = { R.id.center_order_all, R.id.center_wait_pay, R.id.center_wait_delivery, R.id.center_wait_receive, R.id.center_wait_comment };
		String[] titles = { "全部订单", "待付款", "待发货", "待收货", "待评价" };
		// All orders is the three seeded plus the two placed, which makes 5. The other counts
		// match the badges above.
		int[] counts = { 5, 1, 2, 1, 1 };
		for (int i = 0; i < entries.length; i++) {
			centre.findViewById(entries[i]).performClick();
			// Each click's intent is actually started, so the list's title and row count can be
			// read.
			OrderListActivity list = openList(nextStarted());
			assertEquals(titles[i], ((TextView) list.findViewById(R.id.center_myorder_title)).getText().toString());
			assertEquals(counts[i], rows((ListView) list.findViewById(R.id.center_order_listView)));
		}
	}

	@Test
	public void listButtonsPayCancelDeleteAndConfirmReceipt() {
		signIn();
		String unpaid = placeOrder(false);
		OrderListActivity waitPay = openList(new Intent().putExtra("orderStatus", "2"));
		ListView list = waitPay.findViewById(R.id.center_order_listView);
		// An unpaid row offers pay and cancel but no confirm-receipt. Pay opens PaymentActivity
		// with the order's o_id and orderIdType set to "o_id".
		assertEquals(View.GONE, row(list, 0, R.id.myOrder_confirmGoods_btn).getVisibility());
		row(list, 0, R.id.myOrder_nowBuy_btn).performClick();
		Intent pay = nextStarted();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(unpaid, pay.getStringExtra("payOrderId"));
		assertEquals("o_id", pay.getStringExtra("orderIdType"));

		// Cancelling after confirmation sets the order to TRADE_CLOSED on the server and hides the
		// cancel button. Deleting the closed order then empties the list, and the server no longer
		// finds it.
		row(list, 0, R.id.myOrder_cancel_btn).performClick();
		confirmDialog();
		assertEquals("TRADE_CLOSED", serverOrder(unpaid).getO_status());
		assertEquals(View.GONE, row(list, 0, R.id.myOrder_cancel_btn).getVisibility());
		row(list, 0, R.id.myOrder_delete_btn).performClick();
		confirmDialog();
		assertEquals(0, rows(list));
		assertNull(serverOrder(unpaid));

		// Status "4" lists the seeded shipped order, which has no pay button. Confirming receipt
		// finishes the order and changes its row label.
		OrderListActivity waitReceive = openList(new Intent().putExtra("orderStatus", "4"));
		list = waitReceive.findViewById(R.id.center_order_listView);
		assertEquals(View.GONE, row(list, 0, R.id.myOrder_nowBuy_btn).getVisibility());
		row(list, 0, R.id.myOrder_confirmGoods_btn).performClick();
		confirmDialog();
		assertEquals("TRADE_FINISHED", serverOrder(SHIPPED).getO_status());
		assertEquals(View.GONE, row(list, 0, R.id.myOrder_confirmGoods_btn).getVisibility());
		assertEquals("交易成功", ((TextView) row(list, 0, R.id.myOrder_oderStatus)).getText().toString());

		// 服务器拒绝时显示它的话：已完成的订单不能再确认收货
		row(list, 0, R.id.myOrder_confirmGoods_btn).performClick();
		confirmDialog();
		assertEquals("该订单当前状态不能确认收货！", lastToast());
	}

	@Test
	public void listPagesLoadMoreAndAnEmptyListSaysSo() {
		signIn();
		// 没有待付款的订单：对话框说明，点确定关闭列表
		OrderListActivity empty = openList(new Intent().putExtra("orderStatus", "2"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("未查询到订单", ((TextView) dialog.findViewById(R.id.bind_phone_dialog_title)).getText().toString());
		dialog.findViewById(R.id.bind_phone_dialog_btn).performClick();
		assertTrue(empty.isFinishing());

		// Nine new unpaid orders plus the three seeded make twelve. The first page of ten is
		// therefore full, and load-more brings in the remaining two.
		for (int i = 0; i < 9; i++) {
			placeOrder(false);
		}
		OrderListActivity all = openList(new Intent().putExtra("orderStatus", "0"));
		ListView list = all.findViewById(R.id.center_order_listView);
		assertEquals(10, rows(list));
		ListAdapter adapter = list.getAdapter();
		// The last adapter position is the footer, and clicking its content asks for the next
		// page.
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		settle();
		assertEquals(12, rows(list));
		// Position 12 here holds the seeded finished order, so after paging the oldest orders come
		// last.
		assertEquals(FINISHED, ((Order) list.getItemAtPosition(12)).getO_id());
		// A third page has nothing left, and the user is told so by a toast.
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		settle();
		assertEquals("未查询到更多订单！", lastToast());
	}

	@Test
	public void detailShowsTheOrderCopiesItsNumberAndOpensTracking() {
		signIn();
		OrderListActivity all = openList(new Intent().putExtra("orderStatus", "0"));
		ListView list = all.findViewById(R.id.center_order_listView);
		// Position 3 of the full seeded list is the finished order, and clicking it passes that
		// order's o_id to the detail screen.
		list.performItemClick(null, 3, 3);
		Intent toDetail = nextStarted();
		assertEquals(FINISHED, toDetail.getStringExtra("o_id"));
		// The same intent is reused with o_id replaced, so the detail screen shows the shipped
		// order instead.
		OrderDetailActivity detail = start(OrderDetailActivity.class, toDetail.putExtra("o_id", SHIPPED));
		assertEquals(SHIPPED, text(detail, R.id.orderDetail_o_id));
		assertEquals("张三", text(detail, R.id.orderDetail_o_receiver_name));
		assertEquals("北京市 北京市 东城区", text(detail, R.id.orderDetail_address));
		assertEquals("¥99.00", text(detail, R.id.orderDetail_o_pay_amount));
		assertEquals("无", text(detail, R.id.orderDetail_fapiao));
		assertEquals("待客户确认收货", text(detail, R.id.tv_order_status));
		ViewGroup goods = detail.findViewById(R.id.OrderDetail_dynamic);
		// Goods rows are added into OrderDetail_dynamic, and its last child is the shipped order's
		// goods item.
		assertEquals("每日坚果混合装", ((TextView) goods.getChildAt(goods.getChildCount() - 1).findViewById(R.id.item_order_goods_Name)).getText().toString());

		// Long-pressing the order number copies it to the clipboard and confirms with a toast.
		detail.findViewById(R.id.orderDetail_o_id).performLongClick();
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(SHIPPED, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已经将订单编号复制到剪切板", lastToast());

		detail.findViewById(R.id.btn_wuliuInfo).performClick();
		Intent track = nextStarted();
		assertEquals(OrderTrackingActivity.class.getName(), track.getComponent().getClassName());
		String url = track.getStringExtra("urlType");
		// The tracking URL carries the seeded order's id=shunfeng and postid values. The tracking
		// screen must load exactly that URL in its WebView.
		assertTrue(url, url.contains("id=shunfeng") && url.endsWith("postid=SF1000000001"));
		OrderTrackingActivity tracking = start(OrderTrackingActivity.class, track);
		assertEquals(url, shadowOf((WebView) tracking.findViewById(R.id.order_tracking_webview)).getLastLoadedUrl());
	}

	@Test
	public void detailButtonsFollowTheOrderState() {
		signIn();
		// Two orders are placed so that an unpaid order and an awaiting-shipment order exist
		// alongside the seeded shipped and finished ones.
		String unpaid = placeOrder(false), paid = placeOrder(true);
		// 待付款：不能退款、无售后、不能评价
		OrderDetailActivity d = detail(unpaid);
		assertFalse(d.findViewById(R.id.order_detail_refund).isEnabled());
		assertEquals(View.GONE, d.findViewById(R.id.order_detail_after_sale).getVisibility());
		assertFalse(d.findViewById(R.id.order_detail_dingdanpinglun).isEnabled());
		assertFalse(d.findViewById(R.id.btn_wuliuInfo).isEnabled());
		// 待发货：可退款
		d = detail(paid);
		assertTrue(d.findViewById(R.id.order_detail_refund).isEnabled());
		assertEquals(View.VISIBLE, d.findViewById(R.id.order_detail_refund).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.order_detail_after_sale).getVisibility());
		d.findViewById(R.id.order_detail_refund).performClick();
		// Refund passes the whole Order as a serializable "orderRefund" extra, while after-sale
		// below uses "order".
		assertEquals(paid, ((Order) nextStarted().getSerializableExtra("orderRefund")).getO_id());
		// 待收货：售后，不能评价
		d = detail(SHIPPED);
		assertEquals(View.GONE, d.findViewById(R.id.order_detail_refund).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.order_detail_after_sale).getVisibility());
		assertFalse(d.findViewById(R.id.order_detail_dingdanpinglun).isEnabled());
		d.findViewById(R.id.order_detail_after_sale).performClick();
		assertEquals(SHIPPED, ((Order) nextStarted().getSerializableExtra("order")).getO_id());
		// 已完成：售后与评价
		d = detail(FINISHED);
		assertEquals(View.VISIBLE, d.findViewById(R.id.order_detail_after_sale).getVisibility());
		assertTrue(d.findViewById(R.id.order_detail_dingdanpinglun).isEnabled());
		d.findViewById(R.id.order_detail_dingdanpinglun).performClick();
		Intent review = nextStarted();
		assertEquals(OrderPingJiaListActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(FINISHED, review.getStringExtra("o_id"));
		// Review opens OrderPingJiaListActivity with the order's id and its shop id "3".
		assertEquals("3", review.getStringExtra("shop_id"));

		// 找不到的订单：显示服务器的话
		detail("123");
		assertEquals("未查询到订单！", lastToast());
	}

	/**
	 * Starts a new detail activity on every call, so each order state is checked on its own
	 * screen.
	 */
	private static OrderDetailActivity detail(String oId) {
		return start(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("o_id", oId));
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
