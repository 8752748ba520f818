/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseReq (libammsdk).
 * Not the vendor's code: written from the app's calls. WeChat is absent here, so a request is
 * never delivered anywhere.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** 请求的标识，回调时原样带回 */
	public String transaction;
}
