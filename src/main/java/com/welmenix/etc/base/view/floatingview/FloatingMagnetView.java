package com.welmenix.etc.base.view.floatingview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.GlideUtils;

/**
 * A floating view that follows the finger and, when let go, snaps to the nearer side of its parent.
 * Subclasses change the gesture through onDown / onMove / onUp.
 */
public class FloatingMagnetView extends FrameLayout {

    private float lastX, lastY;

    public FloatingMagnetView(Context context) {
        super(context);
        setClickable(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onDown(event);
        }
        return false;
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
        }
        return true;
    }

    protected void onDown(MotionEvent event) {
        lastX = event.getRawX();
        lastY = event.getRawY();
    }

    protected void onMove(MotionEvent event) {
        setX(getX() + event.getRawX() - lastX);
        setY(getY() + event.getRawY() - lastY);
        lastX = event.getRawX();
        lastY = event.getRawY();
    }

    public void onUp() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
        animate().x(left ? 0 : parent.getWidth() - getWidth()).setDuration(200).start();
    }

    public void setRadioName(String radioName) {
        setText(R.id.tv_radio_name, radioName);
    }

    public void setProgramName(String programName) {
        setText(R.id.tv_program_name, programName);
    }

    public void setIconImage(String url) {
        ImageView icon = findViewById(R.id.iv_radio_icon);
        if (icon != null) {
            GlideUtils.getInstance().loadCircleImage(getContext(), url, icon, R.drawable.mine_head_default, R.drawable.mine_head_default);
        }
    }

    public void updatePlayState(boolean isPlaying) {
        View pause = findViewById(R.id.iv_pause);
        if (pause != null) {
            pause.setSelected(isPlaying);
        }
    }

    private void setText(int id, String text) {
        TextView textView = findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
    }
}
