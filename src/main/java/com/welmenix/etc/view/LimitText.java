/*
 * Draws a row of equal-width rounded boxes, one for each string in limitList, each filled with the
 * background color, outlined with the stroke color and holding its string centered. Box width
 * comes from the width of "2" plus borders and inner padding, and onMeasure uses the same formula,
 * so a wrap_content width matches what onDraw paints. The color setters and animate methods only
 * store values and do not invalidate, so new colors show on the next draw.
 */
package com.welmenix.etc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.welmenix.etc.base.view.smartrefreshlayout.util.ColorUtils;

public class LimitText extends View {

    /**
     * Overwritten at each onDraw, so a value from setLimitTextWidth lasts only until the next
     * draw.
     */
    private int limitTextWidth = 20;
    private int textColor;
    private int backgroundColor;
    private int strokeColor;
    private int borderWidth = 2;//边线宽度
    private int cornerRadius = 5; //圆角半径
    private List<String> limitList = new ArrayList<>();
    /**
     * Gap between boxes; the measured width adds it between boxes but not after the last one.
     */
    private int malePadding = 0;
    /**
     * Space on each side between a box's border and its text.
     */
    private int innerPadding = 2;

    /**
     * Bounds height of "我"; it sets the measured height and the text baseline.
     */
    private int textHeight;
    private Paint paint;

    public LimitText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);

        // Default content, so a fresh view shows one box.
        limitList.add("1");

        // Measured with the paint's text size at construction; setTextSize measures it again.
        textHeight = measureTextHeight("我");
    }

    public LimitText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setLimitTextWidth(int limitTextWidth) {
        this.limitTextWidth = limitTextWidth;
    }

    /**
     * The list is kept by reference, not copied. A relayout is requested too, so a wrap_content
     * width fits the new box count. onDraw iterates it without a null check.
     */
    public void setLimitList(List<String> list) {
        this.limitList = list;
        requestLayout();
        invalidate();
    }

    private RectF drawRect = new RectF();

    public void setTextSize(int size) {
        // textHeight is measured again, but no layout is requested, so a wrap_content height keeps
        // its old value until the next measure pass.
        this.paint.setTextSize(size);
        textHeight = measureTextHeight("我");
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setLimitPadding(int malePadding) {
        this.malePadding = malePadding;
    }

    /**
     * 动态渐变文字颜色
     *
     * @param from     原色
     * @param to       目标色
     * @param fraction from to 之间的百分比
     */
    public void animateTextColor(int from, int to, float fraction) {
        this.textColor = ColorUtils.evaluate(from, to, fraction);
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * 动态渐变背景色
     *
     * @param from     原色
     * @param to       目标色
     * @param fraction from to 之间的百分比
     */
    public void animateBackgroundColor(int from, int to, float fraction) {
        this.backgroundColor = ColorUtils.evaluate(from, to, fraction);
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setStrokeWidth(int width) {
        // onDraw sets the stroke width to borderWidth before every outline, so a width set here is
        // replaced at the first draw.
        this.paint.setStrokeWidth(width);
    }

    public void setRadius(int radius) {
        this.cornerRadius = radius;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int top;
        // Baseline is the middle of the padded area plus half the text height, shifted down by
        // borderWidth. Example: height 30, no padding, textHeight 14, border 2: (30 + 14) / 2 + 2
        // = 24.
        int textY = (getHeight() + textHeight - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop() + borderWidth;
        paint.setStyle(Style.FILL);
        //设置每个正方形的宽度
        limitTextWidth = measureTextWidth(paint, "2") + borderWidth + borderWidth + innerPadding + innerPadding;

        int index = 0;
        for (String limit : limitList) {
            // Boxes run left to right, each starting one box width plus malePadding after the
            // previous one; with 20 px boxes and a 5 px gap, the third starts at paddingLeft + 50.
            int left = getPaddingLeft() + (limitTextWidth + malePadding) * (index++);

            top = getPaddingTop();
            int right = left + limitTextWidth;
            int bottom = getHeight() - getPaddingBottom();

            //背景色
            paint.setStyle(Style.FILL);
            paint.setColor(this.backgroundColor);
            drawRect.left = left;
            drawRect.top = top;
            drawRect.right = right;
            drawRect.bottom = bottom;
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, paint);
            //绘制边框
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(this.strokeColor);
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, paint);
            //绘制文字
            paint.setStyle(Style.FILL);
            paint.setStrokeWidth(0);
            // Centers the text using half-widths; the integer division can shift it by a pixel.
            int textX = left + limitTextWidth / 2 - measureTextWidth(paint, limit) / 2;
            paint.setColor(textColor);
            canvas.drawText(limit, textX, textY, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sizes from super.onMeasure are replaced here by this view's own.
        setMeasuredDimension(resolveWidth(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveHeight(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @param viewWidth   The suggested minimum width
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int resolveWidth(int viewWidth, int measureSpec) {
        int widthMode = MeasureSpec.getMode(measureSpec);
        int widthSize = MeasureSpec.getSize(measureSpec);

        int result = viewWidth;

        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                // Example: 20 px boxes, a 5 px gap and three strings give (20 + 5) * 3 - 5 = 70,
                // plus left and right padding. UNSPECIFIED is not handled, so it keeps the
                // suggested minimum width.
                if (limitList != null && limitList.size() != 0) {
                    result = (measureTextWidth(paint, "2") + borderWidth + borderWidth + innerPadding + innerPadding + malePadding) * limitList.size() - malePadding;
                } else {
                    result = measureTextWidth(paint, "2");
                }

                result += (getPaddingLeft() + getPaddingRight());
                break;
            case MeasureSpec.EXACTLY:
                result = widthSize;
                break;
        }
        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @param viewHeight  The suggested minimum height
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int resolveHeight(int viewHeight, int measureSpec) {
        int heightMode = MeasureSpec.getMode(measureSpec);
        int heightSize = MeasureSpec.getSize(measureSpec);

        int result = viewHeight;

        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // Text height plus the border counted twice on each side, plus vertical padding.
                result = textHeight + borderWidth + borderWidth + borderWidth + borderWidth + getPaddingTop() + getPaddingBottom();
                break;
            case MeasureSpec.EXACTLY:
                result = heightSize;
                break;
        }
        return result;
    }

    private int measureTextHeight(String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        return bounds.height();
    }

    /**
     * Adds up each character's width rounded up, so the total can exceed the width of the whole
     * string: widths 6.2 and 6.5 give 7 + 7 = 14. Null or empty text gives 0.
     */
    public static int measureTextWidth(Paint textPaint, String text) {
        int refWidth = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            textPaint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                refWidth += (int) Math.ceil(widths[j]);
            }
        }
        return refWidth;
    }


}
