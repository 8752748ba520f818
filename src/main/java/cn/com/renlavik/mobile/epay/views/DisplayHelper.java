/*
 * Captures a context's display density so views can turn dp sizes into pixels.
 */
package cn.com.renlavik.mobile.epay.views;

import android.content.Context;

final class DisplayHelper {
	float density;

	public DisplayHelper(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		float scaleDensity = context.getResources().getDisplayMetrics().scaledDensity;
	}
}
