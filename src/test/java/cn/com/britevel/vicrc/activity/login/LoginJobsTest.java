/*
 * Tests for startup, login, password reset, app update and push. Each test starts an activity,
 * usually from the real launcher intent, acts on its views, and checks the screen started next,
 * toasts, dialogs, static Constants fields and files. Server-side state is read back as JSON
 * through ShopServer.peek. Version and guide results live in static fields, so forgetUpdate resets
 * them after every test. The helpers type, click and login fill fields and press buttons, and
 * screenOf turns a started intent into a short class name for the asserts.
 */
package cn.com.britevel.vicrc.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.push.PushReceiver;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.MyPreferences;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 启动、登录、忘记密码、版本更新、推送 */
public class LoginJobsTest extends JobTestBase {

	@After
	public void forgetUpdate() {
		// 版本检查、引导页的结果存在静态字段里，不留给后面的测试
		Constants.isGuideTransitionPage = false;
		Constants.isNeedUpdateApp = false;
		Constants.isMandatory = "0";
		Constants.appDowloadUrl = "";
		// isExit is a private static of ProLoginActivity, so it is reset through reflection.
		ReflectionHelpers.setStaticField(ProLoginActivity.class, "isExit", false);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Callers read toasts and started intents straight after a click, so settle() runs first.
		settle();
	}

	static String screenOf(Intent intent) {
		// The short name is relative to the package, for example ".activity.login.MainActivity". A
		// null intent gives null, so assertNull works when nothing was started.
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	/** 服务器状态中 name 一项（JSON 对象） */
	static JsonObject server(String name) {
		// getAsJsonObject throws if the named state is not a JSON object.
		return JsonParser.parseString(ShopServer.peek(name)).getAsJsonObject();
	}

	static Intent launcher() {
		Application app = RuntimeEnvironment.getApplication();
		// The package's own launch intent is used, so WelComeActivity starts the way the system
		// launcher would start it.
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	static void login(Activity screen, String user, String password) {
		type(screen, R.id.login_edt_userName, user);
		type(screen, R.id.login_edt_password, password);
		click(screen, R.id.login);
	}

	@Test
	public void startLogsInWithSavedAccountAndOpensTabs() throws Exception {
		// The guide is marked as seen and a saved account is written, so startup should log in by
		// itself and skip GuideActivity.
		MyPreferences.setActivityGuided(RuntimeEnvironment.getApplication(), GuideActivity.class.getSimpleName());
		MainApplication.thisApplication.writeOptToSDCard(MOBILE + "@;@" + PASSWORD + "@;@B2E", "loginNameHistory.txt", true);

		start(WelComeActivity.class, launcher());

		assertEquals(".activity.login.MainActivity", screenOf(nextStarted()));
		assertEquals("1", Constants.member_info.getM_id());
		// Startup loads the activity dates as well as the member.
		assertEquals("20301231235959", Constants.activityDate.getEnd_time());
	}

	@Test
	public void startWithoutSavedLoginOrNetworkOpensLogin() {
		start(WelComeActivity.class, launcher());
		assertEquals(".activity.login.ProLoginActivity", screenOf(nextStarted()));
		assertNull(Constants.member_info);

		MyPreferences.setActivityGuided(RuntimeEnvironment.getApplication(), GuideActivity.class.getSimpleName());
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		start(WelComeActivity.class, launcher());
		assertEquals("网络连接失败，请检查！", lastToast());
		assertEquals(".activity.login.ProLoginActivity", screenOf(nextStarted()));
	}

	@Test
	public void loginSavesAccountAndOpensGuideThenTabs() {
		// 读不到设备号（没有读取手机状态的权限）时，登录照样带上包名
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		ProLoginActivity screen = start(ProLoginActivity.class);
		assertEquals(screen.getPackageName(), ReflectionHelpers.getField(screen, "appId"));
		login(screen, MOBILE, PASSWORD);

		Intent guide = nextStarted();
		assertEquals(".activity.login.GuideActivity", screenOf(guide));
		assertTrue(screen.isFinishing());
		assertEquals("1", Constants.member_info.getM_id());
		// The history keeps mobile, password and type, in that order.
		assertEquals(List.of(MOBILE, PASSWORD, "B2E"), GyUtils.getSdCard("loginNameHistory.txt", "@;@"));
		// 密码记在本应用的私有目录里，不在别的应用能读的 SD 卡上
		assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), Constants.GY_SHOP_APP_NAME + "/loginNameHistory.txt").exists());

