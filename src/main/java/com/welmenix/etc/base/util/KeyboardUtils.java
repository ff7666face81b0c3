/*
 * Shows or hides the soft keyboard for a given view through the system InputMethodManager, doing
 * nothing when that service is unavailable.
 */
package com.welmenix.etc.base.util;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的隐藏和显示
 */
public class KeyboardUtils {

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public static void hideKeyboard(View view) {
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            // The view's window token selects which window's input is hidden, and flag 0 adds no
            // conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            // SHOW_FORCED keeps the keyboard open until it is hidden explicitly; the view normally
            // needs focus for showSoftInput to take effect.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }
}
