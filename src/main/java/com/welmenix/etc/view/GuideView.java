/*
 * Builder fills the fields of a full-screen overlay, and show then attaches it to the Activity's
 * decor view. When both a target and a custom view are set, show works out the target's place
 * relative to the overlay, keeps it in targetRect and adds the custom view beside it. onDraw
 * paints the dim layer and erases the target's shape using targetRect. Only an Activity context
 * can show the overlay, a second show while attached is ignored, and hide detaches it from its
 * parent.
 */
package com.welmenix.etc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A first-run guide over the whole screen: the screen is dimmed except for the target view, and the guide's own
 * view is placed below the target (above it with direction 2), offset by the given pixels. Style 2 cuts the target
 * out as a rectangle, any other style as a circle.
 */
public class GuideView extends FrameLayout {
    private static final int DIRECTION_TOP = 2;
    private static final int STYLE_RECTANGLE = 2;

    private View targetView;
    private View customView;
    private int offset;
    private int style;
    private int direction;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF targetRect = new RectF();

    private GuideView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; this turns it on so the dim layer gets drawn.
        setWillNotDraw(false);
        // A software layer makes the CLEAR paint erase only this view's own pixels, so the screen
        // beneath shows through the hole.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Clickable, so taps on the overlay are consumed instead of reaching the screen
        // underneath.
        setClickable(true);
    }

    public void show() {
        if (getParent() != null || !(getContext() instanceof Activity)) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        // The decor view holds the whole window, so the overlay covers all of the window's
        // content.
        decor.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        placeCustomView();
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void placeCustomView() {
        if (targetView == null || customView == null) {
            return;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        targetView.getLocationInWindow(target);
        getLocationInWindow(self);
        // Both positions are window coordinates, so their difference places the target in the
        // overlay's own coordinates.
        float left = target[0] - self[0];
        float top = target[1] - self[1];
        targetRect.set(left, top, left + targetView.getWidth(), top + targetView.getHeight());
        // Measured without limits only to learn its height, which placing it above the target
        // needs.
        customView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) left;
        // For example, a target with top 400 and height 100, a 200 px custom view and offset 20
        // give 400-200-20 = 180 with direction 2, and 500+20 = 520 otherwise. The custom view's
        // left edge lines up with the target's.
        params.topMargin = direction == DIRECTION_TOP
                ? (int) top - customView.getMeasuredHeight() - offset
                : (int) targetRect.bottom + offset;
        // A view can have only one parent, and addView throws if the custom view is still attached
        // elsewhere, for instance after an earlier placement.
        if (customView.getParent() instanceof ViewGroup) {
            ((ViewGroup) customView.getParent()).removeView(customView);
        }
        addView(customView, params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#B3000000"));
        if (targetView != null) {
            if (style == STYLE_RECTANGLE) {
                canvas.drawRect(targetRect, clearPaint);
            } else {
                // The radius is half the longer side, so a 300 by 100 target gets a circle of
                // radius 150 spanning its full width.
                canvas.drawCircle(targetRect.centerX(), targetRect.centerY(), Math.max(targetRect.width(), targetRect.height()) / 2, clearPaint);
            }
        }
    }

    public static class Builder {
        /**
         * The builder writes straight into the GuideView it created, so build returns that same
         * instance.
         */
        private final GuideView guideView;

        public Builder(Context context) {
            guideView = new GuideView(context);
        }

        public Builder setTargetView(View targetView) {
            guideView.targetView = targetView;
            return this;
        }

        public Builder setCustomView(View customView) {
            guideView.customView = customView;
            return this;
        }

        public Builder setOffset(int offset) {
            guideView.offset = offset;
            return this;
        }

        /**
         * Style and direction both default to 0, which gives a circle and placement below the
         * target.
         */
        public Builder setStyle(int style) {
            guideView.style = style;
            return this;
        }

        public Builder setDirection(int direction) {
            guideView.direction = direction;
            return this;
        }

        /** A tap anywhere on the guide. */
        public Builder setOnClickListener(OnClickListener listener) {
            guideView.setOnClickListener(listener);
            return this;
        }

        /** A tap on one view of the guide's own view. */
        public Builder setOnClickListener(int viewId, OnClickListener listener) {
            // Looks the view up in the custom view set so far, so call this after setCustomView;
            // called earlier, the listener is dropped.
            if (guideView.customView != null) {
                guideView.customView.findViewById(viewId).setOnClickListener(listener);
            }
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
