/*
 * Boolean get and set over the app's private shared preferences file, the same file MyPreferences
 * uses, so keys beginning with "guided_" would overlap with its guide flags.
 */
package cn.com.britevel.vicrc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写（文件名 Constants.SHARED_PREFERENCES_NAME）
 */
public class SpTools {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		// commit blocks until the value is written.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
