/*
 * Keeps at most one loading dialog in a static field. showDialog dismisses the previous dialog
 * before creating the next. showCachedDialog reuses the current dialog when it belongs to the same
 * live activity.
 */
package com.welmenix.etc.base.util;

import android.content.Context;
import android.view.View;

import com.welmenix.etc.base.R;

/**
 * 加载框：同一时间只显示一个
 */
public class DialogManager {

    public static LoadingDialog currentDialog;

    public static void showDialog(Context context, boolean cancelable, View.OnClickListener cancelListener) {
        // dismissDialog leaves currentDialog set, so the field keeps pointing at the last dialog
        // after it closes.
        dismissDialog();
        currentDialog = new LoadingDialog(context, cancelListener, R.style.dialog);
        currentDialog.setCancelable(cancelable);
        currentDialog.setCanceledOnTouchOutside(false);
        currentDialog.show();
    }

    public static void dismissDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            try {
                currentDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window was already gone with its activity
            }
        }
    }

    /**
     * Shows the loading dialog again when it was made for the same context, else a new one.
     */
    public static void showCachedDialog(Context context, boolean cancelable, View.OnClickListener cancelListener) {
        // Reuse needs an owner match, which only an Activity context can give. On reuse, the new
        // cancelListener is ignored and the old one stays.
        if (currentDialog != null && currentDialog.getContext() != null
                && ActivityUtils.isActive(context) && currentDialog.getOwnerActivity() == context) {
            currentDialog.setCancelable(cancelable);
            if (!currentDialog.isShowing()) currentDialog.show();
            return;
        }
        showDialog(context, cancelable, cancelListener);
        if (context instanceof android.app.Activity) {
            currentDialog.setOwnerActivity((android.app.Activity) context);
        }
    }

    public static void dismissCachedDialog() {
        dismissDialog();
    }
}
