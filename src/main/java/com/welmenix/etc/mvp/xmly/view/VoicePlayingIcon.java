/*
 * Draws a row of equal-width vertical bars standing on the bottom padding edge and animates their
 * heights as a playing indicator. Layout fixes the baseline, the bar spacing and random starting
 * heights. A background thread running WaveRunnable rewrites every bar's height on a timer and,
 * while the running flag is true, posts a message to IconHandler, whose invalidate makes onDraw
 * repaint. startAnimation and stopAnimation flip the shared volatile flag, while attaching to or
 * detaching from the window starts or interrupts the thread.
 */
package com.welmenix.etc.mvp.xmly.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.welmenix.etc.R;
import com.ximalaya.ting.android.opensdk.player.appwidget.WidgetProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 语音播报动画View
 */
public class VoicePlayingIcon extends View {

    private Paint paint;

    private int color = 0xFFFF0000; //bar背景色
    private float barX, bottomY, barSpacing;
    /**
     * Volatile because callers of startAnimation and stopAnimation write it while the animation
     * thread reads it on every tick.
     */
    private volatile boolean running = false;
    private Random random = new Random();
    private List<Bar> bars;

    private Thread animationThread;
    private WaveRunnable runnable;
    private IconHandler handler;

    private int barCount;
    private float barWidth;
    private int refreshInterval;

    public VoicePlayingIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Styleable indexes as read here: 0 bar color, 1 bar count (default 4), 2 refresh interval
        // in ms (default 40), 3 bar width in dp (default 5, converted to pixels).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.voicePlayingIconAttr);
        color = typedArray.getColor(0, 0xFFFF0000);
        barCount = typedArray.getInt(1, 4);
        barWidth = WidgetProvider.dp2px(getContext(), typedArray.getFloat(3, 5));
        refreshInterval = typedArray.getInt(2, 40);
        typedArray.recycle();
        initView();
    }

    public VoicePlayingIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.voicePlayingIconAttr);
        color = typedArray.getColor(0, 0xFFFF0000);
        barCount = typedArray.getInt(1, 4);
        barWidth = WidgetProvider.dp2px(getContext(), typedArray.getFloat(3, 5));
        refreshInterval = typedArray.getInt(2, 40);
        typedArray.recycle();
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        bars = new ArrayList<>();
        // The handler binds to the Looper of the thread that constructs the view, so the
        // invalidate calls it makes run there rather than on the animation thread.
        handler = new IconHandler(this);
        runnable = new WaveRunnable();
    }

    //定义Bar类
    public class Bar {
        private float height;

        public Bar(float height) {
            this.height = height;
        }

        public float getHeight2() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Baseline that every bar grows up from; onDraw and WaveRunnable both measure heights from
        // it.
        bottomY = getHeight() - getPaddingBottom();
        //初始化Bar随机高度
        if (bars.size() == 0) {
            bars.clear();
            for (int i = 0; i < barCount; i++) { //控制Bar的个数
                // Runs only while the list is empty, so bars are made on the first layout and
                // later layouts keep their heights; each starts at a random 0.1 to 1.0 of the
                // content height, e.g. 5, 10, ... or 50 px for a 50 px content height.
                Bar bar = new Bar((float) (((random.nextInt(10) + 1) * 0.1) * (getHeight() - getPaddingBottom() - getPaddingTop())));
                bars.add(bar);
            }
        }

        //计算bar之间间距，bar宽，均为定值
        barSpacing = (float) (getWidth() - getPaddingLeft() - getPaddingRight() - barWidth * barCount)
                / (float) (barCount - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each bar starts barWidth + barSpacing after the previous one: with a 100 px content
        // width, 4 bars and 10 px bars, onLayout's spacing is (100 - 40) / 3 = 20, so bars start
        // at 0, 30, 60 and 90 past the left padding and the last ends at the right padding.
        barX = 0 + getPaddingLeft();
        for (int i = 0; i < bars.size(); i++) {
            canvas.drawRect(barX, bottomY - bars.get(i).getHeight2(), barX + barWidth, bottomY, paint);
            barX += barSpacing + barWidth;
        }
    }

    //开启动画
    public void startAnimation() {
        if (!running) {
            if (animationThread == null) {
                // The thread is created only once; after stopAnimation it keeps looping, so a
                // later start only sets running again and the loop resumes posting redraws.
                animationThread = new Thread(runnable);
                animationThread.start();
            }
            running = true;
        }

    }

    //停止动画
    public void stopAnimation() {
        // The thread stays alive; the invalidate paints the current heights, and because rotate
        // stops advancing, the bars stay frozen at those heights.
        running = false;
        invalidate();
    }

    /**
     * 判断动画是否在执行
     */
    public boolean isRunning() {
        return running;
    }

    //子线程中循环Bar高度，开启动画效果
    public class WaveRunnable implements Runnable {

        @Override
        public void run() {
            float rotate = 0;
            while (rotate < Integer.MAX_VALUE) {
                try {
                    for (int k = 0; k < bars.size(); k++) {
                        // Bar k is offset by k radians so neighbours differ, and the absolute
                        // value keeps each height between 0 and the full content height; at rotate
                        // 0, bar 0 is 0, bar 1 about 0.84 and bar 2 about 0.91 of full height.
                        float changes = (float) Math.abs(Math.sin(rotate + k));
                        bars.get(k).setHeight(changes * (bottomY - getPaddingTop()));
                    }
                    Thread.sleep(refreshInterval);
                    // the wave only advances while the animation is running
                    if (running) {
                        handler.sendEmptyMessage(0);
                        // |sin| repeats every pi, so at 0.1 per tick one cycle takes about 32
                        // ticks, roughly 1.3 s at the default 40 ms interval.
                        rotate += 0.1;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // The interrupt from onDetachedFromWindow makes the current or next sleep
                    // throw, and returning ends the thread.
                    return;
                }
            }
        }
    }


    //实时刷新视图
    private static final class IconHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep the view reachable.
         */
        private WeakReference<VoicePlayingIcon> iconRef;

        private IconHandler(VoicePlayingIcon icon) {
            iconRef = new WeakReference<>(icon);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            iconRef.get().invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The thread is recreated only if the animation was running when the view was detached,
        // since detaching discards the thread.
        if (running && animationThread == null) {
            animationThread = new Thread(runnable);
            animationThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(runnable);
        if (animationThread != null) {
            // Interrupting ends WaveRunnable's loop; clearing the field lets startAnimation or a
            // later attach create a new thread.
            animationThread.interrupt();
            animationThread = null;
        }
    }
}
