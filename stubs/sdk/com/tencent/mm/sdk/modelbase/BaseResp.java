/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseResp (libammsdk).
 * Not the vendor's code: written from the app's calls. WeChat is absent here, so no response
 * ever arrives by itself; a test builds one (a subclass giving getType()) and calls the app's
 * IWXAPIEventHandler.onResp directly.
 * Error codes: 0 = success and -2 = cancelled, as WXPayEntryActivity compares them; -4 is
 * chosen here for "denied" so the three case labels differ.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 错误码 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	public String errStr;

	/** 响应的类型，如 ConstantsAPI.COMMAND_PAY_BY_WX */
	public abstract int getType();
}
