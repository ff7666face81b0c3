/*
 * Builds, in static initialisers, parallel arrays of codes, x, y, width and height for the letter,
 * symbol and numeric keyboards, with x and width as fractions of the keyboard width and y and
 * height as fractions of the screen height. scale turns a fraction array into pixels, and keyFlags
 * derives function flags from the codes. Each keyboard has four rows of ROW_HEIGHT, so it takes
 * 0.3 of the screen height.
 */
package com.lorvatix.mobile.sipkeyboard;

/**
 * 三种键盘的按键数据。横向（宽、x）为键盘宽度的比例，纵向（高、y）为屏幕高度的比例；
 * 顺序与MainKeyboardView.findKeyAt的下标一致。
 */
final class KeyboardLayoutData {
    /**
     * 每行高度占屏幕高度的比例，四行。
     */
    static final float ROW_HEIGHT = 0.075f;
    static final int FLAG_NORMAL = 0;
    static final int FLAG_FUNCTION = 1;

    private KeyboardLayoutData() {
    }

    /**
     * Returns a new array and leaves the fractions intact: 0.1 scaled by 1080 gives 108.
     */
    static float[] scale(int size, float[] values) {
        float[] scaled = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            scaled[i] = values[i] * size;
        }
        return scaled;
    }

    private static int[] flags(int[] codes) {
        int[] flags = new int[codes.length];
        for (int i = 0; i < codes.length; i++) {
            // Negative codes mark function keys; characters, digits and symbols included, are
            // normal keys.
            flags[i] = codes[i] < 0 ? FLAG_FUNCTION : FLAG_NORMAL;
        }
        return flags;
    }

    private static float[] filled(int count, float value) {
        float[] values = new float[count];
        java.util.Arrays.fill(values, value);
        return values;
    }

    /**
     * 字母键盘，39键：数字行、qwertyuiop、asdfghjkl+删除、大小写+zxcvbnm+符号。
     */
    static final class FirstKeyboard {
        static int[] keyCodes = new int[39];
        static float[] keyWidths = new float[39];
        static float[] keyHeights = filled(39, ROW_HEIGHT);
        static float[] keyXs = new float[39];
        static float[] keyYs = new float[39];

        static {
            String[] rows = {"1234567890", "qwertyuiop", "asdfghjkl"};
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 10; col++) {
                    int i = row * 10 + col;
                    // The third row has nine letters, so its tenth slot (index 29) becomes delete,
                    // -5.
                    keyCodes[i] = col < rows[row].length() ? rows[row].charAt(col) : -5;
                    keyXs[i] = col * 0.1f;
                    keyWidths[i] = 0.1f;
                    keyYs[i] = row * ROW_HEIGHT;
                }
            }
            String bottom = "zxcvbnm";
            // Shift (-2) sits at x 0, the array default, and is 0.15 wide; the seven letters then
            // span 0.15 to 0.85.
            keyCodes[30] = -2;
            keyWidths[30] = 0.15f;
            for (int col = 0; col < 7; col++) {
                keyCodes[31 + col] = bottom.charAt(col);
                keyXs[31 + col] = 0.15f + col * 0.1f;
                keyWidths[31 + col] = 0.1f;
            }
            // The -3 key fills 0.85 to 1.0, so the bottom row spans exactly the full width.
            keyCodes[38] = -3;
            keyXs[38] = 0.85f;
            keyWidths[38] = 0.15f;
            for (int i = 30; i < 39; i++) {
                keyYs[i] = 3 * ROW_HEIGHT;
            }
        }

        /**
         * The width argument is not read; flags depend only on the signs of keyCodes.
         */
        static int[] keyFlags(int width) {
            return flags(keyCodes);
        }
    }

    /**
     * 符号键盘，34键：数字行、9个符号（缩进半键）、8个符号（缩进一键）、字母+5个符号+删除。
     */
    static final class SecondKeyboard {
        static int[] keyCodes = new int[34];
        static float[] keyWidths = new float[34];
        static float[] keyHeights = filled(34, ROW_HEIGHT);
        static float[] keyXs = new float[34];
        static float[] keyYs = new float[34];

        static {
            String[] rows = {"1234567890", "!@#$%^&*(", ")-_+=[]?"};
            // Rows of 10, 9 and 8 symbols start at 0, 0.05 and 0.1, so the shorter rows sit
            // centred: row two ends at 0.95 and row three at 0.9.
            float[] starts = {0f, 0.05f, 0.1f};
            int i = 0;
            for (int row = 0; row < 3; row++) {
                // The index keeps counting across rows, giving 0-9, 10-18 and 19-26; ')' at index
                // 19 lands at x 0.1.
                for (int col = 0; col < rows[row].length(); col++, i++) {
                    keyCodes[i] = rows[row].charAt(col);
                    keyXs[i] = starts[row] + col * 0.1f;
                    keyWidths[i] = 0.1f;
                    keyYs[i] = row * ROW_HEIGHT;
                }
            }
            String bottom = ".,:;/";
            // Index 27 holds -13 at x 0 (the default) with width 0.15.
            keyCodes[27] = -13;
            keyWidths[27] = 0.15f;
            for (int col = 0; col < 5; col++) {
                keyCodes[28 + col] = bottom.charAt(col);
                // Five keys of 0.14 start at 0.15, so the last ends at 0.85 where delete (-5)
                // begins.
                keyXs[28 + col] = 0.15f + col * 0.14f;
                keyWidths[28 + col] = 0.14f;
            }
            keyCodes[33] = -5;
            keyXs[33] = 0.85f;
            keyWidths[33] = 0.15f;
            for (int k = 27; k < 34; k++) {
                keyYs[k] = 3 * ROW_HEIGHT;
            }
        }

        static int[] keyFlags(int width) {
            return flags(keyCodes);
        }
    }

    /**
     * 数字键盘，12键，3列4行：1-9、空白、0、删除。
     */
    static final class ThirdKeyboard {
        /**
         * Read row by row in a 3x3 grid plus a bottom row; -15 is the blank cell left of 0.
         */
        static int[] keyCodes = {'1', '2', '3', '4', '5', '6', '7', '8', '9', -15, '0', -5};
        static float[] keyWidths = filled(12, 1f / 3);
        static float[] keyHeights = filled(12, ROW_HEIGHT);
        static float[] keyXs = new float[12];
        static float[] keyYs = new float[12];

        static {
            for (int i = 0; i < 12; i++) {
                // Column is i % 3 and row i / 3: '0' at index 10 lands at x 1/3 and y 3 × 0.075 =
                // 0.225.
                keyXs[i] = (i % 3) / 3f;
                keyYs[i] = (i / 3) * ROW_HEIGHT;
            }
        }

        static int[] keyFlags(int width) {
            return flags(keyCodes);
        }
    }
}
