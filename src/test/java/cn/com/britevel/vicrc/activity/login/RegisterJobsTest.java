/*
 * Drives the phone-number registration flow from the login screen to a new account, checking each
 * step by the last toast and by the intent the screen starts next. It uses the JobTestBase helpers
 * and the static helpers from LoginJobsTest. The main test registers a fresh number, logs in with
 * it, and follows the new-user coupon popup to the coupon list. The other tests walk the
 * validation messages in the order the screens check them, the identity screen's agreement dialog,
 * and the birthday picker's activity result. Login state lives in static Constants fields, so the
 * guide flag is cleared after every test.
 */
package cn.com.britevel.vicrc.activity.login;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.ReceiveCouponBottomActivity;
import cn.com.britevel.vicrc.activity.center.CenterMyCouponActivity;
import cn.com.britevel.vicrc.util.BPUtil;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.wheel.widget.DatePicker;
import cn.com.britevel.vicrc.util.wheel.widget.WheelView;

import static cn.com.britevel.vicrc.activity.home.HomeJobsTest.started;
import static cn.com.britevel.vicrc.activity.login.LoginJobsTest.click;
import static cn.com.britevel.vicrc.activity.login.LoginJobsTest.login;
import static cn.com.britevel.vicrc.activity.login.LoginJobsTest.screenOf;
import static cn.com.britevel.vicrc.activity.login.LoginJobsTest.server;
import static cn.com.britevel.vicrc.activity.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 注册：ProRegisterActivity -> RegisterIdentifyActivity -> 注册 -> 回到登录 */
public class RegisterJobsTest extends JobTestBase {
	/**
	 * Number the tests treat as unregistered. MOBILE from the base class is refused as already
	 * registered.
	 */
	private static final String NEW_MOBILE = "13600000000";

	/**
	 * Constants.isGuideTransitionPage is static and outlives a test, so it is reset here and the
	 * next test does not start in the state this one left.
	 */
	@After
	public void forgetGuide() {
		Constants.isGuideTransitionPage = false;
	}

	/** 从登录页打开注册页，填手机号并取短信验证码 */
	private ProRegisterActivity registerWithCode(String mobile) {
		// Clicking the register link only records an intent. nextStarted hands that intent to
		// start, so the register screen receives the same extras the login screen gave it.
		click(start(ProLoginActivity.class), R.id.login_toRegister);
		ProRegisterActivity screen = start(ProRegisterActivity.class, nextStarted());
		type(screen, R.id.regis_mobile, mobile);
		// The code button asks the server to send the SMS, which records a code for this number
		// for sms() to read back.
		click(screen, R.id.register_btn_msgcode);
		return screen;
	}

	private static String sms(String mobile) {
		// Reads the code the test server stored for this number in its "sms" table. Before the
		// code button is clicked there is no entry, and getAsString fails.
		return server("sms").get(mobile).getAsString();
	}

	private static void passwords(ProRegisterActivity screen, String first, String second) {
		type(screen, R.id.regis_inPassword1, first);
		type(screen, R.id.regis_inPassword2, second);
	}

	private static RegisterIdentifyActivity identify(String mobile) {
		// Opens the identity screen directly with the extras the register screen passes: a fixed
		// password, an empty recommendCode and registerType "employee". This lets the identity
		// checks run without the SMS step.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterIdentifyActivity.class)
				.putExtra("mobile", mobile).putExtra("password", "abc12345").putExtra("recommendCode", "")
				.putExtra("registerType", "employee");
		return start(RegisterIdentifyActivity.class, intent);
	}

