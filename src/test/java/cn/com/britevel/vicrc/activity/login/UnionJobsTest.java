/*
 * Starts the union login, register and find-password screens directly and walks each flow to the
 * guide screen, checking toasts and the intents each screen starts. Codes sent by mail or SMS are
 * read back from the test server's "mail_codes" and "sms" tables. Every successful path ends with
 * Constants.member_info filled for the account used. The static guide flag in Constants is cleared
 * after each test so no state carries over.
 */
package cn.com.britevel.vicrc.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;

import java.util.List;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import org.robolectric.shadows.ShadowDialog;

import static cn.com.britevel.vicrc.activity.login.LoginJobsTest.click;
import static cn.com.britevel.vicrc.activity.login.LoginJobsTest.login;
import static cn.com.britevel.vicrc.activity.login.LoginJobsTest.screenOf;
import static cn.com.britevel.vicrc.activity.login.LoginJobsTest.server;
import static cn.com.britevel.vicrc.activity.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 另一版本（e7best）的登录、注册、找回密码页面，本版本不打开它们，这里直接启动 */
public class UnionJobsTest extends JobTestBase {

	@After
	public void forgetGuide() {
		Constants.isGuideTransitionPage = false;
	}

	@Test
	public void unionLoginRefusesDisabledAndLogsIn() {
		UnionLoginActivity screen = start(UnionLoginActivity.class);
		// This number belongs to a disabled account: login is refused with a toast and no screen
		// is started.
		login(screen, "13900000000", PASSWORD);
		assertEquals("该用户账号已停用，请检查！", lastToast());
		assertNull(nextStarted());

		login(screen, MOBILE, PASSWORD);
		assertEquals(".activity.login.GuideActivity", screenOf(nextStarted()));
		assertEquals("1", Constants.member_info.getM_id());
		// A successful login saves mobile, password and login type B2E to loginNameHistory.txt,
		// read back split on "@;@".
		assertEquals(List.of(MOBILE, PASSWORD, "B2E"), GyUtils.getSdCard("loginNameHistory.txt", "@;@"));
	}

	/** 注册详情页：填密码（和手机号），注册后自动登录 */
	private static void registerDetails(RegisterDetailActivity details, String password) {
		// Both password fields get the same value, so only the length check and the detail
		// screen's other checks can fail.
		type(details, R.id.regis_inPassword1, password);
		type(details, R.id.regis_inPassword2, password);
		click(details, R.id.register_toLogin);
	}

	@Test
	public void unionRegisterByMailCodeThenLogsIn() {
		click(start(UnionLoginActivity.class), R.id.login_toRegister);
		UnionRegisterActivity screen = start(UnionRegisterActivity.class, nextStarted());
		String mail = "zhaoliu@example.com";
		type(screen, R.id.regis_mail, mail);
		// The address is typed before the code button is clicked, because the server stores the
		// code under that address.
		click(screen, R.id.register_btn_msgcode);
		assertEquals("邮件发送成功，请稍等", lastToast());
		type(screen, R.id.regis_msgCode, "x");
		click(screen, R.id.register_next);
		assertEquals("邮箱验证码错误！", lastToast());
		// Reads the mail code the test server stored for this address.
		type(screen, R.id.regis_msgCode, server("mail_codes").get(mail).getAsString());
		click(screen, R.id.register_next);

		Intent next = nextStarted();
		// Mail registration sends isQiyema false. The default of true makes the check fail if the
		// extra is missing.
		assertFalse(next.getBooleanExtra("isQiyema", true));
		RegisterDetailActivity details = start(RegisterDetailActivity.class, next);
		registerDetails(details, "abc123");
		// "abc123" has six characters, below the 8 to 16 range.
		assertEquals("密码长度应该在8到16位！", lastToast());
		registerDetails(details, "abc12345");
		// Success finishes the detail screen, logs in, and the mail address becomes the member's
		// email.
		assertTrue(details.isFinishing());
		assertEquals(".activity.login.GuideActivity", screenOf(nextStarted()));
		assertEquals(mail, Constants.member_info.getM_email());
	}

