/*
 * Runs the first step of phone registration: the user enters a mobile number, asks for an SMS
 * code, sets a password and may give a recommendation code, then moves on to
 * RegisterIdentifyActivity. Asking for a code runs CheckMobileAsyncTask, which on success starts
 * QueryMobileCodeAsyncTask, and that task stores the returned Member. The Next button later checks
 * the typed number and code against that stored Member on the device. A Handler and a background
 * CountDownThread share recLen to keep the code button disabled for 60 seconds. For employee
 * registrations with a code, CheckRecommendCodeAsyncTask must succeed before navigation, and
 * repeated failures reveal an image captcha that Next then also requires.
 */
package cn.com.britevel.vicrc.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.com.britevel.vicrc.model.login.Member;
import cn.com.britevel.vicrc.util.BPUtil;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 注册
 */
public class ProRegisterActivity extends Activity implements android.view.View.OnClickListener {

	/**
	 * Simple class name, used both as the log tag and as the page name reported to MobclickAgent
	 * in onResume and onPause.
	 */
	private final String TAG = this.getClass().getSimpleName();

	private EditText regis_mobile, regis_msgCode, regis_inPassword1, regis_inPassword2, friendRecommendCode, regis_verification_code;
	private Button btn_msgCode, register_next, register_toLogin;
	private ImageView passwordHide, passwordHideAgain, regis_verification_picture;
	/**
	 * Replaced by CustomProgress.show in each task's onPreExecute, so dismiss() always acts on the
	 * dialog from the most recent show.
	 */
	private CustomProgress progressDialog;

	/**
	 * regis_verification_rel holds the image captcha; Next only checks that captcha while this row
	 * is visible.
	 */
	private RelativeLayout register_friendRecommendRealtiveLayout, regis_verification_rel;

	/**
	 * Counts failed recommendation-code checks for the whole life of the screen and is never
	 * reset, so once the captcha appears it stays.
	 */
	private int errorNum = 0;

	/** 验证码获取 等待时间60s */
	private int recLen = 60;

	/** 密码是否隐藏 */
	private boolean pwIsHide = true;

	/** 密码是否隐藏 */
	private boolean pwAgainIsHide = true;

	/** 会员信息 */
	private Member member;

	/** 注册类型 **/
	private String registerType;

