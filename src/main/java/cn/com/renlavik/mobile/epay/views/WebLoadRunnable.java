/*
 * Timeout task posted by LzBankWebViewClient.onPageStarted: stops loading and shows the timeout
 * error page unless onPageFinished cancels it first.
 */
package cn.com.renlavik.mobile.epay.views;

public final class WebLoadRunnable implements Runnable {

	RENLAVIKWebView webView;

	LzBankWebViewClient clent;

	public WebLoadRunnable(RENLAVIKWebView webView, LzBankWebViewClient clent) {
		this.webView = webView;
		this.clent = clent;
	}

	@Override
	public final void run() {
		if (webView != null) {
			webView.stopLoading();
		}

		clent.load404(LzBankWebViewClient.TIMEOUT_TIP_INDEX);

	}

}
