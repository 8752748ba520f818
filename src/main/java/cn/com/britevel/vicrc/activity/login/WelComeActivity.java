/*
 * Runs the splash screen's startup chain. It records the screen size and device data and asks the
 * server whether a newer app version exists. It then tries an automatic login with credentials
 * saved in a history file. After a successful login it preloads the member's addresses, cart and
 * activity dates, then opens the guide or main screen. Each step is an AsyncTask whose
 * onPostExecute starts the next, and the tasks share this activity's fields and static Constants
 * values such as member_info and the update flags.
 */
package cn.com.britevel.vicrc.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.ActivityDate;
import cn.com.britevel.vicrc.model.center.MemberAddress;
import cn.com.britevel.vicrc.model.login.Member;
import cn.com.britevel.vicrc.model.shoppingCar.ShopInfo;
import cn.com.britevel.vicrc.model.sys.CheckAppVersion;
import cn.com.britevel.vicrc.model.sys.CheckAppVersionResult;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.MyPreferences;
import cn.com.britevel.vicrc.util.ResolutionHelper;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelComeActivity extends Activity {
	private final String TAG = this.getClass().getSimpleName();
	private ImageView welcome_logo;

	/**
	 * Device and app identifiers filled by getVersion and getDeviceInfo and sent with the version
	 * check and the login request; they stay empty strings if gathering fails.
	 */
	private String appId = "";
	private String appCurrentVersion = "";
	private String deviceOsVersion = "";
	private String deviceFamily = "";
	private String deviceId = "";
	private String exParams = "";
	private String deviceInfo = "";
	/**
	 * Saved name, password and login type read from loginNameHistory.txt; they remain null when
	 * the file yields fewer than two entries, which makes loadLoginValidateTask skip the automatic
	 * login.
	 */
	private String userName;
	private String userPassword;
	/**
	 * Update headline and notes parsed in CheckAppVersionsAsyncTask and passed as extras to the
	 * login screen; they stay empty unless a newer version is found.
	 */
	String title = "";
	String content = "";
	private String login_type;
	/**
	 * Push client id fetched in initOtherSDK and sent with the login; it stays empty if that
	 * method has not run or the push SDK returns nothing.
	 */
	private String clientId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		initUI();
		initData();
	}

	private void initUI() {
		welcome_logo = (ImageView) findViewById(R.id.welcome_logo);
		if ("FORUNION".equals("")) {
			welcome_logo.setImageResource(R.drawable.welcome_e7best);
		}
	}

	private void initData() {
		try {
			// A false value means the guide has not been seen yet, which clears both history files
			// below and later makes jumpToLoginActivity(false) open GuideActivity.
			Constants.isGuideTransitionPage = MyPreferences.activityIsGuided(this, GuideActivity.class.getSimpleName());
			setResolution();
			// Resets the static update flags on each launch so a value left from an earlier run
			// cannot force the login screen; CheckAppVersionsAsyncTask sets them again only when
			// the server reports a newer version.
			Constants.isNeedUpdateApp = false;
			Constants.isMandatory = "0";
			Constants.appDowloadUrl = "";
			// Must run before checkAppVersion, because its task reads appCurrentVersion and the
			// device fields.
			appCurrentVersion = getVersion();
			getDeviceInfo();
			checkAppVersion();
			Constants.initMyCenterImage();
			if (!Constants.isGuideTransitionPage) {
				MainApplication.thisApplication.writeOptToSDCard("", "loginNameHistory.txt", true);
				MainApplication.thisApplication.writeOptToSDCard("", "seachHistory.txt", true);
			}

			// The version task's onPostExecute runs on the main thread only after onCreate
			// returns, so these credentials are in place before loadLoginValidateTask reads them;
			// entries split on "@;@" are name, password and login type in that order.
			List<String> listData = GyUtils.getSdCard("loginNameHistory.txt", "@;@");
			if (GyUtils.isNotEmpty(listData) && listData.size() > 1) {
				userName = listData.get(0);
				userPassword = listData.get(1);
				login_type = listData.get(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initData()：" + e.getMessage());
		}
	}

	private void initOtherSDK() {
		// Called only when the version check finds no newer version; the push client id it fetches
		// is sent with the automatic login.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		AnalyticsConfig.enableEncrypt(true);
		PushManager.getInstance().initialize(getApplicationContext());
		clientId = PushManager.getInstance().getClientid(this);
		if (GyUtils.isEmpty(clientId)) {
			clientId = "";
		}
	}

	private void checkAppVersion() {
		// Without a network the whole chain is skipped: message 2000 is queued for one second
		// later and opens the login screen.
		if (MainApplication.thisApplication.isConnected()) {// 网络连接状态
			CheckAppVersionsAsyncTask checkAppVersionsAsyncTask = new CheckAppVersionsAsyncTask();
			checkAppVersionsAsyncTask.execute();
		} else {
			Toast.makeText(this, "网络连接失败，请检查！", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageAtTime(2000,
					SystemClock.uptimeMillis() + 1000L);
		}
	}

	private void loadLoginValidateTask() {
		// Automatic login needs a connection plus both a saved name and password; otherwise
		// message 2000 opens the login screen after one second.
		if (MainApplication.thisApplication.isConnected() && GyUtils.isNotEmpty(userName)
				&& GyUtils.isNotEmpty(userPassword)) {
			LoginValidate loginValidateTask = new LoginValidate();
			loginValidateTask.execute();
		} else {
			mHandler.sendEmptyMessageAtTime(2000,
					SystemClock.uptimeMillis() + 1000L);
		}
	}

	/**
	 * 得到登录后的附属数据：地址、购物车商品
	 */
	public void initLoginData() {
		// Reached only after a successful login has set Constants.member_info, which
		// QueryAsyncTask reads; offline, message 2000 opens the login screen after half a second
		// instead of the main screen.
		if (MainApplication.thisApplication.isConnected()) {// 网络连接状态
			QueryAsyncTask queryAsyncTask = new QueryAsyncTask();
			queryAsyncTask.execute();
		} else {
			mHandler.sendEmptyMessageAtTime(2000,
					SystemClock.uptimeMillis() + 500L);
		}
	}

	/**
	 * true opens a login screen carrying the update title and content; false opens GuideActivity
	 * if the guide has not been seen, else MainActivity. The splash is finished afterwards in
	 * every case so Back does not return to it.
	 */
	public void jumpToLoginActivity(boolean isLoginProcess) {
		try {
			if (isLoginProcess) {
				Intent intent = new Intent();
				intent.putExtra("title", title);
				intent.putExtra("content", content);
				if ("FORUNION".equals("")) {
					intent.setClass(this, UnionLoginActivity.class);
				} else {
					intent.setClass(this, ProLoginActivity.class);
				}
				startActivity(intent);
			} else {
				if (!Constants.isGuideTransitionPage) {
					Intent guideActivity = new Intent(this, GuideActivity.class);
					startActivity(guideActivity);
				} else {
					Intent mainActivity = new Intent(this, MainActivity.class);
					startActivity(mainActivity);
				}
			}
			this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "jumpToLoginActivity()：" + e.getMessage());
		}
	}

	// 设置分辨率
	public void setResolution() {
		DisplayMetrics dm = new DisplayMetrics();
		// Stores the display size in ResolutionHelper for use by screens opened later.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ResolutionHelper.setWidthPixelsHeightPixels(dm.widthPixels, dm.heightPixels);
	}

	// 获取当前版本号
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// Returns a versionName such as "1.2.3"; an empty string on failure makes the version
			// comparison skip the update check.
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 获取设备信息
	public void getDeviceInfo() {
		// An exception, for example when the device id cannot be read, leaves the later fields,
		// including deviceInfo, at their previous values.
		try {
			deviceFamily = Build.BRAND + "-" + Build.MODEL;
			deviceOsVersion = "Android" + Build.VERSION.RELEASE;
			appId = getPackageName();
			TelephonyManager mTm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			deviceId = mTm.getDeviceId();
			deviceInfo = deviceId + ";" + deviceFamily + ";" + deviceOsVersion;
		} catch (Exception e) {
			Log.e(TAG, "获取设备信息：" + e.getMessage());
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2000:
					Log.i(TAG, "执行跳转");
					jumpToLoginActivity(true);
					break;
			}
		}
	};

	// 获取登录后的地址、购物车及活动数据
	class QueryAsyncTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Always returned as 0; onPostExecute ignores it and moves on to the next screen
			// whatever the fetches returned.
			int result = 0;
			Log.i(TAG, "初始化：");
			DataService dataService = new DataServiceImpl();
			Map<String, ActivityDate> resultMapActivityDate = new HashMap<String, ActivityDate>();
			Map<String, List<MemberAddress>> resultMap = new HashMap<String, List<MemberAddress>>();
			Map<String, List<ShopInfo>> resultMapCarGoodsInfo = new HashMap<String, List<ShopInfo>>();
			MemberAddress mAdress = new MemberAddress();
			Member member_info;
			// Each result is stored only when its map holds a SUCCESS entry; an exception stops
			// the remaining fetches, but the jump in onPostExecute still happens.
			try {
				if (GyUtils.isNotEmpty(Constants.member_info)) {
					member_info = Constants.member_info;
					resultMap = dataService.manageMemberAddress(member_info.getM_id(), mAdress, "query");
					if (GyUtils.isNotEmpty(resultMap) && resultMap.containsKey("SUCCESS")) {
						Constants.member_info.setMemberAddress((resultMap.get("SUCCESS")));
					}
					resultMapCarGoodsInfo = dataService.getCarGoodsInfo(member_info.getM_id());
					if (GyUtils.isNotEmpty(resultMapCarGoodsInfo)
							&& resultMapCarGoodsInfo.containsKey("SUCCESS")) {
						Constants.member_info.setCarGoodsInfo(resultMapCarGoodsInfo.get("SUCCESS"));
					}
					if (GyUtils.isEmpty(Constants.myCenterheadImages)
							|| Constants.myCenterheadImages.size() == 0) {
						Constants.initMyCenterImage();
					}
					// Three activity records are fetched by kind and kept in separate Constants
					// fields for other screens to read.
					resultMapActivityDate = dataService.getActivityDate("0", "0", "campaign_valid_date");
					if (GyUtils.isNotEmpty(resultMapActivityDate) && resultMapActivityDate.containsKey("SUCCESS")) {
						Constants.activityDate = resultMapActivityDate.get("SUCCESS");
					}
					resultMapActivityDate = dataService.getActivityDate("0", "0", "register_activity");
					if (GyUtils.isNotEmpty(resultMapActivityDate) && resultMapActivityDate.containsKey("SUCCESS")) {
						Constants.activityDatePrize = resultMapActivityDate.get("SUCCESS");
					}
					resultMapActivityDate = dataService.getActivityDate("0", "0", "midautumn_activity");
					if (GyUtils.isNotEmpty(resultMapActivityDate) && resultMapActivityDate.containsKey("SUCCESS")) {
						Constants.activityDatePayPrize = resultMapActivityDate.get("SUCCESS");
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "初始化线程()：" + e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Goes to the guide or main screen rather than the login screen, since the member is
			// already logged in.
			jumpToLoginActivity(false);
		}
	}

	// 登录验证
	class LoginValidate extends AsyncTask<Void, Void, Map<String, Member>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Member> doInBackground(Void... params) {
			Log.i(TAG, "登录处理逻辑：");
			DataService dataService = new DataServiceImpl();
			// Starts as an empty map so that a thrown exception yields no SUCCESS key and
			// onPostExecute sends the user to the login screen.
			Map<String, Member> resultMap = new HashMap<String, Member>();
			try {
				resultMap = dataService.memberLogin(userName, userPassword, login_type, clientId, appId, deviceInfo);// 登录验证
			} catch (Exception e) {
				Log.e(TAG, "dataService.memberLogin(userName, userPassword, logintype)：" + e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Member> resultMap) {
			super.onPostExecute(resultMap);
			if (resultMap.containsKey("SUCCESS")) {
				Member member = resultMap.get("SUCCESS");
				if (GyUtils.isEmpty(member) || GyUtils.isEmpty(member.getM_id())) {// member_id为空或member为空
					jumpToLoginActivity(true);
					return;
				} else {
					if (GyUtils.isNotEmpty(member.getM_status()) && "0".equals(member.getM_status())) {// 用户被锁定
						jumpToLoginActivity(true);
						return;
					} else {
						// Saved before initLoginData because QueryAsyncTask reads the member from
						// Constants.
						Constants.member_info = member;
						initLoginData();
					}
				}
			} else {// 会员不存在或登录失败
				jumpToLoginActivity(true);
				return;
			}
		}
	}

	// 检测新版本
	class CheckAppVersionsAsyncTask extends AsyncTask<Void, Void, Map<String, CheckAppVersionResult>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, CheckAppVersionResult> doInBackground(Void... params) {
			Log.i(TAG, "检测新版本：");
			DataService dataService = new DataServiceImpl();
			// An empty map on failure falls into the outer else branch of onPostExecute, which
			// still attempts the automatic login.
			Map<String, CheckAppVersionResult> resultMap = new HashMap<String, CheckAppVersionResult>();
			try {
				resultMap = dataService.checkAppVersion(appId, appCurrentVersion, deviceOsVersion, deviceFamily,
						deviceId, exParams);// 检测新版本
			} catch (Exception e) {
				Log.e(TAG, "检测新版本：" + e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, CheckAppVersionResult> resultMap) {
			super.onPostExecute(resultMap);
			if (resultMap.containsKey("SUCCESS")) {
				CheckAppVersionResult checkAppVersionResult = resultMap.get("SUCCESS");
				if (GyUtils.isNotEmpty(checkAppVersionResult) && "SUCCEED".equals(checkAppVersionResult.getReturnCode())) {
					if (GyUtils.isNotEmpty(checkAppVersionResult.getListAppInfo())
							&& checkAppVersionResult.getListAppInfo().size() > 0) {
						CheckAppVersion checkAppVersion = (CheckAppVersion) checkAppVersionResult.getListAppInfo().get(0);
						if (GyUtils.isNotEmpty(checkAppVersion) && GyUtils.isNotEmpty(checkAppVersion.getAppVersion())
								&& GyUtils.isNotEmpty(appCurrentVersion)) {
							// Versions are compared as integers after removing dots; for example,
							// current "1.2.3" becomes 123 and server "1.2.4" becomes 124, so an
							// update is flagged.
							Integer currentVersionNum = Integer.valueOf(appCurrentVersion.replace(".", ""));
							Integer newVersionNum = Integer.valueOf(checkAppVersion.getAppVersion().replace(".", ""));
							if (currentVersionNum < newVersionNum) {
								Constants.isNeedUpdateApp = true;
								Constants.isMandatory = checkAppVersion.getIsMustUpdate();
								Constants.appDowloadUrl = checkAppVersion.getUrl();
								// The update text is split into a headline and a body: the part
								// before ", content=" loses its first seven characters and the
								// part after loses its last one, so "{title=New, content=Fixes}"
								// gives title "New" and content "Fixes".
								String[] strings = checkAppVersion.getAppUpdateContent().split(", content=");
								title = strings[0].substring(7);
								content = strings[1].substring(0, strings[1].length() - 1);
							}
						}
					} else {
						Toast.makeText(WelComeActivity.this, checkAppVersionResult.getErrorMsg(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					String errorMsg = "";
					// Only the first key in the map's iteration order is shown as the message.
					for (Map.Entry<String, CheckAppVersionResult> entry : resultMap.entrySet()) {
						errorMsg = entry.getKey();
						break;
					}
					Toast.makeText(WelComeActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
				}
				// 需要更新APP
				if (Constants.isNeedUpdateApp) {
					jumpToLoginActivity(true);
				} else {
					initOtherSDK();
					loadLoginValidateTask();
				}
			} else {
				Log.e(TAG, "服务器返回错误");
				// Push setup is skipped on this path, so clientId stays empty in the login
				// request.
				loadLoginValidateTask();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking for the analytics SDK, paired with the matching calls in
		// onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
