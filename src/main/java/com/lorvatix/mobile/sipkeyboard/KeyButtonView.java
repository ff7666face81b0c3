/*
 * Draws a keyboard key as a filled rectangle with a grey shadow behind a centred label, sized from
 * the key's dimensions scaled by 1.7. update reuses the view for another key by replacing the
 * label and the stored size that onMeasure and onDraw read.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public final class KeyButtonView extends KeyLabelView {
    private final static int SHADOW_RADIUS = 10;
    private final static double SCALE_FACTOR = 1.7;
    private int bgColor;
    private Paint shadowPaint;
    int width;
    int height;

    KeyButtonView(final Context context, int backgroundColor, KeyboardKey keyboardKey, boolean isUpperCase) {
        super(context);
        // Software rendering lets the paint's shadow layer be drawn around the rectangle.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.bgColor = backgroundColor;
        if (isUpperCase) {
            setText(keyboardKey.label.toUpperCase());
        } else {
            setText(keyboardKey.label);
        }
        // For example, a key 60 wide becomes 102 pixels; the cast drops any fraction.
        width = (int) (keyboardKey.width * SCALE_FACTOR);
        height = (int) (keyboardKey.height * SCALE_FACTOR);
        initPaint();
    }

    @Override
    public final void setBackgroundColor(int color) {
        // Only the rectangle colour changes; super is not called, so the view's own background
        // stays as it is.
        this.bgColor = color;
        shadowPaint.setColor(bgColor);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are ignored, and the key always takes its scaled size.
        setMeasuredDimension(width, height);
    }

    private void initPaint() {
        shadowPaint = new Paint();
        shadowPaint.setColor(bgColor);
        shadowPaint.setShadowLayer(SHADOW_RADIUS, 0, 0, Color.parseColor("#B3B3B3"));
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // The rectangle is inset by the shadow radius on each side so the blur fits inside the
        // view; a 102-wide key fills 10 to 92.
        canvas.drawRect(SHADOW_RADIUS,
                SHADOW_RADIUS,
                width - SHADOW_RADIUS,
                height - SHADOW_RADIUS,
                shadowPaint);
        super.onDraw(canvas);
    }

    public final void update(KeyboardKey keyboardKey, boolean isUpperCase) {
        if (isUpperCase) {
            setText(keyboardKey.label.toUpperCase());
        }else {
            setText(keyboardKey.label);
        }
        // The new size is read by the next onMeasure and onDraw.
        width = (int) (keyboardKey.width * SCALE_FACTOR);
        height = (int) (keyboardKey.height * SCALE_FACTOR);
    }
}
