/*
 * Reads the display metrics of the context's resources to convert dp to pixels and to report
 * screen width and height in pixels.
 */
package com.lorvatix.mobile.textmeasure;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算。
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds positive values to nearest: 3 dp at density 1.5 is
        // 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
