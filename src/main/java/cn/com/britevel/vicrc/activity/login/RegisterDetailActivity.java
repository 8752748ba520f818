/*
 * Drives the second registration screen. It checks a phone number, requests an SMS code with a
 * 60-second resend countdown, validates the password fields and an optional image captcha, then
 * registers the member and logs in with the new credentials. Each network step is an AsyncTask
 * whose onPostExecute starts the next, so the chain is: check mobile, fetch SMS code, register,
 * log in, load the member's addresses, cart and activity dates, then open the guide or main
 * screen. The tasks share progressDialog, so one task may show it and a later one dismiss it.
 * Results arrive as maps whose SUCCESS key holds the payload, and any other map's first key is
 * shown as the error text.
 */
package cn.com.britevel.vicrc.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.OtherParams;
import cn.com.britevel.vicrc.model.center.ActivityDate;
import cn.com.britevel.vicrc.model.center.MemberAddress;
import cn.com.britevel.vicrc.model.login.Member;
import cn.com.britevel.vicrc.model.shoppingCar.ShopInfo;
import cn.com.britevel.vicrc.util.BPUtil;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.SpTools;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for its own views; the intent extras mail, isQiyema and company_code decide which
 * identifier registration and login use.
 */
public class RegisterDetailActivity extends Activity implements View.OnClickListener {

