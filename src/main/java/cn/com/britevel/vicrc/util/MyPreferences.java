/*
 * Records, for each screen, whether its guide has been shown, as a boolean keyed by "guided_" plus
 * the class name in the app's private shared preferences file. A name that was never recorded
 * reads as false.
 */
package cn.com.britevel.vicrc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 引导页是否已显示过：按引导页的类名记在 SharedPreferences（文件名 Constants.SHARED_PREFERENCES_NAME）中。
 * 引导页显示时调用 setActivityGuided 记下，以后启动时 activityIsGuided 为 true。
 */
public class MyPreferences {

	private static final String KEY_PREFIX = "guided_";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 该引导页是否已显示过
	 */
	public static boolean activityIsGuided(Context context, String className) {
		return getPreferences(context).getBoolean(KEY_PREFIX + className, false);
	}

	/**
	 * 记下该引导页已显示过（由引导页调用）
	 */
	public static void setActivityGuided(Context context, String className) {
		// commit writes synchronously, so the flag is saved before the call returns, and the
		// calling thread waits for the write.
		getPreferences(context).edit().putBoolean(KEY_PREFIX + className, true).commit();
	}
}
