/*
 * Covers refunds before shipment, returns after delivery, the after-sale record screens and goods
 * reviews, all against the test server. Orders come from the OrderJobsTest helpers: placeOrder
 * creates one, SHIPPED names one already shipped, and serverOrder reads an order back. Each flow
 * opens OrderDetailActivity and clicks the button that leads to a form. It fills the form through
 * its widgets and then checks the toast, the next screen and the record the server kept. Photos
 * are small PNGs made on the fly and returned as a picker result, and any image loaded later is
 * checked by its pixel colour.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.SelectPicBottomActivity;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.activity.seach.GoodsCommentListActivity;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.Order;

import static cn.com.britevel.vicrc.activity.center.CenterJobsTest.pixel;
import static cn.com.britevel.vicrc.activity.center.OrderJobsTest.SHIPPED;
import static cn.com.britevel.vicrc.activity.center.OrderJobsTest.placeOrder;
import static cn.com.britevel.vicrc.activity.center.OrderJobsTest.row;
import static cn.com.britevel.vicrc.activity.center.OrderJobsTest.rows;
import static cn.com.britevel.vicrc.activity.center.OrderJobsTest.serverOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 退款、售后、售后记录与商品评价 */
public class AfterSaleJobsTest extends JobTestBase {

	/** 订单详情里点 buttonId，打开它启动的页面 */
	private static <T extends Activity> T fromDetail(String oId, int buttonId, Class<T> screen) {
		// The detail screen is built for the order, and the page its button launched is started
		// with that same intent, so the extras the detail passes reach the form.
		OrderDetailActivity d = start(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("o_id", oId));
		d.findViewById(buttonId).performClick();
		return start(screen, nextStarted());
	}

	/**
	 * Every pixel of the test photo gets this colour, so a scaled copy still has it at any pixel.
	 */
	private static final int PHOTO = 0xFF3366CC;

	/** 在 SelectPicBottomActivity 里选了一张小 PNG（颜色 PHOTO） */
	private static void pickPhoto(Activity screen, int buttonId) throws IOException {
		screen.findViewById(buttonId).performClick();
		// The picker is started for a result; receiveResult below answers that same intent.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(SelectPicBottomActivity.class.getName(), pick.getComponent().getClassName());
		File png = File.createTempFile("photo", ".png");
		BufferedImage photo = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		// i runs over all 64 pixels with x = i % 8 and y = i / 8; for example, i = 10 sets pixel
		// (2, 1).
		for (int i = 0; i < 64; i++) {
			photo.setRGB(i % 8, i / 8, PHOTO);
		}
		ImageIO.write(photo, "png", png);
		// The screen takes the file path from the "photo_path" extra and uploads it. settle waits
		// for the upload before the toast is checked.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", png.getPath()));
		settle();
		assertEquals("图片上传成功！", lastToast());
	}

	private static void pickReason(Activity screen, int buttonId, int item) {
		screen.findViewById(buttonId).performClick();
		// Picks by position in the reason dialog: item 4 gives "不想要了" on the refund form, and item
		// 3 gives "收到商品破损" on the after-sale form.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static void submit(Activity screen, int buttonId) {
		screen.findViewById(buttonId).performClick();
		settle();
	}

