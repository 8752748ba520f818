/*
 * Runs the login screen. It fills the name and password fields from the first two entries of
 * loginNameHistory.txt, split on "@;@". It switches between the "B2E" and "LDAP" modes, which
 * change the field hints and the login_type sent to the server. On login, LoginValidate calls
 * memberLogin in the background and, on success, stores the member in Constants.member_info. It
 * then chains to QueryAsyncTask, which adds addresses, cart items and activity dates, saves the
 * credentials, and opens GuideActivity or MainActivity. When Constants.isNeedUpdateApp is set, an
 * update dialog is shown, and a mandatory update blocks login.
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
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import java.util.Timer;
import java.util.TimerTask;

public class ProLoginActivity extends Activity implements View.OnClickListener {
	private final String TAG = getClass().getSimpleName();
	private TextView btn_login_ehome;
	private TextView btn_login_ldap;
	/**
	 * Starts as "B2E" to match the tab that is highlighted by default. The two tab clicks in
	 * onClick change it, and it is sent to memberLogin and saved as the third history entry after
	 * a successful login.
	 */
	private String login_type = "B2E";
	private TextView login_forget_toPassword;
	private TextView login;
	private TextView login_toRegister;
	private EditText login_edt_userName;
	private EditText login_edt_password;
	private TextView btn_login_ehome_line;
	private TextView btn_login_ldap_line;
	
	/**
	 * Built here, then replaced in LoginValidate.onPreExecute by the instance that
	 * CustomProgress.show returns. The dismiss calls in both tasks act on that shown instance.
	 */
	private CustomProgress progressDialog;
	private TextView login_toFriendRegister;

	/**
	 * Read from the edit fields right before LoginValidate starts. QueryAsyncTask reads them again
	 * later, when it writes the login history.
	 */
	private String userName;
	private String userPassword;
	
	private String apkUrl = "";
	private Dialog version_dialog;
	
	private String deviceOsVersion = ""; // 操作系统/版本
	private String deviceFamily = ""; // 手机型号
	private String deviceId = ""; // 设备ID
	private String appId = "";// 包名
	/**
	 * Set by getDeviceInfo to "deviceId;brand-model;AndroidRELEASE". It stays empty if that method
	 * throws before the assignment.
	 */
	private String deviceInfo = "";
	/**
	 * Filled only when the login button is tapped, through initOtherSDK. It is normalised to ""
	 * when the push service has no ID yet.
	 */
	private String clientId = ""; // 推送客户端ID

	/**
	 * Stays true until the user taps cancel on the optional update dialog. From then on, updateApp
	 * runs the credential check instead of showing the dialog.
	 */
	private boolean isUpdateNow = true;
	private ImageView login_username_edittext_delete;
	private ImageView login_password_edittext_delete;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pro_login);
		this.initUI();
	}
	
	/**
	 * 初始化UI
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initUI() {
		try {
			progressDialog = new CustomProgress(this);
			btn_login_ehome = (TextView) this.findViewById(R.id.btn_login_ehome);
			btn_login_ldap = (TextView) this.findViewById(R.id.btn_login_ldap);
			login_forget_toPassword = (TextView) this.findViewById(R.id.login_forget_toPassword);
			login = (TextView) this.findViewById(R.id.login);
			login_toRegister = (TextView) this.findViewById(R.id.login_toRegister);
			login_edt_userName = (EditText) this.findViewById(R.id.login_edt_userName);
			login_edt_password = (EditText) this.findViewById(R.id.login_edt_password);
			btn_login_ehome_line = (TextView) this.findViewById(R.id.btn_login_ehome_line);
			btn_login_ldap_line = (TextView) this.findViewById(R.id.btn_login_ldap_line);
			
			// Only indexes 0 (name) and 1 (password) are restored. The saved login type at index 2
			// is not read, so the tab always starts in B2E mode.
			List<String> listData = GyUtils.getSdCard("loginNameHistory.txt", "@;@");
			if (GyUtils.isNotEmpty(listData) && listData.size() > 0) {
				login_edt_userName.setText(listData.get(0));
			}
			if (GyUtils.isNotEmpty(listData) && listData.size() > 1) {
				login_edt_password.setText(listData.get(1));
			}
			
			btn_login_ehome.setOnClickListener(this);
			btn_login_ldap.setOnClickListener(this);
			login_forget_toPassword.setOnClickListener(this);
			login.setOnClickListener(this);
			login_toRegister.setOnClickListener(this);
			// The version dialog is only created when an update is flagged. updateApp is only
			// reached under the same flag, here and in onClick, so it never sees a null dialog.
			if (Constants.isNeedUpdateApp) {
				version_dialog = new Dialog(this);
				version_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				version_dialog.setContentView(R.layout.version_dialog);
				version_dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				version_dialog.setCanceledOnTouchOutside(false);
				// The dialog pops up at startup only when a download URL exists. Without one, a
				// mandatory update still shows it when login is tapped.
				if (GyUtils.isNotEmpty(Constants.appDowloadUrl)) {
					apkUrl = Constants.appDowloadUrl;
					updateApp();
				}
			}
			getDeviceInfo();
			login_username_edittext_delete = (ImageView) findViewById(R.id.login_username_edittext_delete);
			login_password_edittext_delete = (ImageView) findViewById(R.id.login_password_edittext_delete);
			// Each clear icon is tied to its own field, so it only appears while that field has
			// focus.
			setDeleteEvent(login_edt_userName,login_username_edittext_delete);
			setDeleteEvent(login_edt_password,login_password_edittext_delete);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	/**
	 * 初始化配置其他的SDK服务
	 */
	private void initOtherSDK() {
		// 关闭默认的页面统计
		MobclickAgent.openActivityDurationTrack(false);
		// 开启友盟在线参数
		MobclickAgent.updateOnlineConfig(this);
		// Analytics and push setup run on every login tap, not at startup. This also turns off
		// automatic page tracking, which is why onResume and onPause report pages by hand.
		AnalyticsConfig.enableEncrypt(true);
		// 初始化推送服务
		PushManager.getInstance().initialize(this.getApplicationContext());
		// The push client ID is read straight after initialize. It may still be empty, and is then
		// sent to memberLogin as "".
		clientId = PushManager.getInstance().getClientid(this);
		if (GyUtils.isEmpty(clientId)) {
			clientId = "";
		}
	}
	
	/**
	 * Shows the clear icon while the field has focus and hides it when focus leaves. Tapping the
	 * icon empties the field.
	 */
	private void setDeleteEvent(final EditText editText, final ImageView imageView) {
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.GONE);
				}
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
	}
	
	 @Override
  public void onClick(View v) {
    try {
      // Which recovery page opens depends on which tab underline is visible. The tab handlers
      // below always toggle the underline together with login_type, so this matches the current
      // mode.
      if (v.getId() == R.id.login_forget_toPassword) {
        String url; // 忘记密码
        // 判断显示iHome页面的密码找回页面
        if (btn_login_ehome_line.getVisibility() == View.VISIBLE) {
          url = "http://203.0.113.10:21210/Home/ForgetPassword/inputAccountPage";
        } else {
          // 根据登录用户的员工工号，找回用户密码的页面
          url = "https://password.corp.example/OIMPWD/retrievePwdController/prepareInputName.do?backUrl=http://portal.corp.example/index.html";
        }
        // The chosen address is passed under the extra key "urlType", and ForgetPasswordActivity
        // loads it from there.
        Intent intentForgetPassword = new Intent(this, ForgetPasswordActivity.class);
        // 判断传入哪个URL的活动页-找回密码页面
        intentForgetPassword.putExtra("urlType", url);
        startActivity(intentForgetPassword);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
      } else if (v.getId() == R.id.btn_login_ehome) {
        // The selected tab gets a white background, dark text and a visible underline. The other
        // tab is greyed out. This handler also sets login_type and the hints for that mode.
        btn_login_ldap_line.setVisibility(View.GONE);
        btn_login_ldap.setBackgroundColor(Color.parseColor("#E5E5E5"));
        btn_login_ehome.setBackgroundColor(Color.parseColor("#FFFFFF"));
        btn_login_ehome_line.setVisibility(View.VISIBLE);
        btn_login_ehome.setTextColor(Color.parseColor("#333333"));
        btn_login_ldap.setTextColor(Color.parseColor("#666666"));
        login_type = "B2E";
        login_edt_userName.setHint(R.string.login_xml_username);
        login_edt_password.setHint(R.string.login_xml_userpassword);
      } else if (v.getId() == R.id.btn_login_ldap) {
        btn_login_ldap_line.setVisibility(View.VISIBLE);
        btn_login_ldap.setBackgroundColor(Color.parseColor("#FFFFFF"));
        btn_login_ehome.setBackgroundColor(Color.parseColor("#E5E5E5"));
        btn_login_ehome_line.setVisibility(View.GONE);
        btn_login_ehome.setTextColor(Color.parseColor("#666666"));
        btn_login_ldap.setTextColor(Color.parseColor("#333333"));
        login_type = "LDAP";
        login_edt_userName.setHint(R.string.login_xml_ldapusername);
        login_edt_password.setHint(R.string.login_xml_ldappassword);
      } else if (v.getId() == R.id.login) {
        // 初始化其他的SDK
        initOtherSDK();
        // The keyboard is hidden before either the update dialog or the progress dialog appears.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
          imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); // 隐藏虚拟键盘
        }
        // For a mandatory update ("1"), login is blocked and the dialog is shown again. For an
        // optional update, this branch is skipped, so login goes ahead even if the dialog was
        // dismissed.
        if (Constants.isNeedUpdateApp && "1".equals(Constants.isMandatory)) {
          updateApp();
        } else {
          // 验证账号
          userName = login_edt_userName.getText().toString();
          userPassword = login_edt_password.getText().toString();
          // Both fields must be non-empty. An empty name is reported before an empty password.
          if (!userName.equalsIgnoreCase("") && !userPassword.equalsIgnoreCase("")) {
            loadLoginValidateTask();
          } else {
            if (userName.equalsIgnoreCase("")) {
              Toast.makeText(ProLoginActivity.this, R.string.loginActivity_pleaseWriteMobile_hint, Toast.LENGTH_SHORT).show(); // 请输入你的用户名
              // 请输入你的密码
            } else if (userPassword.equalsIgnoreCase("")) {
              Toast.makeText(ProLoginActivity.this, R.string.loginActivity_pleaseWritePassword_hint, Toast.LENGTH_SHORT).show();
              // 请输入你的用户信息
            } else {
              Toast.makeText(ProLoginActivity.this, R.string.loginActivity_pleaseWriteLoginInfo_hint, Toast.LENGTH_SHORT).show();
            }
          }
        }
      } else if (v.getId() == R.id.login_toRegister) {
        // 跳转到注册账户页面
        Intent intentByEmployee = new Intent(this, ProRegisterActivity.class);
        intentByEmployee.putExtra("registerType", "employee");
        startActivity(intentByEmployee);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.e(TAG, "onClick()：" + e.getMessage());
    }
  }

  /**
	 * 验证登录信息
	 */
	private void loadLoginValidateTask() {
		// 判断是否有网络
		if (MainApplication.thisApplication.isConnected()) {
			// No task starts without a connection, so the progress dialog is never shown in that
			// case.
			new LoginValidate().execute();
		} else {
			Toast.makeText(ProLoginActivity.this, R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();// 没有可用的网络连接
		}
	}

	/**
	 * The result map holds either "SUCCESS" mapped to the member, or an error message used as the
	 * key.
	 */
	class LoginValidate extends AsyncTask<Void, Void, Map<String, Member>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgress.show(ProLoginActivity.this, "登录中...", true, null);
		}

		@Override
		protected Map<String, Member> doInBackground(Void... params) {
			Log.i(TAG, "登录处理逻辑：");
			DataService dataService = new DataServiceImpl();
			Map<String, Member> resultMap = new HashMap<String, Member>();
			try {
				// If memberLogin throws, the empty map is returned. onPostExecute then takes the
				// error branch and shows an empty message.
				resultMap = dataService.memberLogin(userName, userPassword,
						login_type, clientId, appId, deviceInfo);
			} catch (Exception e) {
				Log.e(TAG, "dataService.memberLogin(userName, userPassword)：" + e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Member> resultMap) {
			super.onPostExecute(resultMap);
			if (resultMap.containsKey("SUCCESS")) {
				Member member = resultMap.get("SUCCESS");
				// A member must have an ID to count as logged in. An m_status of "0" marks a
				// disabled account, which gets its own message and is not stored.
				if (!GyUtils.isEmpty(member) && !GyUtils.isEmpty(member.getM_id())) {
					if (GyUtils.isNotEmpty(member.getM_status()) && "0".equals(member.getM_status())) {
						progressDialog.dismiss();
						Toast.makeText(ProLoginActivity.this, "该用户账号已停用，请检查！", Toast.LENGTH_SHORT).show();
					} else {
						// The progress dialog is deliberately left open here.
						// QueryAsyncTask.onPostExecute dismisses it after the follow-up data
						// loads.
						Constants.member_info = member;
						initLoginData();
					}
				} else {
					progressDialog.dismiss();
					Toast.makeText(ProLoginActivity.this, "请使用正确的手机号/密码登录！", Toast.LENGTH_SHORT).show();
				}
			} else {
				String errorMsg = "";
				// Only the first key is used. With a HashMap, iteration order is not defined, so
				// if there are several keys, which one is shown is arbitrary.
				for (Iterator<Map.Entry<String, Member>> it = resultMap.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, Member> entry = it.next();
					errorMsg = entry.getKey();
					break;
				}
				progressDialog.dismiss();
				Toast.makeText(ProLoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 登录成功后加载初始化数据并存储本次登录信息
	 */
	public void initLoginData() {
		// Runs after a successful login. Without a network, it only shows a toast, and no
		// navigation happens.
		if (MainApplication.thisApplication.isConnected()) {
			new QueryAsyncTask().execute();
		} else {
			Toast.makeText(ProLoginActivity.this, R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();// 没有可用的网络连接
		}
	}

	/**
	 * 登录数据初始化加载
	 * 
	 */
	class QueryAsyncTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// The result stays 0 on every path, and onPostExecute does not read it.
			Integer result = 0;
			Log.i(TAG, "登录初始化：");
			DataService dataService = new DataServiceImpl();
			Map<String, List<MemberAddress>> queryMemberAddressMap = new HashMap<String, List<MemberAddress>>();
			Map<String, List<ShopInfo>> resultMapCarGoodsInfo = new HashMap<String, List<ShopInfo>>();
			MemberAddress mAdress = new MemberAddress();
			try {
				// Each lookup updates shared state only when it returns a "SUCCESS" entry. An
				// exception skips every later step, including saving the history, but
				// onPostExecute still navigates.
				if (GyUtils.isNotEmpty(Constants.member_info)) {
					queryMemberAddressMap = dataService.manageMemberAddress(Constants.member_info.getM_id(), mAdress, "query");
					if (GyUtils.isNotEmpty(queryMemberAddressMap) && queryMemberAddressMap.containsKey("SUCCESS")) {
						Constants.member_info.setMemberAddress(queryMemberAddressMap.get("SUCCESS"));
					}
					// 用户的购物车信息
					resultMapCarGoodsInfo = dataService.getCarGoodsInfo(Constants.member_info.getM_id());
					if (GyUtils.isNotEmpty(resultMapCarGoodsInfo) && resultMapCarGoodsInfo.containsKey("SUCCESS")) {
						Constants.member_info.setCarGoodsInfo(resultMapCarGoodsInfo.get("SUCCESS"));
					}
          // 个人中心默认头像
          if (GyUtils.isEmpty(Constants.myCenterheadImages) || Constants.myCenterheadImages.size() == 0) {
            Constants.initMyCenterImage();
          }
          // 获取活动有效时间
          Map<String, ActivityDate> activityDate = dataService.getActivityDate("0", "0", "campaign_valid_date");
          if (GyUtils.isNotEmpty(activityDate) && activityDate.containsKey("SUCCESS")) {
            Constants.activityDate = activityDate.get("SUCCESS");
          }
          // 获取注册有礼活动时间
          activityDate = dataService.getActivityDate("0", "0", "register_activity");
          if (GyUtils.isNotEmpty(activityDate) && activityDate.containsKey("SUCCESS")) {
            Constants.activityDatePrize = activityDate.get("SUCCESS");
          }
          // 获取中秋活动时间
          activityDate = dataService.getActivityDate("0", "0", "midautumn_activity");
          if (GyUtils.isNotEmpty(activityDate) && activityDate.containsKey("SUCCESS")) {
            Constants.activityDatePayPrize = activityDate.get("SUCCESS");
          }
          // 把登录信息本地化
          String userLoginInfo = userName + "@;@" + userPassword + "@;@" + login_type;
          MainApplication.thisApplication.writeOptToSDCard(userLoginInfo, "loginNameHistory.txt", true);
				}
			} catch (Exception e) {
				Log.e(TAG, "初始化：" + e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// GuideActivity opens while Constants.isGuideTransitionPage is false; otherwise
			// MainActivity opens.
			if (!Constants.isGuideTransitionPage) {
				Intent guideActivity = new Intent(ProLoginActivity.this, GuideActivity.class);
				ProLoginActivity.this.startActivity(guideActivity);
			} else {
				Intent mainActivity = new Intent(ProLoginActivity.this, MainActivity.class);
				ProLoginActivity.this.startActivity(mainActivity);
			}
			// finish takes the login screen off the back stack, so Back from the next screen does
			// not return here.
			finish();
			ProLoginActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/**
	 * Static, so it is shared by every instance. It is set on the UI thread and reset from the
	 * Timer thread.
	 */
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		// super.onKeyDown is not called, so Activity's default Back handling never runs here. Back
		// presses only go through exitBy2Click.
		return false;
	}

	private void exitBy2Click() {
		try {
			Timer tExit = null;
			// The first press sets the flag and starts a 500 ms timer that clears it. For example,
			// presses at 0 ms and 300 ms exit the process. Presses at 0 ms and 600 ms just show
			// the toast again, because the flag has been reset.
			if (isExit == false) {
				isExit = true; // 准备退出
				Toast.makeText(this, "连续按两次返回键退出应用", Toast.LENGTH_SHORT).show();
				tExit = new Timer();
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false; // 取消退出
					}
				}, 500); // 如果500毫秒内没有再次按下返回键，则取消退出
			} else {
				System.exit(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "exitBy2Click()：" + e.getMessage());
		}
	}

	/**
	 * 提示升级APP
	 */
	public void updateApp() {
		// 提示升级
		String title = getIntent().getStringExtra("title");
		// The title and body come from extras on the Intent that launched this activity. The
		// layout defaults are used when the title is missing, and built-in text when the content
		// is missing.
		String content = getIntent().getStringExtra("content");
		// When isUpdateNow is false, the dialog is skipped and this method behaves like the login
		// button, with the same empty-field checks.
		if (isUpdateNow) {
      version_dialog.show();
      TextView version_dialog_title = (TextView) version_dialog.getWindow().findViewById(R.id.version_dialog_title);
      TextView versionDialogTv = (TextView) version_dialog.getWindow().findViewById(R.id.versionDialogTv);
      TextView version_dialog_ok = (TextView) version_dialog.getWindow().findViewById(R.id.version_dialog_ok);
      TextView version_dialog_back = (TextView) version_dialog.getWindow().findViewById(R.id.version_dialog_back);
      if (GyUtils.isNotEmpty(title)) {
        version_dialog_title.setText(title);
      }
      // A mandatory update hides the cancel button in both branches, leaving only the update
      // action.
      if ("1".equals(Constants.isMandatory)) {
        if (GyUtils.isNotEmpty(content)) {
          versionDialogTv.setText(content);
          version_dialog_back.setVisibility(View.GONE); // 隐藏取消按钮
        } else {
          versionDialogTv.setText("检测到有新版本，请更新"); // 默认提示
          version_dialog_back.setVisibility(View.GONE); // 隐藏取消按钮
        }
        // 强制更新
        version_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
              MainApplication.exit(ProLoginActivity.this, keyCode, event);
            }
            // Every key is consumed, so the dialog cannot be dismissed with Back. Back is passed
            // to MainApplication.exit instead.
            return true;
          }
        });
      } else {
        if (GyUtils.isNotEmpty(content)) {
          versionDialogTv.setText(content);
        } else {
          versionDialogTv.setText("检测到有新版本，是否更新"); // 默认提示
        }
        version_dialog_back.setVisibility(View.VISIBLE); // 显示取消按钮
        version_dialog_back.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {
            version_dialog.dismiss();
            // Cancelling an optional update marks it as declined for the rest of this activity's
            // life.
            isUpdateNow = false;
          }
        });
      }
      // The OK button closes the dialog and starts the download from apkUrl. Any exception while
      // building UpdateManager or showing its dialog sets the flag, and finally then shows the
      // "download URL not found" toast.
      version_dialog_ok.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          boolean b = false;
          try {
            version_dialog.dismiss();
            UpdateManager updateManager = new UpdateManager(ProLoginActivity.this, apkUrl);
            updateManager.showDownloadDialog();
          } catch (Exception e) {
            e.printStackTrace();
            b = true;
          } finally {
            if (b) {
              Toast.makeText(ProLoginActivity.this, R.string.canNotFind_download_url_hint, Toast.LENGTH_SHORT).show();
            }
          }
        }
      });
    } else {
      // 验证账号
      userName = login_edt_userName.getText().toString();
      userPassword = login_edt_password.getText().toString();
      if (!userName.equalsIgnoreCase("") && !userPassword.equalsIgnoreCase("")) {
        loadLoginValidateTask();
      } else {
        if (userName.equalsIgnoreCase("")) {
          Toast.makeText(ProLoginActivity.this, R.string.loginActivity_pleaseWriteMobile_hint, Toast.LENGTH_SHORT).show(); // 请输入你的用户名
          // 请输入你的密码
        } else if (userPassword.equalsIgnoreCase("")) {
          Toast.makeText(ProLoginActivity.this, R.string.loginActivity_pleaseWritePassword_hint, Toast.LENGTH_SHORT).show();
          // 请输入你的用户信息
        } else {
          Toast.makeText(ProLoginActivity.this, R.string.loginActivity_pleaseWriteLoginInfo_hint, Toast.LENGTH_SHORT).show();
        }
      }
    }
	}
	
	/**
	 * 获取当前客户版本信息
	 * 
	 * @return
	 */
	public String getVersion() {
		// Returns "" when the package info cannot be read, so callers always get a non-null
		// string.
		String versionName = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "";
		}
		return versionName;
	}
	
	public void getDeviceInfo() {
		try {
			deviceFamily = android.os.Build.BRAND + "-" + android.os.Build.MODEL;
			deviceOsVersion = "Android" + android.os.Build.VERSION.RELEASE;
			appId = this.getPackageName();
			// getDeviceId needs phone-state permission. If it throws, the catch logs the error and
			// deviceInfo stays "", while the brand, model, OS and package values remain set.
			TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = mTm.getDeviceId();
			deviceInfo = deviceId + ";" + deviceFamily + ";" + deviceOsVersion;
		} catch (Exception e) {
			Log.e(TAG, "获取设备信息："+e.getMessage());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported under the class's simple name, which pairs with the
		// automatic tracking switched off in initOtherSDK.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must mirror onResume with the same TAG so that each page visit is closed in analytics.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

}