	private final String TAG = getClass().getSimpleName();
	private EditText regis_mobile, regis_msgCode, regis_inPassword1, regis_inPassword2;
	private EditText friendRecommendCode; // 推荐人
	private ImageView register_back,  passwordHide, passwordHideAgain;
	private Button btn_msgCode, register_next, register_toLogin;
	private CustomProgress progressDialog;
	private String mail;
	private Member member;
	/**
	 * Counts failed recommend-code checks; once it exceeds 2, on the third failure, the image
	 * captcha row is shown and must be filled before submitting.
	 */
	private int errorNum = 0;
	/* 倒计时60秒，一次1秒 */
	private int recLen = 60;
	/**
	 * Both password fields start masked; each click on the matching eye icon flips the flag and
	 * the transformation method together.
	 */
	private boolean pwIsHide = true, pwAgainIsHide = true;
	private ImageView regis_verification_picture; 		// 监听更换图片按钮
	private RelativeLayout regis_verification_rel;
	private EditText regis_verification_code;
	/**
	 * True while the resend countdown runs; msgCodeIsToEnable checks it so that typing in the
	 * mobile field cannot re-enable the SMS button mid-countdown.
	 */
	private boolean msgcodeBtnIsCountDown = false;
	private RelativeLayout register_friendRecommendRealtiveLayout;
	// 添加登陆相关属性
	private String userName;
	/**
	 * Filled from the register result, then read by LoginValidate and by the login-history line
	 * written in QueryAsyncTask.
	 */
	private String userPassword;
	/**
	 * Sent to memberLogin and also stored as the third part of the login-history line.
	 */
	private String login_type = "B2E";// 登陆方式传为B2E
	private String appType = "";
	private String registerType;
	/**
	 * Sent to registration on the submit path; the recommend-code path sends an empty gender
	 * instead.
	 */
	private String gender = "2";
	/**
	 * Comes from the intent; when true the mobile becomes the login name and the mobile and SMS
	 * checks always run on submit.
	 */
	private Boolean isQiyema = false;
	private String company_code = "";
	/**
	 * Read from the push SDK after registration; an empty string replaces a missing id, so login
	 * never receives null here.
	 */
	private String clientId = "";
    /**
     * Set to the package name in initData and passed to memberLogin.
     */
    private String appId = "";
	/**
	 * Set just before registration on the submit path and read again by
	 * CheckRecommendCodeAsyncTask, which depends on it already being set.
	 */
	private String password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_detail);

		// Registers this instance in the application-wide activity map under the key
		// RegisterActivity, so code holding that map can reach it.
		MainApplication.activityMap.put("RegisterActivity", this);

		// initUI must run before initData, because initData sets a hint on regis_mobile, which
		// initUI binds.
		initUI();
		initData();
	}

	private void initUI() {
		try {
			progressDialog = new CustomProgress(this);
			regis_mobile = (EditText) findViewById(R.id.regis_mobile);
			regis_msgCode = (EditText) findViewById(R.id.regis_msgCode);
			regis_inPassword1 = (EditText) findViewById(R.id.regis_inPassword1);
			regis_inPassword2 = (EditText) findViewById(R.id.regis_inPassword2);
			// 推荐人
			friendRecommendCode = (EditText) findViewById(R.id.friendRecommendCode);
			//推荐人布局
			register_friendRecommendRealtiveLayout = (RelativeLayout) findViewById(R.id.register_friendRecommendRealtiveLayout);

			// 验证码相关
			regis_verification_picture = (ImageView) findViewById(R.id.regis_verification_picture);
			regis_verification_rel = (RelativeLayout) findViewById(R.id.regis_verification_rel);
			regis_verification_code = (EditText) findViewById(R.id.regis_verification_code);

			register_back = (ImageView) findViewById(R.id.register_back);
			btn_msgCode = (Button) findViewById(R.id.register_btn_msgcode);
			passwordHide = (ImageView) findViewById(R.id.register_password_hide);
			passwordHideAgain = (ImageView) findViewById(R.id.register_passwordagain_hide);
			register_toLogin = (Button) findViewById(R.id.register_toLogin);

			btn_msgCode.setOnClickListener(this);
			passwordHide.setOnClickListener(this);
			passwordHideAgain.setOnClickListener(this);
			register_toLogin.setOnClickListener(this);
			register_back.setOnClickListener(this);

			regis_mobile.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Re-evaluates the SMS button after every edit, so clearing the mobile field
					// disables it and also empties the code field.
					msgCodeIsToEnable();
				}
			});

			/* 验证码监听 */
			regis_verification_picture
					.setOnClickListener(new View.OnClickListener() {

						// Tapping the captcha draws a fresh image from the shared BPUtil instance,
						// whose getCode() the submit check compares against.
						@Override
						public void onClick(View v) {
							// 验证码
							regis_verification_picture
									.setImageBitmap(BPUtil.getInstance()
											.createBitmap());
						}
					});

			// Sets the starting state: with an empty mobile field, the SMS button and the code
			// field begin disabled.
			msgCodeIsToEnable();

		} catch (Exception e) {
			// Any exception while binding views is only logged, so views after the failing one
			// stay null.
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	// 设置短信点击是否可点击
	private void msgCodeIsToEnable() {
		// Does nothing during the countdown, because the handler re-enables the button itself at
		// zero. Only emptiness is checked here; the 11-character rule is applied on click.
		if (!this.msgcodeBtnIsCountDown) {
			String mobile = regis_mobile.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				btn_msgCode.setEnabled(false);
				regis_msgCode.setText("");
				regis_msgCode.setEnabled(false);
			} else {
				btn_msgCode.setEnabled(true);
				regis_msgCode.setEnabled(true);
			}
		}
	}

	private void initData() {
		Intent intent = getIntent();
		this.mail = intent.getStringExtra("mail");
		this.isQiyema = intent.getBooleanExtra("isQiyema", false);
		this.company_code = intent.getStringExtra("company_code");
		// The extra may be absent, so it is normalized to an empty string and is never null when
		// passed to memberRegister.
		if(GyUtils.isEmpty(company_code)){
			company_code = "";
		}
		// 企业码注册时修改手机号输入提示
		if (this.isQiyema) {
			regis_mobile.setHint("请输入您的手机号码");
		}
        appId = this.getPackageName();
	}
	@Override
	public void onClick(View v) {
		Log.d(TAG, "点击");
		try {
			switch (v.getId()) {
				case R.id.register_btn_msgcode:
					/**
					 * 获取短信验证码：
					 * 1：判断手机号码是否可以注册，不可以则直接提示
					 * 2：可以注册则获取短信验证码，并进入倒计时
					 */
					String mobile = regis_mobile.getText().toString();
					// Only the trimmed length is checked, so any 11 characters pass; " 12345678901
					// " trims to 11 and is then sent untrimmed.
					if (mobile.trim().length() == 11) {
						LoadCheckMobileAsyncTask(mobile);
					} else {
						Toast.makeText(this, "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.register_password_hide:
					if (pwIsHide) {
						pwIsHide = false;
						regis_inPassword1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					} else {
						pwIsHide = true;
						regis_inPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());
					}
					break;
				case R.id.register_passwordagain_hide:
					if (pwAgainIsHide) {
						pwAgainIsHide = false;
						regis_inPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					} else {
						pwAgainIsHide = true;
						regis_inPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
					}
					break;
				case R.id.register_toLogin:
					String mobile3 = regis_mobile.getText().toString();
					String msgCode3 = regis_msgCode.getText().toString();
					String inPassword1 = regis_inPassword1.getText().toString();
					String inPassword2 = regis_inPassword2.getText().toString();
					String recommendCode2 = friendRecommendCode.getText().toString();
					// 初始化密码正则判断
					if (GyUtils.isEmpty(inPassword1)) {
						Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
					} else {
						// For example "abc12345" passes both the length and the pattern,
						// "abc_1234" fails the pattern, and "abc123" fails the length.
						if (inPassword1.length() >= 8 && inPassword1.length() <= 16) {
							// 判断密码输入是否为字母和数字组成
							if(inPassword1.matches("^[A-Za-z0-9]+$")){
								if (GyUtils.isEmpty(inPassword2)){
									Toast.makeText(this, "请输入确认密码！", Toast.LENGTH_SHORT).show();
								} else {
									if (!inPassword1.equals(inPassword2)){
										Toast.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
									} else {
										// The mobile block runs when a mobile is entered or for
										// enterprise-code registration; for other users an empty
										// mobile skips it, so no SMS code is demanded. Each break
										// leaves the whole switch, abandoning the submission.
										if (GyUtils.isNotEmpty(mobile3) || this.isQiyema) {
											if(GyUtils.isEmpty(mobile3)){
												Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
												break;
											}
											if (mobile3.trim().length() != 11) {
												Toast.makeText(this, "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
												break;
											}
											if (GyUtils.isEmpty(msgCode3)) {
												Toast.makeText(this, "请输入手机验证码！", Toast.LENGTH_SHORT).show();
												break;
											}
										}
										// 图片验证码显示时需校验
										if (regis_verification_rel.getVisibility() == View.VISIBLE) {
											String code = regis_verification_code.getText().toString();
											if (GyUtils.isEmpty(code)) {
												Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
												break;
											}
											if (!code.equalsIgnoreCase(BPUtil.getInstance().getCode())) {
												Toast.makeText(this, "验证码不正确！", Toast.LENGTH_SHORT).show();
												break;
											}
										}
										// The trimmed password is kept in the field so the
										// recommend-code task can reuse it.
										password = regis_inPassword1.getText().toString().trim();
										//输入密码点击完成调注册，直接传入邮箱
										LoadMemberRegisterAsyncTask(mobile3, "", "", password, "", mail, gender, recommendCode2, "", appType, msgCode3,company_code);
									}
								}
							} else {
								Toast.makeText(this, "密码只能输入字母和数字！", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(this, "密码长度应该在8到16位！", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case R.id.register_back:
					finish();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception in any click branch is logged and swallowed, leaving the form as it
			// was.
			Log.e(TAG, "onClick()：" + e.getMessage());

		}
	}

	/** 校验手机号码时的处理逻辑 */
	class CheckMobileAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {
		private String mobile;

		public CheckMobileAsyncTask(String mobile) {
			this.mobile = mobile;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// On acceptance the dialog is left showing, and QueryMobileCodeAsyncTask dismisses it
			// after the SMS request.
			progressDialog = CustomProgress.show(RegisterDetailActivity.this,"请等待...", true, null);
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Log.i(TAG, "校验手机号码：");
			DataService dataService = new DataServiceImpl();
			Map<String, String> resultMap = new HashMap<String, String>();
			try {
				// On an exception the empty map is returned, which onPostExecute treats as a
				// failure with an empty message, so the toast shows only "！".
				resultMap = dataService.checkMobile(mobile,"register");
			} catch (Exception e) {
				Log.e(TAG, "dataService.checkMobile(mobile)：" + e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, String> resultMap) {
			super.onPostExecute(resultMap);
			if (resultMap.containsKey("SUCCESS")
					&& GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
				String resultStr = resultMap.get("SUCCESS");
				// Only the exact string "true" starts the SMS request.
				if ("true".equals(resultStr)) {
					// 获取短信验证码
					new QueryMobileCodeAsyncTask(mobile).execute();
				}
			} else {
				String errorMsg = "";
				Iterator<Map.Entry<String, String>> it = resultMap
						.entrySet().iterator();
				// An error result carries its message as a map key, so only the first entry is
				// read.
				if (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					errorMsg = entry.getKey();
				}
				progressDialog.dismiss();
				Toast.makeText(RegisterDetailActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 获取短信验证码的处理逻辑 */
	class QueryMobileCodeAsyncTask extends AsyncTask<Void, Void, Map<String, Member>> {
		private String mobile;

		public QueryMobileCodeAsyncTask(String mobile) {
			this.mobile = mobile;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Member> doInBackground(Void... params) {
			Log.i(TAG, "获取验证码：");
			DataService dataService = new DataServiceImpl();
			Map<String, Member> resultMap = new HashMap<String, Member>();
			try {
				resultMap = dataService.getMobileVerify(mobile);
			} catch (Exception e) {
				Log.e(TAG, "dataService.getMobileVerify(mobile)：" + e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Member> resultMap) {
			super.onPostExecute(resultMap);
			// Dismisses the dialog that CheckMobileAsyncTask opened before chaining to this task.
			progressDialog.dismiss();
			if (resultMap.containsKey("SUCCESS")
					&& GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
				// The returned member is kept in the activity field member.
				member = resultMap.get("SUCCESS");
				if (GyUtils.isNotEmpty(member) && GyUtils.isNotEmpty(member.getMv_mobile())
						&& GyUtils.isNotEmpty(member.getMv_mobile())) {
					Toast.makeText(RegisterDetailActivity.this, "短信发送成功，请稍等", Toast.LENGTH_SHORT).show();
					// 开始按钮倒计时,60秒后可重新点击
						Message message = new Message();
						// Message 2103 starts the countdown on the handler, which resets recLen
						// and starts the thread in one place.
						message.what = 2103;
						handler.sendMessage(message);
				}
			} else {
				String errorMsg = "";
				Iterator<Map.Entry<String, Member>> it = resultMap.entrySet()
						.iterator();
				if (it.hasNext()) {
					Map.Entry<String, Member> entry = it.next();
					errorMsg = entry.getKey();
				}
				Toast.makeText(RegisterDetailActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 校验推荐人码 */
	class CheckRecommendCodeAsyncTask extends AsyncTask<Void, Void, Map<String, OtherParams>> {
		private String mobile;
		private String recommendCode;
		private Intent intent;

		public CheckRecommendCodeAsyncTask(String mobile,
										   String recommendCode, Intent intent) {
			this.mobile = mobile;
			this.recommendCode = recommendCode;
			this.intent = intent;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows its own dialog, replacing the reference in progressDialog.
			progressDialog = CustomProgress.show(RegisterDetailActivity.this, "请等待...",
					true, null);
		}

		@Override
		protected Map<String, OtherParams> doInBackground(Void... params) {
			Log.i(TAG, "校验推荐码：");
			DataService dataService = new DataServiceImpl();
			Map<String, OtherParams> resultMap = new HashMap<String, OtherParams>();
			try {
				resultMap = dataService.checkRecommendCode(recommendCode,
						mobile);
			} catch (Exception e) {
				Log.e(TAG, "dataService.checkMobile(mobile)：" + e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, OtherParams> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();
			String msgCode=regis_msgCode.getText().toString();
			if (resultMap.containsKey("SUCCESS")) {
				Toast.makeText(RegisterDetailActivity.this, "推荐码校验成功", Toast.LENGTH_SHORT).show();
				// On success, registration starts with this task's mobile and recommend code, the
				// shared password field, the current SMS code text and an empty gender.
				LoadMemberRegisterAsyncTask(mobile,"","",password,"",mail,"", recommendCode,"",appType,msgCode,company_code);

			} else {
				String errorMsg = "";
				Iterator<Map.Entry<String, OtherParams>> it = resultMap
						.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, OtherParams> entry = it.next();
					errorMsg = entry.getKey();
				}
				Toast.makeText(RegisterDetailActivity.this, errorMsg + "！",
						Toast.LENGTH_SHORT).show();
				errorNum++;
				// errorNum is shared across every check in this activity instance: the first and
				// second failures only toast, and the third and later ones show and refresh the
				// image captcha.
				if (errorNum > 2) {
					// 更新验证码
					regis_verification_rel.setVisibility(View.VISIBLE);
					regis_verification_picture.setImageBitmap(BPUtil
							.getInstance().createBitmap());
				}
			}
		}
	}

	/** 会员注册的处理逻辑 */
	class MemberRegisterAsyncTask extends AsyncTask<Void, Void, Map<String, Member>> {
		private String mobile;
		private String m_realname;
		private String m_card;
		private String password;
		private String m_nickname;
		private String m_email;
		private String m_gender;
		private String recommendCode;
		private String m_birthday;
		private String m_app_type;
		private String m_message_code;
		private String company_code;

		public MemberRegisterAsyncTask(String mobile,String m_realname, String m_card,
									   String password, String m_nickname, String m_email,
									   String m_gender, String recommendCode, String m_birthday,String m_app_type,String m_message_code,String company_code) {
			// Copies every argument verbatim; the fields are read only by doInBackground.
			this.mobile = mobile;
			this.m_realname = m_realname;
			this.m_card = m_card;
			this.password = password;
			this.m_nickname = m_nickname;
			this.m_email = m_email;
			this.m_gender = m_gender;
			this.recommendCode = recommendCode;
			this.m_birthday = m_birthday;
			this.m_app_type = m_app_type;
			this.m_message_code = m_message_code;
			this.company_code = company_code;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This dialog stays up through the login and data-loading tasks that follow;
			// LoginValidate or QueryAsyncTask dismisses it.
			progressDialog = CustomProgress.show(RegisterDetailActivity.this,"正在注册...", true, null);
		}

		@Override
		protected Map<String, Member> doInBackground(Void... params) {
			Log.i(TAG, "注册：");
			DataService dataService = new DataServiceImpl();
			Map<String, Member> resultMap = new HashMap<String, Member>();
			try {
				resultMap = dataService.memberRegister(mobile,m_realname, m_card,
						password, m_nickname, m_email, m_gender, recommendCode,
						m_birthday, m_app_type, m_message_code,company_code);
			} catch (Exception e) {
				Log.e(TAG,	"dataService.memberRegister(mobile, m_realname, m_card, password, m_nickname, m_email,"
						+ "m_gender, recommendCode, m_birthday)："
						+ e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Member> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();
			if (resultMap.containsKey("SUCCESS")
					&& GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
				Member member = resultMap.get("SUCCESS");
				// Success needs a member with a non-empty id; a SUCCESS entry without one still
				// counts as a failed registration.
				if (GyUtils.isNotEmpty(member)
						&& GyUtils.isNotEmpty(member.getM_id())) {
					Toast.makeText(RegisterDetailActivity.this, "注册成功！",
							Toast.LENGTH_SHORT).show();
					// 注册成功后直接调登陆，登陆后将登录信息保存到本应用私有目录中，最后进入主页面
					if (RegisterDetailActivity.this.isQiyema) {
						// Enterprise-code users log in with the mobile, and all others with the
						// mail received in the intent.
						RegisterDetailActivity.this.userName = mobile;
					} else {
						RegisterDetailActivity.this.userName = RegisterDetailActivity.this.mail;
					}
					// The password is re-read from the field, giving the same trimmed value the
					// submit path used.
					RegisterDetailActivity.this.userPassword = regis_inPassword1.getText().toString().trim();
					// The activity finishes before login starts, but the chained tasks still run
					// and use this activity as the context for their toasts and for starting the
					// next screen.
					MainApplication.exitSystem(true, true);
					finish();
					//将是否是新用户的标志存入：
					SpTools.setBoolean(RegisterDetailActivity.this, "isNewUser"+member.getM_id(), true);
					// 注册成功后，登陆开始
					PushManager.getInstance().initialize(getApplicationContext());
					// The push SDK is initialized just before the id is read, so the login request
					// can carry it.
					RegisterDetailActivity.this.clientId = PushManager.getInstance().getClientid(RegisterDetailActivity.this);
					if (GyUtils.isEmpty(RegisterDetailActivity.this.clientId)) {
						RegisterDetailActivity.this.clientId = "";
					}
					loadLoginValidateTask();
				} else {
					Toast.makeText(RegisterDetailActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
				}
			} else {
				String errorMsg = "";
				Iterator<Map.Entry<String, Member>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, Member> entry = it.next();
					errorMsg = entry.getKey();
				}
				Toast.makeText(RegisterDetailActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void LoadCheckMobileAsyncTask(String mobile) {
		// Starts the mobile check only when the application reports a connection; otherwise it
		// just toasts.
		if (MainApplication.thisApplication.isConnected()) {
			new CheckMobileAsyncTask(mobile).execute();
		} else {
			Toast.makeText(RegisterDetailActivity.this,"很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/** 校验推荐码时的信息 */
	private void LoadCheckRecommendCodeAsyncTask(String mobile,
												 String recommendCode, Intent intent) {
		// Uses the same connectivity gate as the other loaders before starting the task.
		if (MainApplication.thisApplication.isConnected()) {
			new CheckRecommendCodeAsyncTask(mobile, recommendCode,
					intent).execute();
		} else {
			Toast.makeText(RegisterDetailActivity.this,"很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/** 注册 */
	private void LoadMemberRegisterAsyncTask(String mobile,
											 String m_realname, String m_card, String password,
											 String m_nickname, String m_email, String m_gender,
											 String recommendCode, String m_birthday ,String m_app_type,String m_message_code,String company_code) {
		// The argument order must match MemberRegisterAsyncTask's constructor exactly, because all
		// twelve are strings and a swap would still compile.
		if (MainApplication.thisApplication.isConnected()) {
			new MemberRegisterAsyncTask(mobile, m_realname, m_card, password,
					m_nickname, m_email, m_gender, recommendCode, m_birthday,m_app_type,m_message_code,company_code).execute();
		} else {
			Toast.makeText(RegisterDetailActivity.this,"很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created on the UI thread with the field initializers, so handleMessage runs there and the
	 * countdown thread posts messages instead of touching the button. Message 2103 starts a
	 * countdown and 2101 is one tick.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 2101:
						// The recLen > 0 guard ignores ticks that arrive after zero. Starting from
						// 60, the sixtieth tick sets 0, clears the flag and restores the button
						// text.
						if (recLen > 0) {
							recLen--;
							btn_msgCode.setText(recLen + " 秒后重新发送");
							if (recLen == 0) {
								msgcodeBtnIsCountDown = false;
								btn_msgCode.setEnabled(true);
								btn_msgCode.setText(R.string.register_xml_btn_msgcode);
							}
						}
						break;
					case 2103:
						// 重置最大秒数
						recLen = 60;
						// Disabling the button and setting the flag keep msgCodeIsToEnable from
						// re-enabling it while the thread runs.
						btn_msgCode.setEnabled(false);
						msgcodeBtnIsCountDown = true;
						new Thread(new CountDownThread()).start();
						break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "handler handleMessage()：" + e.getMessage());
			}
		}
	};

	/* 倒计时方法 */
	public class CountDownThread implements Runnable {
		@Override
		public void run() {
			try {
				// Loops until the handler has counted recLen down to zero, posting one tick per
				// second; recLen is decremented only on the UI thread.
				while (recLen > 0) {
					try {
						Thread.sleep(1000);// sleep 1000ms
						Message message = new Message();
						message.what = 2101;
						handler.sendMessage(message);
					} catch (Exception e) {
						// An interrupted sleep is printed and the loop carries on.
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "CountDownThread run()：" + e.getMessage());
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish slides out to the right; a later overridePendingTransition call, as in
		// QueryAsyncTask, replaces this animation.
		overridePendingTransition(android.R.anim.slide_in_left,	android.R.anim.slide_out_right);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// When the system restores saved state, the activity finishes itself instead of rebuilding
		// the form.
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking uses the class simple name, and onPageStart here pairs with
		// onPageEnd in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/*****************************************************
	 * 登陆的处理逻辑
	 *****************************************************/

	private void loadLoginValidateTask() {
		if (MainApplication.thisApplication.isConnected()) {
			// No dialog is opened here, because the one shown by MemberRegisterAsyncTask is still
			// up.
			new LoginValidate().execute();
		} else {
			Toast.makeText(this, R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
		}
	}

	class LoginValidate extends AsyncTask<Void, Void, Map<String, Member>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Member> doInBackground(Void... params) {
			Log.i(TAG, "登录处理逻辑：");
			DataService dataService = new DataServiceImpl();

			Map<String, Member> resultMap = new HashMap<String, Member>();
			// Logs in with the credentials saved after registration, the login type, the push
			// client id and the package name, with an empty last argument.
			try {
				//登录时传递 clientId
				resultMap = dataService.memberLogin(userName, userPassword,
						login_type,clientId, appId, "");

			} catch (Exception e) {
				Log.e(TAG, "dataService.memberLogin(userName, userPassword)："
						+ e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Member> resultMap) {
			super.onPostExecute(resultMap);
			if (resultMap.containsKey("SUCCESS")) {
				Member member = resultMap.get("SUCCESS");
				// A missing member or id, or a status of 0, dismisses the dialog and stops.
				// Otherwise the member becomes the global Constants.member_info that
				// QueryAsyncTask reads.
				if (GyUtils.isEmpty(member)
						|| GyUtils.isEmpty(member.getM_id())) {
					progressDialog.dismiss();
					Toast.makeText(RegisterDetailActivity.this,
							"请使用正确的手机号/密码登录！", Toast.LENGTH_SHORT).show();
				} else {
					/*** 0:不可用 */
					if (GyUtils.isNotEmpty(member.getM_status())
							&& "0".equals(member.getM_status())) {
						progressDialog.dismiss();
						Toast.makeText(RegisterDetailActivity.this,
								"该用户账号已停用，请检查！", Toast.LENGTH_SHORT).show();
					} else {
						Constants.member_info = member;
						initLoginData();
					}
				}
			} else {
				String errorMsg = "";
				Iterator<Map.Entry<String, Member>> it = resultMap
						.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, Member> entry = it.next();
					errorMsg = entry.getKey();
				}
				progressDialog.dismiss();
				// Unlike the other tasks, the login error is shown without an appended "！".
				Toast.makeText(RegisterDetailActivity.this, errorMsg,Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void initLoginData() {
		if (MainApplication.thisApplication.isConnected()) {
			// Same connectivity gate; if it fails the dialog is not dismissed here.
			new QueryAsyncTask().execute();
		} else {
			Toast.makeText(this, R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
		}
	}

	class QueryAsyncTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Always returns 0, and onPostExecute ignores the value.
			Integer result = 0;
			Log.i(TAG, "登录初始化：");
			DataService dataService = new DataServiceImpl();

			Map<String, ActivityDate> activityDate = new HashMap<String, ActivityDate>();
			MemberAddress mAdress = new MemberAddress();

			try {
				// Each lookup overwrites global state only when its map has SUCCESS, so a failed
				// lookup leaves the previous value in place.
				if (GyUtils.isNotEmpty(Constants.member_info)) {
					// 初始化地址的逻辑
					Map<String, List<MemberAddress>> resultMap = dataService.manageMemberAddress(Constants.member_info.getM_id(),	mAdress, "query");
					if (GyUtils.isNotEmpty(resultMap)&& resultMap.containsKey("SUCCESS")) {
						Constants.member_info.setMemberAddress(resultMap.get("SUCCESS"));
					}

					// 当前用户对应的购物车
					Map<String, List<ShopInfo>> resultMapCarGoodsInfo = dataService.getCarGoodsInfo(Constants.member_info.getM_id());
					if (GyUtils.isNotEmpty(resultMapCarGoodsInfo)&& resultMapCarGoodsInfo.containsKey("SUCCESS")) {
						Constants.member_info.setCarGoodsInfo(resultMapCarGoodsInfo.get("SUCCESS"));
					}
					// Head images are initialized only when the list is missing or empty.
					if (GyUtils.isEmpty(Constants.myCenterheadImages)|| Constants.myCenterheadImages.size() == 0) {
						Constants.initMyCenterImage();
					}

					/** 得到有效的活动时间 */
					activityDate = dataService.getActivityDate("0", "0","campaign_valid_date");
					if (GyUtils.isNotEmpty(activityDate) && activityDate.containsKey("SUCCESS")) {
						Constants.activityDate = activityDate.get("SUCCESS");
					}

					// 得到注册送积分的活动时间
					activityDate = dataService.getActivityDate("0", "0",
							"register_activity");
					if (GyUtils.isNotEmpty(activityDate)
							&& activityDate.containsKey("SUCCESS")) {
						Constants.activityDatePrize = activityDate.get("SUCCESS");
					}

					// 得到中秋节活动时间
					activityDate = dataService.getActivityDate("0", "0",
							"midautumn_activity");
					if (GyUtils.isNotEmpty(activityDate)
							&& activityDate.containsKey("SUCCESS")) {
						Constants.activityDatePayPrize = activityDate
								.get("SUCCESS");
					}

					// Writes one line joining the user name, password and login type with @;@, for
					// example name@;@pass1234@;@B2E, to loginNameHistory.txt.
					String userLoginInfo = userName + "@;@" + userPassword
							+ "@;@" + login_type;
					MainApplication.thisApplication.writeOptToSDCard(
							userLoginInfo, "loginNameHistory.txt", true);
				}

			} catch (Exception e) {
				// An exception in any lookup skips the remaining ones, including the history
				// write, but navigation still happens.
				Log.e(TAG, "初始化：" + e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// 根据是否已看过引导页决定进入引导页或主页面
			if (!Constants.isGuideTransitionPage) {
				Intent guideActivity = new Intent(RegisterDetailActivity.this, GuideActivity.class);
				startActivity(guideActivity);
			} else {
				Intent mainActivity = new Intent(RegisterDetailActivity.this, MainActivity.class);
				startActivity(mainActivity);
			}
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
	}

}
