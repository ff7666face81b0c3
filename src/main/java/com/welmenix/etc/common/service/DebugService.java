/*
 * Shows a draggable floating view as a window overlay that opens the debug screen. Each start
 * command builds a DebugFloatingView, adds it under floatingViewTag and keeps its LayoutParams in
 * a shared field that the view edits in place; onDestroy removes the overlay by that tag. onDown
 * records the touch, onMove drags the view and clears the click flag past the touch slop, and onUp
 * either times a double tap or snaps the view to a side edge.
 */
package com.welmenix.etc.common.service;

import android.animation.ValueAnimator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;

import com.welmenix.etc.R;
import com.welmenix.etc.application.MyApplication;
import com.welmenix.etc.base.util.DensityUtil;
import com.welmenix.etc.base.view.floatingview.FloatingMagnetView;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.WindowOverlayManager;

public class DebugService extends Service {

    public static String floatingViewTag = "debug_floating_view";
    private WindowManager.LayoutParams layoutParams;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command builds and adds a new view under the same tag; how a repeated tag is
        // handled is left to WindowOverlayManager.
        DebugFloatingView debugFloatingView = new DebugFloatingView(this);
        WindowOverlayManager.getInstance().addOverlay(this, floatingViewTag, debugFloatingView);
        // Read after addOverlay and cast to WindowManager.LayoutParams; the cast throws if the
        // view holds another params type.
        layoutParams = (WindowManager.LayoutParams) debugFloatingView.getLayoutParams();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WindowOverlayManager.getInstance().removeOverlay(floatingViewTag);
    }

    class DebugFloatingView extends FloatingMagnetView {

        private int touchDownX, touchDownY;
        private float downRawX, downRawY;
        private int touchSlop;
        private int targetX;
        private long lastClickTime;
        private boolean isClick;
        private int statusBarHeight;

        public DebugFloatingView(Context context) {
            super(context);
            inflate(context, R.layout.layout_debug_floation, this);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            // If the platform dimension is not found the id is 0 and statusBarHeight stays 0, so
            // no vertical offset is applied.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        @Override
        protected void onDown(MotionEvent event) {
            // The finger's offset inside the view, which onMove subtracts so the view keeps the
            // same point under the finger.
            touchDownX = (int) event.getX();
            touchDownY = (int) event.getY();
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            isClick = true;
        }

        @Override
        protected void onMove(MotionEvent event) {
            if (Math.abs(downRawX - event.getRawX()) >= touchSlop || Math.abs(downRawY - event.getRawY()) >= touchSlop) {
                isClick = false;
            }

            if (layoutParams == null) {
                return;
            }

            // Example: finger at raw (500, 900), grabbed at (20, 30) inside the view, status bar
            // 60 px gives x 480 and y 810.
            layoutParams.x = (int) (event.getRawX() - touchDownX);
            layoutParams.y = (int) (event.getRawY() - touchDownY - statusBarHeight);
            WindowOverlayManager.getInstance().updateOverlay(this, layoutParams);
        }

        @Override
        public void onUp() {
            if (isClick) {
                // a second tap within 500 ms opens the debug screen
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    // Returning here leaves lastClickTime unchanged, so the next tap is still
                    // timed against the earlier one.
                    if (MyApplication.getInstance().getCurrentActivity() == null) {
                        return;
                    }
                    ActivityNavigator.INSTANCE.openDebug(MyApplication.getInstance().getCurrentActivity());
                }
                // Updated on every counted tap, even one that opened the screen; it starts at 0,
                // so the very first tap never opens it.
                lastClickTime = System.currentTimeMillis();
            } else {
                // snap to the nearer screen edge
                if (layoutParams.x + getMeasuredWidth() / 2 >= DensityUtil.getScreenWidth(getContext()) / 2) {
                    targetX = DensityUtil.getScreenWidth(getContext()) - getMeasuredWidth();
                } else {
                    targetX = 0;
                }
                // Duration in ms equals the pixel distance; for example screen 1080, view 120 wide
                // and x 500 give centre 560 ≥ 540, target 960 and 460 ms.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.x, targetX).setDuration(Math.abs(layoutParams.x - targetX));
                valueAnimator.setInterpolator(new BounceInterpolator());
                valueAnimator.addUpdateListener(animation -> updateLayoutX(animation));
                valueAnimator.start();
            }
        }

        private void updateLayoutX(ValueAnimator animation) {
            // The Integer cast holds because the animator was built with ofInt; only x changes,
            // and y keeps the drop position.
            layoutParams.x = (Integer) animation.getAnimatedValue();
            WindowOverlayManager.getInstance().updateOverlay(this, layoutParams);
        }
    }

}
