/*
 * Stand-in for the Umeng analytics class com.umeng.analytics.MobclickAgent.
 * Not the vendor's code: the methods the app calls, all doing nothing (no statistics are
 * collected or sent). A stand-in because the served 6.x lacks updateOnlineConfig.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void openActivityDurationTrack(boolean enabled) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
