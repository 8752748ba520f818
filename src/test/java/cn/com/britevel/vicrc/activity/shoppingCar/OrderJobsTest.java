/*
 * Robolectric tests for OrderActivity, the confirm-order page. confirm seeds the server cart,
 * marks the product in confirmListOrderItem and opens the page, then tests click its rows and hand
 * back what the bottom pickers would return. answer delivers such a reply through receiveResult,
 * so most pickers never run; only the delivery picker is built and clicked for real. The first
 * test traces the total through each discount and checks the saved order; the second checks the
 * cross-border identity rules, identity list editing and a server refusal.
 */
package cn.com.britevel.vicrc.activity.shoppingCar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.MethodInfoBottomActivity;
import cn.com.britevel.vicrc.activity.bottom.OrderCouponPromBottomActivity;
import cn.com.britevel.vicrc.activity.bottom.OrderShopPromBottomActivity;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.MemberAddress;
import cn.com.britevel.vicrc.model.center.Order;
import cn.com.britevel.vicrc.util.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 确认订单：地址、配送方式、店铺优惠、平台券、发票、留言、提交 */
public class OrderJobsTest extends JobTestBase {

	@Before
	public void clearOrder() {
		Constants.listOrderItem.clear();
		Constants.confirmListOrderItem.clear();
		// These are static values the identity and address screens leave for the order page;
		// resetting them keeps an earlier test's choice out.
		Constants.identity_return_order_id = "";
		Constants.is_addAdress_return_order = false;
	}

