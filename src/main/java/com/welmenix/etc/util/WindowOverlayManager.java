/*
 * Manages floating overlay windows through one process-wide instance, keyed by an id the caller
 * chooses. addOverlay attaches a view once as a non-focusable, wrap-content window anchored at the
 * top-left. Adding the same id again just makes the existing view visible. hideOverlay and
 * showOverlay only toggle visibility, while removeOverlay detaches the view and forgets its id so
 * it can be added anew.
 */
package com.welmenix.etc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class WindowOverlayManager {

    private WindowManager windowManager;
    private Map<String, View> overlayViews = new HashMap<>();

    public static WindowOverlayManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final WindowOverlayManager instance = new WindowOverlayManager();
    }

    private WindowOverlayManager() {
    }

    public void addOverlay(Context context, String classId, View view) {
        addOverlayInternal(context, classId, view);
    }

    private void addOverlayInternal(Context context, String classId, View view) {
        // Taken from the first context passed in and reused for every later overlay.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        View existing = overlayViews.get(classId);
        if (existing != null) {
            showOverlay(classId);
            return;
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        WindowManager.LayoutParams params1 = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The overlay window type from Android O on and system alert before it; both need the
            // draw-over-other-apps permission.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            params1.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            params1.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable, so key input stays with the window beneath; not touch-modal, so touches
        // outside the overlay pass through.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(view, params);
        overlayViews.put(classId, view);
    }

    /**
     * Does nothing when no overlay was ever added or the id is unknown.
     */
    public void removeOverlay(String classId) {
        if (windowManager != null) {
            View existing = overlayViews.get(classId);
            if (existing != null) {
                windowManager.removeViewImmediate(overlayViews.get(classId));
                overlayViews.remove(classId);
            }
        }
    }
    /**
     * Needs an earlier addOverlay, which sets windowManager, and a view already attached through
     * it.
     */
    public void updateOverlay(View view,WindowManager.LayoutParams layoutParams){
        if (view!=null&&layoutParams!=null){
            windowManager.updateViewLayout(view,layoutParams);
        }
    }

    public void hideOverlay(String classId) {
        View existing = overlayViews.get(classId);
        if (existing != null) {
            overlayViews.get(classId).setVisibility(View.GONE);
        }
    }

    public void showOverlay(String classId) {
        View existing = overlayViews.get(classId);
        if (existing != null) {
            overlayViews.get(classId).setVisibility(View.VISIBLE);
        }
    }

}
