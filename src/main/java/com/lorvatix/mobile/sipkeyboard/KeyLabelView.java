/*
 * Draws either a single text label centred in its bounds or, when there is no text, a drawable
 * icon centred at a given size. The label's vertical position comes from the height of a sample
 * letter rather than from the label itself, so labels with different glyphs share one baseline.
 * That position is recomputed whenever the label or the view size changes.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class KeyLabelView extends ImageView {
    private static final String SAMPLE_WIDE = "W";
    private static final String SAMPLE_NARROW = "w";
    private Drawable icon;
    private int iconWidth;
    private int iconHeight;
    private int iconLeft;
    private int iconTop;
    private int viewWidth;
    private int viewHeight;
    private float textX;
    private float textY;
    private boolean uppercase;
    private String text;

    /**
     * Align.CENTER makes drawText centre the label horizontally on textX.
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    KeyLabelView(final Context context) {
        super(context);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A sample label gives the view some text and a baseline before the caller supplies a real
        // one.
        setLabel(SAMPLE_WIDE);
    }

    private boolean isUppercase() {
        return uppercase;
    }


    private void setUppercase(final boolean enable) {
        this.uppercase = enable;
        text = (enable ? text.toUpperCase() : text.toLowerCase());
        updateTextPosition();
        invalidate();
    }

    private void setBold(final boolean bold) {
        if (textPaint != null) {
            textPaint.setFakeBoldText(bold);
        }
    }

    private void setIconOnly(final Drawable iconDrawable) {
        // Keeps any existing text, so the icon shows only when text is already null.
        this.icon = iconDrawable;
        invalidate();
    }

    private void setIcon(final Drawable iconDrawable, final int width, final int height) {
        // Clearing the text lets onDraw fall through to the icon, since text is drawn in
        // preference.
        text = null;
        this.icon = iconDrawable;
        iconWidth = width;
        iconHeight = height;
        invalidate();
    }

    private String getText() {
        return text;
    }

    final void setText(final String text) {
        setLabel(text);
    }

    private String getLabel() {
        return text;
    }

    private void setLabel(final String label) {
        text = label;
        updateTextPosition();
        invalidate();
    }

    private void resetPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setLabel(SAMPLE_WIDE);
    }

    @Override
    protected void onSizeChanged(final int width, final int height, final int oldw, final int oldh) {
        viewWidth = width;
        viewHeight = height;
        // Text size is five twelfths of the height in whole pixels; a view 120 high gives 50.
        textPaint.setTextSize(height * 5 / 12);
        textX = viewWidth / 2;
        // This must follow the size change because the baseline depends on both viewHeight and the
        // new text size.
        updateTextPosition();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null) {
            canvas.drawText(text, textX, textY, textPaint);
        } else if (icon != null) {
            iconLeft = (viewWidth - iconWidth) / 2;
            iconTop = (viewHeight - iconHeight) / 2;
            // The canvas is shifted to the icon's corner and shifted back afterwards, so later
            // drawing is not offset.
            canvas.translate(iconLeft, iconTop);
            icon.setBounds(0, 0, iconWidth, iconHeight);
            icon.draw(canvas);
            canvas.translate(-iconLeft, -iconTop);
        }
    }

    private float computeTextBaseline() {
        Rect bounds = new Rect();
        // Upper case measures "W" and lower case measures "w", so every label in one case shares a
        // baseline.
        final String sample = uppercase ? SAMPLE_WIDE : SAMPLE_NARROW;
        textPaint.getTextBounds(sample, 0, 1, bounds);
        final int textHeight = Math.abs(bounds.height());
        int baseline = viewHeight - (viewHeight - textHeight) / 2;
        return baseline;
    }

    private void updateTextPosition() {
        Rect bounds = new Rect();
        final String sample = uppercase ? SAMPLE_WIDE : SAMPLE_NARROW;
        textPaint.getTextBounds(sample, 0, 1, bounds);
        int textHeight = Math.abs(bounds.height());
        // Centres the sample's height vertically: a view 120 high with a 36-pixel sample gives 120
        // - 42 = 78. Before the first size change viewHeight is 0, so onSizeChanged replaces this
        // value.
        textY = viewHeight - (viewHeight - textHeight) / 2;
    }
}
