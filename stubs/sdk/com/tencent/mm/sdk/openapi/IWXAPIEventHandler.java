/*
 * Stand-in for the WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPIEventHandler (libammsdk).
 * Not the vendor's code: written from the app's calls (the wxapi entry activities implement it).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
