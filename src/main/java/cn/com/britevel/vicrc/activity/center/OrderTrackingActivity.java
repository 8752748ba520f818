/*
 * Shows order tracking in an in-app WebView, loading the page named by the "urlType" extra only
 * when the device is online. A progress dialog appears while the page loads, and the chrome client
 * closes it when progress reaches 100. Links stay inside the WebView, and the back key walks its
 * history before leaving. Both header icons finish the activity with a slide-right transition, and
 * page start and end are reported to the analytics agent in onResume and onPause.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.util.CustomProgress;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

/**
 * 物流跟踪
 */
public class OrderTrackingActivity extends Activity implements View.OnClickListener {
	private final String TAG = getClass().getSimpleName();

	private ImageView returnImage, closeImage;
	private WebView webview;
	private CustomProgress progressDialog;
	private String url, o_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_tracking);
		InitUI();

	}

	private void InitUI() {
		webview = (WebView) findViewById(R.id.order_tracking_webview);
		returnImage = (ImageView) findViewById(R.id.order_tracking_return);
		closeImage = (ImageView) findViewById(R.id.order_tracking_close);

		returnImage.setOnClickListener(this);
		closeImage.setOnClickListener(this);

		// 接收Intent传递过来的值
		Intent intent = getIntent();
		url = intent.getStringExtra("urlType");
		o_id = intent.getStringExtra("o_id");

		// 启用javascript
		webview.getSettings().setJavaScriptEnabled(true);

		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// Back presses on the WebView go through its page history first.
		webview.setOnKeyListener(new WebOnclickListener());

		webview.setWebViewClient(new HelloWebViewClient());
		webview.setWebChromeClient(new ProgressWebChromeClient());
		// The analytics JS interface is attached to this WebView last and wraps the progress
		// chrome client, so both analytics and progress reporting receive calls.
		new MobclickAgentJSInterface(OrderTrackingActivity.this, webview, new ProgressWebChromeClient());

		// 判断是否联网，如果没有联网，弹出提示消息
		if (MainApplication.thisApplication.isConnected()) {
			progressDialog = new CustomProgress(OrderTrackingActivity.this);
			// show returns the dialog that onProgressChanged later dismisses.
			progressDialog = progressDialog.show(OrderTrackingActivity.this, "加载中...", true, null);
			webview.loadUrl(url);

		} else {
			Toast.makeText(OrderTrackingActivity.this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_tracking_return:
			finish();
			break;
		case R.id.order_tracking_close:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	// 拦截 URL 地址 不用系统默认的浏览器
	class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				view.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	// 获取网页加载进度
	class ProgressWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			try {
				// 100 marks a finished load; earlier updates leave the dialog up.
				if (newProgress == 100) {
					progressDialog.dismiss();
				}
				super.onProgressChanged(view, newProgress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 添加web客户端的监听器用来响应一些事件
	class WebOnclickListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			try {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {// 如果按键是按下的动作
					if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {// 并且webview可返回上一页面
						webview.goBack();
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With no page history left, returning false lets the activity handle back and close.
			return false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page end is reported before the session pause, the reverse of the order in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

}
