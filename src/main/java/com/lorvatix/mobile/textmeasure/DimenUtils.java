/*
 * Converts a fixed 3 dp keyboard padding to pixels through ScreenUtils.dpToPx, which rounds; at
 * density 2.75 that gives 8 px.
 */
package com.lorvatix.mobile.textmeasure;

import android.content.Context;

/**
 * 键盘尺寸。
 */
public final class DimenUtils {
    private static final int KEYBOARD_PADDING_DP = 3;

    private DimenUtils() {
    }

    /**
     * 键盘四周的留白（像素）。
     */
    public static float getKeyboardPadding(Context context) {
        return ScreenUtils.dpToPx(context, KEYBOARD_PADDING_DP);
    }
}
