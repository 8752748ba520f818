/*
 * Drives the account screens for gender, password, phone and email, and checks each change both on
 * screen and on the server. Every test signs in and then clicks through the real activities.
 * nextStarted reads the intent a screen launched, and start opens that screen with it, so the
 * tests follow the navigation a user would. Server state is read back with
 * DataServiceImpl.memberLogin. Its result map is keyed by "SUCCESS" or by an error message, so a
 * login with the old or the new password shows what the server stored.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.SelectGenderBottomActivity;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.activity.login.ProLoginActivity;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.login.Member;
import cn.com.britevel.vicrc.util.Constants;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 账户管理：性别、密码、手机、邮箱 */
public class AccountJobsTest extends JobTestBase {

	/**
	 * Sets the text directly on the EditText and sends no key events, which is enough for screens
	 * that read the field when a button is clicked.
	 */
	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the member under "SUCCESS", which holds nothing when the password is refused.
	 * Callers that chain a getter expect the login to pass.
	 */
	private static Member login(String password) {
		return new DataServiceImpl().memberLogin(MOBILE, password, "B2E", "", "", "").get("SUCCESS");
	}

	@Test
	public void genderChosenIsKeptByServerAndShown() {
		signIn();
		AccountManageActivity account = start(AccountManageActivity.class);
		assertEquals("男", text(account, R.id.account_manage_gender_tv));
		// Tapping the gender row must launch SelectGenderBottomActivity. The test takes that
		// intent and starts the sheet itself.
		account.findViewById(R.id.account_manage_gender_rl).performClick();
		Intent next = nextStarted();
		assertEquals(SelectGenderBottomActivity.class.getName(), next.getComponent().getClassName());
		SelectGenderBottomActivity gender = start(SelectGenderBottomActivity.class, next);
		gender.findViewById(R.id.select_gender_woman).performClick();
		settle();
		assertTrue(gender.isFinishing());
		// onResume is called by hand so the account screen redraws from the member info the gender
		// sheet changed, as it would when the user comes back to it.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(account);
		assertEquals("女", text(account, R.id.account_manage_gender_tv));
		// The server keeps the gender as a code, here "0" after the female option was picked.
		assertEquals("0", login(PASSWORD).getM_sex());
	}

	@Test
	public void passwordChangedThenLoginWithNewOne() {
		signIn();
		Intent main = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
		start(MainActivity.class, main.putExtra("isShowIndex", "4"));
		// Reading off the intent MainActivity started keeps it from being mistaken later for the
		// one the password screen starts.
		nextStarted();
		UpdatePasswordActivity screen = start(UpdatePasswordActivity.class);
		type(screen, R.id.oldPassword, PASSWORD);
		type(screen, R.id.newPassword, "abc12345");
		type(screen, R.id.confirm_password, "abc12345");
		screen.findViewById(R.id.updatePassword_confirm).performClick();
		settle();
		assertEquals("修改成功！", lastToast());
		assertTrue(screen.isFinishing());
		// 改密后回到登录页，要用新密码重新登录
		Intent next = nextStarted();
		assertEquals(ProLoginActivity.class.getName(), next.getComponent().getClassName());
		// The old password now gets the error-keyed map instead of a member, and the new one logs
		// in as member "1".
		assertTrue(new DataServiceImpl().memberLogin(MOBILE, PASSWORD, "B2E", "", "", "").containsKey("用户名或密码错误"));
		assertEquals("1", login("abc12345").getM_id());
	}

	@Test
	public void passwordWrongOldOrMismatchedNewIsRefused() {
		signIn();
		UpdatePasswordActivity screen = start(UpdatePasswordActivity.class);
		type(screen, R.id.oldPassword, PASSWORD);
		type(screen, R.id.newPassword, "abc12345");
		type(screen, R.id.confirm_password, "abc12346");
		screen.findViewById(R.id.updatePassword_confirm).performClick();
		// These checks run on the screen, with no settle and no request. The second click keeps
		// confirm at "abc12346" and still shows the length message, so the length check runs
		// before the match check.
		assertEquals("新密码与确认密码不一致！", lastToast());
		type(screen, R.id.newPassword, "abc");
		screen.findViewById(R.id.updatePassword_confirm).performClick();
		assertEquals("密码长度应该在8到16位！", lastToast());

		// A wrong old password passes the local checks and is refused by the server. The screen
		// stays open and the original password still logs in.
		type(screen, R.id.oldPassword, "999999");
		type(screen, R.id.newPassword, "abc12345");
		type(screen, R.id.confirm_password, "abc12345");
		screen.findViewById(R.id.updatePassword_confirm).performClick();
		settle();
		assertEquals("原密码错误！", lastToast());
		assertFalse(screen.isFinishing());
		assertEquals("1", login(PASSWORD).getM_id());
	}