	/**
	 * Registers this instance in MainApplication.activityMap under a fixed key, then binds views
	 * before initData, because initData changes the visibility of a view that initUI looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_register);
		MainApplication.activityMap.put("ProRegisterActivity", this);
		initUI();
		initData();

	}

	/**
	 * 页面绑定 ui
	 */
	private void initUI() {

		// Any failure while binding views is only logged, so a missing id leaves later fields null
		// rather than stopping onCreate.
		try {

			progressDialog = new CustomProgress(this);

			regis_mobile = (EditText) findViewById(R.id.regis_mobile);
			regis_msgCode = (EditText) findViewById(R.id.regis_msgCode);
			regis_inPassword1 = (EditText) findViewById(R.id.regis_inPassword1);
			regis_inPassword2 = (EditText) findViewById(R.id.regis_inPassword2);
			friendRecommendCode = (EditText) findViewById(R.id.friendRecommendCode);

			register_friendRecommendRealtiveLayout = (RelativeLayout) findViewById(R.id.register_friendRecommendRealtiveLayout);

			regis_verification_picture = (ImageView) findViewById(R.id.regis_verification_picture);
			regis_verification_rel = (RelativeLayout) findViewById(R.id.regis_verification_rel);
			regis_verification_code = (EditText) findViewById(R.id.regis_verification_code);

			btn_msgCode = (Button) findViewById(R.id.register_btn_msgcode);
			passwordHide = (ImageView) findViewById(R.id.register_password_hide);
			passwordHideAgain = (ImageView) findViewById(R.id.register_passwordagain_hide);
			register_next = (Button) findViewById(R.id.register_next);
			register_toLogin = (Button) findViewById(R.id.register_toLogin);

			btn_msgCode.setOnClickListener(this);
			passwordHide.setOnClickListener(this);
			passwordHideAgain.setOnClickListener(this);
			register_next.setOnClickListener(this);
			register_toLogin.setOnClickListener(this);

			// Tapping the captcha image draws a fresh bitmap from BPUtil, giving the user a new
			// code to read.
			regis_verification_picture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					regis_verification_picture.setImageBitmap(BPUtil.getInstance().createBitmap());
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Both employee and friend types show the recommendation row; any other value, including a
		// missing extra, leaves the row as the layout defines it.
		registerType = this.getIntent().getStringExtra("registerType");
		if ("employee".equals(registerType)) {
			register_friendRecommendRealtiveLayout.setVisibility(View.VISIBLE);
		} else if ("friend".equals(registerType)) {
			register_friendRecommendRealtiveLayout.setVisibility(View.VISIBLE);
		}
	};

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Each click toggles a password field, starts the SMS code request, validates and
		// navigates, or closes the screen; exceptions are logged and swallowed so a bad click
		// never closes the screen.
		try {
			Intent intent = null;
			switch (v.getId()) {

			case R.id.register_password_hide:// 显示密码
				// pwIsHide tracks the current mode so each tap flips between plain and masked
				// text, starting masked.
				if (pwIsHide) {
					pwIsHide = false;
					regis_inPassword1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					pwIsHide = true;
					regis_inPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				break;

			case R.id.register_passwordagain_hide:// 显示密码
				if (pwAgainIsHide) {
					pwAgainIsHide = false;
					regis_inPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					pwAgainIsHide = true;
					regis_inPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				break;

			case R.id.register_btn_msgcode:// 获取验证码，判断手机号是否存在

				String mobile_1 = regis_mobile.getText().toString();

				if (GyUtils.isEmpty(mobile_1)) {
					Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
					return;
				}

				// The length check uses the trimmed text, so " 13800000000 " passes here even
				// though the untrimmed value is what later tasks receive.
				if (mobile_1.trim().length() != 11) {
					Toast.makeText(this, "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
					return;
				}

				LoadCheckMobileAsyncTask(mobile_1);

				break;
			case R.id.register_next:
				String mobile = regis_mobile.getText().toString();
				String msgCode = regis_msgCode.getText().toString();
				String inPassword1 = regis_inPassword1.getText().toString();
				String inPassword2 = regis_inPassword2.getText().toString();
				String recommendCode = friendRecommendCode.getText().toString();

				if (GyUtils.isEmpty(mobile)) {
					Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (mobile.trim().length() != 11) {
					Toast.makeText(this, "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only friend registrations require a recommendation code; for employees it stays
				// optional.
				if (GyUtils.isNotEmpty(registerType) && "friend".equals(registerType)) {
					if (GyUtils.isEmpty(recommendCode)) {
						Toast.makeText(this, "请输入推荐码！", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if (GyUtils.isEmpty(inPassword1)) {
					Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Password must be 8 to 16 characters and only ASCII letters and digits:
				// "abc12345" passes, "abc1234" is too short and "abc-1234" fails the pattern.
				if (inPassword1.length() < 8 || inPassword1.length() > 16) {
					Toast.makeText(this, "密码长度应该在8到16位！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!inPassword1.matches("^[A-Za-z0-9]+$")) {
					Toast.makeText(this, "密码只能输入字母和数字！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (GyUtils.isEmpty(inPassword2)) {
					Toast.makeText(this, "请输入确认密码！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!inPassword1.equals(inPassword2)) {
					Toast.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
					return;
				}
				// member is only set by QueryMobileCodeAsyncTask, so Next is blocked until a code
				// has been requested and returned.
				if (GyUtils.isEmpty(member) || GyUtils.isEmpty(member.getMv_mobile())) {
					Toast.makeText(this, "请获取手机验证码！", Toast.LENGTH_SHORT).show();
					return;
				}
				// The number must match the one the code was sent to, so changing the mobile field
				// after requesting a code forces a new request.
				if (!mobile.equals(member.getMv_mobile())) {
					Toast.makeText(this, "手机号码不一致！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!msgCode.equals(member.getMv_verify_code())) {
					Toast.makeText(this, "手机验证码验证码错误！", Toast.LENGTH_SHORT).show();
					return;
				}

				// The image captcha only counts once it has been shown after more than two failed
				// recommendation checks; the comparison ignores case.
				if (regis_verification_rel.getVisibility() == View.VISIBLE) {
					String code = regis_verification_code.getText().toString();
					if (GyUtils.isEmpty(code)) {
						Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
						return;
					}
					if (!code.equalsIgnoreCase(BPUtil.getInstance().getCode())) {
						Toast.makeText(this, "验证码不正确！", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// The intent is built before the optional server check so
				// CheckRecommendCodeAsyncTask can start it only after the code is accepted.
				intent = new Intent(this, RegisterIdentifyActivity.class);
				intent.putExtra("mobile", mobile);
				intent.putExtra("password", regis_inPassword1.getText().toString());
				intent.putExtra("recommendCode", recommendCode);
				intent.putExtra("registerType", registerType);

				// Employees who typed a code wait for the server check and return here; employees
				// without a code and all other types navigate at once.
				if (GyUtils.isNotEmpty(registerType) && "employee".equals(registerType)) {
					if (GyUtils.isNotEmpty(recommendCode)) {
						LoadCheckRecommendCodeAsyncTask(mobile, recommendCode, intent);
						return;
					}
				}
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

				break;
			case R.id.register_toLogin:
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onClick()：" + e.getMessage());
		}
	}

	/**
	 * 手机号码存在
	 * 
	 * @param mobile
	 */
	private void LoadCheckMobileAsyncTask(String mobile) {
		// The task only starts when MainApplication reports a connection; otherwise the user sees
		// a toast and no request is made.
		if (MainApplication.thisApplication.isConnected()) {
			new CheckMobileAsyncTask(mobile).execute();
		} else {
			Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 推荐码
	 * 
	 * @param mobile
	 * @param recommendCode
	 * @param intent
	 */
	private void LoadCheckRecommendCodeAsyncTask(String mobile, String recommendCode, Intent intent) {
		if (MainApplication.thisApplication.isConnected()) {
			new CheckRecommendCodeAsyncTask(mobile, recommendCode, intent).execute();
		} else {
			Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取验证码，判断是否重复点击
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		// Message 2103 resets recLen to 60, disables the button and starts a counting thread; each
		// 2101 then lowers recLen by one on the main thread, and at 0 the button is enabled and
		// its label restored.
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 2101:// 刷新等待信息
					// The counting thread checks recLen before the main thread has applied queued
					// decrements, so extra 2101 messages can arrive after it reaches 0; this guard
					// keeps it from going negative.
					if (recLen > 0) {
						recLen--;
						btn_msgCode.setText(recLen + " 秒后重新发送");
						if (recLen == 0) {
							btn_msgCode.setEnabled(true);
							btn_msgCode.setText(R.string.register_xml_btn_msgcode);
						}
					}
					break;
				case 2103:// 开始验证码倒计时
					recLen = 60;
					btn_msgCode.setEnabled(false);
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

	/**
	 * 验证码倒计时：每秒通知一次
	 */
	public class CountDownThread implements Runnable {
		/**
		 * Posts a 2101 message about once a second until recLen reaches 0; it never changes recLen
		 * itself, so the loop ends only after the Handler has counted down, roughly 60 messages
		 * later.
		 */
		public void run() {
			try {
				while (recLen > 0) {
					try {
						Thread.sleep(1000); // 线程休眠1秒钟

						Message message = new Message();
						message.what = 2101;
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "CountDownThread run()：" + e.getMessage());
			}
		}
	}

	/**
	 * 获取验证码
	 * 
	 */
	class QueryMobileCodeAsyncTask extends AsyncTask<Void, Void, Map<String, Member>> {

		/**
		 * Number the SMS code is requested for, already checked by CheckMobileAsyncTask.
		 */
		private String mobile;

		/**
		 * 构造方法
		 * 
		 * @param mobile
		 */
		public QueryMobileCodeAsyncTask(String mobile) {
			super();
			this.mobile = mobile;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * If the service call throws, the empty map is returned, which onPostExecute treats as a
		 * failure with an empty message.
		 */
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

		/**
		 * Dismisses the dialog that CheckMobileAsyncTask showed and left open on success, since
		 * these two tasks run as one request.
		 */
		@Override
		protected void onPostExecute(Map<String, Member> resultMap) {
			super.onPostExecute(resultMap);

			progressDialog.dismiss();
			// The Member under "SUCCESS" carries the mobile and verify code that Next later
			// compares against the user's input.
			if (resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
				member = resultMap.get("SUCCESS");

				if (GyUtils.isNotEmpty(member) && GyUtils.isNotEmpty(member.getMv_mobile())) {
					if (GyUtils.isNotEmpty(member.getMv_mobile())) {

						// 开始验证码倒计时
						Message message = new Message();
						message.what = 2103;
						handler.sendMessage(message);
					}
				}

			} else {
				// Failures are reported with the map's first key as the message, so an empty map
				// shows just "！".
				String errorMsg = "";
				Iterator<Map.Entry<String, Member>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, Member> entry = it.next();
					errorMsg = entry.getKey();
				}
				Toast.makeText(ProRegisterActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 校验推荐码
	 * 
	 */
	class CheckRecommendCodeAsyncTask extends AsyncTask<Void, Void, Map<String, OtherParams>> {

		/**
		 * mobile, recommendCode and intent are captured at click time, so later edits to the
		 * fields don't affect this check.
		 */
		private String mobile;

		private String recommendCode;

		private Intent intent;

		/**
		 * 构造方法
		 * 
		 * @param mobile
		 * @param recommendCode
		 * @param intent
		 */
		public CheckRecommendCodeAsyncTask(String mobile, String recommendCode, Intent intent) {
			super();
			this.mobile = mobile;
			this.recommendCode = recommendCode;
			this.intent = intent;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = CustomProgress.show(ProRegisterActivity.this, "请等待...", true, null);
		}

		@Override
		protected Map<String, OtherParams> doInBackground(Void... params) {
			Log.i(TAG, "校验推荐码：");

			DataService dataService = new DataServiceImpl();

			Map<String, OtherParams> resultMap = new HashMap<String, OtherParams>();

			try {

				resultMap = dataService.checkRecommendCode(recommendCode, mobile);

			} catch (Exception e) {
				Log.e(TAG, "dataService.checkMobile(mobile)：" + e.getMessage());
			}

			return resultMap;
		}

		/**
		 * On success the prepared intent is started with the same slide animation as direct
		 * navigation.
		 */
		@Override
		protected void onPostExecute(Map<String, OtherParams> resultMap) {
			super.onPostExecute(resultMap);

			progressDialog.dismiss();

			if (resultMap.containsKey("SUCCESS")) {
				Toast.makeText(ProRegisterActivity.this, "推荐码校验成功", Toast.LENGTH_SHORT).show();
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			} else {
				String errorMsg = "";
				Iterator<Map.Entry<String, OtherParams>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, OtherParams> entry = it.next();
					errorMsg = entry.getKey();
				}

				Toast.makeText(ProRegisterActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();

				// Example: the first and second failures only toast; the third makes errorNum 3,
				// which is greater than 2, so the captcha row appears with a new image.
				errorNum++;

				if (errorNum > 2) {
					regis_verification_rel.setVisibility(View.VISIBLE);
					regis_verification_picture.setImageBitmap(BPUtil.getInstance().createBitmap());
				}
			}

		}
	}

	/**
	 * 手机号码存在
	 * 
	 */
	class CheckMobileAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {

		/**
		 * Number being checked, passed on unchanged to QueryMobileCodeAsyncTask.
		 */
		private String mobile;

		public CheckMobileAsyncTask(String mobile) {
			super();
			this.mobile = mobile;
		}

		/**
		 * The dialog shown here stays open on success and is closed by QueryMobileCodeAsyncTask,
		 * or closed below on failure.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = CustomProgress.show(ProRegisterActivity.this, "请等待...", true, null);
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Log.i(TAG, "校验手机号码：");

			DataService dataService = new DataServiceImpl();

			Map<String, String> resultMap = new HashMap<String, String>();

			try {
				// Passes "register" as the second argument, the mode that checkMobile's "SUCCESS"
				// answer is judged under.
				resultMap = dataService.checkMobile(mobile, "register");
			} catch (Exception e) {
				Log.e(TAG, "dataService.checkMobile(mobile)：" + e.getMessage());
			}

			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, String> resultMap) {
			super.onPostExecute(resultMap);

			if (resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
				String resultStr = resultMap.get("SUCCESS");
				// Only the exact string "true" starts the code request; any other SUCCESS value
				// starts nothing and leaves the dialog open.
				if ("true".equals(resultStr)) {
					// 验证码获取
					new QueryMobileCodeAsyncTask(mobile).execute();
				}
			} else {
				// As in the other tasks, the first key of the result map becomes the error text.
				String errorMsg = "";
				Iterator<Map.Entry<String, String>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					errorMsg = entry.getKey();
				}
				progressDialog.dismiss();
				Toast.makeText(ProRegisterActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Every close, including the to-login button, plays the built-in slide-out-right transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * A restored instance is finished at once by calling the base finish, which skips the
	 * overridden slide transition.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each page-level call is paired with the session-level call so MobclickAgent records both
		// the page and the activity.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}
}
