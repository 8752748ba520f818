/*
 * Stand-in for the Umeng analytics class com.umeng.analytics.MobclickAgentJSInterface.
 * Not the vendor's code: the constructor the app calls; it does nothing to the WebView (no
 * JavaScript interface and no chrome client are attached).
 */
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

	public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient chromeClient) {
	}
}
