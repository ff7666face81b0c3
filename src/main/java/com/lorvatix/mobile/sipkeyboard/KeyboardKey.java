/*
 * Holds one key's code, label, position and drawing state for BaseKeyboardView and Keyboard. swap
 * exchanges only code and label with another key, so position, hit rect, function flag, pressed
 * state and inputStatus stay with the slot. The predicates classify keys purely by code: 32 space,
 * -15 blank, -5 delete, -2 shift.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.graphics.Rect;

import com.lorvatix.mobile.textmeasure.KeyInfo;

/**
 * 键盘上的一枚按键：键码、显示文字、位置与按下状态。乱序时只交换键码与文字，位置不变。
 */
public class KeyboardKey implements KeyInfo {
    public int code;
    public String label;
    public float x;
    public float y;
    public float width;
    public float height;
    public int horizontalGap;
    public Rect rect;
    public boolean pressed;
    /**
     * 功能键（切换、删除等），用功能键的背景色绘制。
     */
    public boolean functionKey;
    /**
     * Every key starts at LOWER; the shown views read it only for the key with code -2.
     */
    public MainKeyboardView.InputStatus inputStatus = MainKeyboardView.InputStatus.LOWER;

    KeyboardKey(int code, String label, float x, float y, float width, float height, int horizontalGap,
                boolean functionKey) {
        this.code = code;
        this.label = label;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.horizontalGap = horizontalGap;
        this.functionKey = functionKey;
        // Computed once from the starting position with each edge truncated: x 32.7 and width 108
        // give left 32 and right 140; later changes to x, y, width or height do not update it.
        rect = new Rect((int) x, (int) y, (int) (x + width), (int) (y + height));
    }

    @Override
    public void swap(KeyInfo other) {
        // The cast throws ClassCastException when the other key is not a KeyboardKey.
        KeyboardKey key = (KeyboardKey) other;
        int code = this.code;
        String label = this.label;
        this.code = key.code;
        this.label = key.label;
        key.code = code;
        key.label = label;
    }

    /**
     * 按下与抬起时重绘按压效果的按键（空白键除外）。
     */
    public boolean isRepeatable() {
        // True for every code except the blank -15.
        return code != -15;
    }

    /**
     * 空格与空白键：不输入字符。
     */
    public boolean isSpace() {
        return code == 32 || code == -15;
    }

    public boolean isDeleteKey() {
        return code == -5;
    }

    /**
     * 大小写切换键。
     */
    public boolean isModeKey() {
        return code == -2;
    }

    /**
     * 长按连续删除的退格键。
     */
    public boolean isBackspace() {
        // Same test as isDeleteKey.
        return code == -5;
    }
}
