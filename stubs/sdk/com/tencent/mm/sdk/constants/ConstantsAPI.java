/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.constants.ConstantsAPI (libammsdk).
 * Not the vendor's code: written from the app's calls, with only the member the app uses.
 * The value 5 is the one the other flavour's WXPayEntryActivity compares getType() with.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

	/** 微信支付结果的类型 */
	public static final int COMMAND_PAY_BY_WX = 5;
}
