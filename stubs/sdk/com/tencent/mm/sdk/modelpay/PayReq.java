/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelpay.PayReq (libammsdk).
 * Not the vendor's code: written from the app's one caller (PaymentActivity), with only the
 * member it sets. WeChat is absent here, so IWXAPI.sendReq never delivers it and no WeChat pay
 * ever completes by itself.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	/** 应用在微信开放平台的AppID */
	public String appId;
}
