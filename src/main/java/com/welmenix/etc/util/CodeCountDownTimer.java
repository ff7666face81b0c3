/*
 * Counts down on a verification-code button. Each tick shows the remaining seconds, greys the text
 * and blocks clicks; finishing restores the get-code text, colour and clickability, then calls
 * finishListener if one is set. The TextView is held weakly, and once it has been collected the
 * timer cancels itself.
 */
package com.welmenix.etc.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.welmenix.etc.R;

import java.lang.ref.WeakReference;

/**
 * 获取验证码 计时器
 */
public class CodeCountDownTimer extends CountDownTimer {

    /**
     * Weak, so a running timer does not keep a finished screen's view alive.
     */
    WeakReference<TextView> viewRef;
    OnCountdownFinishedListener finishListener;

    public CodeCountDownTimer(TextView tv, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        viewRef = new WeakReference<>(tv);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (viewRef.get() == null) {
            cancel();
            return;
        }
        // Whole seconds, truncated: with 4999 ms left the text shows 4.
        viewRef.get().setText(String.format(viewRef.get().getResources().getString(R.string.code_countdown_text), (millisUntilFinished / 1000)));
        viewRef.get().setTextColor(Color.parseColor("#999999"));
        viewRef.get().setClickable(false);
    }

    @Override
    public void onFinish() {
        if (viewRef.get() == null) {
            cancel();
            return;
        }
        viewRef.get().setText(viewRef.get().getResources().getText(R.string.code_get));
        viewRef.get().setTextColor(viewRef.get().getResources().getColor(R.color.color_597FFA));
        viewRef.get().setClickable(true);
        if (finishListener != null) {
            finishListener.onCountdownFinished();
        }
    }

    public interface OnCountdownFinishedListener {
        void onCountdownFinished();
    }
}
