/*
 * Draws a Keyboard's keys as rounded rectangles with labels and keeps an uppercase flag in step
 * with the shift key (code -2). setKeyboard swaps in a keyboard and requests layout and a full
 * redraw; updateKeyboard also re-reads the shift state afterwards. onMeasure takes its size from
 * the keyboard, and onDraw walks keyboard.keys in order, choosing colours from the keyboard by
 * functionKey and pressed and text from getDrawnLabel.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvatix.mobile.textmeasure.TextMeasure;

/**
 * 绘制键盘的按键：背景、按下状态与文字；大小写状态uppercase决定字母的显示与输入。
 */
public class BaseKeyboardView extends View {
    private static final String SHIFT_LABEL = "⇧";
    private static final String SHIFT_LOCKED_LABEL = "⇪";
    private static final String DELETE_LABEL = "⌫";

    protected Keyboard keyboard;
    /**
     * 字母是否大写。
     */
    public boolean uppercase;
    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF keyRect = new RectF();

    public BaseKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        requestLayout();
        invalidateAllKeys();
    }

    /**
     * 换上重建的键盘，并按其大小写键的状态刷新大小写。
     */
    public void updateKeyboard(Keyboard keyboard) {
        setKeyboard(keyboard);
        refreshShiftState();
    }

    /**
     * 大小写取自键盘的大小写键（-2）的状态：非小写即大写。
     */
    public void refreshShiftState() {
        boolean upper = false;
        if (keyboard != null) {
            // With no keyboard or no shift key the state falls back to lowercase; any status other
            // than LOWER, GLOBAL_UPPER included, counts as uppercase.
            KeyboardKey shiftKey = keyboard.findKeyByCode(-2);
            upper = shiftKey != null && shiftKey.inputStatus != MainKeyboardView.InputStatus.LOWER;
        }
        // Redraws only when the flag actually changes, so repeated calls with the same state cost
        // nothing.
        if (upper != uppercase) {
            uppercase = upper;
            invalidateAllKeys();
        }
    }

    public void invalidateKey(KeyboardKey key) {
        if (key != null) {
            // Redraws just the key's integer rect, which the key computed once from its starting
            // position; a null key is ignored.
            invalidate(key.rect);
        }
    }

    public void invalidateAllKeys() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Width honours the parent's spec through resolveSize, while the height is always the
        // keyboard's own height, whatever heightMeasureSpec allows.
        setMeasuredDimension(resolveSize(keyboard.width, widthMeasureSpec), keyboard.height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (keyboard == null) {
            return;
        }
        for (KeyboardKey key : keyboard.keys) {
            // Keys with code -15 are blank spacers: neither background nor label is drawn, leaving
            // an empty slot.
            if (key.code == -15) {
                continue;
            }
            // Half the key gap insets every side and doubles as the corner radius; with a gap of
            // 10 px the key is drawn 5 px in from each edge with 5 px corners.
            float gap = key.horizontalGap / 2f;
            keyRect.set(key.x + gap, key.y + gap, key.x + key.width - gap, key.y + key.height - gap);
            if (key.functionKey) {
                // Colours are read from the keyboard at draw time, so a colour change shows on the
                // next redraw.
                keyPaint.setColor(key.pressed ? keyboard.functionKeyPressedColor : keyboard.functionKeyColor);
                textPaint.setColor(keyboard.functionKeyTextColor);
            } else {
                keyPaint.setColor(key.pressed ? keyboard.normalKeyPressedColor : keyboard.normalKeyColor);
                textPaint.setColor(keyboard.keyTextColor);
            }
            canvas.drawRoundRect(keyRect, gap, gap, keyPaint);
            String label = getDrawnLabel(key);
            if (label != null) {
                // Text size follows the key height: a 162 px key gets 64.8 px text; the baseline
                // then moves down from the centre by half of TextMeasure.getUpperHeight for this
                // paint.
                textPaint.setTextSize(key.height * 0.4f);
                float baseline = keyRect.centerY() + TextMeasure.getUpperHeight(textPaint) / 2;
                canvas.drawText(label, keyRect.centerX(), baseline, textPaint);
            }
        }
    }

    private String getDrawnLabel(KeyboardKey key) {
        if (key.code == -2) {
            // The shift key shows the locked glyph only in GLOBAL_UPPER and the plain glyph in
            // every other state; delete always shows its glyph, ignoring its label.
            return key.inputStatus == MainKeyboardView.InputStatus.GLOBAL_UPPER ? SHIFT_LOCKED_LABEL : SHIFT_LABEL;
        }
        if (key.code == -5) {
            return DELETE_LABEL;
        }
        if (key.label == null) {
            return null;
        }
        // Uppercase applies to any label, including a space text set through
        // Keyboard.setDefaultText; digits and symbols are unchanged by toUpperCase.
        return uppercase ? key.label.toUpperCase() : key.label;
    }
}
