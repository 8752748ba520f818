/*
 * Runs a username/password login screen that fills in saved credentials from a history file, may
 * show an update dialog first, and on submit runs two background tasks one after the other.
 * LoginValidate sends the entered name and password, the push client id and the device details to
 * the data service's login, then checks the returned map's SUCCESS entry and the member status. On
 * success it stores the member in Constants.member_info and starts QueryAsyncTask, which loads
 * addresses, cart and activity dates into Constants, saves the credentials and opens the next
 * screen. Both tasks read the userName and userPassword fields, and they share the progressDialog
 * field.
 */
package cn.com.britevel.vicrc.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.activity.sys.UpdateManager;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.ActivityDate;
import cn.com.britevel.vicrc.model.center.MemberAddress;
import cn.com.britevel.vicrc.model.login.Member;
import cn.com.britevel.vicrc.model.shoppingCar.ShopInfo;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 联合登陆
 * 
 */
public class UnionLoginActivity extends Activity implements OnClickListener {
	/**
	 * Used as the log tag and as the page name given to MobclickAgent in onResume and onPause.
	 */
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Built plainly in initUI, then replaced by the shown dialog in LoginValidate.onPreExecute;
	 * each failure branch of LoginValidate and the end of QueryAsyncTask dismiss it.
	 */
	private CustomProgress progressDialog;
	/** 联合登录 */
	private String login_type = "B2E";
	private TextView login_forget_toPassword, login, login_toRegister;
	/** 用户名字(手机号)和密码的文本框 */
	private EditText login_edt_userName, login_edt_password;
	/** 用户名字(手机号)和密码的用户名小X号的ImageView */
	private ImageView login_username_edittext_delete,
			login_password_edittext_delete;
	/** 用户名密码 */
	private String userName, userPassword, apkUrl = "";

