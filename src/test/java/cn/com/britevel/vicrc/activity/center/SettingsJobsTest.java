/*
 * Tests for the settings screen, CenterSetActivity. Several of its rows open a bottom confirmation
 * activity for a result. The confirm helper plays the user's OK on that sheet and hands the
 * sheet's result code back to the settings screen by hand. Logout is reached both from settings
 * and from the right menu of the goods list, and both paths are checked by
 * assertLoggedOutWithNameKept for the same outcome: login screen, name kept, password gone.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.CallServiceBottomActivity;
import cn.com.britevel.vicrc.activity.bottom.CleanCacheBottomActivity;
import cn.com.britevel.vicrc.activity.bottom.ExitSystemBottomActivity;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.activity.login.ProLoginActivity;
import cn.com.britevel.vicrc.activity.seach.ItemListSlidingActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.SaveBitmap;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 设置：联系客服、版本、检查更新、清理缓存、退出账号（及右侧菜单的退出） */
public class SettingsJobsTest extends JobTestBase {

	/** 底部确认页：按 okId 后把它的结果交回设置页，如同系统所做 */
	private static void confirm(CenterSetActivity set, int rowId, Class<? extends Activity> bottom, int okId) {
		set.findViewById(rowId).performClick();
		// This takes the intent recorded by startActivityForResult, so that its request code can
		// be matched again when the result is delivered.
		ShadowActivity.IntentForResult asked = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(bottom.getName(), asked.intent.getComponent().getClassName());
		Activity sheet = start(bottom, asked.intent);
		sheet.findViewById(okId).performClick();
		assertTrue(sheet.isFinishing());
		// receiveResult looks up the request code for asked.intent and calls onActivityResult with
		// the sheet's result code and no data.
		shadowOf(set).receiveResult(asked.intent, shadowOf(sheet).getResultCode(), null);
		settle();
	}

	/** 登录成功后 app 把账号、密码、类型记在本应用的私有目录里 */
	private static void rememberLogin() throws Exception {
		// The line holds mobile, password and "B2E", separated by "@;@". true is passed for the
		// last argument of writeOptToSDCard.
		MainApplication.thisApplication.writeOptToSDCard(MOBILE + "@;@" + PASSWORD + "@;@B2E", "loginNameHistory.txt", true);
	}

	private static MainActivity centreTab() {
		// The extra isShowIndex "4" opens MainActivity on the tab the logout tests use.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isShowIndex", "4");
		MainActivity main = start(MainActivity.class, intent);
		// The first started intent is consumed, so that the next nextStarted in a test returns
		// what the logout starts.
		nextStarted();
		return main;
	}

	private static void assertLoggedOutWithNameKept(MainActivity main) {
		assertTrue(main.isFinishing());
		Intent next = nextStarted();
		assertEquals(ProLoginActivity.class.getName(), next.getComponent().getClassName());
		// After logout the history file holds only the mobile number; the password and the type
		// entry are dropped.
		assertEquals(Arrays.asList(MOBILE), GyUtils.getSdCard("loginNameHistory.txt", "@;@"));
		ProLoginActivity login = start(ProLoginActivity.class, next);
		assertEquals(MOBILE, ((EditText) login.findViewById(R.id.login_edt_userName)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.login_edt_password)).getText().toString());
	}

	@Test
	public void callServiceDialsTheHotline() {
		signIn();
		CenterSetActivity set = start(CenterSetActivity.class);
		confirm(set, R.id.link_esc_lay, CallServiceBottomActivity.class, R.id.call_service_btn_ok);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// ACTION_CALL with a tel: URI dials straight away, rather than opening the dialer with the
		// number filled in.
		assertEquals(Uri.parse("tel:010-00000001"), call.getData());
	}

	@Test
	public void versionShownAndUpdateChecked() {
		signIn();
		// 读不到设备号（没有读取手机状态的权限）时，版本检查照样带上包名等设备信息
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		CenterSetActivity set = start(CenterSetActivity.class);
		assertEquals(set.getPackageName(), ReflectionHelpers.getField(set, "appId"));
		set.findViewById(R.id.currentversion_lay).performClick();
		assertEquals("当前版本：2.1.3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.setDialogVersionCodeTv)).getText().toString());

		set.findViewById(R.id.update_version_lay).performClick();
		settle();
		assertEquals("当前已是最新版本", lastToast());

		// The server now reports 2.2.0, which is above the shown 2.1.3, so the same click brings
		// up the update dialog instead of a toast.
		ShopServer.appVersion("{\"appVersion\":\"2.2.0\"}");
		set.findViewById(R.id.update_version_lay).performClick();
		settle();
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertEquals("检测到有新版本，是否更新？", ((TextView) update.findViewById(R.id.versionDialogTv)).getText().toString());
		update.findViewById(R.id.version_dialog_ok).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download.isShowing());
		// Cancel closes the download dialog.
		download.findViewById(R.id.download_dialog_cancel).performClick();
		assertFalse(download.isShowing());
	}

	@Test
	public void cleanCacheRemovesImagesAndSearchHistory() throws Exception {
		signIn();
		File cached = SaveBitmap.getBitmapFile("cached.png");
		// The image directory may not exist yet, and createNewFile must return true, so the file
		// is new and owned by this test.
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		MainApplication.thisApplication.writeOptToSDCard("手机,耳机", "seachHistory.txt", true);
		CenterSetActivity set = start(CenterSetActivity.class);
		confirm(set, R.id.delete_cache_lay, CleanCacheBottomActivity.class, R.id.clean_cache_btn_ok);
		assertEquals("清理成功！", lastToast());
		assertFalse(cached.exists());
		// Cleaning empties the search history as well as deleting the image file.
		assertTrue(GyUtils.getSdCard("seachHistory.txt").isEmpty());
	}

	@Test
	public void logOutForgetsPasswordKeepsName() throws Exception {
		signIn();
		rememberLogin();
		MainActivity main = centreTab();
		main.findViewById(R.id.center_set).performClick();
		// The settings screen is started from the intent MainActivity issued, so the logout result
		// can finish both activities.
		CenterSetActivity set = start(CenterSetActivity.class, nextStarted());
		confirm(set, R.id.clear_account, ExitSystemBottomActivity.class, R.id.exit_system_btn_ok);
		// Confirming logout finishes the settings screen, and the helper then checks that
		// MainActivity finished too.
		assertTrue(set.isFinishing());
		assertLoggedOutWithNameKept(main);
	}

	@Test
	public void rightMenuExitLogsOutTheSameWay() throws Exception {
		signIn();
		rememberLogin();
		MainActivity main = centreTab();
		Intent list = new Intent(RuntimeEnvironment.getApplication(), ItemListSlidingActivity.class)
				.putExtra("seachType", "shopID").putExtra("typeParams", "1");
		ItemListSlidingActivity goods = start(ItemListSlidingActivity.class, list);
		goods.findViewById(R.id.right_menu_exit_system).performClick();
		settle();
		assertTrue(goods.isFinishing());
		assertLoggedOutWithNameKept(main);
	}
}