	@Test
	public void phoneUnboundWithPasswordThenBoundWithSmsCode() {
		signIn();
		PhoneManagerActivity phone = start(PhoneManagerActivity.class);
		// The phone screen shows the bound number in the view whose id is named for email.
		assertEquals("当前绑定的手机：" + MOBILE, text(phone, R.id.email_manager_binded_email));
		type(phone, R.id.phone_manager_binded_password_et, "654321");
		phone.findViewById(R.id.phone_manager_unbind_bt).performClick();
		settle();
		assertEquals("登录密码错误！", lastToast());
		type(phone, R.id.phone_manager_binded_password_et, PASSWORD);
		phone.findViewById(R.id.phone_manager_unbind_bt).performClick();
		settle();
		// getLatestDialog returns the dialog shown last, here the success dialog; its button
		// closes the phone screen.
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("解除绑定手机成功", ((TextView) done.findViewById(R.id.bind_phone_dialog_title)).getText().toString());
		done.findViewById(R.id.bind_phone_dialog_btn).performClick();
		assertTrue(phone.isFinishing());
		// Unbinding clears the mobile in the shared member info, so the next PhoneManagerActivity
		// opens in bind mode.
		assertEquals("", Constants.member_info.getM_mobile());

		// 解绑后再进来：绑定新手机，验证码由短信发来
		PhoneManagerActivity bind = start(PhoneManagerActivity.class);
		String mobile = "13612345678";
		type(bind, R.id.phone_manager_bind_phone_et, mobile);
		bind.findViewById(R.id.phone_manager_bind_bt).performClick();
		// Binding before a code was requested is refused locally.
		assertEquals("请先获取验证码", lastToast());
		bind.findViewById(R.id.phone_manager_get_bind_code_bt).performClick();
		settle();
		assertEquals("短信发送成功，请稍等", lastToast());
		// ShopServer.peek("sms") returns the codes the test server sent, as a JSON object keyed by
		// mobile number.
		String code = com.google.gson.JsonParser.parseString(ShopServer.peek("sms")).getAsJsonObject().get(mobile).getAsString();
		// Picks a code that always differs from the real one: "111111" if the sent code happens to
		// be "000000", otherwise "000000".
		type(bind, R.id.phone_manager_bind_code_et, "000000".equals(code) ? "111111" : "000000");
		bind.findViewById(R.id.phone_manager_bind_bt).performClick();
		assertEquals("验证码错误，请重新输入", lastToast());
		type(bind, R.id.phone_manager_bind_code_et, code);
		bind.findViewById(R.id.phone_manager_bind_bt).performClick();
		settle();
		Dialog bound = ShadowDialog.getLatestDialog();
		assertEquals("绑定手机成功", ((TextView) bound.findViewById(R.id.bind_phone_dialog_title)).getText().toString());
		bound.findViewById(R.id.bind_phone_dialog_btn).performClick();
		assertTrue(bind.isFinishing());
		AccountManageActivity account = start(AccountManageActivity.class);
		assertEquals(mobile, text(account, R.id.account_manage_mobile_tv));
		// The new number logs in with the unchanged password, which shows the server moved the
		// binding.
		assertEquals(mobile, new DataServiceImpl().memberLogin(mobile, PASSWORD, "B2E", "", "", "").get("SUCCESS").getM_mobile());
	}

	@Test
	public void phoneAlreadyRegisteredGetsNoCode() {
		signIn();
		// Clearing only the local mobile puts the screen into bind mode without unbinding on the
		// server.
		Constants.member_info.setM_mobile("");
		PhoneManagerActivity bind = start(PhoneManagerActivity.class);
		// The test server already has an account with this number, so the code request is refused.
		type(bind, R.id.phone_manager_bind_phone_et, "13900000000");
		bind.findViewById(R.id.phone_manager_get_bind_code_bt).performClick();
		settle();
		assertEquals("该手机号已注册！", lastToast());
	}

	@Test
	public void emailBoundIsShownAndKept() {
		signIn();
		// An empty email makes the account row show the bind prompt instead of an address.
		Constants.member_info.setM_email("");
		AccountManageActivity account = start(AccountManageActivity.class);
		assertEquals("立即绑定", text(account, R.id.account_manage_email_tv));
		account.findViewById(R.id.account_manage_email_rl).performClick();
		Intent next = nextStarted();
		assertEquals(EmailManagerActivity.class.getName(), next.getComponent().getClassName());
		EmailManagerActivity email = start(EmailManagerActivity.class, next);
		type(email, R.id.email_manager_email_1, "lisi@example.com");
		type(email, R.id.email_manager_email_2, "lisi@example.org");
		email.findViewById(R.id.email_manager_save_bt).performClick();
		// The two entries are compared on the screen before any request is sent.
		assertEquals("两次输入的邮箱不一致", lastToast());
		type(email, R.id.email_manager_email_2, "lisi@example.com");
		email.findViewById(R.id.email_manager_save_bt).performClick();
		settle();
		// The address already belongs to another account on the test server, so the save is
		// refused there.
		assertEquals("该邮箱已被其他账号绑定！", lastToast());
		type(email, R.id.email_manager_email_1, "zs@mail.example.com");
		type(email, R.id.email_manager_email_2, "zs@mail.example.com");
		email.findViewById(R.id.email_manager_save_bt).performClick();
		settle();
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("绑定邮箱成功", ((TextView) done.findViewById(R.id.bind_phone_dialog_title)).getText().toString());
		done.findViewById(R.id.bind_phone_dialog_btn).performClick();
		assertTrue(email.isFinishing());
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(account);
		assertEquals("zs@mail.example.com", text(account, R.id.account_manage_email_tv));
		assertEquals("zs@mail.example.com", login(PASSWORD).getM_email());
	}
}
