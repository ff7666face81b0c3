/*
 * Animates a voice level indicator in one of two styles chosen by an attribute: mode 1 scrolls a
 * row of rectangle bars, and any other mode draws a center baseline under twenty phase-shifted
 * sine paths. Each onDraw ends with refresh, which schedules the next frame, so the view keeps
 * redrawing. Callers feed levels through setVolume, which raises targetHeight when the volume
 * passes a threshold. On each frame, waveHeight climbs toward that target and then decays, and the
 * sine amplitude or the height of the newest bar follows waveHeight.
 */
package com.welmenix.etc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.welmenix.etc.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * 需要从外部不断地传声音大小的值伪动画。
 *
 * 语音（正弦）波形view
 */
public class VoiceLineView extends View{

    private Paint baselinePaint;
    // 画曲线的画笔
    private Paint wavePaint;
    // 声音尺寸控制
    private float waveHeight = 10.0f;

    /**
     * 参数单位或者取值范围：
     * mode:语音波形样式标识0线显示正弦曲线，1矩形条显示
     * lineColor：波形基线颜色
     * waveColor：波形或者矩形条颜色
     * baselineHeight：基线高度
     * sensitivity：灵敏度，数值越大越灵敏，默认为4
     * maxVolume：最大声音（db）：可以用于sensitivity灵敏度计算
     * stepSize：正弦线步进值，默认为1
     * barWidth:（矩形条宽度）
     * barGap:矩形条间隔，
     * barHeight：矩形条高度
     */
    //波形或者矩形条颜色
    private int waveColor = Color.BLACK;
    private int lineColor = Color.BLACK;
    private float baselineHeight = 4.0f;
    // 正弦曲线相位
    private float phase = 0.0f;
    /**
     * Together with sensitivity, sets the setVolume threshold maxVolume × sensitivity / 25; for
     * example, 100 × 4 / 25 = 16.
     */
    private float maxVolume = 100.0f;
    /**
     * Set by setVolume and cleared as soon as waveHeight stops growing, so each loud report drives
     * a single rise.
     */
    private boolean isLoud = false;
    private float amplitude = 1.0f;
    private int sensitivity = 4;
    // 正弦曲线x方向步进，默认1
    private int stepSize = 1;
    private float targetHeight = 1.0f;
    // 模式:0线显示正弦曲线，1矩形条显示
    private int mode;
    private float barWidth = 25.0f;
    private float barGap = 5.0f;
    private float barHeight = 4.0f;
    /**
     * Bars created so far, oldest first, in coordinates taken before the canvas translation, so
     * the growing scrollOffset carries them to the right.
     */
    private List<Rect> barRects;
    /**
     * Grows by 6 on every bar frame; it is both the canvas translation and the clock that decides
     * when a new bar is added.
     */
    private long scrollOffset = 50L;
    // 绘制动画间隔
    private long lastFrameTime = 0L;
    /**
     * Minimum number of milliseconds between phase steps in sine mode.
     */
    private int frameInterval = 90;
    /**
     * Created only for sine mode; drawWaves iterates it and needs it to be non-null.
     */
    List<Path> wavePaths = null;
    private final int originX = 0;
    private final int unitStep = 1;
    private final int maxAmplitude = 10;
    private final int baseAmplitude = 10;
    private int barCount = (getHeight() + baseAmplitude) / (maxAmplitude + 10);


    public VoiceLineView (Context context, AttributeSet attrs) {
        super(context, attrs);
           // 读取用户自定义属性
           readAttributes(context, attrs);

    }

