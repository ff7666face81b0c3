// Stand-in for the floating view library (com.imuxuan floatingview) that the app carried under its own package (not served).
package com.welmenix.etc.base.view.floatingview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welmenix.etc.R;

/** Keeps one floating radio window and moves it onto whichever screen attaches it. */
public class FloatViewManager {
    /**
     * Holds one floating radio view for the whole app: attach() builds it once, with visibility
     * taken from FloatWindowInfo, and moves it into each screen's content frame; dismiss() drops
     * it, so the next attach rebuilds it.
     */
    private static final FloatViewManager INSTANCE = new FloatViewManager();

    private FloatingMagnetView view;
    private FrameLayout container;

    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    public FloatingMagnetView getView() {
        return view;
    }

    public void attach(Activity activity) {
        FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (view == null) {
            view = new FloatingMagnetView(activity.getApplicationContext());
            View.inflate(activity, R.layout.layout_float_radio, view);
            view.setVisibility(FloatWindowInfo.getInstance().isShown() ? View.VISIBLE : View.GONE);
        }
        if (view.getParent() == content) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        content.addView(view, params);
        container = content;
    }

    public void detach(Activity activity) {
        FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (view != null && content != null && view.getParent() == content) {
            content.removeView(view);
            if (container == content) {
                container = null;
            }
        }
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        if (view != null) {
            if (container != null) {
                container.removeView(view);
            }
            view = null;
            container = null;
        }
    }
}