	@Test
	public void unionRegisterByCompanyCodeThenLogsIn() {
		UnionRegisterActivity screen = start(UnionRegisterActivity.class);
		// The company-code button opens a dialog rather than starting a new screen.
		click(screen, R.id.register_by_qiyema);
		Dialog codeDialog = ShadowDialog.getLatestDialog();
		assertEquals("请输入您的企业码：", ((TextView) codeDialog.findViewById(R.id.my_dialog_title)).getText().toString());
		((EditText) codeDialog.findViewById(R.id.my_dialog_edit)).setText("HQ");
		codeDialog.findViewById(R.id.my_dialog_confirm).performClick();
		// A two-character code is refused at once without settle. The longer codes below need
		// settle before their result appears.
		assertEquals("企业码最少为4位", lastToast());
		((EditText) codeDialog.findViewById(R.id.my_dialog_edit)).setText("XX99");
		codeDialog.findViewById(R.id.my_dialog_confirm).performClick();
		settle();
		assertEquals("企业编码不存在！", lastToast());
		((EditText) codeDialog.findViewById(R.id.my_dialog_edit)).setText("HQ001");
		codeDialog.findViewById(R.id.my_dialog_confirm).performClick();
		settle();

		Intent next = nextStarted();
		// A known code opens the detail screen with isQiyema true. The default of false catches a
		// missing extra.
		assertTrue(next.getBooleanExtra("isQiyema", false));
		RegisterDetailActivity details = start(RegisterDetailActivity.class, next);
		registerDetails(details, "abc12345");
		// In company-code mode the detail screen also needs a mobile number and SMS code, so the
		// first attempt stops at the empty mobile.
		assertEquals("请输入手机号码！", lastToast());
		String mobile = "13600000000";
		type(details, R.id.regis_mobile, mobile);
		click(details, R.id.register_btn_msgcode);
		assertEquals("短信发送成功，请稍等", lastToast());
		type(details, R.id.regis_msgCode, server("sms").get(mobile).getAsString());
		registerDetails(details, "abc12345");

		assertEquals(".activity.login.GuideActivity", screenOf(nextStarted()));
		assertEquals(mobile, Constants.member_info.getM_mobile());
		// The company code entered in the dialog ends up as the member's org code.
		assertEquals("HQ001", Constants.member_info.getOrg_code());
	}

	@Test
	public void findPasswordByPhoneResetsAndLogsIn() {
		click(start(UnionLoginActivity.class), R.id.login_forget_toPassword);
		ChoiceFindPasswordType choice = start(ChoiceFindPasswordType.class, nextStarted());
		click(choice, R.id.find_password_by_phone);
		FindPasswordByPhoneActivity phone = start(FindPasswordByPhoneActivity.class, nextStarted());
		// The phone screen reuses the regis_mail field id for the mobile number.
		type(phone, R.id.regis_mail, "13500000000");
		click(phone, R.id.register_btn_msgcode);
		// An unregistered number is refused before any code is sent.
		assertEquals("该手机号未注册！", lastToast());
		type(phone, R.id.regis_mail, MOBILE);
		click(phone, R.id.register_btn_msgcode);
		type(phone, R.id.regis_msgCode, server("sms").get(MOBILE).getAsString());
		click(phone, R.id.register_next);

		ResetPasswordActivity reset = start(ResetPasswordActivity.class, nextStarted());
		type(reset, R.id.password1, "newpass88");
		type(reset, R.id.password2, "newpass89");
		click(reset, R.id.reset_password_commit);
		// The two entries are compared before anything is submitted.
		assertEquals("两次密码不一致", lastToast());
		type(reset, R.id.password2, "newpass88");
		click(reset, R.id.reset_password_commit);

		ResetPasswordSucceedActivity done = start(ResetPasswordSucceedActivity.class, nextStarted());
		// The success page names the mobile whose password was reset.
		assertEquals("恭喜您，" + MOBILE + "用户新密码设置成功", ((TextView) done.findViewById(R.id.password_reset_succeed)).getText().toString());
		click(done, R.id.register_toLogin);
		assertEquals(".activity.login.GuideActivity", screenOf(nextStarted()));
		assertEquals("1", Constants.member_info.getM_id());
		// After the reset, the old PASSWORD no longer logs in. memberLogin's result map is keyed
		// by the error message.
		assertTrue(new DataServiceImpl().memberLogin(MOBILE, PASSWORD, "B2E", "", "", "").containsKey("用户名或密码错误"));
	}

	@Test
	public void findPasswordByMailCodeOpensReset() {
		ChoiceFindPasswordType choice = start(ChoiceFindPasswordType.class);
		click(choice, R.id.find_password_by_email);
		FindPasswordActivity mail = start(FindPasswordActivity.class, nextStarted());
		String address = "zhangsan@example.com";
		type(mail, R.id.regis_mail, address);
		click(mail, R.id.register_btn_msgcode);
		assertEquals("邮件发送成功，请稍等", lastToast());
		type(mail, R.id.regis_msgCode, "x");
		click(mail, R.id.register_next);
		assertEquals("邮箱验证码错误！", lastToast());
		type(mail, R.id.regis_msgCode, server("mail_codes").get(address).getAsString());
		click(mail, R.id.register_next);

		Intent reset = nextStarted();
		assertEquals(".activity.login.ResetPasswordActivity", screenOf(reset));
		// The reset screen receives the address as "mail", and the mail screen finishes itself
		// once the code is accepted.
		assertEquals(address, reset.getStringExtra("mail"));
		assertTrue(mail.isFinishing());
	}
}