    public VoiceLineView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 读取用户自定义属性
        readAttributes(context, attrs);
    }

    /**
     * The mode is read once. Only the bar sizes (mode 1) or the baseline, frame interval, step and
     * twenty paths (other modes) are set up, so each drawing path relies on its own branch having
     * run.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.voiceView);
        mode=a.getInt(9, 0);
        waveColor = a.getColor(10, Color.BLACK);
        maxVolume = a.getFloat(2,100.0f);
        sensitivity=a.getInt(8,4);

        if(mode==1){
            barWidth = a.getDimension(7, 25.0f);
            barGap = a.getDimension(6, 5.0f);
            barHeight = a.getDimension(5, 4.0f);
        }else{
            lineColor = a.getColor(3, Color.BLACK);
            baselineHeight = a.getDimension(4, 4.0f);
            frameInterval= a.getInt(1,90);

            stepSize = a.getInt(0, unitStep);
            wavePaths = new ArrayList<Path>(20);
            for (int i = 0; i < 20; i++) {
                wavePaths.add(new Path());
            }
        }
        a.recycle();
    }
    /**
     * Ends by calling refresh, which requests the next draw and so keeps the animation loop
     * running.
     */
    @Override protected void onDraw(Canvas canvas) {
        if(mode==1){
            drawBars(canvas);
        }else{
            drawBaseline(canvas);
            drawWaves(canvas);
        }
        refresh();
    }

    /**
     * 绘制中间基线
     */
    private void drawBaseline(Canvas canvas) {
        if (baselinePaint == null) {
            baselinePaint = new Paint();
            baselinePaint.setColor(lineColor);
            baselinePaint.setAntiAlias(true);
        }
        canvas.save();
        //控制基线尺寸
        canvas.drawRect(0, getHeight() / 2 - baselineHeight / 2, getWidth(), getHeight() / 2 + baselineHeight / 2,
                baselinePaint);
        canvas.restore();
    }

    /**
     * 绘制正弦曲线波纹
     */
    private void drawWaves(Canvas canvas) {
        // 两次绘制间隔，控制画波流动效果
        advancePhase();
        if (wavePaint == null) {
            wavePaint = new Paint();
            wavePaint.setColor(waveColor);
            wavePaint.setAntiAlias(true);
            wavePaint.setStyle(Paint.Style.STROKE);
            wavePaint.setStrokeWidth(2);
        }
        canvas.save();
        float y;
        int cy = getHeight()/2;
        for (int i = 0; i < wavePaths.size(); i++) {
            wavePaths.get(i).reset();
            wavePaths.get(i).moveTo(getWidth(), getHeight()/2);
        }
        // Walks right to left from the last pixel column in stepSize steps; stepSize has to be
        // positive for the loop to end.
        for (float x = getWidth()-1; x >= 0; x -= stepSize) {
            // This is a method to simulate the amplitude of the wave, which is
            // represented by a Parabola:
            // y=-4(x-0.5)^2+1

            amplitude = (4 * waveHeight * x / getWidth())
                    - (4 * waveHeight * x * x / getWidth() / getWidth());

            // amplitude peaks at waveHeight at mid-width and drops to 0 at both edges; for
            // example, width 400 with waveHeight 10 gives 10 at x = 200 and 7.5 at x = 100.
            for (int n = 1; n <= wavePaths.size(); n++) {
                // Each path n is shifted by 1.22^n degrees so the curves fan out slightly, and
                // phase moves all of them together.
                y = amplitude * (float) Math.sin((x - Math.pow(1.22, n)) * Math.PI / 180 - phase);

                // Each path's vertical scale is (2n − 15) / 20 of y, so paths 1–7 are inverted,
                // paths 7 and 8 are nearly flat at −1/20 and 1/20, and path 20 reaches 25/20 of y.
                wavePaths.get(n - 1).lineTo(x, 2*n * y/wavePaths.size() - 15.0f * y/wavePaths.size() + cy);

            }
        }

        for (int n = 0; n < wavePaths.size(); n++) {
            if (n == wavePaths.size()-1) {
                // The last path is drawn fully opaque.
                wavePaint.setAlpha(255);
            } else {
                // Alpha rises with the index: 0 for the first path, which the check below then
                // skips, up to 117 for the second-to-last.
                wavePaint.setAlpha(n * 130/wavePaths.size());
            }
            if (wavePaint.getAlpha() > 0)
                canvas.drawPath(wavePaths.get(n), wavePaint);

        }
        canvas.restore();
    }

    /**
     * A bar is appended only when scrollOffset is within 6 of a multiple of barGap + barWidth.
     * Since scrollOffset grows by 6, that happens about once per step; for example, with a step of
     * 30, starting from 50, the offsets 62, 92 and 122 qualify.
     */
    private void drawBars(Canvas canvas) {
        if (wavePaint == null) {
            wavePaint = new Paint();
            wavePaint.setColor(waveColor);
            wavePaint.setAntiAlias(true);
            wavePaint.setStyle(Paint.Style.STROKE);
            wavePaint.setStrokeWidth(2);
        }
        if (barRects == null) {
            barRects = new LinkedList<Rect>();
        }
        //以 加间隔和矩形条 总和长度为步进长度，判断边界
        //步进长度
        //简化矩形动画位置运算
        long step = (int) (barGap + barWidth);
        int height;
        Rect rect;
        if (scrollOffset % step < 6) {
            // When waveHeight sits at baseAmplitude, where bar mode rests, the bar is barHeight
            // tall; otherwise it grows by waveHeight in total, split above and below the center.
            height = (int) (getHeight() / 2 - barHeight / 2 - (waveHeight == baseAmplitude ? 0 : waveHeight / 2));
            // Subtracting scrollOffset rounded down to the step means that, after the translation,
            // each new bar starts just left of the view, at −barWidth − 10 plus the remainder, and
            // then moves right.
            rect = new Rect((int) (-barWidth - maxAmplitude - scrollOffset + scrollOffset % step),
                    height,
                    (int) (-maxAmplitude - scrollOffset + scrollOffset % step),
                    (int) (getHeight() / 2 + barHeight / 2 + (waveHeight == baseAmplitude ? 0 : waveHeight / 2)));
            // Keeps roughly a screen width of bars plus two by dropping the oldest one from the
            // front.
            if (barRects.size() > getWidth() / (barGap + barWidth) + 2) {
                barRects.remove(0);
            }
            barRects.add(rect);
        }
        canvas.translate(scrollOffset, 0);

        for (int i = barRects.size()-1; i >= 0; i--) {
            canvas.drawRect(barRects.get(i), wavePaint);
        }
        advanceScroll();
    }

    /**
     * Only volumes above the threshold have an effect; targetHeight becomes height × volume / 2 /
     * maxVolume, for example 200 × 50 / 2 / 100 = 50. Quieter reports leave the previous target
     * unchanged.
     */
    public void setVolume(int volume) {
        if (volume > (maxVolume * sensitivity / 25.0f)) {
            isLoud = true;
            //控制矩形高度，请根据显示效果自行灵敏度和效果微调数值
            targetHeight = getHeight() * volume / 2 / maxVolume;
        }
    }

    // 间隔frameInterval毫秒推进一次正弦曲线相位，并调整波形高度
    private void advancePhase() {
        //波形模式控制，动画播放流畅值
        if (lastFrameTime == 0) {
            lastFrameTime = System.currentTimeMillis();
            phase += 2.0f * 0.75f;
        } else {
            // Within frameInterval ms of the last step it returns early, so the phase and
            // waveHeight change at most once per interval, however often onDraw runs.
            if (System.currentTimeMillis() - lastFrameTime > frameInterval) {
                lastFrameTime = System.currentTimeMillis();
                phase += 2.0f * 0.75f;
            } else {
                return;
            }
        }
        // While loud and below target, waveHeight grows by height/30 (integer division). Otherwise
        // it decays and snaps to 0 once it reaches baseAmplitude or less, which flattens the sine
        // paths.
        if (waveHeight < targetHeight && isLoud) {
            waveHeight += (getHeight() / 30);
        } else {
            isLoud = false;
            if (waveHeight <= baseAmplitude) {
                waveHeight = 0;
            } else if (waveHeight < getHeight() / 30) {
                // Slower decay of height/60 while waveHeight is above baseAmplitude but still
                // under height/30.
                waveHeight -= (getHeight() / 60);
            } else {
                waveHeight -= (getHeight() / 30);
            }
        }
    }

    /**
     * Same growth and decay as advancePhase, but it runs on every bar frame with no time gate and
     * rests at baseAmplitude instead of 0, which drawBars treats as the plain bar height.
     */
    private void advanceScroll(){
        //矩形条模式控制
        scrollOffset +=unitStep*6;
        if (waveHeight < targetHeight && isLoud) {
            waveHeight += (getHeight() / 30);
        } else {
            isLoud = false;
            if (waveHeight <= baseAmplitude) {
                waveHeight = baseAmplitude;
            } else if (waveHeight < getHeight() / 30) {
                waveHeight -= (getHeight() / 60);
            } else {
                waveHeight -= (getHeight() / 30);
            }
        }
    }

    //view复用需要调用刷新
    public void refresh(){
        // Bar mode waits 30 ms before the next frame. Sine mode invalidates at once and relies on
        // the time gate in advancePhase to pace the motion.
        if(mode==1){
            //模拟流动
            postInvalidateDelayed(30);
        }else{
            invalidate();
        }

    }

}
