package cn.com.renlavik.mobile.epay.views;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import cn.com.renlavik.mobile.epay.RENLAVIKPayActivity;

/**
 * JavaScript bridge: calls arrive off the main thread, so each posts its own flag to the main
 * thread, where this runs it.
 */
public final class SysClientJsImpl implements Runnable {

	RENLAVIKWebView web;

	final int nothingFlag = 0;

	/**
	 * The action being run on the main thread; each call posts its own, so none is overwritten.
	 */
	private int currentFlag = nothingFlag;

	final int showProcessFlag = -1;

	final int dismissProgressFlag = -2;

	final int backToStoreFlag = -3;
	final int onPayfinishFlag = -4;
	final int webGobackFlag = -5;

	Handler handler = new Handler(Looper.getMainLooper());

	private void post(final int flag) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				currentFlag = flag;
				SysClientJsImpl.this.run();
			}
		});
	}

	public SysClientJsImpl(RENLAVIKWebView newWeb, RENLAVIKPayActivity activity) {
		super();
		this.mActivity = activity;
		this.web = newWeb;
	}

	private RENLAVIKPayActivity mActivity;

	/**
	 * Drops the listener and the view reference before finishing; doing nothing when the activity
	 * is already finishing keeps it to one run.
	 */
	private void toStore() {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		if (web != null) {
			web.clearCache(true);
			web.setPayListener(null);
			web = null;
		}
		mActivity.finish();

	}

	@JavascriptInterface
	public final void backToStore() {
		post(backToStoreFlag);
	}

	@JavascriptInterface
	public final synchronized void beginLoading() {
		post(showProcessFlag);

	}

	@JavascriptInterface
	public final synchronized void endLoading() {
		post(dismissProgressFlag);
	}

	@JavascriptInterface
	public final String getSdkVersion() {
		return "1.5.0";
	}

	private String errorMsg;
	private int errorCode;

	@JavascriptInterface
	/**
	 * 
	 * @param code
	 *            支付业务的结果码
	 * @param msg
	 *            失败错误信息
	 */
	public final void onPayfinish(int code, String msg) {
		this.errorCode = code;
		this.errorMsg = msg;
		post(onPayfinishFlag);
	}

	@JavascriptInterface
	public final void webGoback() {
		post(webGobackFlag);
	}

	@Override
	public final void run() {
		switch (currentFlag) {
		case nothingFlag:
			break;

		case showProcessFlag:
			mActivity.showProcess();
			break;
		case dismissProgressFlag:
			mActivity.dismissProcess();
			break;

		case backToStoreFlag:
			toStore();
			break;
		case onPayfinishFlag:
			// web is null once toStore has run, so skip the listener then.
			if(web != null && web.getPayListener() != null) {
				web.getPayListener().onPayFinish(errorMsg);
			}
			toStore();
			break;
		case webGobackFlag:
			if (web != null && web.canGoBack()) {
				web.goBack();
			}
			break;
		default:
			break;
		}
		// Reset so a stray repost does nothing.
		currentFlag = nothingFlag;
	}

	@Override
	@JavascriptInterface
	public final String toString() {
		// Also exposed to JavaScript, so pages can read this name.
		return "EpayClientJs";
	}

}
