/*
 * Builds keyboard layouts and turns key codes into display text. Each of the three static
 * factories takes one keyboard's static tables from KeyboardLayoutData. It passes the width and
 * x-position arrays through KeyboardLayoutData.scale with the width argument, and the height and
 * y-position arrays with the height argument. It then hands these, the code table and two
 * keyFlags(width) results to a private constructor that only stores the references. getKeyLabel
 * names a single code, formatKeyCodes joins such names in brackets, and the nested
 * KeyMatcherFilter reports whether a key matches any entry of a set under a supplied two-argument
 * matcher.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.support.annotation.NonNull;

import com.lorvatix.mobile.textmeasure.KeyInfo;

import java.util.Set;

public class KeyboardLayout {
    private static int KEY_NONE_A = -1;
    private static int KEY_NONE_B = -1;
    private static int KEY_NONE_C = -1;
    private static int KEY_CODE_MINUS_TWO = -2;
    private static int KEY_CODE_MINUS_FOUR = -4;
    private static int MAX_KEY_TEXT_LENGTH = 1024;
    private static int MAX_KEY_DATA_SIZE = 102400;

    /**
     * joins the labels of the key codes up to the first -1
     */
    @NonNull
    private static String formatKeyCodes(@NonNull int[] codes) {
        StringBuilder sb = new StringBuilder();
        // Becomes 1 after the first label, so ", " is written only between labels and never before
        // the first one.
        int separatorNeeded = 0;
        for (int code : codes) {
            // -1 ends the list, so the shift code (also -1 in getKeyLabel) is never printed here;
            // an empty array, or one that starts with -1, yields "[]".
            if (code == -1) {
                break;
            }
            if (separatorNeeded != 0) {
                sb.append(", ");
            }
            sb.append(KeyboardLayout.getKeyLabel(code));
            separatorNeeded = 1;
        }
        // Example: {97, 98, -1, 99} gives "[a, b]", because 97 and 98 fall into getKeyLabel's %c
        // branch and 99 is never read after the -1.
        return "[" + sb + "]";
    }


    private KeyboardLayout(int[] keyCodes, float[] keyWidths, float[] keyHeights, float[] keyXs, float[] keyYs, int[] keyFlagsA, int[] keyFlagsB, int width, int height) {
        // Keeps the arrays exactly as passed, with no copy and no length check; the code table is
        // KeyboardLayoutData's own static array, so every layout of the same kind shares it.
        this.keyCodes = keyCodes;
        this.keyWidths = keyWidths;
        this.keyHeights = keyHeights;
        this.keyXs = keyXs;
        this.keyYs = keyYs;
        this.keyFlagsA = keyFlagsA;
        this.keyFlagsB = keyFlagsB;
    }

    public static KeyboardLayout createSecondKeyboard(int width, int height) {
        // keyWidths and keyXs are scaled against width, keyHeights and keyYs against height; the
        // two flag arrays come from two separate keyFlags(width) calls.
        return new KeyboardLayout(KeyboardLayoutData.SecondKeyboard.keyCodes,
                KeyboardLayoutData.scale(width, KeyboardLayoutData.SecondKeyboard.keyWidths),
                KeyboardLayoutData.scale(height, KeyboardLayoutData.SecondKeyboard.keyHeights),
                KeyboardLayoutData.scale(width, KeyboardLayoutData.SecondKeyboard.keyXs),
                KeyboardLayoutData.scale(height, KeyboardLayoutData.SecondKeyboard.keyYs),
                KeyboardLayoutData.SecondKeyboard.keyFlags(width),
                KeyboardLayoutData.SecondKeyboard.keyFlags(width), width, height);
    }

    public static KeyboardLayout createFirstKeyboard(int width, int height) {
        // Same assembly as createSecondKeyboard, fed from the FirstKeyboard tables.
        return new KeyboardLayout(KeyboardLayoutData.FirstKeyboard.keyCodes,
                KeyboardLayoutData.scale(width, KeyboardLayoutData.FirstKeyboard.keyWidths),
                KeyboardLayoutData.scale(height, KeyboardLayoutData.FirstKeyboard.keyHeights),
                KeyboardLayoutData.scale(width, KeyboardLayoutData.FirstKeyboard.keyXs),
                KeyboardLayoutData.scale(height, KeyboardLayoutData.FirstKeyboard.keyYs),
                KeyboardLayoutData.FirstKeyboard.keyFlags(width),
                KeyboardLayoutData.FirstKeyboard.keyFlags(width), width, height);
    }

    public static KeyboardLayout createThirdKeyboard(int width, int height) {
        // Same assembly as createSecondKeyboard, fed from the ThirdKeyboard tables.
        return new KeyboardLayout(KeyboardLayoutData.ThirdKeyboard.keyCodes,
                KeyboardLayoutData.scale(width, KeyboardLayoutData.ThirdKeyboard.keyWidths),
                KeyboardLayoutData.scale(height, KeyboardLayoutData.ThirdKeyboard.keyHeights),
                KeyboardLayoutData.scale(width, KeyboardLayoutData.ThirdKeyboard.keyXs),
                KeyboardLayoutData.scale(height, KeyboardLayoutData.ThirdKeyboard.keyYs),
                KeyboardLayoutData.ThirdKeyboard.keyFlags(width),
                KeyboardLayoutData.ThirdKeyboard.keyFlags(width), width, height);
    }

    private static boolean isNonNegative(int n) {
        return n >= 0;
    }

    private static boolean isNonControlCode(int n) {
        // 32 is the same boundary getKeyLabel uses: codes below it, other than the named ones such
        // as tab (9) and 10, are shown as hex escapes rather than as characters.
        return n >= 32;
    }

    private int columnCount;
    private static int KEY_WIDTH = 200;
    private static int KEY_HEIGHT = 200;
    private static int KEY_SPACING = 20;
    private static String SPACE_LABEL = " ";
    private static int KEY_MODE_NONE = 0;
    private static int KEY_MODE_ONE = 1;
    private static int KEY_MODE_TWO = 1;
    private static int KEY_MODE_THREE = 2;
    private static int KEY_MODE_FOUR = 3;

    private static boolean isZeroOrOne(int n) {
        return n == 0 || n == 1;
    }

    private static boolean isTwoOrThree(int n) {
        return n == 3 || n == 2;
    }

    float[] keyHeights;
    int[] keyFlagsA;
    int[] keyFlagsB;
    private int rowCount;
    /**
     * These values equal the case literals in getKeyLabel; for example KEY_CODE_TEXT (-4) is
     * labelled "text" and KEY_CODE_SWITCH_ABC (-2) gets an empty label.
     */
    private static int KEY_CODE_DONE = 10;
    private static int KEY_CODE_TAB = 9;
    private static int KEY_CODE_SPACE = 32;
    private static int KEY_CODE_SHIFT = -1;
    private static int KEY_CODE_SWITCH_ABC = -2;
    private static int KEY_CODE_SYMBOLS = -3;
    private static int KEY_CODE_TEXT = -4;
    private static int KEY_CODE_NULL_A = -5;
    private static int KEY_CODE_SETTINGS = -6;
    private static int KEY_CODE_SHORTCUT = -7;
    private static int KEY_CODE_NEXT = -8;
    private static int KEY_CODE_PREVIOUS = -9;
    private static int KEY_CODE_LANGUAGE = -10;
    private static int KEY_CODE_EMOJI = -11;
    private static int KEY_CODE_SHIFT_ENTER = -12;
    private static int KEY_CODE_ABC = -13;
    private static int KEY_CODE_ALPHA = -14;
    private static int KEY_CODE_EMPTY = -15;
    int[] keyCodes;
    float[] keyXs;

    float[] keyYs;

    float[] keyWidths;

    /**
     * matches a key against every entry of a set with the given matcher
     */
    public static class KeyMatcherFilter implements com.lorvatix.mobile.textmeasure.KeyboardLayout.Filter {
        private static int FULL_MASK = 255;
        /**
         * Entries to test against; the no-argument constructor leaves this and matcher null, so
         * matching needs the two-argument constructor.
         */
        private Set keys;
        private com.lorvatix.mobile.textmeasure.KeyboardLayout.BiFilter matcher;

        public KeyMatcherFilter() {
        }

        public KeyMatcherFilter(Set keys, com.lorvatix.mobile.textmeasure.KeyboardLayout.BiFilter matcher) {
            this.keys = keys;
            this.matcher = matcher;
        }

        public boolean matchesAnyKey(KeyInfo keyInfo) {
            // Returns at the first entry the matcher accepts and checks no later entries; an empty
            // set gives false.
            for (Object key : keys) {
                if (matcher.matches(keyInfo, key)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean matches(Object keyInfo) {
            // The argument is cast to KeyInfo, so passing any other type throws
            // ClassCastException.
            return matchesAnyKey((KeyInfo) keyInfo);
        }
    }

    @NonNull
    public static String getKeyLabel(int keyCode) {
        String label;
        // Named codes are handled first and each returns a fixed label; -15, -5 and -2 give an
        // empty string, and 32 gives SPACE_LABEL.
        switch(keyCode) {
            case -15:
                label = "";
                return label;
            case -14:
                label = "alpha";
                return label;
            case -13:
                label = "ABC";
                return label;
            case -12:
                label = "shiftEnter";
                return label;
            case -11:
                label = "emoji";
                return label;
            case -10:
                label = "languageSwitch";
                return label;
            case -9:
                label = "actionPrevious";
                return label;
            case -8:
                label = "actionNext";
                return label;
            case -7:
                label = "shortcut";
                return label;
            case -6:
                label = "settings";
                return label;
            case -5:
                label = "";
                return label;
            case -4:
                label = "text";
                return label;
            case -3:
                label = "#+=";
                return label;
            case -2:
                label = "";
                return label;
            case -1:
                label = "shift";
                return label;
            case 9:
                label = "tab";
                return label;
            case 10:
                label = "完成";
                return label;
            case 32:
                label = SPACE_LABEL;
                return label;
            default:
                if(keyCode < 32) {
                    label = String.format("\\u%02X", keyCode);
                    return label;
                } else if(keyCode < 256) {
                    // Codes from 33 to 255 appear as the character itself; for example 65 gives
                    // "A".
                    label = String.format("%c", keyCode);
                    return label;
                } else if(keyCode < 65536) {
                    label = String.format("\\u%04X", keyCode);
                    return label;
                } else {
                    // Larger codes get at least five hex digits, so 0x1F600 gives "\U1F600"; %05X
                    // widens beyond five digits when the value needs it.
                    label = String.format("\\U%05X", keyCode);
                    return label;
                }
        }
    }

    /**
     * Leaves every array null; only the factories above produce a populated layout.
     */
    private KeyboardLayout() {
    }

}
