/*
 * Runs a countdown on a code-request text view. Each tick shows the seconds left, makes the view
 * unclickable and saves the progress with SpUtils. The finish restores the label, color and
 * clickability, and removes the saved entry. The view is held through a WeakReference, so a tick
 * after it has been collected cancels the timer instead of updating it. Ticks and the finish
 * follow android.os.CountDownTimer's schedule once start() is called.
 */
package com.welmenix.etc.mvp.certification.timer;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.SpUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * 计时器
 */
public final class CodeCountdownTimer extends CountDownTimer {

    private WeakReference<AppCompatTextView> textView;
    private Context context;
    /**
     * Part of the SpUtils key, so timers with different ids keep separate saved entries.
     */
    private int timerId;

    public CodeCountdownTimer(Context context, AppCompatTextView textView, long millisInFuture, long countDownInterval, int timerId) {
        super(millisInFuture, countDownInterval);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(textView, "textView");
        this.textView = new WeakReference<AppCompatTextView>(textView);
        this.context = context;
        this.timerId = timerId;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (textView.get() == null) {
            cancel();
            return;
        }
        AppCompatTextView mTextView = textView.get();
        if (mTextView == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(mTextView, "mTextView.get()!!");
        String format = context.getString(R.string.code_countdown_text);
        Intrinsics.checkExpressionValueIsNotNull(format, "mContext.getString(R.string.code_countdown_text)");
        // Whole seconds, truncated: 59500 ms left gives 59.
        Object[] args = new Object[]{millisUntilFinished / 1000};
        String text = String.format(format, Arrays.copyOf(args, args.length));
        Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
        mTextView.setText(text);
        textView.get().setTextColor(Color.parseColor("#999999"));
        AppCompatTextView view = textView.get();
        if (view == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(view, "mTextView.get()!!");
        // The view stays unclickable for the whole countdown. The save that follows writes key
        // "countdowntimer" + timerId with value context&millis&timerId; for example, timerId 2 at
        // 30000 ms gives key countdowntimer2 and a value ending in &30000&2.
        view.setClickable(false);
        // 保存当前倒计时状态
        SpUtils.putString("", "countdowntimer" + timerId, context + "&" + millisUntilFinished + "&" + timerId);
    }

    @Override
    public void onFinish() {
        // Removes the entry written on each tick, so no countdown state stays saved once the timer
        // ends.
        SpUtils.removeKey("", "countdowntimer" + timerId);
        AppCompatTextView mTextView = textView.get();
        if (mTextView == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(mTextView, "mTextView.get()!!");
        mTextView.setText(context.getText(R.string.code_get));
        textView.get().setTextColor(context.getResources().getColor(R.color.color_597FFA));
        AppCompatTextView view = textView.get();
        if (view == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(view, "mTextView.get()!!");
        view.setClickable(true);
        cancel();
    }


}
