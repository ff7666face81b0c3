/*
 * A horizontal ruler that shows an integer value under a fixed center indicator and lets the user
 * drag or fling to change it. onMeasure caches size, padding, the center x and the baseline y.
 * onDraw then walks outward from the center in steps of pixelsPerValue, drawing a minor tick for
 * each value, a taller labeled tick on multiples of ten, and the indicator at the center. Touches
 * pass through a GestureDetectorCompat into GestureHandler, which turns scroll distance or fling
 * velocity into a new value, clamps it through setCurrentValue, redraws and notifies the listener.
 * Drawing and the gesture bounds checks use the geometry cached by the last measure pass.
 */
package com.welmenix.etc.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.log.Logger;

/**
 * 数字尺寸滑动视图
 */
public class RulerView extends View {

    /**
     * Starts at 0 and is kept inside [minValue, maxValue] only when it is assigned through
     * setCurrentValue.
     */
    private int currentValue;
    private int measuredWidth =0, measuredHeight = 0;
    private int paddingLeft, paddingRight, paddingTop, paddingBottom;
    /**
     * Set in onMeasure: the horizontal middle of the whole view, and the y where every tick starts
     * and grows upward.
     */
    private int centerX, baselineY;
    private int minValue;
    private int maxValue;
    private int textSize;
    private int textColor;
    private Paint paint;
    private Tick minorTick;
    private Tick majorTick;
    private Tick indicator;
    private GestureDetectorCompat gestureDetector;
    private ValueAnimator flingAnimator;
    private ValueChangeListener valueChangeListener;
    /**
     * Pixels between adjacent values; both scroll and fling deltas are divided by it, so it has to
     * be nonzero.
     */
    private float pixelsPerValue;
    private float touchDownX;
    private float touchDownY;
    /**
     * Fraction of a value left over from earlier scroll events of the current gesture; onDown
     * resets it to 0.
     */
    private float scrollRemainder;



    /**
     * Both shorter constructors chain here, so attribute reading, tick setup and creation of the
     * shared paint all happen in this one place.
     */
    public RulerView(Context context, @Nullable AttributeSet attrs,
                     int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public RulerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, @Nullable AttributeSet attrs,
                     int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Also creates the gesture detector and builds the three tick styles. Minor and major ticks
     * share one color and width and differ only in length. Styleable entries are read by position
     * with pixel defaults, for example 10 px per value, and maxValue defaults to
     * Integer.MAX_VALUE, so the top of the range is effectively open.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        gestureDetector =
                new GestureDetectorCompat(context, new GestureHandler());
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.RulerView);
        textSize = a.getDimensionPixelSize(11, 20);
        textColor = a.getColor(10, Color.RED);
        int tickColor = a.getColor(5, Color.RED);
        float tickWidth = a.getDimension(8, 2);
        float minorTickHeigth = a.getDimension(6, 10);
        float majorTickHeight = a.getDimension(9, 10);
        int indicatorColor = a.getColor(0, Color.RED);
        float indicatorWidth =
                a.getDimension(2, 2);
        float indicatorHeight =
                a.getDimension(1, 10);
        pixelsPerValue = a.getDimension(7, 10);
        maxValue = a.getInteger(3, Integer.MAX_VALUE);
        minValue = a.getInteger(4, 0);
        // The TypedArray has to be recycled after the last read and must not be used afterward.
        a.recycle();

        minorTick = new Tick();
        minorTick.color = tickColor;
        minorTick.length = minorTickHeigth;
        minorTick.width = tickWidth;

        majorTick = new Tick();
        majorTick.color = tickColor;
        majorTick.length = majorTickHeight;
        majorTick.width = tickWidth;