	/**
	 * Empty defaults mean that if getDeviceInfo fails part way, the values later passed to
	 * memberLogin are still non-null strings.
	 */
	private String deviceOsVersion = "", deviceFamily = "", deviceId = "",
			appId = "", deviceInfo = "";
	/**
	 * Set by initOtherSDK on each login tap, and normalised to an empty string when the push SDK
	 * returns none.
	 */
	private String clientId = "";
	/**
	 * Built only when Constants.isNeedUpdateApp is true during initUI; updateApp is reached only
	 * under that same flag, so it finds the dialog already built.
	 */
	private Dialog version_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.union_login);

		// Must follow setContentView, because initUI looks up views from the inflated layout.
		initUI();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initUI() {
		try {
			progressDialog = new CustomProgress(this);
			login_forget_toPassword = (TextView) findViewById(R.id.login_forget_toPassword);
			login = (TextView) findViewById(R.id.login);
			login_toRegister = (TextView) findViewById(R.id.login_toRegister);
			login_edt_userName = (EditText) findViewById(R.id.login_edt_userName);
			login_edt_password = (EditText) findViewById(R.id.login_edt_password);

			login_forget_toPassword.setOnClickListener(this);
			login.setOnClickListener(this);
			login_toRegister.setOnClickListener(this);

			// The history file holds entries joined by "@;@" in the form QueryAsyncTask writes,
			// "name@;@password@;@B2E"; index 0 fills the username, index 1 the password, and the
			// third part is not read.
			List<String> listData = GyUtils.getSdCard("loginNameHistory.txt",
					"@;@");
			if (GyUtils.isNotEmpty(listData) && listData.size() > 0) {
				login_edt_userName.setText(listData.get(0));
			}
			if (GyUtils.isNotEmpty(listData) && listData.size() > 1) {
				login_edt_password.setText(listData.get(1));
			}

			// 检查更新版本
			if (Constants.isNeedUpdateApp) {
				// Built up front so both this method and a later login tap can show the same
				// dialog through updateApp.
				version_dialog = new Dialog(this);
				version_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				version_dialog.setContentView(R.layout.version_dialog);
				version_dialog.getWindow().setLayout(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				// The dialog cannot be closed by tapping outside it, so the user must pick a
				// button.
				version_dialog.setCanceledOnTouchOutside(false);
				// The dialog opens at start only when a download URL is known; otherwise apkUrl
				// stays empty and the dialog waits for a login tap.
				if (GyUtils.isNotEmpty(Constants.appDowloadUrl)) {
					apkUrl = Constants.appDowloadUrl;
					updateApp();
				}
			}

			// 获取设备信息
			getDeviceInfo();

			login_username_edittext_delete = (ImageView) findViewById(R.id.login_username_edittext_delete);
			login_password_edittext_delete = (ImageView) findViewById(R.id.login_password_edittext_delete);
			// Each field gets its own clear icon, shown only while that field has focus.
			setDeleteEvent(login_edt_userName, login_username_edittext_delete);
			setDeleteEvent(login_edt_password, login_password_edittext_delete);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	/** 初始化友盟和个推 */
	private void initOtherSDK() {
		// 友盟
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		AnalyticsConfig.enableEncrypt(true);
		// 个推
		PushManager.getInstance().initialize(this.getApplicationContext());
		// Read straight after initialize; a missing id is turned into an empty string below, so
		// the login call never receives null.
		clientId = PushManager.getInstance().getClientid(this);
		if (GyUtils.isEmpty(clientId)) {
			clientId = "";
		}
	}

	/** 设置用户名密码的事件 */
	private void setDeleteEvent(final EditText editText, final ImageView imageView) {
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the icon with GONE, so it takes no layout space.
				if (hasFocus) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.GONE);
				}
				
			}
		});
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clears only the text; focus stays in the field, so the icon stays visible.
				editText.setText("");
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.login_forget_toPassword) { // 跳转到忘记密码界面
				Intent intentForgetPassword = new Intent(this,
						ChoiceFindPasswordType.class);
				startActivity(intentForgetPassword);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
			} else if (v.getId() == R.id.login) { // 手机号密码登录
				// Runs on every login tap, before the update check, so clientId is current when
				// LoginValidate reads it.
				initOtherSDK();
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard so the progress dialog and toasts are not covered.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				//检测到新版的时候，是否强制更新
				if(Constants.isNeedUpdateApp && "1".equals(Constants.isMandatory)){
					// A mandatory update blocks login: each tap shows the update dialog again, and
					// the credentials are not read.
					updateApp();
				}else{
					userName = login_edt_userName.getText().toString();
					userPassword = login_edt_password.getText().toString();
					// An empty username is reported first, so with both fields empty the user sees
					// the mobile-number prompt.
					if (!userName.equalsIgnoreCase("") && !userPassword.equalsIgnoreCase("")) {
						loadLoginValidateTask();
					} else if(userName.equalsIgnoreCase("")) {
						Toast.makeText(this, R.string.loginActivity_pleaseWriteMobile_hint, Toast.LENGTH_SHORT).show();
					} else if(userPassword.equalsIgnoreCase("")) {
						Toast.makeText(this, R.string.loginActivity_pleaseWritePassword_hint, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, R.string.loginActivity_pleaseWriteLoginInfo_hint, Toast.LENGTH_SHORT).show();
					}
				}	
			} else if (v.getId() == R.id.login_toRegister) {
				Intent intentByEmployee = new Intent(this,
						UnionRegisterActivity.class);
				startActivity(intentByEmployee);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onClick()：" + e.getMessage());
		}
	}
	
	/*跳转到登录验证类*/
	private void loadLoginValidateTask() {
		// Without a connection no task starts and no progress dialog appears.
		if(MainApplication.thisApplication.isConnected()) {
			new LoginValidate().execute();
		} else {
			Toast.makeText(this, R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 登录后初始化的其他信息 */
	public void initLoginData() {
		// Called from LoginValidate after a valid member is stored; if the network drops here, the
		// login progress dialog is not dismissed on this path.
		if(MainApplication.thisApplication.isConnected()) {
			new QueryAsyncTask().execute();
		} else {
			Toast.makeText(this, R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Static, so it is shared by every instance; it is true only for the 500 ms after a first back
	 * press.
	 */
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按了返回键
			exitBy2Click(); 
		}
		// Returns false for every key and does not call super.onKeyDown.
		return false;
	}

	/**
	 * 功能描述：点两次退出程序
	 */
	private void exitBy2Click() {
		try {
			Timer tExit = null;
			// The first press arms the flag and shows the hint; a second press within 500 ms ends
			// the whole process.
			if (isExit == false) {
				isExit = true; // 准备退出
				Toast.makeText(this, "连续按两次返回键退出应用",Toast.LENGTH_SHORT).show();
				tExit = new Timer();
				// Each first press schedules a new Timer that clears the flag after 500 ms.
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false; // 取消退出
					}
				}, 500);

			} else {
				// Ends the process at once, without finishing the activity normally.
				System.exit(0);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			Log.e(TAG, "exitBy2Click()：" + e1.getMessage());
		}
	}

	/**
	 * 显示版本更新对话框；选择暂不更新后再次调用时直接登录
	 */
	private boolean isUpdateNow = true;
	
	/**
	 * Once the user has chosen "later" in the optional dialog, isUpdateNow is false, and this
	 * method checks the fields and logs in instead of showing the dialog.
	 */
	public void updateApp() {
		// Title and message come from the launching intent's extras; when they are absent, the
		// layout title and the default text below are used.
		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		if (isUpdateNow) {
			version_dialog.show();
			TextView versionDialogTv = (TextView) version_dialog.getWindow()
					.findViewById(R.id.versionDialogTv);
			TextView version_dialog_ok = (TextView) version_dialog.getWindow()
					.findViewById(R.id.version_dialog_ok);
			TextView version_dialog_back = (TextView) version_dialog
					.getWindow().findViewById(R.id.version_dialog_back);
			TextView version_dialog_title = (TextView) version_dialog
					.getWindow().findViewById(R.id.version_dialog_title);
			if (GyUtils.isNotEmpty(title)) {
				version_dialog_title.setText(title);
			}
			// 强制更新
			if ("1".equals(Constants.isMandatory)) {
				if (GyUtils.isNotEmpty(content)) {
					versionDialogTv.setText(content);
					version_dialog_back.setVisibility(View.GONE);
				} else {
					versionDialogTv.setText("检测到有新版本，请更新");
					version_dialog_back.setVisibility(View.GONE);
				}
				// In mandatory mode the back key goes to MainApplication.exit, and every key is
				// consumed (returns true), so keys cannot dismiss the dialog.
				version_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									MainApplication.exit(UnionLoginActivity.this, keyCode, event);
								}
								return true;
							}
						});
			} else {
				if (GyUtils.isNotEmpty(content)) {
					versionDialogTv.setText(content);
				} else {
					versionDialogTv.setText("检测到有新版本，是否更新");
				}
				// In optional mode the back button is shown; pressing it dismisses the dialog and
				// clears isUpdateNow, so the next updateApp call logs in.
				version_dialog_back.setVisibility(View.VISIBLE);
				version_dialog_back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						version_dialog.dismiss();
						isUpdateNow = false;
					}
				});
			}
			// The OK button dismisses the dialog and starts the UpdateManager download for apkUrl;
			// any exception sets b, and the finally block then shows the download-URL toast.
			version_dialog_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					boolean b = false;
					try {
						version_dialog.dismiss();
						UpdateManager manager = new UpdateManager(
								UnionLoginActivity.this, apkUrl);
						// 显示下载对话框
						manager.showDownloadDialog();
					} catch (Exception e) {
						e.printStackTrace();
						b = true;
					} finally {
						if (b) {
							Toast.makeText(UnionLoginActivity.this,R.string.canNotFind_download_url_hint, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		} else {
			// Same field checks as in onClick, reached after the user has put off an optional
			// update.
			userName = login_edt_userName.getText().toString();
			userPassword = login_edt_password.getText().toString();
			if (!userName.equalsIgnoreCase("")
					&& !userPassword.equalsIgnoreCase("")) {
				loadLoginValidateTask();
			} else if (userName.equalsIgnoreCase("")) {
				Toast.makeText(this, R.string.loginActivity_pleaseWriteMobile_hint,Toast.LENGTH_SHORT).show();
			} else if (userPassword.equalsIgnoreCase("")) {
				Toast.makeText(this,R.string.loginActivity_pleaseWritePassword_hint, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.loginActivity_pleaseWriteLoginInfo_hint, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns the package versionName, or an empty string if the package lookup throws.
	 */
	public String getVersion() {
		PackageInfo info = null;
		String versionName = "";
		try {
			PackageManager manager = this.getPackageManager();
			info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "";
		}
		return versionName;
	}

	/** 获取手机信息 */
	public void getDeviceInfo() {
		try {
			// For example, BRAND "Acme" and MODEL "X1" give "Acme-X1", and release "9" gives
			// "Android9".
			deviceFamily = android.os.Build.BRAND + "-"
					+ android.os.Build.MODEL;
			deviceOsVersion = "Android" + android.os.Build.VERSION.RELEASE;
			appId = getPackageName();
			TelephonyManager mTm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
			// deviceId同一功能的phone,这个唯一的编号。总有一个在所有, 无论是移动电话设备的IMEI或MEID / ESN,
			// 具体取决于所述电话技术（GSM，CDMA）。这个号码是in-factory设置与不能被改变(即手机上出售的东西没有一个取决于它的并在分离层使用它）。
			deviceId = mTm.getDeviceId();
			// Joined as "id;brand-model;osversion"; if getDeviceId throws, this line is skipped
			// and deviceInfo stays empty while the earlier fields keep their values.
			deviceInfo = deviceId + ";" + deviceFamily + ";" + deviceOsVersion;
		} catch (Exception e) {
			Log.e(TAG, "获取设备信息：" + e.getMessage());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart and onPageEnd bracket the time the screen is visible, both under TAG.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	// 登录后加载会员信息，再跳转到引导页或主页
	class QueryAsyncTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Integer result = 0;
			Log.i(TAG, "登录初始化：");
			DataService dataService = new DataServiceImpl();
			// Each map starts empty, so when a load is skipped or fails, its Constants field is
			// simply left as it was.
			Map<String, List<MemberAddress>> resultMapM = new HashMap<String, List<MemberAddress>>();
			Map<String, List<ShopInfo>> resultMapCarGoodsInfo = new HashMap<String, List<ShopInfo>>();
			Map<String, ActivityDate> activityDate = new HashMap<String, ActivityDate>();
			MemberAddress mAdress = new MemberAddress();
			try {
				// 已有会员信息时加载会员相关数据
				if (GyUtils.isNotEmpty(Constants.member_info)) {
					// 设置会员的地址簿
					resultMapM = dataService.manageMemberAddress(
							Constants.member_info.getM_id(), mAdress, "query");
					// The service signals success with a "SUCCESS" key; any other key leaves the
					// member's address book unchanged.
					if (GyUtils.isNotEmpty(resultMapM)
							&& resultMapM.containsKey("SUCCESS")) {
						Constants.member_info.setMemberAddress(resultMapM
								.get("SUCCESS"));
					}
					// 获取会员购物车的信息
					resultMapCarGoodsInfo = dataService
							.getCarGoodsInfo(Constants.member_info.getM_id());
					if (GyUtils.isNotEmpty(resultMapCarGoodsInfo)
							&& resultMapCarGoodsInfo.containsKey("SUCCESS")) {
						Constants.member_info
								.setCarGoodsInfo(resultMapCarGoodsInfo
										.get("SUCCESS"));
					}

					// 获取“我的”页面的头像、背景、标语，个人中心
					if (GyUtils.isEmpty(Constants.myCenterheadImages)
							|| Constants.myCenterheadImages.size() == 0) {
						// Images are loaded once and fetched again only when the list is missing
						// or empty.
						Constants.initMyCenterImage();
					}
					// Three lookups use the same "0", "0" arguments and differ only by the key;
					// each success is stored in its own Constants field.
					activityDate = dataService.getActivityDate("0", "0",
							"campaign_valid_date");
					if (GyUtils.isNotEmpty(activityDate)
							&& activityDate.containsKey("SUCCESS")) {
						Constants.activityDate = activityDate.get("SUCCESS");
					}
					// -------------提交注册信息奖励活动
					activityDate = dataService.getActivityDate("0", "0",
							"register_activity");
					if (GyUtils.isNotEmpty(activityDate)
							&& activityDate.containsKey("SUCCESS")) {
						Constants.activityDatePrize = activityDate.get("SUCCESS");
					}
					// -------------------支付奖励，中秋节活动
					activityDate = dataService.getActivityDate("0", "0",
							"midautumn_activity");
					if (GyUtils.isNotEmpty(activityDate)
							&& activityDate.containsKey("SUCCESS")) {
						Constants.activityDatePayPrize = activityDate.get("SUCCESS");
					}
					// 登录成功保存用户名和密码
					String userLoginInfo = userName + "@;@" + userPassword + "@;@" + login_type;
					MainApplication.thisApplication.writeOptToSDCard(
							userLoginInfo, "loginNameHistory.txt", true);
				}
			} catch (Exception e) {
				// An exception at any step skips the steps after it, including saving the
				// credentials, but onPostExecute still opens the next screen.
				Log.e(TAG, "初始化：" + e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// This dismisses the dialog LoginValidate opened, which ends the success path.
			progressDialog.dismiss();
			// When isGuideTransitionPage is false the guide screen opens; when it is true the main
			// screen opens.
			if (!Constants.isGuideTransitionPage) {
				Intent guideActivity = new Intent(UnionLoginActivity.this,
						GuideActivity.class);
				startActivity(guideActivity);
			} else {
				Intent mainActivity = new Intent(UnionLoginActivity.this,
						MainActivity.class);
				startActivity(mainActivity);
			}
			// Finishing removes the login screen, so back from the next screen does not return
			// here.
			UnionLoginActivity.this.finish();
			UnionLoginActivity.this.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/**
	 * Runs the login call off the main thread; onPostExecute either shows a message or hands over
	 * to initLoginData.
	 */
	class LoginValidate extends AsyncTask<Void, Void, Map<String, Member>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the field, so later dismiss calls close this shown dialog and not the one
			// built in initUI.
			progressDialog = CustomProgress.show(UnionLoginActivity.this, "登录中...", true, null);
		}

		@Override
		protected Map<String, Member> doInBackground(Void... params) {
			Log.i(TAG, "登录处理逻辑：");
			DataService dataService = new DataServiceImpl();
			Map<String, Member> resultMap = new HashMap<String, Member>();
			try {
				// If memberLogin throws, the empty map is returned, and onPostExecute takes the
				// error branch with an empty message.
				resultMap = dataService.memberLogin(userName, userPassword,login_type, clientId, appId, deviceInfo);
			} catch (Exception e) {
				Log.e(TAG,"dataService.memberLogin(userName, userPassword)："+ e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Member> resultMap) {
			super.onPostExecute(resultMap);
			if (resultMap.containsKey("SUCCESS")) {
				Member member = resultMap.get("SUCCESS");
				// A SUCCESS entry without a member or a member id counts as wrong credentials.
				if (GyUtils.isEmpty(member)
						|| GyUtils.isEmpty(member.getM_id())) {
					progressDialog.dismiss();
					Toast.makeText(UnionLoginActivity.this, "请使用正确的手机号/密码登录！",Toast.LENGTH_SHORT).show();
				} else {
					//判断会员状态是否被禁用
					if(GyUtils.isNotEmpty(member.getM_status()) && "0".equals(member.getM_status())){
						// A member whose status is "0" gets the account-disabled toast and is not
						// stored.
						progressDialog.dismiss();
						Toast.makeText(UnionLoginActivity.this, "该用户账号已停用，请检查！", Toast.LENGTH_SHORT).show();
					}else{					
						// Stored before initLoginData, because QueryAsyncTask reads
						// Constants.member_info to decide what to load; the progress dialog stays
						// open until that task ends.
						Constants.member_info = member;
						initLoginData();
					}
				}
			} else {
				// On failure the map key carries the message; only the first entry is shown, for
				// example {"Wrong password"=null} shows "Wrong password".
				String errorMsg = "";
				Iterator<Entry<String, Member>> it = resultMap.entrySet()
						.iterator();
				if (it.hasNext()) {
					Entry<String, Member> entry = it.next();
					errorMsg = entry.getKey();
				}
				progressDialog.dismiss();
				Toast.makeText(UnionLoginActivity.this, errorMsg,Toast.LENGTH_SHORT).show();
			}
		}
	}
}