	@Test
	public void registerThenLogInWithNewAccount() throws Exception {
		ProRegisterActivity screen = registerWithCode(NEW_MOBILE);
		Button codeButton = screen.findViewById(R.id.register_btn_msgcode);
		assertFalse(codeButton.isEnabled());
		// Polls at most 40 times, 50 ms apart (about 2 s), for the countdown label. Each round
		// calls settle so the timer's posted work can run.
		for (int i = 0; i < 40 && !codeButton.getText().toString().endsWith("秒后重新发送"); i++) {
			Thread.sleep(50);
			settle();
		}
		// The poll stops at the first countdown text, which must read 59.
		assertEquals("59 秒后重新发送", codeButton.getText().toString());

		type(screen, R.id.regis_msgCode, sms(NEW_MOBILE));
		passwords(screen, "abc12345", "abc12345");
		click(screen, R.id.register_next);
		RegisterIdentifyActivity details = start(RegisterIdentifyActivity.class, nextStarted());
		type(details, R.id.regis_identfy_name, "赵六");
		type(details, R.id.regis_identfy_idcard, "1234");
		type(details, R.id.regis_identfy_nickname, "小六");
		type(details, R.id.regis_identfy_mailbox, "zhaoliu@example.com");
		click(details, R.id.register_rightnow);

		// A successful registration toasts and finishes both the identity screen and the register
		// screen behind it.
		assertEquals("注册成功！", lastToast());
		assertTrue(details.isFinishing());
		assertTrue(screen.isFinishing());

		// Logging in with the new account opens the guide screen. The real name typed on the
		// identity screen comes back in Constants.member_info.
		login(start(ProLoginActivity.class), NEW_MOBILE, "abc12345");
		assertEquals(".activity.login.GuideActivity", screenOf(nextStarted()));
		assertEquals("赵六", Constants.member_info.getM_real_name());

		// 首页的新用户弹窗引到我的优惠券：注册送的券在平台券里
		start(MainActivity.class);
		// The popup intent is picked by class with started, not taken as the next intent in order.
		ReceiveCouponBottomActivity popup = start(ReceiveCouponBottomActivity.class, started(ReceiveCouponBottomActivity.class));
		click(popup, R.id.receive_coupon_look);
		CenterMyCouponActivity coupons = start(CenterMyCouponActivity.class, nextStarted());
		ListView list = coupons.findViewById(R.id.center_mycoupon_list);
		// populateItems makes the ListView build its child rows, so getChildAt(0) returns a real
		// row.
		shadowOf(list).populateItems();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("新人注册券", ((TextView) list.getChildAt(0).findViewById(R.id.coupon_list_item_name)).getText().toString());
	}

	@Test
	public void registerChecksFieldsSmsCodeAndRecommendCode() {
		// The already-registered number is refused when the code is requested. The same screen is
		// then reused for the field checks.
		ProRegisterActivity screen = registerWithCode(MOBILE);
		assertEquals("该手机号已注册！", lastToast());
		// An empty number is reported first. A 7-digit number is then reported as malformed.
		type(screen, R.id.regis_mobile, "");
		click(screen, R.id.register_next);
		assertEquals("请输入手机号码！", lastToast());
		type(screen, R.id.regis_mobile, "1360000");
		click(screen, R.id.register_next);
		assertEquals("手机号码格式不正确！", lastToast());

		type(screen, R.id.regis_mobile, NEW_MOBILE);
		click(screen, R.id.register_btn_msgcode);
		// Length (8 to 16) is checked before the two entries are compared. The mismatch case
		// therefore uses two passwords of valid length.
		passwords(screen, "abc12", "abc12");
		click(screen, R.id.register_next);
		assertEquals("密码长度应该在8到16位！", lastToast());
		passwords(screen, "abc12345", "abc12346");
		click(screen, R.id.register_next);
		assertEquals("两次输入的密码不一致！", lastToast());
		passwords(screen, "abc12345", "abc12345");
		// Types a six-digit code that always differs from the real one. If the server's code
		// happens to be 000000, 111111 is typed instead.
		type(screen, R.id.regis_msgCode, "000000".equals(sms(NEW_MOBILE)) ? "111111" : "000000");
		click(screen, R.id.register_next);
		assertEquals("手机验证码验证码错误！", lastToast());

		// 推荐码错三次后要图片验证码
		type(screen, R.id.regis_msgCode, sms(NEW_MOBILE));
		type(screen, R.id.friendRecommendCode, "NOPE");
		// The picture-code row stays GONE through three invalid recommend codes and becomes
		// VISIBLE only after the third refusal. That is why the loop checks GONE before each
		// click.
		View pictureCode = screen.findViewById(R.id.regis_verification_rel);
		for (int i = 0; i < 3; i++) {
			assertEquals(View.GONE, pictureCode.getVisibility());
			click(screen, R.id.register_next);
			assertEquals("推荐码无效！", lastToast());
		}
		assertEquals(View.VISIBLE, pictureCode.getVisibility());
		type(screen, R.id.friendRecommendCode, "ZS2024");
		click(screen, R.id.register_next);
		assertEquals("请输入验证码！", lastToast());
		// Typing the value from BPUtil's getCode passes the picture-code check, and the valid
		// recommend code is then accepted.
		type(screen, R.id.regis_verification_code, BPUtil.getInstance().getCode());
		click(screen, R.id.register_next);
		assertEquals("推荐码校验成功", lastToast());
		Intent next = nextStarted();
		assertEquals(".activity.login.RegisterIdentifyActivity", screenOf(next));
		// The accepted recommend code is forwarded to the identity screen as an extra.
		assertEquals("ZS2024", next.getStringExtra("recommendCode"));
	}

