/*
 * Hosts a WebView page whose address comes from the "urlType" intent extra, rewritten through
 * AbstractNetWorkConner.toServerUrl, and keeps a title stack that mirrors in-page navigation so
 * that going back restores earlier titles. Pages call into the activity through the JavaScript
 * object named "android": they can open native list, detail and share screens, load further
 * activity pages in place, or start QueryRecommendCodeAsyncTask. The shared state is titles with
 * titlePostion, which the back button, the back key and in-place loads must keep in step. It also
 * includes progressDialog, which is shown on load and dismissed by whichever comes first: progress
 * reaching 100 or the page calling dismissLoading. When started from a payment result, leaving the
 * page also reopens MainActivity.
 */
package cn.com.britevel.vicrc.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.FriendRecommendBottomActivity;
import cn.com.britevel.vicrc.activity.bottom.ShareBottomActivity;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.activity.seach.ItemInfoSlidingActivity;
import cn.com.britevel.vicrc.activity.seach.ItemListSlidingActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.conn.AbstractNetWorkConner;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.OtherParams;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class ActivityPage extends Activity  implements OnClickListener{
	public static final String TAG = MainActivity.class.getSimpleName();
	private WebView webview;
	private ImageView returnImage,closeImage;
	private CustomProgress progressDialog;
	// Stack of titles for pages loaded in this WebView; titlePostion indexes the current one and
	// is -1 while the stack is empty.
	private List<String> titles = new ArrayList<String>();
	private TextView activity_page_title_text;
	private int titlePostion = -1; 
	private String recommendCode, expireHour;
	// When true, every exit path also starts MainActivity with a slide animation.
	private boolean isFromPayResult = false ;
	private long createTime = 0;
	private long startTime = 0;
	private long endTime = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page);
		InitUI();
	}

	
	
	private void InitUI() {
		webview = (WebView) findViewById(R.id.activity_page_webview);
		returnImage = (ImageView) findViewById(R.id.activity_page_return);
		closeImage = (ImageView) findViewById(R.id.activity_page_close);
		returnImage.setOnClickListener(this);
		closeImage.setOnClickListener(this);
		activity_page_title_text = (TextView) findViewById(R.id.activity_page_title_text);
		// 处理加载网页不显示title
		String title = getIntent().getStringExtra("title");
		// The extra may arrive as the literal text "null"; that case is treated like a missing
		// title, so nothing is pushed.
		if (GyUtils.isNotEmpty(title) && !"null".equals(title)) {
			activity_page_title_text.setText(title);
			// 第一次赋值为title
			titles.add(title);
			titlePostion++;
		}
		isFromPayResult = getIntent().getBooleanExtra("fromPayResult", false);
		
		String url = getIntent().getStringExtra("urlType");
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		// The suffix is appended to the default user agent so the loaded page can tell it is
		// running inside this app.
		String user_agent = webview.getSettings().getUserAgentString() + "_ISCRCAPP";  
		webview.getSettings().setUserAgentString(user_agent);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setOnKeyListener(new WebOnclickListener());
		webview.setWebViewClient(new HelloWebViewClient());
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		if (MainApplication.thisApplication.isConnected()) {
			if (GyUtils.isNotEmpty(url)){
				if (!url.startsWith("http")) {
					url = "http://" + url;
				}
			}
			Log.d("test1", url);
			progressDialog = new CustomProgress(this);
			// The dialog stays up until ProgressWebChromeClient sees progress 100 or the page
			// calls dismissLoading.
			progressDialog = CustomProgress.show(this, "", true, null);
			webview.loadUrl(AbstractNetWorkConner.toServerUrl(url));
			webview.setWebChromeClient(new ProgressWebChromeClient());
			// 友盟-JS数据交互
			new MobclickAgentJSInterface(this, webview, new ProgressWebChromeClient());
		} else {
			// When offline nothing is loaded, but the JavaScript object is still registered below.
			Toast.makeText(this, R.string.network_connect_timeout_hint,Toast.LENGTH_SHORT).show();
		}
		// 允许js访问
		webview.addJavascriptInterface(new JavaScripdtObject(), "android");
		
		// Every load goes to the network, so pages reached by going back are fetched again.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_page_return:
			 
			if (webview.canGoBack()) {
				// The first title is never popped. For example, with titles [A, B] and position 1,
				// B is removed, the position becomes 0 and A is shown.
				if (titlePostion > 0) {
					titles.remove(titlePostion);
					titlePostion--;
					activity_page_title_text.setText(titles.get(titlePostion));
				}
				webview.goBack();
			} else {
				// With no WebView history left, the activity closes instead.
				finish();
				if (isFromPayResult) {
					Intent intentHomePage = new Intent(ActivityPage.this,MainActivity.class);
					startActivity(intentHomePage);
					overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
				}
			}
			break;
		case R.id.activity_page_close:
			finish();
			if (isFromPayResult) {
				Intent intentHomePage = new Intent(ActivityPage.this,MainActivity.class);
				startActivity(intentHomePage);
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
			}
			break;
		}
	}


	// Starts the recommendation-code request only when online; otherwise a toast is shown and
	// nothing else happens.
	public void loadQueryRecommendCodeAsyncTask() {
		if (MainApplication.thisApplication.isConnected()) {
			new QueryRecommendCodeAsyncTask().execute();
		} else {
			Toast.makeText(ActivityPage.this,
					R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Page end and pause are paired with the page start and resume calls in onResume for
		// analytics timing.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	// Fetches the member's recommendation code in the background. The result map holds either a
	// "SUCCESS" entry or an entry whose key is the error text.
	class QueryRecommendCodeAsyncTask extends
			AsyncTask<Void, Void, Map<String, OtherParams>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgress.show(ActivityPage.this, "加载中...",
					true, null);
		}

		@Override
		protected Map<String, OtherParams> doInBackground(Void... params) {
			DataService dataService = new DataServiceImpl();
			Map<String, OtherParams> resultMap = new HashMap<String, OtherParams>();
			try {
				// Any failure is swallowed and the empty map is returned. onPostExecute then finds
				// no key, so the toast shows only "！".
				resultMap = dataService.getRecommendCode(Constants.member_info
						.getM_id());
			} catch (Exception e) {
				
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, OtherParams> resultMap) {
			super.onPostExecute(resultMap);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (resultMap.containsKey("SUCCESS")) {
				OtherParams otherParams = resultMap
						.get("SUCCESS");
				if (GyUtils.isNotEmpty(otherParams)
						&& GyUtils.isNotEmpty(otherParams.getCode())) {
					recommendCode = otherParams.getCode();
					expireHour = otherParams.getExpireHour();
					Intent intent = new Intent(ActivityPage.this,
							FriendRecommendBottomActivity.class);
					intent.putExtra("recommendCode", recommendCode);
					intent.putExtra("expireHour", expireHour);
					// Opens the recommendation sheet with the code and its expiry hours; request
					// code 3 identifies this launch.
					startActivityForResult(intent,
							3);
				}
			} else {
				// the first key carries the error message
				String errorMsg = "";
				for (Entry<String, OtherParams> entry : resultMap.entrySet()) {
					errorMsg = entry.getKey();
					break;
				}
				Toast.makeText(ActivityPage.this, errorMsg + "！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	// Handles the hardware back key on ACTION_DOWN only. It returns true, so the event is
	// consumed, both when stepping back in history and when closing; other keys return false.
	class WebOnclickListener implements OnKeyListener{

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			try {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
							Log.d("canGoBack", webview.canGoBack()+"");
							if (webview.canGoBack()) {
								webview.goBack();
								// Same title pop as the on-screen return button, so both back
								// paths leave the stack consistent.
								if (titlePostion > 0) {
									titles.remove(titlePostion);
									titlePostion--;
									activity_page_title_text.setText(titles.get(titlePostion));
								}
								return true;
							} else {
								finish();
								if (isFromPayResult) {
									Intent intentHomePage = new Intent(ActivityPage.this,MainActivity.class);
									startActivity(intentHomePage);
									overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
								}
								return true;
							}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
	}
	
	// Every link the page follows is passed through toServerUrl and loaded in this same WebView.
	// Returning true stops the WebView from loading the original address itself.
	class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				view.loadUrl(AbstractNetWorkConner.toServerUrl(url));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	 // Methods here run on the WebView's bridge thread rather than the UI thread. Anything that
	 // touches views is therefore posted through runOnUiThread.
	 public class JavaScripdtObject {
			@JavascriptInterface
			public void runAndroidMethod(String type, String id) {
				try {
					// Dispatches on the page-supplied type; an unknown type opens nothing, though
					// the transition call below still runs.
					if ("cate".equals(type)) {
						Intent detail = new Intent(ActivityPage.this,ItemListSlidingActivity.class);
						detail.putExtra("seachType", "cate");
						detail.putExtra("typeParams", id);
						startActivity(detail);
					} else if ("detail".equals(type)) {
						Intent detail = new Intent(ActivityPage.this,ItemInfoSlidingActivity.class);
						detail.putExtra("g_id",id);
						startActivity(detail);
					} else if ("norule".equals(type)) {
						Intent detail = new Intent(ActivityPage.this,ItemListSlidingActivity.class);
						detail.putExtra("seachType", "norule");
						detail.putExtra("typeParams", id);
						startActivity(detail);
					} else if ("cate_brand".equals(type)) {
						Intent detail = new Intent(ActivityPage.this,ItemListSlidingActivity.class);
						detail.putExtra("seachType", "cate_brand");
						detail.putExtra("typeParams", id);
						startActivity(detail);
					} else if ("activity".equals(type)) {
						Intent  detail = new Intent(ActivityPage.this,ActivityPage.class);
						// The id is a server path joined to the fixed server prefix, and the
						// member id is appended with the right separator. For example, "/a?x=1"
						// gives "...?x=1&m_id=…" and "/a" gives "/a?m_id=…".
						if (id.contains("?")) {
							detail.putExtra("urlType", "http://203.0.113.10:21210" + id + "&m_id=" + Constants.member_info.getM_id());
						} else {
							detail.putExtra("urlType", "http://203.0.113.10:21210" + id + (id.contains("?") ? "&m_id=" : "?m_id=") + Constants.member_info.getM_id());
						}
						startActivity(detail);
					} else if ("recommand".equals(type)) {
						loadQueryRecommendCodeAsyncTask();
					}
					overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@JavascriptInterface
			public void dismissLoading(){
				// Lets the page close the loading dialog itself before progress reaches 100.
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				
			}
			
			@JavascriptInterface
			public void runAndroidMethod(String type, String id,String title) {
				Log.d("runAndroidMethod", "type:"+type+"id:"+id);
				if ("toShop".equals(type)) {
					Intent detail = new Intent(ActivityPage.this,ItemListSlidingActivity.class);
					detail.putExtra("seachType", "shopID");
					detail.putExtra("shopName", title);
					detail.putExtra("typeParams", id);
					startActivity(detail);
				}else if(GyUtils.isEmpty(title) || "null".equals(title)){
					runAndroidMethod(type, id);
				} else if ("activity".equals(type)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webview.clearCache(true);
							webview.loadUrl(AbstractNetWorkConner.toServerUrl("http://203.0.113.10:21210" + id + (id.contains("?") ? "&m_id=" : "?m_id=") + Constants.member_info.getM_id()));

							if (GyUtils.isNotEmpty(title)) {
								activity_page_title_text.setText(title);
							} else {
								activity_page_title_text.setText("");
							}
							// The new title is pushed so that a later back step pops it and
							// restores the previous one.
							titles.add(title);
							titlePostion++;
						}
					});
				}
			}
			
			@JavascriptInterface
			public void runAndroidMethod(String type, String id,String shopName,String shopId) {
				if ("toShop".equals(type)) {
					Intent detail = new Intent(ActivityPage.this,ItemListSlidingActivity.class);
					detail.putExtra("seachType", "shopID");
					detail.putExtra("shopName", shopName);
					detail.putExtra("typeParams", shopId);
					startActivity(detail);
					overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
				}
				
			}
			
			@JavascriptInterface
			public String getUserInfo() {
				return Constants.member_info.getM_id();
			}
			
			@JavascriptInterface
			public void AndroidShare(String title, String content, String imgUrl, String webUrl) {
				Intent detail = new Intent(ActivityPage.this,ShareBottomActivity.class);
				detail.putExtra("title", title);
				detail.putExtra("content", content);
				String appType = "";
				detail.putExtra("imgUrl", "http://203.0.113.10:21210/" + imgUrl);
				if ("FORUNION".equals(appType)) {
					detail.putExtra("webUrl", "http://" + webUrl);
				} else {
					detail.putExtra("webUrl", "https://" + webUrl);
				}
				startActivity(detail);
			}
			
			@JavascriptInterface
			public String getAppType() {
				String appType = "";
				if ("FORUNION".equals(appType)) {
					appType = "e7best";
				} else {
					appType = "ehome";
				}
				return appType;
			}
			
			@JavascriptInterface
			public void setTitle(final String title) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity_page_title_text.setText(title);
					}
				});
			}
		}

	// Only closes the loading dialog when a page finishes loading; any exception thrown here is
	// printed and ignored.
	class ProgressWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			try {
				if (newProgress == 100) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				super.onProgressChanged(view, newProgress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