		GuideActivity pages = start(GuideActivity.class, guide);
		ViewPager pager = pages.findViewById(R.id.guide_viewpager);
		// Index 2 is the last guide page, the only one whose start button is shown.
		pager.setCurrentItem(2);
		settle();
		// 最后一页的“立即体验”
		for (int i = 0; i < pager.getChildCount(); i++) {
			View enter = pager.getChildAt(i).findViewById(R.id.guide_item_start);
			if (enter.getVisibility() == View.VISIBLE) {
				enter.performClick();
			}
		}
		assertEquals(".activity.login.MainActivity", screenOf(nextStarted()));
		// 下次启动直接进主界面
		assertTrue(MyPreferences.activityIsGuided(pages, GuideActivity.class.getSimpleName()));
	}

	@Test
	public void loginRefusesEmptyWrongAndDisabledAccounts() {
		ProLoginActivity screen = start(ProLoginActivity.class);
		login(screen, "", PASSWORD);
		assertEquals(screen.getString(R.string.loginActivity_pleaseWriteMobile_hint), lastToast());
		login(screen, MOBILE, "");
		assertEquals(screen.getString(R.string.loginActivity_pleaseWritePassword_hint), lastToast());

		// Switching to LDAP login changes the user name hint. The checks below run in that mode.
		click(screen, R.id.btn_login_ldap);
		assertEquals(screen.getString(R.string.login_xml_ldapusername), ((EditText) screen.findViewById(R.id.login_edt_userName)).getHint().toString());
		login(screen, MOBILE, "654321");
		assertEquals("用户名或密码错误", lastToast());
		login(screen, "13900000000", "123456");
		assertEquals("该用户账号已停用，请检查！", lastToast());
		// None of the refused logins opened a screen or set a member.
		assertNull(nextStarted());
		assertNull(Constants.member_info);

		// 返回键：第一次提示，连按两次才退出
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("连续按两次返回键退出应用", lastToast());
	}

	@Test
	public void forgotPasswordOpensResetPageAndReturnsToLogin() throws Exception {
		ProLoginActivity screen = start(ProLoginActivity.class);
		click(screen, R.id.login_forget_toPassword);
		ForgetPasswordActivity page = start(ForgetPasswordActivity.class, nextStarted());

		WebView web = page.findViewById(R.id.forget_password_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The reset page is served by the local server the tests use. The page is fetched to check
		// that it calls returnToLogin through the bridge.
		assertEquals("http://127.0.0.1:21210/Home/ForgetPassword/inputAccountPage", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("runAndroidMethod('returnToLogin'"));
		}

		// 页面按钮调用 JS 桥
		((ForgetPasswordActivity.JavaScripdtObject) shadowOf(web).getJavascriptInterface("android")).runAndroidMethod("returnToLogin", "");
		settle();
		assertEquals(".activity.login.ProLoginActivity", screenOf(nextStarted()));
	}

	/** 服务器版本高于 2.1.3：从启动页进入登录页，显示更新对话框 */
	private ProLoginActivity startWithNewVersion(String mustUpdate) {
		// isMustUpdate is sent as a string: "1" makes the update forced, "0" leaves it optional.
		ShopServer.appVersion("{\"appVersion\":\"2.2.0\",\"isMustUpdate\":\"" + mustUpdate + "\"}");
		start(WelComeActivity.class, launcher());
		ProLoginActivity screen = start(ProLoginActivity.class, nextStarted());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.version_dialog_title)).getText().toString());
		assertEquals("修复已知问题，提升稳定性。", ((TextView) dialog.findViewById(R.id.versionDialogTv)).getText().toString());
		return screen;
	}

	@Test
	public void updateDownloadsApkFromServerAndStartsInstall() throws Exception {
		startWithNewVersion("0");
		Dialog version = ShadowDialog.getLatestDialog();
		// An optional update shows the back button on the dialog.
		assertEquals(View.VISIBLE, version.findViewById(R.id.version_dialog_back).getVisibility());

		version.findViewById(R.id.version_dialog_ok).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download.isShowing());
		Intent install = null;
		// The download runs off the main thread. The loop checks up to 100 times, 50 ms apart,
		// which is about 5 s. Each pass idles the main looper so posted completion work runs, and
		// the loop stops once an install intent has been started.
		for (int i = 0; i < 100 && install == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			install = nextStarted();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data points at the downloaded file, which must have content.
		File apk = new File(install.getData().getPath());
		assertEquals("newVersionApp.apk", apk.getName());
		assertTrue(apk.length() > 0);
		assertFalse(download.isShowing());
	}

	@Test
	public void forcedUpdateHasNoCancelAndBlocksLogin() {
		ProLoginActivity screen = startWithNewVersion("1");
		Dialog version = ShadowDialog.getLatestDialog();
		// A forced update hides the back button.
		assertEquals(View.GONE, version.findViewById(R.id.version_dialog_back).getVisibility());

		version.dismiss();
		login(screen, MOBILE, PASSWORD);
		// Logging in after the dialog was dismissed shows it again and does not sign in.
		assertTrue(version.isShowing());
		assertNull(nextStarted());
		assertNull(Constants.member_info);

		// 返回键只问是否退出
		version.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals("是否退出系统?", shadowOf(exit).getMessage().toString());
	}

	@Test
	public void pushReceiverIsRegisteredAndLoginSendsClientId() {
		Application app = RuntimeEnvironment.getApplication();
		// The push action name is "com.igexin.sdk.action." followed by the package name. The
		// intent is limited to this package.
		Intent push = new Intent("com.igexin.sdk.action." + app.getPackageName()).setPackage(app.getPackageName());
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(push, 0);
		// The receiver is declared in the manifest, and it is also registered at runtime.
		assertEquals(PushReceiver.class.getName(), receivers.get(0).activityInfo.name);
		assertTrue(shadowOf(app).getReceiversForIntent(push).stream().anyMatch(r -> r instanceof PushReceiver));
		// The broadcast carries action 10002 and a client id, yet payloadData stays empty.
		push.putExtra("action", 10002);
		push.putExtra("clientid", "abc");
		app.sendBroadcast(push);
		settle();
		// 目前任何 action 都不做事
		assertEquals(0, PushReceiver.payloadData.length());

		login(start(ProLoginActivity.class), MOBILE, PASSWORD);
		String clientId = PushManager.getInstance().getClientid(app);
		assertFalse(clientId.isEmpty());
		// After login, the server's record for MOBILE must hold the client id that PushManager
		// reports.
		for (JsonElement m : JsonParser.parseString(ShopServer.peek("members")).getAsJsonArray()) {
			if (MOBILE.equals(m.getAsJsonObject().get("m_mobile").getAsString())) {
				assertEquals(clientId, m.getAsJsonObject().get("client_id").getAsString());
			}
		}
	}
}