	@Test
	public void identityChecksFieldsAgreementAndServerMessage() {
		// The already-registered number passes every local check. The last step then shows the
		// server's own refusal.
		RegisterIdentifyActivity screen = identify(MOBILE);
		click(screen, R.id.register_rightnow);
		assertEquals("请输入姓名！", lastToast());
		type(screen, R.id.regis_identfy_name, "赵六");
		click(screen, R.id.register_rightnow);
		assertEquals("请输入身份证号后4位！", lastToast());
		type(screen, R.id.regis_identfy_idcard, "1234");
		// A mailbox with no domain part fails the format check. The nickname left empty is not
		// reported.
		type(screen, R.id.regis_identfy_mailbox, "zhaoliu");
		click(screen, R.id.register_rightnow);
		assertEquals("邮箱格式不正确！", lastToast());

		// 协议对话框加载服务器的协议页
		click(screen, R.id.registerIdentify_protocol);
		// The agreement opens in a dialog. Its WebView loads the agreement page from the server
		// the tests point at.
		WebView agreement = ShadowDialog.getLatestDialog().findViewById(R.id.register_webview);
		assertEquals("http://127.0.0.1:21210/Home/User/agreement", shadowOf(agreement).getLastLoadedUrl());
		// The dialog's back button closes it.
		ShadowDialog.getLatestDialog().findViewById(R.id.register_esc_dialog_back).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		type(screen, R.id.regis_identfy_mailbox, "zhaoliu@example.com");
		// The agreement box starts ticked: the first click unticks it and the second ticks it
		// again.
		click(screen, R.id.registerIdentify_gou);
		click(screen, R.id.register_rightnow);
		assertEquals("请阅读接受服务协议！", lastToast());
		click(screen, R.id.registerIdentify_gou);
		click(screen, R.id.register_rightnow);
		assertEquals("该手机号已注册！", lastToast());
		// A server refusal leaves the screen open. Success finishes it.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void birthdayComesFromDatePicker() {
		RegisterIdentifyActivity screen = identify(NEW_MOBILE);
		// Tapping the birthday field starts the picker for a result with request code 2.
		click(screen, R.id.registerIdentify_birthday_edit);
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(2, pick.requestCode);

		MyPickerActivity picker = start(MyPickerActivity.class, pick.intent);
		DatePicker wheels = picker.findViewById(R.id.dp_test);
		((WheelView) wheels.getChildAt(0)).setCurrentItem(1990 - 1900);
		((WheelView) wheels.getChildAt(1)).setCurrentItem(4);
		((WheelView) wheels.getChildAt(2)).setCurrentItem(20);
		click(picker, R.id.date_sure_btn);
		assertTrue(picker.isFinishing());
		assertEquals(1, shadowOf(picker).getResultCode());

		// The picker's result (code 1 and its intent) is handed to the identity screen with
		// receiveResult under the original request. The screen then writes the date into the
		// field.
		shadowOf(screen).receiveResult(pick.intent, 1, shadowOf(picker).getResultIntent());
		assertEquals("1990-05-21", ((EditText) screen.findViewById(R.id.registerIdentify_birthday_edit)).getText().toString());
	}
}
