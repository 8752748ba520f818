/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.SendMessageToWX (libammsdk).
 * Not the vendor's code: written from the app's calls (the share screens build a Req and hand
 * it to IWXAPI.sendReq, which does nothing here because WeChat is absent).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

	public static class Req extends BaseReq {

		/** 分享到好友会话 */
		public static final int WXSceneSession = 0;
		/** 分享到朋友圈 */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;

		public int scene;

		public Req() {
		}
	}
}
