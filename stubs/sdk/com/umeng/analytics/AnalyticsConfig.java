/*
 * Stand-in for the Umeng analytics class com.umeng.analytics.AnalyticsConfig.
 * Not the vendor's code: the one method the app calls, doing nothing.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enabled) {
	}
}
