package com.welmenix.etc.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.welmenix.etc.base.R;

/**
 * 网络请求等待框（LoadingDialog）的显示与关闭
 */
public class DialogManager {
    public static LoadingDialog currentDialog;
    private static LoadingDialog cachedDialog;

    public static void showDialog(Context context, boolean cancelable, View.OnClickListener cancelListener) {
        dismissDialog();
        currentDialog = create(context, cancelable, cancelListener);
        if (currentDialog != null) {
            currentDialog.show();
        }
    }

    public static void dismissDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    public static void showCachedDialog(Context context, boolean cancelable, View.OnClickListener cancelListener) {
        dismissCachedDialog();
        cachedDialog = create(context, cancelable, cancelListener);
        if (cachedDialog != null) {
            cachedDialog.show();
        }
    }

    public static void dismissCachedDialog() {
        if (cachedDialog != null && cachedDialog.isShowing()) {
            cachedDialog.dismiss();
        }
        cachedDialog = null;
    }

    private static LoadingDialog create(Context context, boolean cancelable, View.OnClickListener cancelListener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        LoadingDialog dialog = new LoadingDialog(context, cancelListener, R.style.dialog);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
