/*
 * Maps a touch point to a row and column of an evenly spaced grid from the MotionEvent's
 * coordinates, leaving the lookup of the actual key to the caller.
 */
package com.lorvatix.mobile.textmeasure;

import android.view.MotionEvent;

/**
 * 按固定网格把触摸点换算成行、列。
 */
public final class KeyHitTester {

    private KeyHitTester() {
    }

    /**
     * 行号：键盘高度均分为rows行；触摸点在键盘上下之外时返回-1。
     */
    public static int getRowIndex(int rows, int height, MotionEvent me) {
        float y = me.getY();
        if (y < 0 || y >= height || rows <= 0) {
            return -1;
        }
        // Truncates the proportional position: with 4 rows in 400 px, y 250 gives 1000 / 400 =
        // 2.5, so row 2. A height of 0 returns -1 because every y is then at or past it.
        return (int) (y * rows / height);
    }

    /**
     * 列号：从startX起每colWidth一列；startX左侧算第0列，右侧超出由调用方截断。
     */
    public static int getColumnIndex(int colWidth, int startX, int width, MotionEvent me) {
        // Clamping to width - 1 keeps a touch past the right edge in the last pixel column; with
        // colWidth 108, startX 54 and x 300 the result is (300 - 54) / 108 = 2. A colWidth of 0 or
        // less returns 0.
        float x = Math.min(me.getX(), width - 1);
        if (x < startX || colWidth <= 0) {
            return 0;
        }
        return (int) ((x - startX) / colWidth);
    }
}
