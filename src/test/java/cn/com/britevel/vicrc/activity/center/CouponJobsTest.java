/*
 * Exercises the my-coupons screen against the seeded server. It covers the platform list, the shop
 * list whose use button opens that shop's goods, and a platform coupon whose use closes the screen
 * and returns to a stopped MainActivity on its home tab. It also covers redeeming codes through
 * the coupon dialog. list and name read rows after populating the list view. redeem reuses an open
 * coupon dialog or opens a new one, then submits a code and settles.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.view.CouponDialog;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.activity.seach.ItemListSlidingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的优惠券：平台券、店铺券、兑换码、去使用 */
public class CouponJobsTest extends JobTestBase {

	/**
	 * populateItems lays the adapter's rows out as children, so getChildAt works right after it.
	 * Calling it again after a tab switch picks up the new adapter.
	 */
	private static ListView list(CenterMyCouponActivity screen) {
		ListView list = screen.findViewById(R.id.center_mycoupon_list);
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * pos is a child index, so it is valid only for rows that populateItems has laid out.
	 */
	private static String name(ListView list, int pos) {
		return ((TextView) list.getChildAt(pos).findViewById(R.id.coupon_list_item_name)).getText().toString();
	}

	private static Dialog redeem(CenterMyCouponActivity screen, String code) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A coupon dialog still showing from the previous redeem is reused, as happens after a
		// refused code. Otherwise the convert button opens a fresh dialog.
		if (!(dialog instanceof CouponDialog) || !dialog.isShowing()) {
			screen.findViewById(R.id.convert_coupon).performClick();
			dialog = ShadowDialog.getLatestDialog();
		}
		((EditText) dialog.findViewById(R.id.editText1)).setText(code);
		// Commit and then settle, so that the toast or the success or fail panel reflects the
		// server's answer before the caller reads it.
		dialog.findViewById(R.id.commit).performClick();
		settle();
		return dialog;
	}

	@Test
	public void platformAndShopListsAndUseOpensThatShopsGoods() {
		signIn();
		CenterMyCouponActivity screen = start(CenterMyCouponActivity.class);
		ListView platform = list(screen);
		// The seeded member holds three platform coupons, and the first is named 平台满减券.
		assertEquals(3, platform.getAdapter().getCount());
		assertEquals("平台满减券", name(platform, 0));

		screen.findViewById(R.id.btn_shop_coupon).performClick();
		settle();
		ListView shop = list(screen);
		assertEquals(2, shop.getAdapter().getCount());
		assertEquals("数码生活馆", name(shop, 0));
		// Using a shop coupon opens the goods list filtered by shop: seachType is "shopID" and
		// typeParams carries the shop id "3".
		shop.getChildAt(0).performClick();
		Intent next = nextStarted();
		assertEquals(ItemListSlidingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("shopID", next.getStringExtra("seachType"));
		assertEquals("3", next.getStringExtra("typeParams"));
	}

	/** 从“我的”进来（首页已停在后台），平台券去使用：关闭本页，回到首页 tab */
	@Test
	public void platformCouponUseReturnsToTheStoppedMainsHomeTab() {
		signIn();
		// MainActivity is fully built on the centre tab, then paused and stopped, which leaves it
		// in the background behind the coupon screen.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isShowIndex", "4")).setup();
		main.pause().stop();
		CenterMyCouponActivity screen = start(CenterMyCouponActivity.class);
		list(screen).getChildAt(0).performClick();
		settle();
		// Using a platform coupon finishes the coupon screen. Restarting main must then show the
		// home tab, which is checked through its home_title_right view.
		assertTrue(screen.isFinishing());
		main.restart().resume();
		settle();
		assertTrue(main.get().findViewById(R.id.home_title_right).isShown());
	}

	@Test
	public void redeemCodeAddsCouponAndRefreshesList() {
		signIn();
		CenterMyCouponActivity screen = start(CenterMyCouponActivity.class);
		// A valid code shows the success panel. Confirming it refreshes the list, so the platform
		// count goes from three to four.
		Dialog dialog = redeem(screen, "VIP2024");
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.convert_success).getVisibility());
		dialog.findViewById(R.id.success_true).performClick();
		settle();
		ListView platform = list(screen);
		assertEquals(4, platform.getAdapter().getCount());
	}

	@Test
	public void shortUnknownOrUsedCodeIsRefused() {
		signIn();
		CenterMyCouponActivity screen = start(CenterMyCouponActivity.class);
		// A three-character code is refused for its length, and an unknown code is refused with
		// the server's message.
		redeem(screen, "AB1");
		assertEquals("兑奖码位数不正确", lastToast());
		redeem(screen, "NOSUCH99");
		assertEquals("兑换码不存在！", lastToast());
		// SHOP5OFF is redeemed once and confirmed. Entering the same code again shows the fail
		// panel instead of the success one.
		redeem(screen, "SHOP5OFF").findViewById(R.id.success_true).performClick();
		settle();
		Dialog again = redeem(screen, "SHOP5OFF");
		assertEquals(View.VISIBLE, again.findViewById(R.id.convert_fail).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.convert_success).getVisibility());
	}
}