        indicator = new Tick();
        indicator.color = indicatorColor;
        indicator.length = indicatorHeight;
        indicator.width = indicatorWidth;
    }

    /**
     * The canvas is never translated; the ticks appear to scroll because everything is laid out
     * again from currentValue on each draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float x = centerX;
        float value = currentValue;

        // Draw ticks for values greater than the current value.
        while (x <= measuredWidth - paddingRight && value < maxValue) {
            // x is a float, so fractional steps keep their exact spacing. The
            // loop test runs before the step, so one tick may land past the right padding.
            x += pixelsPerValue;
            value++;
            // Multiples of ten get the major tick and a label; for example, starting at 37, the
            // third step reaches 40.
            if (value % 10 == 0) {
                drawTick(canvas, x, majorTick);
                // x is shifted left by the tick width, and drawLabel then centers the text roughly
                // on that point.
                drawLabel(canvas, x - majorTick.width, String.valueOf((int) value));
            } else {
                drawTick(canvas, x, minorTick);
            }
        }

        // Draw ticks for values less than the current value.
        x = centerX;
        value = currentValue;
        // Mirrors the loop above, stepping left until it passes the left padding or reaches
        // minValue. Neither loop draws the center value itself.
        while (x >= paddingLeft && value > minValue) {
            x -= pixelsPerValue;
            value--;
            if(value % 10 == 0){
                drawTick(canvas,x,majorTick);
                drawLabel(canvas, x - majorTick.width, String.valueOf((int) value));
            } else {
                drawTick(canvas, x, minorTick);
            }
        }

        // Neither loop labeled the center value, so a multiple of ten gets its label here,
        // centered on the indicator.
        if(currentValue % 10 == 0) {
            drawLabel(canvas,centerX,String.valueOf(currentValue));
        }

        // drawTick sets the same paint state. The baseline drawn afterward inherits the
        // indicator's color and stroke width from the shared paint.
        updateIndicatorPaint();
        drawTick(canvas,centerX,indicator);

        //劃線
        canvas.drawLine(paddingLeft,baselineY,measuredWidth - paddingRight,baselineY,paint);


    }

    /**
     * Subtracting width/1.9, slightly more than half the text width, centers the label roughly on
     * x. The text baseline is paddingTop plus half of (indicator length − major tick length + text
     * height). For example, an indicator of 30, a major tick of 10 and a text height of 12 give
     * paddingTop + 16. This method overwrites the shared paint's size and color.
     */
    private void drawLabel(Canvas canvas, float x, String text) {
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        canvas.drawText(text,
                (float)(x - measureTextWidth(paint,text) / 1.9),
                (float) ((indicator.length - majorTick.length + measureTextHeight(paint,text)) / 2.0)
                        + paddingTop,paint);
    }

    private void updateIndicatorPaint() {
        paint.setColor(indicator.color);
        paint.setStrokeWidth(indicator.width);
    }

    /**
     * Draws a vertical line from baselineY upward by tick.length, with x moved left by half the
     * stroke width; for example, width 2 at x = 100 is drawn at x = 99.
     */
    private void drawTick(Canvas canvas, float x, Tick tick){
        paint.setColor(tick.color);
        paint.setStrokeWidth(tick.width);
        float adjustedX = x - tick.width / 2f;
        int adjustedBaselineY = baselineY;
        canvas.drawLine(adjustedX,adjustedBaselineY,adjustedX,adjustedBaselineY - tick.length,paint);
    }

    /**
     * Style holder for one kind of tick: color, length above the baseline, and stroke width.
     */
    private class Tick {
        public int color;
        public float length;
        public float width;
    }

    /**
     * With an AT_MOST or UNSPECIFIED height, the height becomes indicator length + indicator width
     * + vertical padding; with EXACTLY, the parent's size is kept. The cached values are read
     * after that override so they match the final size. For example, an indicator of 10 + 2 with
     * top padding 4 puts the baseline at y = 16.
     */
    @Override protected void onMeasure(int widthMeasureSpec,
                                       int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        measuredWidth = getMeasuredWidth();

        if (heightMode == MeasureSpec.AT_MOST
                || heightMode == MeasureSpec.UNSPECIFIED) {
            int height =
                    (int) (indicator.length + indicator.width) + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(measuredWidth, height);
        }
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();

        centerX = measuredWidth / 2;
        baselineY = paddingTop + (int) (indicator.length + indicator.width);
    }

    /**
     * Sums the per-character advance widths from getTextWidths; an empty string gives 0.
     */
    public static float measureTextWidth(Paint paint,String text){
        int size = text.length();
        float[] widths = new float[size];
        paint.getTextWidths(text,widths);
        float width = 0f;
        for(int i = 0;i < size;i++){
            width += widths[i];
        }
        return width;
    }

    /**
     * Uses the tight bounds of the actual glyphs, so the height can differ with the digits being
     * drawn.
     */
    private int measureTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * Each ACTION_UP also goes through performClick. Because onDown returns true, the detector
     * claims the gesture and the view keeps getting its events.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override public boolean performClick() {
        super.performClick();
        return true; // We're handling click events.
    }

    /**
     * Clamps to [minValue, maxValue]; for example, with the range 0..100, 120 becomes 100. It
     * neither invalidates nor notifies the listener, so gesture code does both itself.
     */
    @SuppressWarnings("WeakerAccess")
    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
        if (this.currentValue < minValue) {
            this.currentValue = minValue;
        } else if (this.currentValue > maxValue) {
            this.currentValue = maxValue;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public ValueChangeListener getSizeViewValueChangeListener() {
        return valueChangeListener;
    }


    public void setSizeViewValueChangeListener(
            ValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        /**
         * 当一个手指着地的时候，onDown(MotionEvent)就一定会被调用，这是所有触屏事件的开始。
         * 所有的用户交互事件都被拦截在这里。
         */
        @Override public boolean onDown(MotionEvent event) {
            // A new touch stops any running fling so it can no longer overwrite the value.
            if (flingAnimator != null) {
                flingAnimator.cancel();
            }

            // The down position is kept for the bounds checks in onScroll and onFling.
            touchDownX = event.getX();
            touchDownY = event.getY();
            scrollRemainder = 0;
            return true;
        }

        /**
         *
         * 手指滑动的时候，onScroll(MotionEvent,MotionEvent,float,float)会被回调
         *
         * @param e1：第1个ACTION_DOWN MotionEvent
         * @param e2：最后一个ACTION_MOVE MotionEvent
         * @param distanceX：（当前点到刚才滑动的上一次点）的X方向上的距离
         * @param distanceY：（当前点到刚才滑动的上一次点）的Y方向上的距离
         */
        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                          float distanceY) {
            Logger.log("dev------onScroll");
            // A gesture that started in the padding or outside the content box is consumed but
            // changes nothing.
            if (touchDownX < paddingLeft || touchDownX > measuredWidth - paddingRight
                    || touchDownY < paddingTop
                    || touchDownY >= measuredHeight - paddingBottom) {
                return true;
            }

            // distanceX is the previous X minus the current X, so dragging left raises the value.
            // Any part under one step is carried to the next event, e.g. two events of distanceX 7
            // with pixelsPerValue 10 raise the value by one.
            float exactValue = currentValue + scrollRemainder + (distanceX / pixelsPerValue);
            // floor keeps the remainder in [0, 1) in both directions. For example, currentValue 41
            // with distanceX −4 and pixelsPerValue 10 gives 40.6, so the value becomes 40 with 0.6
            // carried.
            int value = (int) Math.floor(exactValue);
            scrollRemainder = exactValue - value;
            Logger.log("dev------onScroll111" + value);
            if (value != currentValue) {
                // The value may be clamped, so the listener receives the clamped value rather than
                // the raw one.
                setCurrentValue(value);
                invalidate();
                if (valueChangeListener != null) {
                    valueChangeListener.onValueChanged(currentValue);
                }
            }
            return true;
        }

        /**
         * 当用户做了一个触摸屏幕、快速移动并松开的动作，即是甩，onFling(MotionEvent,
         * MotionEvent, float, float)会被回调。
         *
         * @param e1：手指触屏的起点MotionEvent
         * @param e2：离屏的时候的终点MotionEvent
         * @param velocityX：手指的在X方向上的每秒像素
         * @param velocityY：手指的在Y方向上的每秒像素
         */
        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Logger.log("dev------onFling");
            if (touchDownX < paddingLeft || touchDownX > measuredWidth - paddingRight
                    || touchDownY < paddingTop
                    || touchDownY >= measuredHeight - paddingBottom) {
                return true;
            }

            // Animates from the fling velocity down to 0 over one second. Each frame moves the
            // value against the velocity sign, so a rightward fling lowers the value, just as
            // dragging right does.
            flingAnimator = ValueAnimator.ofFloat(velocityX, 0);
            flingAnimator.setDuration(1000);

            flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float x =  (float)animation.getAnimatedValue();
                    // The step per frame is velocity × 0.005 / pixelsPerValue, truncated. With
                    // pixelsPerValue 10, a velocity of 4000 gives 2 values per frame, and the
                    // value stops moving once the animated velocity falls under 2000.
                    int value = currentValue - (int) ((x * .005f) / pixelsPerValue);
                    // Unlike onScroll, this path redraws and notifies on every animation frame,
                    // even when the value did not change.
                    setCurrentValue(value);
                    invalidate();
                    if (valueChangeListener != null) {
                        valueChangeListener.onValueChanged(currentValue);
                    }
                }
            });

            flingAnimator.start();

            return true;
        }
    }

    /**
     * Receives the value after gesture-driven changes; setCurrentValue alone does not trigger it.
     */
    @SuppressWarnings("unused")
    public interface ValueChangeListener {
        /**
         * Called when the value in the view changes.
         *
         * @param value: Current value.
         */
        void onValueChanged(int value);
    }

    public int getCurrentValue() {
        return currentValue;
    }
}
