/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory (libammsdk).
 * Not the vendor's code: written from the app's calls.
 * WeChat is absent here: isWXAppInstalled() and isWXAppSupportAPI() answer false, sendReq sends
 * nothing, and handleIntent hands nothing on (a test calls the handler's onResp itself).
 * So no share and no WeChat pay ever completes by itself.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {

	private static final String TAG = "WXAPIFactory";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// Ignores appId and checkSignature; every call returns a new object whose methods all
		// answer false, whether WeChat is installed or not.
		return new NoWeChatApi();
	}

	/** 本机没有安装微信 */
	private static final class NoWeChatApi implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			return false;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Log.e(TAG, "未安装微信，请求未发送");
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			return false;
		}
	}
}
