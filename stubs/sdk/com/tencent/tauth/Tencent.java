/*
 * Stand-in for the QQ Open SDK class com.tencent.tauth.Tencent.
 * Not the vendor's code: written from the app's calls.
 * QQ is absent here: shareToQQ shares nothing and calls no listener method (no onComplete,
 * onError or onCancel), so a QQ share never completes by itself.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Tencent {

	private static final String TAG = "Tencent";

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		// Ignores appId and context and returns a new object each call.
		return new Tencent();
	}

	/** 分享到QQ：本机没有QQ，不做任何事 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Log.e(TAG, "未安装QQ，分享未发送");
	}
}
