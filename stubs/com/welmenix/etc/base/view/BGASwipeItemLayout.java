// Stand-in for the swipe-to-reveal row of bga-swipeitemlayout that the app carried under its own package (not served).
package com.welmenix.etc.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row of two children: the first (the actions, e.g. delete) lies under the second (the content) at the end edge.
 * Swiping the content towards the start opens the row to show the actions; swiping back or close() closes it.
 */
public class BGASwipeItemLayout extends FrameLayout {

    public interface SwipeDelegate {
        void onOpened(BGASwipeItemLayout swipeItemLayout);

        void onClosed(BGASwipeItemLayout swipeItemLayout);

        void onStartOpen(BGASwipeItemLayout swipeItemLayout);
    }

    private SwipeDelegate delegate;
    private boolean opened;
    private float downX;
    private float startTranslation;
    private boolean dragging;
    private final int touchSlop;

    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            LayoutParams params = (LayoutParams) getChildAt(0).getLayoutParams();
            params.gravity = Gravity.END;
            getChildAt(0).setLayoutParams(params);
        }
    }

    public void setDelegate(SwipeDelegate delegate) {
        this.delegate = delegate;
    }

    private View topView() {
        return getChildAt(getChildCount() - 1);
    }

    private int range() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    public boolean isOpened() {
        return opened;
    }

    /** Slides the content open; the delegate hears onOpened once the slide has ended. */
    public void open() {
        topView().setTranslationX(-range());
        if (!opened) {
            opened = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.onOpened(BGASwipeItemLayout.this);
                    }
                }
            });
        }
    }

    /** Slides the content closed; the delegate hears onClosed once the slide has ended. */
    public void close() {
        topView().setTranslationX(0);
        if (opened) {
            opened = false;
            post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.onClosed(BGASwipeItemLayout.this);
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startTranslation = topView().getTranslationX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragging(ev);
        }
        return dragging;
    }

    private void startDragging(MotionEvent ev) {
        if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            if (!opened && delegate != null) {
                delegate.onStartOpen(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = topView().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragging(ev);
                float x = Math.max(-range(), Math.min(0, startTranslation + ev.getX() - downX));
                topView().setTranslationX(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (topView().getTranslationX() < -range() / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
