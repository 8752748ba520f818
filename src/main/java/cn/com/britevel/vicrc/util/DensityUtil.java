/*
 * Converts dp to pixels using the screen density, adding 0.5 before truncating; for example, 10.5
 * dp at density 1.5 is 15.75 + 0.5, which gives 16 px.
 */
package cn.com.britevel.vicrc.util;

import android.content.Context;

/**
 * dp 与像素换算
 */
public class DensityUtil {

	/**
	 * dp 转像素（四舍五入）
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
