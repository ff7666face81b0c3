/*
 * Pairs a Dialog with its Window: view lookup and click wiring go through the dialog.
 * DialogConfig.applyTo pushes a layout, size, gravity and window animation into them. It sets
 * content only for a non-zero layoutRes and window attributes only when the window is not null.
 */
package com.welmenix.etc.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Finds a dialog's views and wires their clicks; DialogConfig holds the layout and window settings a dialog is
 * given.
 */
public class DialogHelper {
    private final Dialog dialog;
    private final Window window;

    public DialogHelper(Dialog dialog, Window window) {
        this.dialog = dialog;
        this.window = window;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Searches the dialog's content, so it returns null before any content is set; the cast is
        // unchecked.
        return (T) dialog.findViewById(id);
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        // An unknown id throws NullPointerException.
        findView(id).setOnClickListener(listener);
    }

    /**
     * The settings of one dialog: its content layout, size, gravity, window animation, cancel behaviour and
     * listeners.
     */
    public static class DialogConfig {
        public Context context;
        public int themeResId;
        public int layoutRes;
        /**
         * width and height are written exactly as stored, so MATCH_PARENT or WRAP_CONTENT must be
         * set explicitly; the default 0 is a pixel size.
         */
        public int width;
        public int height;
        public int animRes;
        public int gravity;
        public boolean cancelable;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;

        public DialogConfig(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public void applyTo(DialogHelper helper) {
            // 0 means no layout, and the dialog keeps whatever content it already has.
            if (layoutRes != 0) {
                helper.dialog.setContentView(layoutRes);
            }
            if (helper.window != null) {
                WindowManager.LayoutParams params = helper.window.getAttributes();
                params.width = width;
                params.height = height;
                params.gravity = gravity;
                helper.window.setAttributes(params);
                // 0 keeps the current window animation; otherwise animRes is a style resource
                // holding the window's enter and exit animations.
                if (animRes != 0) {
                    helper.window.setWindowAnimations(animRes);
                }
            }
        }
    }
}
