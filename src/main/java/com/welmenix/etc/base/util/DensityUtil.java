/*
 * Converts dp to pixels with the system display density, and reads the screen size from a given
 * context's display metrics.
 */
package com.welmenix.etc.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp 与 px 换算、屏幕尺寸
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        // Adds 0.5 before truncating, which rounds to nearest: 10 dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dp2pxF(dp) + 0.5f);
    }

    public static float dp2pxF(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
