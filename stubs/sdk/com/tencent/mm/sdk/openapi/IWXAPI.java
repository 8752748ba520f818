/*
 * Stand-in for the WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPI (libammsdk).
 * Not the vendor's code: written from the app's calls. The only implementation is the one
 * WXAPIFactory returns, for a device without WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
