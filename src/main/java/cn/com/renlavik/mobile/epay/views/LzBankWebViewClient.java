/*
 * Web view client for the pay page that wraps each page load with a progress overlay, a timeout
 * and a native error page. onPageStarted arms a 40 s timeout task and, on the first load only,
 * shows the activity's progress. onPageFinished cancels that timeout and schedules run to hide the
 * progress no sooner than 2 s after the load began. Load errors and timeouts replace the
 * activity's content with an error page whose retry view finishes the activity. Activity calls go
 * through mAct, set only when the context is an RENLAVIKPayActivity.
 */
package cn.com.renlavik.mobile.epay.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renlavik.mobile.epay.RENLAVIKPayActivity;

import com.renlavik.web.cache.HRWebViewClient;

public final class LzBankWebViewClient extends HRWebViewClient implements Runnable, View.OnClickListener {

	final int ERROR_TIP_INDEX = 1;
	final static public int TIMEOUT_TIP_INDEX = 0;
	private final int timeoutTime = 40 * 1000;
	/**
	 * Indexed by TIMEOUT_TIP_INDEX (0) and ERROR_TIP_INDEX (1).
	 */
	private final String[] tips = { "连接超时,请稍后再试!", "系统繁忙,请稍后再试!" };
	/**
	 * Minimum time the progress stays up; dismissProcess zeroes it, so the progress is shown and
	 * hidden only for the first load.
	 */
	private int welComePageShowTime = 2 * 1000;

	private long startTime = System.currentTimeMillis();
	private WebLoadRunnable timeoutTask;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RENLAVIKWebView webView;

	private RENLAVIKPayActivity mAct;

	public LzBankWebViewClient(Context context) {
		super(context);

		this.addCacheFileExtension("js").addCacheFileExtension("css").addCacheFileExtension("gif").addCacheFileExtension("png").addCacheFileExtension("jpg").addCacheFileExtension("ttf").addCacheFileExtension("ico");
		if (context instanceof RENLAVIKPayActivity) {
			mAct = (RENLAVIKPayActivity) context;
		}
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancels the load on any certificate error instead of proceeding.
		handler.cancel();
	}

	/**
	 * 
	 * 消耗进度条（只支持一次）
	 * 
	 */
	private final void dismissProcess() {
		if (welComePageShowTime > 0) {
			long passTime = System.currentTimeMillis() - startTime;
			// Waits out the rest of the 2 s: finishing after 500 ms gives dt 1500 ms, while after
			// 2500 ms dt is -500 and is clamped to 0.
			long dt = welComePageShowTime - passTime;
			dt = dt >= 0 ? dt : 0;
			handler.postDelayed(this, dt);
			welComePageShowTime = 0;
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Cancels the timeout posted by the latest onPageStarted, so WebLoadRunnable does not show
		// the timeout page.
		this.handler.removeCallbacks(timeoutTask);
		if (welComePageShowTime > 0) {
			dismissProcess();
		}

		view.requestFocus();

	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		webView = (RENLAVIKWebView) view;
		timeoutTask = new WebLoadRunnable(webView, this);
		this.handler.postDelayed(timeoutTask, timeoutTime);

		if (welComePageShowTime > 0) {
			// Assumes the client was built with an RENLAVIKPayActivity; otherwise mAct is null here.
			mAct.showProcess();
		}
		startTime = System.currentTimeMillis();
	}

	/**
	 * Relies on the renlavik_web_error layout having its message text at child 1 and retry view at
	 * child 2 of its second child.
	 */
	final void load404(int tipIndex) {
		// The layout is looked up by name at runtime, so it must exist in the host app's
		// resources.
		final int layoutID = mAct.getResources().getIdentifier("renlavik_web_error", "layout", mAct.getPackageName());
		ViewGroup v = (ViewGroup) mAct.getLayoutInflater().inflate(layoutID, null);
		mAct.setContentView(v);
		mAct.setInNativeErrorPage(true);
		LinearLayout l2 = (LinearLayout) v.getChildAt(1);
		TextView t = (TextView) l2.getChildAt(1);
		t.setText(tips[tipIndex]);
		View reTry = l2.getChildAt(2);
		// Retry does not reload; onClick finishes the activity.
		reTry.setOnClickListener(LzBankWebViewClient.this);

	}

	@Override
	public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return false;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returns true in every case, so the WebView never navigates on its own; tel: links are
		// dropped and all others load in this same view.
		if (TextUtils.isEmpty(url) || !url.startsWith("tel:")) {
			view.requestFocusFromTouch();
			view.loadUrl(url);
		}
		return true;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Shows the busy message, hides the progress and reports the error description to the pay
		// listener.
		this.load404(ERROR_TIP_INDEX);
		this.dismissProcess();
		if (webView.getPayListener() != null) {
			webView.getPayListener().onPayFinish(description);
		}

	}

	@Override
	public final void run() {
		// Runs on the main handler, posted by dismissProcess.
		mAct.dismissProcess();
		mAct.translateWebLoadingPage();
	}

	@Override
	public final void onClick(View v) {
		mAct.finish();
	}
}
