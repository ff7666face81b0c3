/*
 * Seek bar whose thumb ignores touches until setCanMove(true) is called. canMove starts false, so
 * dragging is off by default, while progress set from code still applies.
 */
package com.welmenix.etc.mvp.xmly.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class KeepStaticSeekbar extends AppCompatSeekBar {
    boolean canMove;

    public void setCanMove(boolean move){
        canMove = move;
    }

    public KeepStaticSeekbar(Context context, AttributeSet attrs){
        // Uses the platform seekBarStyle attribute as the default style, as a plain SeekBar would.
        this(context,attrs,android.R.attr.seekBarStyle);
    }

    public KeepStaticSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Touches are ignored unless moving has been enabled.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canMove){
            return super.onTouchEvent(event);
        }
        // Returning false leaves the touch unconsumed, so the bar gets no later events from that
        // gesture and the parent may handle them.
        return false;
    }
}
