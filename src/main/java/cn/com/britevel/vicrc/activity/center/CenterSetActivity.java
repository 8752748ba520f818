/*
 * Runs the settings screen: each row tap opens a confirmation activity, shows a dialog, or starts
 * a background task. Confirmation activities use request codes 2, 3 and 4. onActivityResult turns
 * an OK result for each code into logging out, clearing caches, or calling the service line. The
 * version check runs in CheckAppVersionsAsyncTask, which sends the app version and device fields
 * filled in by initData. It stores the download address in apkUrl and, for a newer version, opens
 * the dialog built by updateApp, whose OK button passes apkUrl to UpdateManager. initUI must run
 * before any click, since it builds both dialogs and the progress view.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.CallServiceBottomActivity;
import cn.com.britevel.vicrc.activity.bottom.CleanCacheBottomActivity;
import cn.com.britevel.vicrc.activity.bottom.ExitSystemBottomActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.activity.sys.UpdateManager;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.sys.CheckAppVersion;
import cn.com.britevel.vicrc.model.sys.CheckAppVersionResult;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.SaveBitmap;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置
 *
 */
public class CenterSetActivity extends Activity implements OnClickListener {

	/**
	 * Used both as the log tag and as the page name passed to the analytics calls in onResume and
	 * onPause.
	 */
	private final String TAG = getClass().getSimpleName();
	private ImageView set_back;
	private LinearLayout linkEsc_lay, currentVersion_lay, updatekVersion_lay,
			delete_cache_lay;
	private Button clearAccount;
	private CustomProgress progressDialog;
	private Dialog dialog_currentVersion;
	/**
	 * Fields sent with the version check; they stay empty until initData and getDeviceInfo fill
	 * them, and no code here sets exParams, so it is always sent empty.
	 */
	private String appId = "";
	private String appCurrentVersion = "";
	private String deviceOsVersion = "";
	private String deviceFamily = "";
	private String deviceId = "";
	private String exParams = "";
	private Dialog version_dialog;
	/**
	 * Dialled with ACTION_CALL once the contact confirmation returns OK under request code 4.
	 */
	private String phoneNum = "tel:010-00000001";// 客服热线
	/**
	 * Download address from the latest version check; it stays empty until a check returns app
	 * info, and the update dialog's OK button tests it before downloading.
	 */
	private String apkUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_set);
		initUI();
		initData();
	}

	private void initData() {
		// Cached once for the version comparison in CheckAppVersionsAsyncTask; the current-version
		// dialog calls getVersion again each time it opens.
		appCurrentVersion = getVersion();
		getDeviceInfo();
	}

	private void initUI() {
		progressDialog = new CustomProgress(this);

		set_back = (ImageView) findViewById(R.id.center_set_back);
		linkEsc_lay = (LinearLayout) findViewById(R.id.link_esc_lay);
		currentVersion_lay = (LinearLayout) findViewById(R.id.currentversion_lay);
		updatekVersion_lay = (LinearLayout) findViewById(R.id.update_version_lay);
		delete_cache_lay = (LinearLayout) findViewById(R.id.delete_cache_lay);
		clearAccount = (Button) findViewById(R.id.clear_account);
		// 渠道CODE-客服电话
		if ("FORUNION".equals("")) {
			phoneNum = "tel:010-00000002";// 客服热线
		}
		set_back.setOnClickListener(this);
		linkEsc_lay.setOnClickListener(this);
		currentVersion_lay.setOnClickListener(this);
		updatekVersion_lay.setOnClickListener(this);
		delete_cache_lay.setOnClickListener(this);
		clearAccount.setOnClickListener(this);// onClick
		initDialog();
	}

	private void initDialog() {
		dialog_currentVersion = new Dialog(this);// 创建自定义样式dialog
		// requestWindowFeature must be called before setContentView, so these two lines keep this
		// order for both dialogs.
		dialog_currentVersion.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_currentVersion.setContentView(R.layout.set_dialog_currentversion);
		dialog_currentVersion.getWindow()
				.setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
		// A tap outside closes the info dialog, while the update dialog below uses false so it
		// closes only through its own two buttons.
		dialog_currentVersion.setCanceledOnTouchOutside(true);

		version_dialog = new Dialog(this);// 检测新版本
		version_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		version_dialog.setContentView(R.layout.version_dialog);
		version_dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		version_dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.center_set_back:
			finish();
			break;
		case R.id.link_esc_lay:
			intent = new Intent(this, CallServiceBottomActivity.class);
			// Request codes 4, 3 and 2 are matched in onActivityResult; nothing happens unless the
			// opened activity returns RESULT_OK.
			startActivityForResult(intent, 4);
			break;
		case R.id.currentversion_lay:
			dialog_currentVersion.show();

			TextView version_txt_back = (TextView) dialog_currentVersion
					.getWindow().findViewById(R.id.version_dialog_back);
			TextView setDialogVersionCodeTv = (TextView) dialog_currentVersion
					.findViewById(R.id.setDialogVersionCodeTv);
			String versionCode = getVersion();
			// getVersion returns an empty string when the package lookup fails, and then the text
			// view keeps its layout text.
			if (GyUtils.isNotEmpty(versionCode)) {
				setDialogVersionCodeTv.setText("当前版本：" + versionCode);
			}
			// The listener is set again each time the dialog opens, replacing the one bound on the
			// previous opening.
			version_txt_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_currentVersion.dismiss();
				}
			});
			break;
		case R.id.update_version_lay:
			checkAppVersion();
			break;
		case R.id.delete_cache_lay:
			intent = new Intent(this, CleanCacheBottomActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.clear_account:// 退出账号
			intent = new Intent(this, ExitSystemBottomActivity.class);
			startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For logout, the first entry of loginNameHistory.txt (entries split on "@;@") is written
		// back through writeOptToSDCard before exiting; userName stays null when the file yields
		// no entries.
		if (resultCode == RESULT_OK && requestCode == 2) {// 退出账号
			try {
				List<String> listData = GyUtils.getSdCard(
						"loginNameHistory.txt",
						"@;@");
				String userName = null;
				if (GyUtils.isNotEmpty(listData) && listData.size() > 0) {
					userName = listData.get(0);
				}
				MainApplication.thisApplication.writeOptToSDCard(userName,
						"loginNameHistory.txt", true);
				Constants.isJumpByLoginActivity = true;
				MainApplication.exitSystem(true, true);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				Constants.isJumpByLoginActivity = true;
				MainApplication.exitSystem(true, true);
				finish();
			}
		} else if (resultCode == RESULT_OK && requestCode == 3) {// 清理缓存
			// Runs on a worker thread; the task shows and dismisses its own progress view.
			new DeleteCacheAsyncTask().execute();
		} else if (resultCode == RESULT_OK && requestCode == 4) {// 联系客服

			Intent call = new Intent();
			// ACTION_CALL places the call directly instead of opening the dialer, and Android
			// requires the CALL_PHONE permission for it.
			call.setAction(Intent.ACTION_CALL);
			call.setData(Uri.parse(phoneNum));
			startActivity(call);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 检测新版本
	 */
	private void checkAppVersion() {
		// No request is made when offline; the user only sees the timeout toast.
		if (MainApplication.thisApplication.isConnected()) {
			new CheckAppVersionsAsyncTask().execute();
		} else {
			Toast.makeText(this,
					"很抱歉，当前您的网络请求超时！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 检测到有新版本的对话框
	 */
	public void updateApp() {
		// The dialog is built once in initDialog; each call sets its text again and rebinds both
		// button listeners.
		version_dialog.show();
		TextView text1 = (TextView) version_dialog.getWindow().findViewById(
				R.id.versionDialogTv);
		text1.setText("检测到有新版本，是否更新？");
		TextView version_dialog_ok = (TextView) version_dialog.getWindow()
				.findViewById(R.id.version_dialog_ok);
		TextView version_dialog_back = (TextView) version_dialog.getWindow()
				.findViewById(R.id.version_dialog_back);
		version_dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean b = false;
				try {
					version_dialog.dismiss();
					// An empty apkUrl shows the retry toast instead of starting a download.
					if (GyUtils.isNotEmpty(apkUrl)) {
						new UpdateManager(CenterSetActivity.this, apkUrl)
								.showDownloadDialog();
					} else {
						Toast.makeText(CenterSetActivity.this, "更新失败，请重试！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// b records that an exception occurred, so the finally block shows the
					// missing-address toast only in that case.
					b = true;
					e.printStackTrace();
				} finally {
					if (b) {
						Toast.makeText(CenterSetActivity.this, "找不到下载地址！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		version_dialog_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				version_dialog.dismiss();
			}
		});
	}

	/**
	 * 获取当前客户端版本信息
	 */
	public String getVersion() {
		// Stays an empty string when the package lookup throws; callers test it with isNotEmpty
		// before using it.
		String versionName = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取设备信息
	 */
	public void getDeviceInfo() {
		// The device id is read last, so when it cannot be read (no phone-state permission) only it
		// stays at its default. These values are later sent as-is with the version check.
		try {
			// 获取设备厂商与设备型号
			deviceFamily = Build.BRAND + "-" + Build.MODEL;
			// 获取操作系统版本
			deviceOsVersion = "Android" + Build.VERSION.RELEASE;
			appId = getPackageName();
			// 获取设备号
			TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = mTm.getDeviceId();
		} catch (Exception e) {
			Log.e(TAG, "获取设备信息：" + e.getMessage());
		}
	}

	@Override
	public void finish() {
		// Every finish call on this screen, including the back icon and logout, plays the
		// slide-out animation.
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}

	// 统计相关方法重写
	@Override
	public void onPause() {
		super.onPause();
		// Page end is recorded before the session pause, the reverse of the start and resume order
		// in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	/**
	 * 清理缓存
	 * 
	 */
	class DeleteCacheAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 以视图的形式显示进度
			progressDialog = CustomProgress.show(CenterSetActivity.this,
					"清理中...", true, null);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.i(TAG, "删除缓存：");
			try {
				// Clears both the image cache and the search history, which is overwritten with an
				// empty string; an exception from either is only logged, and onPostExecute still
				// shows the success toast.
				SaveBitmap.deleteAllFile();// 删除图片缓存

				MainApplication.thisApplication.writeOptToSDCard("",
						"seachHistory.txt", true);
			} catch (Exception e) {
				Log.e(TAG, "删除缓存：" + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			Toast.makeText(CenterSetActivity.this, "清理成功！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 检测版本
	 * 
	 */
	class CheckAppVersionsAsyncTask extends
			AsyncTask<Void, Void, Map<String, CheckAppVersionResult>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, CheckAppVersionResult> doInBackground(
				Void... params) {
			Log.i(TAG, "检测新版本：");
			// 数据访问层接口
			DataService dataService = new DataServiceImpl();
			// Starts as an empty map; if the service call throws, this map is returned,
			// onPostExecute finds no key, and the toast shows only "！".
			Map<String, CheckAppVersionResult> resultMap = new HashMap<String, CheckAppVersionResult>();
			try {
				resultMap = dataService.checkAppVersion(appId,
						appCurrentVersion, deviceOsVersion, deviceFamily,
						deviceId, exParams);
			} catch (Exception e) {
				Log.e(TAG, "检测新版本：" + e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, CheckAppVersionResult> resultMap) {
			super.onPostExecute(resultMap);
			// Result contract: the key "SUCCESS" carries the parsed response, and any other map
			// holds the error message as its first key.
			if (resultMap.containsKey("SUCCESS")) {
				CheckAppVersionResult checkAppVersionResult = resultMap
						.get("SUCCESS");
				if (GyUtils.isNotEmpty(checkAppVersionResult)
						&& "SUCCEED".equals(checkAppVersionResult
								.getReturnCode())) {
					// Only the first app info entry is used; when the list is empty, no message is
					// shown.
					if (GyUtils.isNotEmpty(checkAppVersionResult
							.getListAppInfo())
							&& checkAppVersionResult.getListAppInfo().size() > 0) {
						CheckAppVersion checkAppVersion = (CheckAppVersion) checkAppVersionResult
								.getListAppInfo().get(0);
						// 下载地址-更新包
						apkUrl = checkAppVersion.getUrl();
						if (GyUtils.isNotEmpty(checkAppVersion.getAppVersion())
								&& GyUtils.isNotEmpty(appCurrentVersion)) {
							// Versions are compared as integers after the dots are removed:
							// "2.1.0" becomes 210 and "2.2.0" becomes 220, and 220 > 210 opens the
							// update dialog. Both strings must contain only digits and dots for
							// Integer.valueOf to parse them.
							Integer currentVersionNum = Integer
									.valueOf(appCurrentVersion.replace(".", ""));
							Integer newVersionNum = Integer
									.valueOf(checkAppVersion.getAppVersion()
											.replace(".", ""));
							if (newVersionNum <= currentVersionNum) {
								Toast.makeText(CenterSetActivity.this, "当前已是最新版本",
										Toast.LENGTH_SHORT).show();
							} else if (newVersionNum > currentVersionNum) {
								updateApp();
							} else {
								Toast.makeText(CenterSetActivity.this, "检测版本失败",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(CenterSetActivity.this, "检测版本失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// The server answered, but returnCode was not SUCCEED, so its error message is
					// shown as it is.
					Toast.makeText(CenterSetActivity.this,
							checkAppVersionResult.getErrorMsg(),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				String errorMsg = "";
				// Only the first key is taken, and with several entries the HashMap order decides
				// which one is shown.
				for (Map.Entry<String, CheckAppVersionResult> entry : resultMap
						.entrySet()) {
					errorMsg = entry.getKey();
					break;
				}
				Toast.makeText(CenterSetActivity.this, errorMsg + "！",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
