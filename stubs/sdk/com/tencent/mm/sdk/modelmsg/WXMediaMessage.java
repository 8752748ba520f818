/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXMediaMessage (libammsdk).
 * Not the vendor's code: written from the app's calls. It only holds what the share screens put
 * in; setThumbImage keeps the picture as PNG bytes in thumbData.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {

	public String title;

	public String description;

	public byte[] thumbData;

	/**
	 * The page object is dropped; WeChat's WXMediaMessage keeps it in mediaObject.
	 */
	public WXMediaMessage(WXWebpageObject mediaObject) {
	}

	/** 设置缩略图 */
	public final void setThumbImage(Bitmap bitmap) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		thumbData = output.toByteArray();
	}
}
