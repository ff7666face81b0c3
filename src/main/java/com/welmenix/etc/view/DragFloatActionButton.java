/*
 * Moves the button with the finger inside its parent's bounds once the finger has gone past the
 * touch slop. Otherwise ImageView's own touch handling turns the touch into a click.
 */
package com.welmenix.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A floating button that can be dragged around its parent; a touch that does not move is a click.
 */
public class DragFloatActionButton extends ImageView {
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves during the drag,
                // and coordinates relative to the view would shift with it.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once past the slop, dragging stays on even if the finger returns near where it
                // started.
                if (dragging || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    View parent = (View) getParent();
                    // Clamped to the parent: with a 1080 px parent and a 150 px button, x stays
                    // within 0 to 930, so a start of 900 plus dx 100 gives 930.
                    setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), startX + dx)));
                    setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), startY + dy)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Consuming the up event after a drag keeps super from performing a click.
                if (dragging) {
                    return true;
                }
                break;
            default:
        }
        return super.onTouchEvent(event);
    }
}