	private static Order lastRefund() {
		// Reads the first after-sale record the server lists for member "1", which in these tests
		// is the one just submitted.
		return new DataServiceImpl().getAfterSaleList("1", "1", "10").get("SUCCESS").get(0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void refundBeforeShipmentWithAPhoto() throws IOException {
		signIn();
		String paid = placeOrder(true);
		ApplyForRefundActivity refund = fromDetail(paid, R.id.order_detail_refund, ApplyForRefundActivity.class);
		String pay = serverOrder(paid).getO_pay();
		assertEquals(paid, text(refund, R.id.refund_order_o_id));

		// Each submit stops at the first missing input, in the order goods, reason, amount, then
		// amount limit.
		submit(refund, R.id.applyFor_refund_submitBtn);
		assertEquals("请选择需要退货的商品", lastToast());
		((CheckBox) ((ViewGroup) ((ViewGroup) refund.findViewById(R.id.applyFor_refund_goodsInfo)).getChildAt(0)).getChildAt(0)).setChecked(true);
		submit(refund, R.id.applyFor_refund_submitBtn);
		assertEquals("请选择退货原因", lastToast());
		pickReason(refund, R.id.applyFor_refund_reason, 4);
		assertEquals("不想要了", text(refund, R.id.applyFor_refund_reason));
		submit(refund, R.id.applyFor_refund_submitBtn);
		assertEquals("请输入退款金额", lastToast());
		((EditText) refund.findViewById(R.id.applyFor_refund_returnAmount)).setText("1000");
		submit(refund, R.id.applyFor_refund_submitBtn);
		// The limit is the order's paid amount parsed as a double, so the message prints it in
		// Java's double form, for example "99.0" for 99.
		assertEquals("退款金额不能超过" + Double.parseDouble(pay), lastToast());

		pickPhoto(refund, R.id.applyFor_refund_uploaPicture_btn);
		((EditText) refund.findViewById(R.id.applyFor_refund_returnAmount)).setText("20");
		((EditText) refund.findViewById(R.id.applyFor_refund_remark)).setText("下错单了");
		submit(refund, R.id.applyFor_refund_submitBtn);
		assertEquals("退款申请成功，请等待商家审核！", lastToast());
		Intent centre = nextStarted();
		assertEquals(MainActivity.class.getName(), centre.getComponent().getClassName());
		assertEquals("4", centre.getStringExtra("isShowIndex"));
		// After a refund request before shipment, the server marks the order's after-sale status
		// as waiting for refund approval.
		assertEquals("WAIT_REFUND_AGREE", serverOrder(paid).getO_after_status());
		Order record = lastRefund();
		// The server stores the amount with two decimals, so "20" comes back as "20.00". Refund
		// type "1" is what a refund before shipment records.
		assertEquals("20.00", record.getOr_money());
		assertEquals("不想要了", record.getOr_reason());
		assertEquals("1", record.getOr_refund_type());
		assertFalse(record.getOr_picture().isEmpty());

		// 同一订单再申请：服务器拒绝，页面说出原因
		refund = start(ApplyForRefundActivity.class, new Intent().putExtra("orderRefund", refund.getIntent().getSerializableExtra("orderRefund")));
		((CheckBox) ((ViewGroup) ((ViewGroup) refund.findViewById(R.id.applyFor_refund_goodsInfo)).getChildAt(0)).getChildAt(0)).setChecked(true);
		pickReason(refund, R.id.applyFor_refund_reason, 0);
		((EditText) refund.findViewById(R.id.applyFor_refund_returnAmount)).setText("5");
		submit(refund, R.id.applyFor_refund_submitBtn);
		assertEquals("该订单当前状态不能申请退款请重新提交！", lastToast());
	}

	@Test
	public void afterSaleAfterDeliveryReturnsGoodsWithTrackingNumber() throws IOException {
		signIn();
		ApplyForAfterSaleActivity after = fromDetail(SHIPPED, R.id.order_detail_after_sale, ApplyForAfterSaleActivity.class);
		((CheckBox) ((ViewGroup) ((ViewGroup) after.findViewById(R.id.applyFor_afterSale_goodsInfo)).getChildAt(0)).getChildAt(0)).setChecked(true);
		pickReason(after, R.id.applyFor_afterSale_reason, 3);
		after.findViewById(R.id.radioShouhuo).performClick();
		// Switching to refund-only and back leaves the form in return mode, which needs a tracking
		// number.
		after.findViewById(R.id.radioNotTuihuo).performClick();// 仅退款，再改回退货退款
		after.findViewById(R.id.radioTuihuo).performClick();
		((EditText) after.findViewById(R.id.applyFor_afterSale_returnAmount)).setText("99.01");
		submit(after, R.id.applyFor_afterSale_submitBtn);
		// "99.01" is over the 99.0 limit. The next entry of exactly 99 passes, and the tracking
		// number is the next check.
		assertEquals("退款金额不能超过99.0", lastToast());
		((EditText) after.findViewById(R.id.applyFor_afterSale_returnAmount)).setText("99");
		submit(after, R.id.applyFor_afterSale_submitBtn);
		assertEquals("请输入物流单号", lastToast());

		((EditText) after.findViewById(R.id.applyFor_afterSale_logisticsCode)).setText("SF9000000009");
		pickPhoto(after, R.id.applyFor_afterSale_uploaPicture_btn);
		submit(after, R.id.applyFor_afterSale_submitBtn);
		assertEquals("售后申请成功，请等待商家审核！", lastToast());
		assertEquals("4", nextStarted().getStringExtra("isShowIndex"));
		assertEquals("WAIT_RETURN_AGREE", serverOrder(SHIPPED).getO_after_status());
		Order record = lastRefund();
		assertEquals("2", record.getOr_refund_type());
		assertEquals("收到商品破损", record.getOr_reason());
		assertEquals("99.00", record.getOr_money());
		assertEquals("SF9000000009", record.getOd_logi_no());
		assertFalse(record.getOr_picture().isEmpty());

		// 协商记录里买家那一条显示上传的图片
		ApplySaleRecordList timeline = start(ApplySaleRecordList.class, new Intent().putExtra("o_id", SHIPPED).putExtra("or_return_sn", record.getOr_return_sn()));
		// Row 1 is the buyer's step in the negotiation timeline.
		ImageView proof = row((ListView) timeline.findViewById(R.id.afterRefund_record_listview), 1, R.id.aftersale_record_proofImage);
		// settle lets the image load after the row is bound, before its pixel is read.
		settle();
		assertEquals(PHOTO, pixel(proof));
	}

	@Test
	public void afterSaleRecordsListDetailCallAndTimeline() {
		signIn();
		AfterSaleListActivity none = start(AfterSaleListActivity.class);
		assertEquals("未查询到订单！", lastToast());
		// With no records the screen shows a toast and never sets an adapter on the list.
		assertNull(((ListView) none.findViewById(R.id.aftersale_listview)).getAdapter());

		String paid = placeOrder(true);
		// The refund is submitted straight through the data service, so the list has exactly one
		// record without going through the form.
		new DataServiceImpl().SubmitApplyRefundOrder(paid, "1", "20", "0", "0", "", "", "下错单了", "1", "不想要了", "");
		AfterSaleListActivity records = start(AfterSaleListActivity.class);
		ListView list = records.findViewById(R.id.aftersale_listview);
		assertEquals(1, rows(list));
		assertEquals("￥20.00", ((TextView) row(list, 0, R.id.aftersale_list_item_refundMoney)).getText().toString());
		assertEquals("￥" + serverOrder(paid).getO_pay(), ((TextView) row(list, 0, R.id.aftersale_list_item_tradeMoney)).getText().toString());
		assertEquals("退款协商中", ((TextView) row(list, 0, R.id.aftersale_list_item_oderStatus)).getText().toString());
		// Clicking position 1 opens the detail of the one record, carrying its order id.
		list.performItemClick(null, 1, 1);
		Intent toDetail = nextStarted();
		assertEquals(paid, toDetail.getStringExtra("o_id"));

		ApplyRefundDetailActivity detail = start(ApplyRefundDetailActivity.class, toDetail);
		assertEquals("￥20.00", text(detail, R.id.refund_detail_price));
		assertEquals("不想要了", text(detail, R.id.refund_detail_refundReason));
		assertEquals("仅退款", text(detail, R.id.refund_detail_refundType));
		detail.findViewById(R.id.refund_detail_call).performClick();
		Dialog contact = ShadowDialog.getLatestDialog();
		assertEquals("4008000001", ((TextView) contact.findViewById(R.id.shop_dialog_contactInfo)).getText().toString());
		contact.findViewById(R.id.shop_dialog_dialog_call).performClick();
		// The dialog's call button starts an ACTION_CALL intent with a "tel:" URI built from the
		// number shown.
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008000001", call.getDataString());

		detail.findViewById(R.id.refund_detail_record).performClick();
		ApplySaleRecordList timeline = start(ApplySaleRecordList.class, nextStarted());
		ListView steps = timeline.findViewById(R.id.afterRefund_record_listview);
		// The timeline has two steps, newest first: the merchant step waiting to be handled, then
		// the buyer's application.
		assertEquals(2, rows(steps));
		assertEquals("等待商家处理", ((TextView) row(steps, 0, R.id.aftersale_record_memo)).getText().toString());
		assertTrue(((TextView) row(steps, 1, R.id.aftersale_record_memo)).getText().toString().startsWith("买家申请退款"));
	}

	@Test
	public void reviewBoughtGoodsShowsInTheGoodsCommentsAndMovesTheAverage() throws IOException {
		signIn();
		GoodsCommentListActivity before = start(GoodsCommentListActivity.class, new Intent().putExtra("g_id", "1"));
		// Goods "1" starts at 90% before this review.
		assertEquals("90%", text(before, R.id.commentCount));

		// Confirming receipt of the shipped order comes before the review: the list then shows the
		// review button and hides the view-review link.
		new DataServiceImpl().confirmGoods("1", SHIPPED);
		OrderPingJiaListActivity goods = fromDetail(SHIPPED, R.id.order_detail_dingdanpinglun, OrderPingJiaListActivity.class);
		ListView list = goods.findViewById(R.id.order_pingjia_listview);
		assertEquals(View.GONE, row(list, 0, R.id.order_toseepingjia).getVisibility());
		row(list, 0, R.id.order_pingjia_btn).performClick();
		OrderPingjiaCommit commit = start(OrderPingjiaCommit.class, nextStarted());
		// 评分栏打开时亮五颗星（与默认分 100 一致），五颗都在屏幕内；点第三颗星改为三星
		RatingBar stars = commit.findViewById(R.id.pingjia_commit_star);
		assertEquals(5f, stars.getRating(), 0f);
		// A zero MEASURED_STATE_TOO_SMALL bit means the bar got all the width it asked for, so all
		// five stars fit.
		assertEquals(0, stars.getMeasuredWidthAndState() & View.MEASURED_STATE_TOO_SMALL);
		// x is the middle of the bar's content area. With five stars the midpoint falls on the
		// third, so the rating becomes 3.
		float x = stars.getPaddingLeft() + (stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight()) * 0.5f;
		stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, stars.getHeight() / 2f, 0));
		stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, stars.getHeight() / 2f, 0));
		assertEquals(3f, stars.getRating(), 0f);
		((EditText) commit.findViewById(R.id.pingjia_commit_comment)).setText("线材结实，就是有点短");
		pickPhoto(commit, R.id.pingjia_commit_addpicture);
		submit(commit, R.id.pingjia_commit_tjbtn);
		assertEquals("评论成功！", lastToast());

		goods = start(OrderPingJiaListActivity.class, nextStarted());
		list = goods.findViewById(R.id.order_pingjia_listview);
		assertEquals(View.GONE, row(list, 0, R.id.order_pingjia_btn).getVisibility());
		row(list, 0, R.id.order_toseepingjia).performClick();
		GoodsCommentListActivity after = start(GoodsCommentListActivity.class, nextStarted());
		// One three-star review moves the goods' score from 90% to 80%.
		assertEquals("80%", text(after, R.id.commentCount));
		ListView comments = after.findViewById(R.id.comment_xListView);
		assertEquals("线材结实，就是有点短", ((TextView) row(comments, 0, R.id.commentContent)).getText().toString());
		// 晒单图片从服务器取来：app 上传的是选中图片缩小一半后的 4x4 副本
		ImageView photo = row(comments, 0, R.id.comment_item_pic1);
		settle();
		// A bitmap 4 pixels wide shows the server returned the halved copy of the 8x8 photo.
		assertEquals(4, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		// 已评价的商品再提交：服务器拒绝
		submit(commit, R.id.pingjia_commit_tjbtn);
		assertEquals("该商品已评价", lastToast());
	}
}
