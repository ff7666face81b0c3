/*
 * Builds a Dialog around one content view and sets its window size, gravity and cancel behaviour.
 * DialogBuilder gathers the view, inflated or given, and the settings. build creates the dialog,
 * removes the title and clears the background only after applyDefaultStyle, then writes the window
 * attributes. The resulting CommonDialog looks up views inside that content view by id to set text
 * and click listeners.
 */
package com.welmenix.etc.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A dialog over one content layout, made by {@link DialogBuilder}; its views are reached by id.
 */
public class CommonDialog extends Dialog {

    /**
     * The same view build passes to setContentView; getView searches only inside it.
     */
    private final View contentView;

    private CommonDialog(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is used, and an unknown id gives null.
        return (T) contentView.findViewById(viewId);
    }

    /**
     * The view must be a TextView or subclass, otherwise the cast throws; an unknown id throws
     * NullPointerException.
     */
    public CommonDialog setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public CommonDialog setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * Collects the layout and the window settings; build() makes the dialog.
     */
    public static class DialogBuilder {
        private final Context context;
        private View view;
        private boolean defaultStyle;
        /**
         * Window defaults: wrap content in both directions, centred, and cancelable.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int gravity = Gravity.CENTER;
        private boolean cancelable = true;
        /**
         * Boxed so null means never set, in which case build leaves the dialog's own outside-touch
         * setting alone.
         */
        private Boolean canceledOnTouchOutside;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setLayout(int layoutResId) {
            // Inflated with no parent, so the root's layout_width and layout_height are not
            // applied; the window size comes from width and height instead.
            this.view = LayoutInflater.from(context).inflate(layoutResId, null);
            return this;
        }

        public DialogBuilder setContentView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Needs setLayout or setContentView first; before that view is null and this throws.
         */
        public DialogBuilder setText(int viewId, String text) {
            ((TextView) view.findViewById(viewId)).setText(text);
            return this;
        }

        /** No title and a see-through window background, so the layout draws its own shape. */
        public DialogBuilder applyDefaultStyle() {
            this.defaultStyle = true;
            return this;
        }

        /** Four fifths of the screen wide, as high as the layout. */
        public DialogBuilder applyDefaultSize() {
            // Example: a 1080-pixel-wide screen gives 1080*4/5 = 864 pixels; height keeps its
            // value, WRAP_CONTENT by default.
            this.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
            return this;
        }

        public DialogBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public DialogBuilder setFullWidth() {
            this.width = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public DialogBuilder setGravityBottom() {
            this.gravity = Gravity.BOTTOM;
            return this;
        }

        public DialogBuilder setGravityCenter() {
            this.gravity = Gravity.CENTER;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(context, view);
            if (defaultStyle) {
                // requestWindowFeature must run before setContentView, so the title is removed
                // first.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            // When there is no window, size, gravity and background are skipped, but the cancel
            // settings below still apply.
            if (window != null) {
                if (defaultStyle) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // Example: after setFullWidth and setGravityBottom the window spans the screen
                // width and sits at the bottom.
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = width;
                params.height = height;
                params.gravity = gravity;
                window.setAttributes(params);
            }
            dialog.setCancelable(cancelable);
            if (canceledOnTouchOutside != null) {
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            }
            return dialog;
        }
    }
}
