package com.welmenix.etc.base.view.floatingview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welmenix.etc.R;

/**
 * Keeps the one radio float window and moves it into the content of the screen that is shown.
 */
public class FloatViewManager {

    private static final FloatViewManager INSTANCE = new FloatViewManager();

    private FloatingMagnetView view;

    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    public FloatingMagnetView getView() {
        return view;
    }

    public void attach(Activity activity) {
        if (view == null) {
            view = new FloatingMagnetView(activity.getApplicationContext());
            FloatingMagnetView.inflate(activity, R.layout.float_radio_window, view);
        }
        FrameLayout container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (view.getParent() == container) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.START));
    }

    public void detach(Activity activity) {
        if (view != null && view.getParent() == activity.getWindow().getDecorView().findViewById(android.R.id.content)) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void show() {
        if (view != null) {
            view.setVisibility(android.view.View.VISIBLE);
        }
    }

    public void dismiss() {
        if (view != null) {
            view.setVisibility(android.view.View.GONE);
        }
    }
}
