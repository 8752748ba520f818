/*
 * Drives the personal centre tab against the seeded test server: the signed-in member's name,
 * organisation and order badges; the six entries that start other screens; and the head picture
 * chosen from the presets, from the gallery or from the camera. centreTab starts MainActivity on
 * the centre tab and waits. badge digs the visible badge text out of a cell, and pixel reads one
 * pixel of a shown bitmap so a test can recognise the uploaded picture. Every test signs in first.
 * The head tests open the centre tab a second time to check that the choice outlives the first
 * activity instance.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.home.MessageCenterActivity;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.model.login.Member;
import cn.com.britevel.vicrc.util.BadgeView;
import cn.com.britevel.vicrc.util.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 个人中心页签与头像 */
public class CenterJobsTest extends JobTestBase {

	/**
	 * Starts MainActivity with isShowIndex set to "4", the value these tests use to land on the
	 * centre tab, then settles so the member details and counts are on screen before the caller
	 * reads them.
	 */
	private static MainActivity centreTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("isShowIndex", "4");
		MainActivity main = start(MainActivity.class, intent);
		settle();
		return main;
	}

	/** 角标：目标控件所在格子里可见的 BadgeView 的文字，没有时为 "" */
	private static String badge(View cell) {
		// This is a depth-first search. A visible BadgeView answers with its text, while a hidden
		// one counts as no badge, so a cell whose badge is hidden reads as "".
		if (cell instanceof BadgeView && cell.getVisibility() == View.VISIBLE) {
			return ((BadgeView) cell).getText().toString();
		}
		// Children are searched in order and the first non-empty text wins. A leaf that is neither
		// a badge nor a group yields "", which is also the result for a cell with no badge at all.
		if (cell instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) cell).getChildCount(); i++) {
				String text = badge(((ViewGroup) cell).getChildAt(i));
				if (!text.isEmpty()) {
					return text;
				}
			}
		}
		return "";
	}

	/**
	 * Reads the pixel at (1, 1) of the image's bitmap, and throws ClassCastException if the
	 * drawable is not a BitmapDrawable. A crop filled with the single colour 0xFF3366CC has that
	 * value at every point, so one pixel is enough to identify it.
	 */
	static int pixel(ImageView view) {
		return ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
	}

	@Test
	public void centreTabShowsMemberAndOrderCountsAndOpensEachScreen() {
		signIn();
		MainActivity main = centreTab();
		assertEquals("张三", ((TextView) main.findViewById(R.id.center_member_name)).getText().toString());
		assertEquals("总部", ((TextView) main.findViewById(R.id.center_user_org)).getText().toString());
		// 种子订单：一单待收货、一单已完成待评价
		assertEquals("1", badge(main.findViewById(R.id.center_wait_receive)));
		assertEquals("1", badge(main.findViewById(R.id.center_wait_comment)));
		// No unpaid order is seeded, so the unpaid cell has no visible badge.
		assertEquals("", badge(main.findViewById(R.id.center_wait_pay)));

		// Each pair maps a clickable view id to the activity its click must start. The check
		// compares the class name from the started intent's component.
		Object[][] entries = { { R.id.center_wait_pay, OrderListActivity.class }, { R.id.center_account, AccountManageActivity.class },
				{ R.id.center_order_mycoupon, CenterMyCouponActivity.class }, { R.id.center_set, CenterSetActivity.class },
				{ R.id.center_message_image, MessageCenterActivity.class }, { R.id.center_after_sale, AfterSaleListActivity.class } };
		// Takes any intent already queued by starting MainActivity, so that each nextStarted() in
		// the loop sees only the intent from its own click.
		nextStarted();
		for (Object[] entry : entries) {
			main.findViewById((Integer) entry[0]).performClick();
			Intent next = nextStarted();
			// Using the class as the message names the entry that started nothing.
			assertNotNull(entry[1].toString(), next);
			assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void presetHeadFromCentreIsShownAndRemembered() {
		signIn();
		// 登录成功后 app 备好预设头像
		Constants.initMyCenterImage();
		MainActivity main = centreTab();
		// Clicking the head opens a grid dialog of preset pictures. populateItems makes the grid's
		// item views exist so that an item click can be performed on them.
		main.findViewById(R.id.center_imag_head).performClick();
		Dialog headDialog = ShadowDialog.getLatestDialog();
		GridView grid = headDialog.findViewById(R.id.img_gridview);
		shadowOf(grid).populateItems();
		// Each grid item is a Map whose "image" entry holds a drawable resource id. Item 2's id is
		// kept so the shown drawable can be matched against the resource it was created from.
		int chosen = (Integer) ((java.util.Map<?, ?>) grid.getAdapter().getItem(2)).get("image");
		shadowOf(grid).performItemClick(2);
		// Picking an item asks for confirmation, and the choice is applied by the positive button.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		ImageView head = main.findViewById(R.id.center_imag_head);
		assertEquals(chosen, shadowOf(head.getDrawable()).getCreatedFromResId());

		// 再次进入个人中心：服务器没有头像时用记下的预设头像
		MainActivity again = centreTab();
		ImageView headAgain = again.findViewById(R.id.center_imag_head);
		// The new activity must show the same resource, so the remembered preset is used when the
		// centre is opened again.
		assertEquals(chosen, shadowOf(headAgain.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void galleryHeadIsCroppedUploadedStoredOnMemberAndShown() {
		signIn();
		MainActivity main = centreTab();
		// The head is changed from the account screen while the earlier centre activity stays
		// alive. That centre's image view is checked after the upload to show that the change
		// reaches it.
		AccountManageActivity account = start(AccountManageActivity.class);
		new java.io.File(android.os.Environment.getExternalStorageDirectory(), "vicrc").mkdirs();
		account.findViewById(R.id.account_manage_head_image_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.head_image_pick_photo).performClick();
		// The gallery button starts an ACTION_PICK for result. Feeding back a content Uri must
		// chain straight into a crop request on that same Uri.
		Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());

		// The crop result comes back as a bitmap in the "data" extra. Filling it with the one
		// colour 0xFF3366CC lets later checks recognise it from any pixel.
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xFF3366CC);
		shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		settle();
		assertEquals("头像上传成功！", lastToast());
		// After the upload, the member held in Constants carries the server's id for the picture,
		// and that id must be all digits.
		String headId = Constants.member_info.getM_head_portrait();
		assertTrue(headId, headId.matches("\\d+"));
		assertEquals(0xFF3366CC, pixel((ImageView) main.findViewById(R.id.center_imag_head)));

		// 服务器记在会员上：重新登录后带回，个人中心从服务器取图显示
		Member again = signIn();
		assertEquals(headId, again.getM_head_portrait());
		MainActivity next = centreTab();
		ImageView head = next.findViewById(R.id.center_imag_head);
		// Right after opening, the drawable may not yet be a bitmap, so settle is repeated up to
		// 50 times until a BitmapDrawable appears. If it never does, pixel fails with a cast
		// error.
		for (int i = 0; i < 50 && !(head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) {
			settle();
		}
		assertEquals(0xFF3366CC, pixel(head));
	}

	@Test
	public void cameraPhotoGoesToCrop() throws Exception {
		signIn();
		AccountManageActivity account = start(AccountManageActivity.class);
		new java.io.File(android.os.Environment.getExternalStorageDirectory(), "vicrc").mkdirs();
		account.findViewById(R.id.account_manage_head_image_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.head_image_take_photo).performClick();
		// Taking a photo starts ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT Uri. The test creates
		// the file at that path itself, and createNewFile must return true, so the file must not
		// exist beforehand.
		Intent camera = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		java.io.File photo = new java.io.File(output.getPath());
		assertTrue(photo.createNewFile());
		// The camera result carries no data intent, so the activity must go on from the output
		// file and request a crop of that same Uri.
		shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(output, crop.getData());
	}
}
