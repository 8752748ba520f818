package cn.com.renlavik.mobile.epay.views;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import cn.com.renlavik.mobile.epay.RENLAVIKPayActivity;

/**
 * JavaScript bridge: calls arrive off the main thread, so each stores a flag and posts this to the
 * main thread.
 */
public final class SysClientJsImpl implements Runnable {

	RENLAVIKWebView web;

	final int nothingFlag = 0;

	/**
	 * Only one pending action is held; a second call before run() overwrites the first.
	 */
	private int currentFlag = nothingFlag;

	final int showProcessFlag = -1;

	final int dismissProgressFlag = -2;

	final int backToStoreFlag = -3;
	final int onPayfinishFlag = -4;
	final int webGobackFlag = -5;

	Handler handler = new Handler(Looper.getMainLooper());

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
		currentFlag = backToStoreFlag;
		handler.post(this);
	}

	@JavascriptInterface
	public final synchronized void beginLoading() {
		currentFlag = showProcessFlag;
		handler.post(this);

	}

	@JavascriptInterface
	public final synchronized void endLoading() {
		currentFlag = dismissProgressFlag;
		handler.post(this);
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
		currentFlag = onPayfinishFlag;
		handler.post(this);
	}

	@JavascriptInterface
	public final void webGoback() {
		currentFlag = webGobackFlag;
		handler.post(this);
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
			// Assumes web is still set; a finish after toStore has run would hit a null web.
			if(web.getPayListener() != null) {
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
