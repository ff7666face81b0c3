// Stand-in for the floating view library (com.imuxuan floatingview) that the app carried under its own package (not served).
package com.welmenix.etc.base.view.floatingview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welmenix.etc.R;

/**
 * A view that follows the finger and, let go, sticks to the nearer side edge of its parent. Subclasses take the
 * gesture over through onDown / onMove / onUp. The radio window's texts, cover and play state are set here.
 */
public class FloatingMagnetView extends FrameLayout {
    private float downX;
    private float downY;

    public FloatingMagnetView(Context context) {
        super(context);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onUp();
                break;
            default:
        }
        return true;
    }

    protected void onDown(MotionEvent event) {
        downX = getX() - event.getRawX();
        downY = getY() - event.getRawY();
    }

    protected void onMove(MotionEvent event) {
        setX(event.getRawX() + downX);
        setY(event.getRawY() + downY);
    }

    public void onUp() {
        if (getParent() instanceof View) {
            int parentWidth = ((View) getParent()).getWidth();
            float targetX = getX() + getWidth() / 2f >= parentWidth / 2f ? parentWidth - getWidth() : 0;
            animate().x(targetX).setDuration(200).start();
        }
    }

    public void setRadioName(String radioName) {
        TextView view = findViewById(R.id.tv_radio_name);
        if (view != null) {
            view.setText(radioName);
        }
    }

    public void setProgramName(String programName) {
        TextView view = findViewById(R.id.tv_program_name);
        if (view != null) {
            view.setText(programName);
        }
    }

    public void setIconImage(String url) {
        ImageView view = findViewById(R.id.iv_icon);
        if (view != null) {
            Glide.with(getContext()).load(url).into(view);
        }
    }

    public void updatePlayState(boolean playing) {
        ImageView view = findViewById(R.id.iv_pause);
        if (view != null) {
            view.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }
}