	/** 登录、地址，购物车里放 pdtId×num 并选中它去结算 */
	private static OrderActivity confirm(String pdtId, String num) {
		signIn();
		DataServiceImpl ds = new DataServiceImpl();
		Constants.member_info.setMemberAddress(ds.manageMemberAddress(Constants.member_info.getM_id(), new MemberAddress(), "query").get("SUCCESS"));
		ds.addCarGoodsInfo(Constants.member_info.getM_id(), pdtId, num);
		// OrderActivity reads the items to confirm from this list, so it must be filled before the
		// page starts.
		Constants.confirmListOrderItem.add(pdtId);
		OrderActivity order = start(OrderActivity.class);
		// 提交后购物车角标在主界面上
		Constants.shopCarNum = new cn.com.britevel.vicrc.util.BadgeView(order, order.findViewById(R.id.orderOk_btn_ok));
		return order;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	/** 底部选择页返回的结果交给确认订单页 */
	private static void answer(OrderActivity order, Intent request, Intent data) {
		// Hands the reply to the order page's onActivityResult as RESULT_OK, then settles so the
		// recomputed totals are on screen.
		shadowOf(order).receiveResult(request, Activity.RESULT_OK, data);
		settle();
	}

	@Test
	public void confirmOrderWithDeliveryPromotionCouponInvoiceAndNote() {
		// Price trace: goods 70.00 plus freight 10 gives 80.00; freight 20 gives 90.00; the shop
		// coupon takes off 5 for 85.00; the platform coupon takes off 10 for 75.00, the amount
		// later sent to payment.
		OrderActivity order = confirm("3", "2");
		assertEquals("张三", text(order, R.id.order_add_name));
		assertEquals("运费：10.0 元 ", text(order, R.id.item_order_goods_yunfei));
		assertEquals("￥80.00", text(order, R.id.order_priceSum_two));
		// 配送方式：改选顺丰速运
		click(order, R.id.item_order_goods_yunfei);
		Intent request = shadowOf(order).getNextStartedActivityForResult().intent;
		assertEquals(MethodInfoBottomActivity.class.getName(), request.getComponent().getClassName());
		// The delivery picker is built from the very intent the order page sent, and its own
		// result intent goes back through answer.
		MethodInfoBottomActivity method = Robolectric.buildActivity(MethodInfoBottomActivity.class, request).setup().get();
		// The picker's option views carry plain numeric ids rather than resource ids, so this
		// option is found by its number.
		method.findViewById(4).performClick();
		click(method, R.id.method_info_prom_bottom_confirm);
		answer(order, request, shadowOf(method).getResultIntent());
		assertEquals("运费：20.0 元 ", text(order, R.id.item_order_goods_yunfei));
		assertEquals("￥90.00", text(order, R.id.order_priceSum_two));
		// 平台券要先选店铺优惠
		click(order, R.id.item_order_goods_ejiayouhui);
		assertEquals("请优先选择店铺优惠", lastToast());
		// 店铺优惠：店铺券 5 元
		click(order, R.id.item_order_goods_shop_youhui);
		request = shadowOf(order).getNextStartedActivityForResult().intent;
		assertEquals(OrderShopPromBottomActivity.class.getName(), request.getComponent().getClassName());
		// The shop picker is not run; its reply is built by hand with the promotion, shop and code
		// extras the order page reads.
		answer(order, request, new Intent().putExtra("pmn_id", "4").putExtra("shop_id", "1").putExtra("shop_prom_code", "COUPON"));
		assertEquals("￥85.00", text(order, R.id.order_priceSum_two));
		// 平台券：满50减10
		click(order, R.id.item_order_goods_ejiayouhui);
		request = shadowOf(order).getNextStartedActivityForResult().intent;
		assertEquals(OrderCouponPromBottomActivity.class.getName(), request.getComponent().getClassName());
		answer(order, request, new Intent().putExtra("platCouponId", "1").putExtra("shopIdOfUsePlatCoupon", "1"));
		assertEquals("满50.00减10.00", text(order, R.id.item_order_goods_ejiayouhui));
		assertEquals("￥75.00", text(order, R.id.order_priceSum_two));
		// 发票：单位，未填名称时提示
		click(order, R.id.lay_invoice);
		// Choosing a general invoice in the first dialog opens a second dialog for the title, and
		// getLatestDialog fetches each in turn.
		Dialog kinds = ShadowDialog.getLatestDialog();
		kinds.findViewById(R.id.invoice_general).performClick();
		Dialog title = ShadowDialog.getLatestDialog();
		title.findViewById(R.id.invoice_group).performClick();
		title.findViewById(R.id.invoic_select_ok).performClick();
		// Confirming a unit invoice with no name is refused while the dialog stays open, so the
		// name is typed into the same dialog and confirmed again.
		assertEquals("请输入单位名称！", lastToast());
		((EditText) title.findViewById(R.id.invoice_edt_nameInput)).setText("某某公司");
		title.findViewById(R.id.invoic_select_ok).performClick();
		assertEquals("普通发票(单位)", text(order, R.id.edt_invoic));
		((EditText) order.findViewById(R.id.item_order_goods_liuyan)).setText("请尽快发货");
		// 提交
		click(order, R.id.orderOk_btn_ok);
		Intent pay = nextStarted();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("75.00", pay.getStringExtra("payPrice"));
		assertEquals("po_id", pay.getStringExtra("orderIdType"));
		assertTrue(Constants.listOrderItem.isEmpty());
		// The saved order is read back from the server to prove the freight, invoice flag and note
		// were sent along with the amount.
		List<Order> orders = new DataServiceImpl().getOrderList(Constants.member_info.getM_id(), "0", "10", "2").get("SUCCESS");
		Order o = orders.get(0);
		assertEquals("75.00", o.getO_pay_amount());
		assertEquals("20.00", o.getO_cost_freight());
		assertEquals("1", o.getIs_invoice());
		assertEquals("请尽快发货", o.getO_buyer_comments());
	}

	@Test
	public void confirmOrderChecksAddressIdentityAndServerRefusal() {
		// 跨境商品要身份证信息
		OrderActivity overseas = confirm("9", "1");
		// Product 9 is cross-border, so the identity block shows and submitting without an
		// identity is refused.
		assertEquals(View.VISIBLE, overseas.findViewById(R.id.identity_info_lay).getVisibility());
		click(overseas, R.id.orderOk_btn_ok);
		assertEquals("请填写跨境购身份证信息！", lastToast());
		// 身份证信息：列表、新增（空姓名被拒）、左滑删除、选一个给订单
		Constants.identity_info_list.clear();
		click(overseas, R.id.identity_info);
		// Built with a controller rather than start, so the test can pause and resume it later to
		// make it show the new entry.
		ActivityController<IdentityInfoActivity> ids = Robolectric.buildActivity(IdentityInfoActivity.class, nextStarted()).setup();
		settle();
		ListView rows = ids.get().findViewById(R.id.shopping_car_identity_list);
		assertEquals(1, rows.getCount());
		click(ids.get(), R.id.shopping_car_identity_add);
		UpdateIdentityActivity add = start(UpdateIdentityActivity.class, nextStarted());
		click(add, R.id.update_identity_save);
		assertEquals("请输入姓名！", lastToast());
		((EditText) add.findViewById(R.id.update_identity_name)).setText("李四");
		((EditText) add.findViewById(R.id.update_identity_idcard)).setText("110101199202022345");
		click(add, R.id.update_identity_save);
		assertEquals("添加成功", lastToast());
		ids.pause().resume();
		settle();
		assertEquals(2, rows.getCount());
		View row = rows.getChildAt(1);
		// A swipe across the middle of row 1 from x 300 to x 20 slides the row left, which exposes
		// the holder view that deletes it.
		int y = row.getTop() + row.getHeight() / 2;
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, y, 0));
		settle();
		assertTrue(row.getScrollX() > 0);
		row.findViewById(R.id.holder).performClick();
		settle();
		assertEquals("删除成功", lastToast());
		assertEquals(1, rows.getCount());
		click(overseas, R.id.identity_info);
		IdentityInfoActivity pick = start(IdentityInfoActivity.class, nextStarted());
		ListView pickRows = pick.findViewById(R.id.shopping_car_identity_list);
		// Picking row 0 finishes the screen and leaves its id and name in Constants for the order
		// page.
		pickRows.performItemClick(pickRows.getChildAt(0), 0, 0);
		assertTrue(pick.isFinishing());
		assertEquals("1", Constants.identity_return_order_id);
		assertEquals("张三", Constants.identity_return_order_name);
		// 商品已不在购物车中时，服务器拒绝并显示原因
		new DataServiceImpl().deleteCarGoodsInfo(Constants.member_info.getM_id(), "9", "2");
		click(overseas, R.id.orderOk_btn_ok);
		assertEquals("商品(进口氨基酸洗发水)不在购物车中！", lastToast());
		// 收货地址：去地址列表选择
		click(overseas, R.id.text_receiveAddress);
		Intent address = nextStarted();
		assertEquals("orderActivity", address.getStringExtra("activityType"));
	}
}
