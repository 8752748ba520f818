/*
 * Shows the home tab: a server page in a WebView under a pull-to-refresh layout, and a title bar
 * with search, tab-switch and message-center buttons plus a red dot for unread messages. On view
 * creation it wires the UI, starts loading the message settings in the background, and may open
 * the new-user coupon screen. Each resume reloads the message list and recounts unread letters.
 * Loading state, message data and the unread count live in static fields of Constants, which the
 * background tasks write and the click handlers read. Page scripts call back through the object
 * registered as "android" to open item lists, item details, shops and activity pages.
 */
package cn.com.britevel.vicrc.activity.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.ReceiveCouponBottomActivity;
import cn.com.britevel.vicrc.activity.seach.ItemInfoSlidingActivity;
import cn.com.britevel.vicrc.activity.seach.ItemListSlidingActivity;
import cn.com.britevel.vicrc.activity.seach.SeachEditActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.conn.AbstractNetWorkConner;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.home.MessageConfig;
import cn.com.britevel.vicrc.model.home.StationLetter;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.SpTools;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends Fragment {
	private final String TAG = this.getClass().getSimpleName();

	private View mView;

	private ImageView home_title_left;
	private ImageView home_title_right;
	private TextView home_message_center_num;
	private TextView seach_edit;

	private WebView webview;
	private SwipeRefreshLayout swipeLayout;
	private Dialog version_dialog;
	/**
	 * True while the first load or a user refresh is running; only then does the progress callback
	 * turn the spinner on. It is cleared by onPageFinished and by the page's dismissDialog call.
	 */
	private boolean isRefresh = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "---onCreate(home)---");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflation must come first because initUI looks up every view inside mView.
		mView = inflater.inflate(R.layout.home, container, false);
		initUI();
		isNewUser();
		return mView;
	}


	/**
	 * 判断是否新用户以及活动时间
	 *
	 * 新用户弹出领取优惠券界面
	 * */
	private void isNewUser(){
		String currentDateStr = "0";
		Long current_time;//当前时间
		Long start_time;
		Long end_time;
		try {
			// The time is formatted as a fourteen-digit number, so numeric comparison matches
			// chronological order. The activity's begin and end strings are parsed the same way,
			// with empty ones treated as 0.
			currentDateStr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			if(GyUtils.isEmpty(currentDateStr)) currentDateStr="0";
			current_time = Long.parseLong(currentDateStr);
			start_time = Long.parseLong(GyUtils.isEmpty(Constants.activityDatePrize.getBegin_time()) ? "0" : Constants.activityDatePrize.getBegin_time());
			end_time = Long.parseLong(GyUtils.isEmpty(Constants.activityDatePrize.getEnd_time()) ? "0" : Constants.activityDatePrize.getEnd_time());

			//判断当前是否在活动时间内
			if(!((start_time - current_time)>0 || (end_time-current_time)<0)){
				//判断是否新用户
				Log.d("test",SpTools.getBoolean(getActivity(), "isNewUser"+ Constants.member_info.getM_id(),false)+"");
				// The flag is stored per member id and defaults to false, so only a member whose
				// flag is true sees the screen.
				if(SpTools.getBoolean(getActivity(), "isNewUser" + Constants.member_info.getM_id(),false) ){
					Intent mIntent = new Intent(getActivity(),ReceiveCouponBottomActivity.class);
					startActivity(mIntent);
					// Cleared right after launching so the coupon screen appears once per member.
					// A parse failure on the times lands in the catch and skips the screen.
					SpTools.setBoolean(getActivity(),"isNewUser" + Constants.member_info.getM_id(), false);
				}
			}
		} catch (Exception e) {
			Log.e(TAG,"活动时间初始化错误");
			e.printStackTrace();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initUI(){
		try {
			home_message_center_num = (TextView) mView.findViewById(R.id.home_message_center_num);

			home_title_right = (ImageView) mView.findViewById(R.id.home_title_right);
			home_title_right.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					//消息 是否加载完成
					if(Constants.IsMessageLoaded && Constants.IsMessageSettingLoaded){
						Intent messageActivity = new Intent(getActivity(),MessageCenterActivity.class);
						startActivity(messageActivity);
						getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
						// Opening the message center clears the unread count, so the red dot hides
						// on the next refreshRedPoint.
						Constants.messageCenterNum=0;
					}else{
						Toast.makeText(getActivity(), "消息未加载完成，请稍等", Toast.LENGTH_SHORT).show();
					}

				}});
			home_title_left = (ImageView) mView.findViewById(R.id.home_title_left);
			home_title_left.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Child 1 of the shared radio group is handled as the search tab and child 0
					// as home.
					if(GyUtils.isNotEmpty(Constants.mRadioGroup) && GyUtils.isNotEmpty(Constants.fragmentTabAdapter)){
						// Clearing the check and calling the adapter's handler directly switches
						// the page without waiting for a check-change event. The icons and text
						// colors of both buttons are then swapped by hand to match.
						Constants.mRadioGroup.clearCheck();
						Constants.fragmentTabAdapter.onCheckedChanged(Constants.mRadioGroup, Constants.mRadioGroup.getChildAt(1).getId());
						Resources resources = getActivity().getBaseContext().getResources();
						Drawable seachDrawable = resources.getDrawable(R.drawable.seach_2);
						seachDrawable.setBounds(0, 0, seachDrawable.getMinimumWidth(), seachDrawable.getMinimumHeight());
						((RadioButton)Constants.mRadioGroup.getChildAt(1)).setCompoundDrawables(null,seachDrawable, null, null);
						((RadioButton)Constants.mRadioGroup.getChildAt(1)).setTextColor(Color.parseColor("#FFB400"));
						Drawable homeDrawable = resources.getDrawable(R.drawable.home_1);
						homeDrawable.setBounds(0, 0, homeDrawable.getMinimumWidth(), homeDrawable.getMinimumHeight());
						((RadioButton)Constants.mRadioGroup.getChildAt(0)).setCompoundDrawables(null,homeDrawable, null, null);
						((RadioButton)Constants.mRadioGroup.getChildAt(0)).setTextColor(Color.parseColor("#ffffff"));
					}
				}
			});
			seach_edit = (TextView)mView.findViewById(R.id.home_seach_edit);
			seach_edit.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					Intent seachEditActivity = new Intent(getActivity(),SeachEditActivity.class);
					startActivity(seachEditActivity);
					getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

				}});
			swipeLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
			swipeLayout.setOnRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Raising isRefresh lets the progress callback show the spinner. Images are
					// turned off so text appears first; onPageFinished turns them back on.
					isRefresh = true;
					webview.getSettings().setLoadsImagesAutomatically(false);
					// The webview field is assigned further below, but a refresh can only fire
					// after initUI finishes, so it is set by then.
					webview.loadUrl(AbstractNetWorkConner.toServerUrl("http://203.0.113.10:21210/Erpapi/Demo/fxMobileHomePage"));
				}
			});

			swipeLayout.setColorScheme(R.color.holo_blue_bright,
					R.color.holo_green_light, R.color.holo_orange_light,
					R.color.holo_red_light);
			webview = (WebView)mView.findViewById(R.id.webview);

			webview.getSettings().setJavaScriptEnabled(true);
			webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			// Appends a fixed suffix to the default user agent for every request this WebView
			// makes.
			String fname=webview.getSettings().getUserAgentString()+"_ISCRCAPP";
			webview.getSettings().setUserAgentString(fname);
			// Same deferred-image step as a refresh: onPageFinished re-enables images once the
			// first page completes.
			webview.getSettings().setLoadsImagesAutomatically(false);
			webview.loadUrl(AbstractNetWorkConner.toServerUrl("http://203.0.113.10:21210/Erpapi/Demo/fxMobileHomePage"));
			// Page scripts reach JavaScripdtObject under the name "android".
			webview.addJavascriptInterface(new JavaScripdtObject(), "android");

			webview.setOnKeyListener(new WebOnclickListener());
			webview.setWebViewClient(new HelloWebViewClient ());
			webview.setWebChromeClient(new RefreshWebChromeClient ());

			// The dialog is prepared with no title bar, full width and wrap-content height, and it
			// closes on a touch outside it.
			version_dialog = new Dialog(getActivity());
			version_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  //自定义Dialog标题

			version_dialog.setContentView(R.layout.version_dialog);
			version_dialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			version_dialog.setCanceledOnTouchOutside(true);
			// Loads the letter configuration once per view creation; the message list itself is
			// reloaded on every resume.
			new getMessageSettingTask().execute();

		}catch (Exception e){
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}

	}
	/**
	 * Starts the background reload, then redraws the dot from the current count; the task's
	 * onPostExecute redraws it again when the new count is ready.
	 */
	public void refreshMessage(){
		loadRefreshMessageTask();
		refreshRedPoint();
	}

	public void refreshRedPoint(){
		// Only zero hides the dot; any other count, even one left from an earlier load, shows it.
		if(Constants.messageCenterNum == 0){
			//隐藏消息小红点
			home_message_center_num.setVisibility(View.GONE);
		}else{
			//显示消息小红点
			home_message_center_num.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 同步webview的cookie
	 *
	 * */
	public static void synCookies(Context context, String url, String cookies) {
		// Clears existing session cookies before setting the given cookie string for url, then
		// flushes so the WebView sees it on its next request.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(url, cookies);
		CookieSyncManager.getInstance().sync();
	}

	public  String getVersion() {
		// Returns the versionName from the package manager, or an empty string if the lookup
		// throws.
		String versionCodeStr = "";
		try {

			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			versionCodeStr = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCodeStr;
	}

	private void loadGetHomePageHtmlTask() {
		// Without a connection no task starts, and a toast asks the user to check the network.
		if (MainApplication.thisApplication.isConnected()){
			new GetHomePageHtmlTask().execute();
		}else{
			Toast.makeText(getActivity(), "请检测网络链接", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 页面统计
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 页面统计
		MobclickAgent.onPageStart(TAG);
		refreshRedPoint();
		// Resume shows the dot from the last known count at once, then reloads the messages.
		refreshMessage();


	}

	private void loadRefreshMessageTask() {
		// An offline resume silently keeps the previous message list and count.
		if (MainApplication.thisApplication.isConnected()){
			new getMessageTask().execute();
		}
	}

	private void addNotificaction(){
		//获取NotificationManager实例
		NotificationManager notifyManager=(NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		//实例化Notification
		Notification notification=new Notification();
		//设置图标
		notification.icon=R.drawable.ic_launcher;
		//设置文字提示
		notification.tickerText="注意了，我被扔到状态栏了";
		//默认声音
		notification.defaults=Notification.DEFAULT_SOUND;
		//播放音乐设置
		notification.audioStreamType=Notification.STREAM_DEFAULT;
		//设置跳转
		Intent intent=new Intent(getActivity(),MessageCenterActivity.class);
		// FLAG_ONE_SHOT lets the pending intent open the message center only once. Reusing
		// notification id 1 replaces any earlier notification posted by this method.
		PendingIntent pi=PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
		notification.setLatestEventInfo(getActivity(), "长度测试一二三四五六七八九十一二", "我就是一个测试文件", pi);
		//发出Notification
		notifyManager.notify(1, notification);
	}
	/**
	 *
	 * 获取消息配置信息
	 *
	 *
	 * */
	class  getMessageSettingTask extends AsyncTask <Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected Void doInBackground(Void... params) {
			Log.i(TAG, "初始化：");
			DataService dataService = new DataServiceImpl();
			Map<String,List<MessageConfig>> resultMapMessage = new HashMap<String,List<MessageConfig>>();
			try {
				// Requests the "station_letters" configuration for the current member; only a map
				// holding a SUCCESS entry replaces Constants.letterConfig.
				resultMapMessage = dataService.getConfigList(Constants.member_info.getM_id(),"station_letters");
				if(GyUtils.isNotEmpty(resultMapMessage) && resultMapMessage.containsKey("SUCCESS")){
					Constants.letterConfig = resultMapMessage.get("SUCCESS");
				}
				//消息配置加载完成
				Constants.IsMessageSettingLoaded = true;
			} catch (Exception e) {
				Log.e(TAG, "初始化线程()：" + e.getMessage());
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 *
	 * 获取消息接口的信息
	 *
	 *
	 * */
	class  getMessageTask extends AsyncTask <Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected Void doInBackground(Void... params) {
			Log.i(TAG, "初始化：");
			DataService dataService = new DataServiceImpl();
			Map<String,List<StationLetter>> resultMapMessage = new HashMap<String,List<StationLetter>>();
			try {
				// Passes an empty second argument to getStationLettersList.
				resultMapMessage = dataService.getStationLettersList(Constants.member_info.getM_id(), "");
				// Any response without SUCCESS clears the list, so the count rebuilt below becomes
				// 0.
				if(GyUtils.isNotEmpty(resultMapMessage) && resultMapMessage.containsKey("SUCCESS")){
					Constants.messageList = resultMapMessage.get("SUCCESS");
				}else{
					Constants.messageList = null;
				}
				// The count is reset on the background thread and rebuilt in onPostExecute on the
				// UI thread.
				Constants.messageCenterNum=0;
			} catch (Exception e) {
				Log.e(TAG, "初始化线程()：" + e.getMessage());
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				// Counts letters, not messages: each non-null letter whose unread number is not
				// the string "0" adds one. For letters with unread values "3", "0" and "1", the
				// count becomes 2.
				if(GyUtils.isNotEmpty(Constants.messageList)){
					for(StationLetter letters : Constants.messageList){
						if(GyUtils.isNotEmpty(letters)){
							if(!"0".equals(letters.getToread_message_num())){
								Constants.messageCenterNum++;
							}
						}
					}
				}
				//消息加载完成
				Constants.IsMessageLoaded = true;
				//刷新消息小红点
				refreshRedPoint();
			}catch (Exception e) {
				Log.e(TAG, "消息列表初始化错误");
				e.printStackTrace();
			}

		}
	}

	/**
	 *
	 * 获取首页html
	 *
	 *
	 * */
	class  GetHomePageHtmlTask extends AsyncTask <Void, Void, Integer>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected Integer doInBackground(Void... params) {
			// Always returns 0; the HTML is handed over through Constants.member_info instead.
			Integer result = 0;
			Log.i(TAG, "初始化：");
			DataService dataService = new DataServiceImpl();
			Map<String,String> resultMapHomePage = new HashMap<String,String>();
			try {
				resultMapHomePage = dataService.getHomePageHtml(Constants.member_info.getM_id(),Constants.member_info.getOrg_code(),Constants.member_info.getOrg_name());
				if(GyUtils.isNotEmpty(resultMapHomePage) && resultMapHomePage.containsKey("SUCCESS")){
					// On failure the previously stored HTML stays and is loaded again below.
					Constants.member_info.setHomePageHtml(resultMapHomePage.get("SUCCESS"));
				}
			} catch (Exception e) {
				Log.e(TAG, "初始化线程()：" + e.getMessage());
			}
			return result;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The HTML is loaded with an empty base URL and an empty history URL.
			webview.loadDataWithBaseURL("", Constants.member_info.getHomePageHtml(), "text/html", "utf-8","");
		}
	}

	class	WebOnclickListener implements OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			try{
				// Only key-down is handled; every other action falls through to return false.
				if (event.getAction() == KeyEvent.ACTION_DOWN){
					switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							// Back steps through the WebView history first and consumes the key.
							// At the start of the history it returns false, so the host activity
							// handles back.
							if(webview.canGoBack()){
								webview.goBack();
								return true;
							}
							break;
						default:
							break;
					}
				}
			}catch (Exception e) {

				e.printStackTrace();
				Log.e(TAG, "WebOnclickListener onKey()：" + e.getMessage());
			}
			return false;
		}
	}

	class RefreshWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			try{
				// At 100 the spinner always stops. Below 100 it starts only for loads flagged by
				// isRefresh, so navigation inside the page after the first finish does not show
				// it.
				if (newProgress == 100) {
					swipeLayout.setRefreshing(false);
				} else {
					if(!swipeLayout.isRefreshing() && isRefresh)
						swipeLayout.setRefreshing(true);
				}
				super.onProgressChanged(view, newProgress);

			} catch (Exception e) {

				e.printStackTrace();
				Log.e(TAG, "RefreshWebChromeClient onProgressChanged()：" + e.getMessage());
			}
		}
	}
	class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 在当前webview中打开链接
			try{
				// The link is first passed through toServerUrl. Only a target on the same host as
				// the app's server URL stays in this WebView; other hosts open through ACTION_VIEW
				// with the original url. If the server URL has no host, every link goes out.
				String target = AbstractNetWorkConner.toServerUrl(url);
				String homeHost = Uri.parse(MainApplication.thisApplication.getServerUrl()).getHost();
				if (homeHost != null && homeHost.equalsIgnoreCase(Uri.parse(target).getHost())) {
					view.loadUrl(target);
				} else {
					// 其他站点的链接交给系统浏览器打开
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "HelloWebViewClient shouldOverrideUrlLoading()：" + e.getMessage());
			}
			// Returning true in every case means the WebView never loads the link itself;
			// same-host links are loaded explicitly above.
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends the refresh state and restores the image loading that refresh and initUI turned
			// off, so images load after the page text.
			isRefresh = false;
			swipeLayout.setRefreshing(false);
			if(!webview.getSettings().getLoadsImagesAutomatically()){
				webview.getSettings().setLoadsImagesAutomatically(true);
			}

		}
	}

	public class JavaScripdtObject {
		@JavascriptInterface
		public void runAndroidMethod(String type, String id) {
			try {
				Log.d(TAG, "type:" + type + " id:" + id);
				if ("cate".equals(type)) {
					Intent itemListActivity = new Intent(getActivity(), ItemListSlidingActivity.class);
					itemListActivity.putExtra("seachType", "cate");
					itemListActivity.putExtra("typeParams", id);
					startActivity(itemListActivity);
				} else if ("detail".equals(type)) {
					Intent itemInfoActivity = new Intent(getActivity(), ItemInfoSlidingActivity.class);
					itemInfoActivity.putExtra("g_id", id);
					startActivity(itemInfoActivity);
				} else if ("norule".equals(type)) {
					Intent itemListActivity = new Intent(getActivity(), ItemListSlidingActivity.class);
					itemListActivity.putExtra("seachType", "norule");
					itemListActivity.putExtra("typeParams", id);
					startActivity(itemListActivity);
				} else if ("cate_brand".equals(type)) {
					Intent itemListActivity = new Intent(getActivity(), ItemListSlidingActivity.class);
					itemListActivity.putExtra("seachType", "cate_brand");
					itemListActivity.putExtra("typeParams", id);
					startActivity(itemListActivity);
				}else if("activity".equals(type)){
					Intent itemActivity = new Intent(getActivity(), ActivityPage.class);
					// The member id is appended as a query parameter, using & when the id already
					// has a query and ? otherwise. For id "/act/x", the extra ends in
					// "/act/x?m_id=" followed by the member id.
					if(id.contains("?")){
						itemActivity.putExtra("urlType", "http://203.0.113.10:21210" + id + "&m_id=" + Constants.member_info.getM_id());
					}else{
						itemActivity.putExtra("urlType", "http://203.0.113.10:21210" + id + (id.contains("?") ? "&m_id=" : "?m_id=") + Constants.member_info.getM_id());
					}
					startActivity(itemActivity);
				}
				// This transition runs even when no screen was started.
				getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "JavaScripdtObject runAndroidMethod()：" + e.getMessage());
			}
		}
		@JavascriptInterface
		public void runAndroidMethod(String type, String id, String title) {
			Log.d(TAG, "type:" + type + " id:" + id);
			if ("toShop".equals(type)) {
				Intent intent = new Intent(getActivity(),ItemListSlidingActivity.class);
				intent.putExtra("seachType","shopID");
				intent.putExtra("shopName",title);
				intent.putExtra("typeParams",id);
				startActivity(intent);
			}else if(GyUtils.isEmpty(title) || "null".equals(title)){
				runAndroidMethod(type, id);
			}else if("activity".equals(type)){
				Intent itemActivity = new Intent(getActivity(), ActivityPage.class);
				if(id.contains("?")){
					itemActivity.putExtra("urlType", "http://203.0.113.10:21210" + id + "&m_id=" + Constants.member_info.getM_id());
				}else{
					itemActivity.putExtra("urlType", "http://203.0.113.10:21210" + id + (id.contains("?") ? "&m_id=" : "?m_id=") + Constants.member_info.getM_id());
				}
				itemActivity.putExtra("title", title);
				startActivity(itemActivity);
				getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		}
		@JavascriptInterface
		public void runAndroidMethod(String type, String id, String shopName,String shopId) {
			if ("toShop".equals(type)) {
				Intent intent = new Intent(getActivity(),ItemListSlidingActivity.class);
				intent.putExtra("seachType","shopID");
				intent.putExtra("shopName",shopName);
				intent.putExtra("typeParams",shopId);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		}
		@JavascriptInterface
		public String  getUserInfo(){
			// Exposes the current member id to page scripts.
			return Constants.member_info.getM_id();
		}
		@JavascriptInterface
		public String  getHost(){
			// Returns a fixed image host string to page scripts.
			return "http://image1.shop.example";
		}
		@JavascriptInterface
		public void  dismissDialog(){
			// Page scripts call this off the UI thread, so the spinner is stopped through
			// runOnUiThread. The null check skips it once the fragment is detached.
			if (getActivity() != null){
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run(){
						isRefresh = false;
						swipeLayout.setRefreshing(false);
					}
				});
			}
		}
	}

}
