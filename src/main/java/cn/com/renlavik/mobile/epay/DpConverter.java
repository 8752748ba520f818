/*
 * Converts dp to pixels using the screen density and rounds to the nearest pixel: 25 dp at density
 * 1.5 gives (int)(0.5 + 37.5) = 38.
 */
package cn.com.renlavik.mobile.epay;

import android.content.Context;

final class DpConverter
{
  private float density = -1.0F;

  public DpConverter(Context context) {
    this.density = context.getResources().getDisplayMetrics().density;

    float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
  }

  public final int dpToPx(float dp) {
    return (int)(0.5F + dp * this.density);
  }
}
