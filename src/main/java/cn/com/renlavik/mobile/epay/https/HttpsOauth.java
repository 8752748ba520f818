/*
 * Background task that calls RENLAVIKWebView.pingServer with the test flag off the main thread and
 * returns nothing.
 */
package cn.com.renlavik.mobile.epay.https;

import android.os.AsyncTask;

import cn.com.renlavik.mobile.epay.views.RENLAVIKWebView;

public class HttpsOauth extends AsyncTask<Void, Void, Void> {
	boolean isTest;
	public HttpsOauth(boolean isTest){
		this.isTest = isTest;
	}
	@Override
	protected Void doInBackground(Void... params) {
		RENLAVIKWebView.pingServer(isTest);
		return null;
	}
}
