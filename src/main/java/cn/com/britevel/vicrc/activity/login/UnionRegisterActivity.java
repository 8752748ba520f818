/*
 * Runs the first step of registration. The user either verifies an email address with a code sent
 * by mail, or enters an enterprise code, and on success moves on to RegisterDetailActivity. Clicks
 * go through onClick, which checks the input and starts one of two AsyncTasks. Each task calls
 * DataServiceImpl off the main thread and returns a map in which a non-empty "SUCCESS" value means
 * success, and otherwise the first key is shown as the error text. After a code is sent, handler
 * and CountDownThread share recLen to count the send button down from 60 seconds, while a dialog
 * shows the user agreement in a WebView.
 */
package cn.com.britevel.vicrc.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.conn.AbstractNetWorkConner;
import cn.com.britevel.vicrc.activity.login.view.MyDialog;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Serves as its own click listener for the five main buttons; the agreement tick, the agreement
 * link and the dialog close button use their own anonymous listeners.
 */
public class UnionRegisterActivity extends Activity implements View.OnClickListener {
	private final String TAG = this.getClass().getSimpleName();
	private CustomProgress progressDialog;
	private EditText regis_mail,regis_msgCode;
	private Button btn_msgCode,register_next,register_toLogin;
	private ImageView register_back, registerIdentify_gou;
	private TextView register_by_qiyema, register_agreement;	// 企业码
	private final String MAILCHECK = "^[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";
	/**
	 * Starts true to match the ticked image shown at launch, so the next button is enabled until
	 * the user unticks it.
	 */
	private boolean isSelected = true;		// 是否选中同意协议
	private MyDialog dialog;				// 企业码Dialog
	private Dialog dialog_protocol_union;	// 协议Dialog
	private WebView webview;
	private SwipeRefreshLayout swipeLayout;
	private String registerType;
	private int errorNum = 0;
	/**
	 * Sent both when requesting a code and when checking it; CheckMailAsyncTask also compares
	 * against it to choose the email branch.
	 */
	private String method_type = "register";
	/**
	 * Seconds left before another code may be requested; written on the main thread by handler and
	 * polled by CountDownThread as its loop condition.
	 */
	private int recLen = 60;		// 验证码间隔60秒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.union_register);
		// Registers this instance in the shared application map under the key "RegisterActivity".
		MainApplication.activityMap.put("RegisterActivity",this);
		initUI();
	}
	
	/**
	 * 初始化UI
	 */
	private void initUI() {
		try {
			progressDialog = new CustomProgress(this);
			regis_mail = (EditText) findViewById(R.id.regis_mail);
			regis_msgCode = (EditText) findViewById(R.id.regis_msgCode);
			
			btn_msgCode = (Button) findViewById(R.id.register_btn_msgcode);
			register_next = (Button) findViewById(R.id.register_next);
			register_toLogin = (Button) findViewById(R.id.register_toLogin);
			register_back = (ImageView) findViewById(R.id.register_back);
			register_by_qiyema = (TextView) findViewById(R.id.register_by_qiyema);
			
			register_back.setOnClickListener(this);
			btn_msgCode.setOnClickListener(this);
			register_next.setOnClickListener(this);
			register_toLogin.setOnClickListener(this);
			register_by_qiyema.setOnClickListener(this);
			
			// 协议显示
			registerIdentify_gou = (ImageView)findViewById(R.id.registerIdentify_gou);
			// Toggles the agreement tick: unticking disables register_next, so neither the email
			// check nor anything after it can start until the box is ticked again.
			registerIdentify_gou.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSelected) {
						isSelected = false;
						registerIdentify_gou.setImageResource(R.drawable.gouhei);
						register_next.setClickable(false);
						register_next.setEnabled(false);
					} else {
						isSelected = true;
						registerIdentify_gou.setImageResource(R.drawable.gou);
						register_next.setClickable(true);
						register_next.setEnabled(true);
					}
				}
			});
			
			// Built once here without a title and filled to the full window; its WebView is only
			// set up when the agreement link is tapped.
			dialog_protocol_union = new Dialog(this);
			dialog_protocol_union.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog_protocol_union.setContentView(R.layout.register_protocol_dialog);
			dialog_protocol_union.getWindow().setLayout(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			dialog_protocol_union.setCanceledOnTouchOutside(true);
			register_agreement = (TextView) findViewById(R.id.register_agremment);
			register_agreement.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_protocol_union.show();
					// Runs on every tap, so each opening reloads the agreement and sets fresh
					// listeners on the same views.
					initWebView();
					TextView register_back = (TextView)dialog_protocol_union.findViewById(R.id.register_esc_dialog_back);
					register_back.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog_protocol_union.dismiss();
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {
		try {
			swipeLayout = (SwipeRefreshLayout) dialog_protocol_union.findViewById(R.id.register_swipe_container);
			swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// A pull-to-refresh reloads the same agreement address; RefreshWebChromeClient
					// then hides the spinner when progress reaches 100.
					webview.loadUrl(AbstractNetWorkConner.toServerUrl("http://203.0.113.10:21210/Home/User/userAgreement"));
				}
			});
			swipeLayout.setColorScheme(R.color.holo_blue_bright,
					R.color.holo_green_light, R.color.holo_orange_light,
					R.color.holo_red_light);
			webview = (WebView) dialog_protocol_union.findViewById(R.id.register_webview);
			// 启动javascript
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			//WebSettings类用于配置和管理一个WebView
			WebSettings webSettings = webview.getSettings();
			webSettings.setUseWideViewPort(true);//设定支持viewport
			webSettings.setLoadWithOverviewMode(true);   //自适应屏幕
			// Passes the agreement address through AbstractNetWorkConner.toServerUrl before
			// loading, the same way the refresh listener does.
			webview.loadUrl(AbstractNetWorkConner.toServerUrl("http://203.0.113.10:21210/Home/User/userAgreement"));
			webview.setOnKeyListener(new WebOnclickListener());// 监听web事件
			// Keeps link navigation inside this WebView, so the back-key listener above can step
			// back through those pages.
			webview.setWebViewClient(new HelloWebViewClient());
			webview.setWebChromeClient(new RefreshWebChromeClient());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initWebView()："+e.getMessage());
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.register_btn_msgcode:		// 请求验证码
				String mail_1 = regis_mail.getText().toString().trim();
				// The send-code path only needs a valid address; the code field is ignored here.
				if (GyUtils.isEmpty(mail_1)) {
					Toast.makeText(this, "请输入邮箱！", Toast.LENGTH_SHORT).show();
				}else if(!(mail_1.trim().matches(MAILCHECK))){
					Toast.makeText(this, "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
				} else {
					LoadQueryMobileAsyncTask(mail_1);
				}
				break;
			case R.id.register_next:	// 确定
				String mail = regis_mail.getText().toString().trim();
				// The code is not trimmed, so surrounding spaces are sent as typed and only an
				// empty field is rejected.
				String msgCode = regis_msgCode.getText().toString();
				if (GyUtils.isEmpty(mail)) {
					Toast.makeText(this, "请输入您的企业邮箱！", Toast.LENGTH_SHORT).show();
				}else if (!(mail.trim().matches(MAILCHECK))){
					Toast.makeText(this, "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
				}else if (GyUtils.isEmpty(msgCode)) {
					Toast.makeText(this, "请输入邮箱验证码！", Toast.LENGTH_SHORT).show();
				} else {
					// method_type marks this as an email check, and the enterprise code is left
					// empty.
					LoadCheckMobileAsyncTask(mail, msgCode, method_type, "");
				}
				break;
			case R.id.register_toLogin:		// 返回登录
				finish();
				break;
			case R.id.register_back:		// 返回登录
				finish();
				break;
			case R.id.register_by_qiyema:	// 企业码注册
				// A new dialog is built on each tap; the reference is kept so onDestroy can
				// dismiss whichever one is showing.
				dialog = new MyDialog(this, "请输入您的企业码：", "确定", "取消");
				dialog.setClicklistener(new MyDialog.ClickListenerInterface() {
					@Override
					public void doConfirm(String text) {
						if(GyUtils.isEmpty(text)){
							Toast.makeText(UnionRegisterActivity.this, "企业码不能为空", Toast.LENGTH_SHORT).show();
						}else{
							// Codes shorter than 4 characters are rejected locally. A valid one is
							// checked with an empty type, which CheckMailAsyncTask reads as the
							// enterprise-code branch.
							if(text.length() < 4)
								Toast.makeText(UnionRegisterActivity.this, "企业码最少为4位", Toast.LENGTH_SHORT).show();
							else
								LoadCheckMobileAsyncTask("", "", "", text);
						}
					}
					@Override
					public void doCancel() {
						dialog.dismiss();
					}
				});
				dialog.show();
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
	  * @Description: 校验邮箱验证码或企业码
	  * @param mobile 邮箱
	  * @param msgcode 验证码
	  * @param type 校验类型
	  * @param company_code 企业码
	   */ 
	private void LoadCheckMobileAsyncTask(String mobile, String msgcode, String type, String company_code) {
		// Without a connection no task is created and only a toast is shown, so no progress dialog
		// appears.
		if (MainApplication.thisApplication.isConnected()) {
			new CheckMailAsyncTask(mobile, msgcode, type, company_code).execute();
		} else {
			Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * @Description 后台异步线程校验邮箱验证码或企业码
	 */
	class CheckMailAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {
		private String mail;
		private String m_code;
		private String type;
		private String company_code;

		public CheckMailAsyncTask(String mail, String m_code, String type, String company_code) {
			this.mail = mail;
			this.m_code = m_code;
			this.type = type;
			this.company_code = company_code;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces progressDialog with the shown instance, which onPostExecute dismisses on
			// every outcome.
			progressDialog = CustomProgress.show(UnionRegisterActivity.this, "请等待...", true, null);
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Log.i(TAG, "校验邮箱：");
			DataService dataService = new DataServiceImpl();
			Map<String, String> resultMap = new HashMap<String, String>();
			try {
				// On an exception resultMap stays the empty map created above, so onPostExecute
				// takes the error branch with no key.
				resultMap = dataService.checkMail(mail, m_code, type, company_code);
			} catch (Exception e) {
				Log.e(TAG, "dataService.checkMail(mail)："+e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, String> resultMap) {
			super.onPostExecute(resultMap);
			// Success needs the key present and its value non-empty; a "SUCCESS" key with an empty
			// value falls through to the error toast.
			if(resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))){
				// Matches only the "register" type sent by the email path; the address goes on as
				// the mail extra.
				if (method_type.equals(type)) {	// 邮箱注册
					Intent detail = new Intent(UnionRegisterActivity.this, RegisterDetailActivity.class);
					detail.putExtra("mail", mail);//邮箱
					detail.putExtra("isQiyema", false);//正常用户
					startActivity(detail);
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					
				} else if ("".equals(type)) {	// 企业码
					Intent detail = new Intent(UnionRegisterActivity.this, RegisterDetailActivity.class);
					detail.putExtra("mail", mail);
					detail.putExtra("isQiyema", true);
					detail.putExtra("company_code", company_code);
					startActivity(detail);
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
			} else {
				// Only the first key the iterator returns is shown. For an empty map errorMsg
				// stays empty and the toast shows just the exclamation mark.
				String errorMsg = "";
				Iterator<Map.Entry<String, String>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					errorMsg = entry.getKey();//获取错误信息
				}
				Toast.makeText(UnionRegisterActivity.this, errorMsg+"！", Toast.LENGTH_SHORT).show();
			}
			// Runs after either branch, including after finish() in the success branches.
			progressDialog.dismiss();
		}
	}
	
	/** 
	  * @Description: 发送邮箱验证码
	  * @param mobile 邮箱
	   */ 
	private void LoadQueryMobileAsyncTask(String mobile) {
		if (MainApplication.thisApplication.isConnected()) {
			new QueryMailCodeAsyncTask(mobile).execute();
		} else {
			Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * @Description 后台异步线程获取验证码
	 */
	class QueryMailCodeAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {
		private String mail;

		public QueryMailCodeAsyncTask(String mail) {
			this.mail = mail;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Log.i(TAG, "获取验证码：");
			DataService dataService = new DataServiceImpl();
			Map<String, String> resultMap = new HashMap<String, String>();
			try {
				// Uses the same "register" type as the check step.
				resultMap = dataService.getMailVerify(mail, method_type);
			} catch (Exception e) {
				Log.e(TAG, "dataService.getMailVerify(mail)："+e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, String> resultMap) {
			super.onPostExecute(resultMap);
			// No progress dialog is shown by this task, so this dismisses whatever instance
			// progressDialog holds, either the one from initUI or one from an earlier check.
			progressDialog.dismiss();
			String result = "";
			if(resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))){
				result = resultMap.get("SUCCESS");
				if(GyUtils.isNotEmpty(result)){
					Toast.makeText(UnionRegisterActivity.this, "邮件发送成功，请稍等", Toast.LENGTH_SHORT).show();
					// Asks handler to disable the button and start the 60-second countdown; this
					// happens only when the mail was reported as sent.
					Message message = new Message();
					message.what = 2103;
					handler.sendMessage(message);
				}
			} else {
				String errorMsg = "";
				Iterator<Map.Entry<String, String>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					errorMsg = entry.getKey();//获取错误信息
				}
				Toast.makeText(UnionRegisterActivity.this, errorMsg+"！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every exit through finish(), including both back buttons and a successful check, slides
		// out to the right.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Calls Activity.finish directly, so a restored instance closes without the slide
		// animation that the finish override adds.
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page timing is paired here with onPageEnd in onPause, using the class name as the page
		// name.
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the enterprise-code dialog if it was ever created and is still showing, before
		// the activity goes away.
		if(GyUtils.isNotEmpty(dialog) && dialog.isShowing()){
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/* WebView 内按返回键回退页面 */
	class WebOnclickListener implements OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			try {
				// Consumes the back key only while the WebView has history; otherwise it returns
				// false so the key reaches the dialog.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)
						&& webview.canGoBack()) {
					webview.goBack();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "WebOnclickListener onKey()："+e.getMessage());
			}
			return false;
		}
	}
	
	class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// Loads every link in the same view and returns true, so no link is handed to
				// another app.
				view.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "HelloWebViewClient shouldOverrideUrlLoading()："+e.getMessage());
			}
			return true;
		}
	}
	
	class RefreshWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			try {
				// Shows the spinner while a page is below 100 percent and hides it at 100; the
				// isRefreshing check avoids setting it again on each progress step.
				if (newProgress == 100) {
					swipeLayout.setRefreshing(false);
				} else if (!swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(true);
				}
				super.onProgressChanged(view, newProgress);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "RefreshWebChromeClient onProgressChanged()："+e.getMessage());
			}
		}
	}
	
	/** 
	  * @Description: 处理验证码倒计时的handler
	  */ 
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		// Runs on the main thread, so it alone changes the button while the background thread only
		// posts messages.
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 2101 : 	// 倒计时
					// Each 2101 message takes one second off. For example, from 60 it takes 60
					// messages to reach 0, and on that last step the button is re-enabled and its
					// original label is restored.
					if(recLen>0){
						recLen--;
						btn_msgCode.setText(recLen + " 秒后重新获取");
						if(recLen == 0){
							btn_msgCode.setEnabled(true);
							btn_msgCode.setText(R.string.register_xml_btn_msgcode);
						}
					}
					break;
				case 2103: 		// 验证码已发送，开始倒计时
					// Resets the counter before the thread starts, so the thread's loop condition
					// sees 60 on its first check.
					recLen = 60;
					btn_msgCode.setEnabled(false);
					new Thread(new CountDownThread()).start();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "handler handleMessage()："+e.getMessage());
			}
		}
	};
	
	/** 
	  * @Description: 每秒向handler发送倒计时消息
	  */ 
	public class CountDownThread implements Runnable {
		/**
		 * Posts a 2101 message after each one-second sleep until recLen reaches 0, as decremented
		 * by handler. The loop ends one tick after the value hits 0.
		 */
		public void run() {
			try {
				while (recLen>0) {
					try {
						Thread.sleep(1000); // 线程暂停1秒，单位毫秒
						Message message = new Message();
						message.what = 2101;
						handler.sendMessage(message); // 发送消息
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "CountDownThread run()："+e.getMessage());
			}
		}
	};
}
