/*
 * Stand-in for the QQ Open SDK class com.tencent.connect.share.QQShare.
 * Not the vendor's code: only the Bundle keys and share type the share screen uses; the key
 * texts are this stand-in's own (Tencent.shareToQQ here reads none of them).
 */
package com.tencent.connect.share;

public final class QQShare {

	public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
	public static final String SHARE_TO_QQ_APP_NAME = "appName";

	/** 图文分享 */
	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
}
