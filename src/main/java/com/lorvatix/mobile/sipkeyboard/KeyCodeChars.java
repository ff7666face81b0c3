/*
 * Maps numeric key codes to the characters they type: digits, three rows of lowercase letters and
 * four groups of symbols. It also holds colour constants for key styling. Each code range is
 * offset into its own character array, and codes outside every range give an empty string.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.graphics.Color;

import java.util.Locale;

public final class KeyCodeChars {
    private static int KEY_CODE_BASE = 990;

    private static int KEY_DIGIT_ZERO = 991;

    private static int KEY_CODE_RESERVED_992 = 992;

    private static int KEY_CODE_1000 = 1000;

    private static int KEY_CODE_1001 = 1001;
    private static int KEY_CODE_1002 = 1002;
    private static int KEY_CODE_1003 = 1003;
    private static int KEY_CODE_1004 = 1004;
    private static int KEY_CODE_1005 = 1005;
    private static int KEY_CODE_1006 = 1006;
    private static int KEY_CODE_1007 = 1007;
    private static int KEY_CODE_1008 = 1008;
    private static int KEY_CODE_1009 = 1009;
    private static int KEY_CODE_1010 = 1010;

    private static int KEY_CODE_1011 = 1011;
    private static int KEY_CODE_1012 = 1012;
    private static int KEY_CODE_1013 = 1013;
    private static int KEY_CODE_10014 = 10014;
    private static int KEY_CODE_1015 = 1015;
    private static int KEY_CODE_1016 = 1016;
    private static int KEY_CODE_1017 = 1017;
    private static int KEY_CODE_1018 = 1018;
    private static int KEY_CODE_1019 = 1019;


    private static int KEY_CODE_1020 = 1020;
    private static int KEY_CODE_1021 = 1021;
    private static int KEY_CODE_1022 = 1022;
    private static int KEY_CODE_1023 = 1023;
    private static int KEY_CODE_1024 = 1024;
    private static int KEY_CODE_1025 = 1025;
    private static int KEY_CODE_1026 = 1026;

    private static int KEY_CODE_1027 = 1027;
    private static int KEY_CODE_1037 = 1037;
    private static int KEY_CODE_1046 = 1046;
    private static int KEY_CODE_1055 = 1055;


    private static int KEY_CODE_100 = 100;
    private static int KEY_CODE_101 = 101;
    private static int KEY_CODE_102 = 102;
    private static int KEY_CODE_105 = 105;
    private static int KEY_CODE_106 = 106;
    private static int KEY_CODE_107 = 107;
    private static int KEY_CODE_108 = 108;
    private static int KEY_CODE_109 = 109;
    private static int KEY_CODE_1999 = 1999;

    private static String charForKeyCode(final int keyCode, final boolean isUpperCase) {
        String string = "";
        // Digits are made by adding the offset from 991 to the char '0', so 991 gives '0' and 1000
        // gives '9'.
        if (keyCode >= KEY_DIGIT_ZERO && keyCode <= KEY_CODE_1000) {
            return String.valueOf((char) ((keyCode - KEY_DIGIT_ZERO) + '0'));
        } else if (keyCode >= KEY_CODE_1001 && keyCode <= KEY_CODE_1026) {
            if (keyCode >= KEY_CODE_1001 && keyCode <= KEY_CODE_1010) {
                string = String.valueOf((ROW_ONE_LETTERS[keyCode - KEY_CODE_1001]));
            } else if (keyCode >= KEY_CODE_1011 && keyCode <= KEY_CODE_1019) {
                string = String.valueOf((ROW_TWO_LETTERS[keyCode - KEY_CODE_1011]));
            } else if (keyCode >= KEY_CODE_1020 && keyCode <= KEY_CODE_1026) {
                string = String.valueOf((ROW_THREE_LETTERS[keyCode - KEY_CODE_1020]));
            }
            // Case is applied only to letters, using the device's default locale.
            if (isUpperCase) {
                string = string.toUpperCase(Locale.getDefault());
            }
            return string;
        } else if (keyCode >= KEY_CODE_1027 && keyCode <= KEY_CODE_LIMIT) {
            // Codes 1027 to 1036 index the ten shifted-digit symbols; for example, 1029 is '#'.
            if (keyCode >= KEY_CODE_1027 && keyCode < KEY_CODE_1037) {
                string = String.valueOf(
                        SYMBOLS_DIGIT[keyCode - KEY_CODE_1027]);
            } else if (keyCode >= KEY_CODE_1037 && keyCode < KEY_CODE_1046) {
                string = String
                        .valueOf(SYMBOLS_BRACKETS[keyCode
                                - KEY_CODE_1037]);
            } else if (keyCode >= KEY_CODE_1046
                    && keyCode < KEY_CODE_1046 + SYMBOLS_PUNCTUATION.length) {
                string = String
                        .valueOf(SYMBOLS_PUNCTUATION[keyCode
                                - KEY_CODE_1046]);
            } else if (keyCode >= KEY_CODE_1055 && keyCode < KEY_CODE_LIMIT) {
                string = String
                        .valueOf(SYMBOLS_SLASH[keyCode - KEY_CODE_1055]);
            }
        }
        return string;
    }

    private static int COLOR_KEY_NORMAL;

    private static int COLOR_RED = Color.RED;

    private static int COLOR_KEY_PRESSED;

    private static int COLOR_KEY_TEXT;

    private static int COLOR_WHITE_ARGB = Color.WHITE;

    private static int COLOR_BLACK_ARGB = Color.BLACK;

    private static int COLOR_KEY_BORDER;

    static {
        // colours parsed without keeping the result
        Color.parseColor("#E3E3E3");
        Color.parseColor("#333333");
        Color.parseColor("#C8CACE");
    }

    /**
     * Opaque white as an ARGB int, parsed once when the class loads and exposed publicly.
     */
    public static final int COLOR_WHITE = Color.parseColor("#FFFFFF");

    /**
     * Light grey named for key borders, also parsed at class load.
     */
    public static final int COLOR_GREY_BORDER = Color.parseColor("#C8CACE");

    static {
        Color.parseColor("#B3B3B3");
    }

    /**
     * Lowercase letter rows in keyboard order; their lengths fix where each letter code range
     * ends.
     */
    private static char[] ROW_ONE_LETTERS = {'q', 'w', 'e', 'r', 't', 'y', 'u',
            'i', 'o', 'p',};

    private static char[] ROW_TWO_LETTERS = {'a', 's', 'd', 'f', 'g', 'h', 'j',
            'k', 'l',};

    private static char[] ROW_THREE_LETTERS = {'z', 'x', 'c', 'v', 'b', 'n', 'm'};

    /**
     * Ten entries, matching codes 1027 to 1036 one for one.
     */
    private static char[] SYMBOLS_DIGIT = {'!', '@', '#', '$', '%', '^', '&',
            '*', '(', ')',};

    private static char[] SYMBOLS_BRACKETS = {'-', '_', '+', '{', '}', '[', ']',
            '<', '>',};

    private static char[] SYMBOLS_PUNCTUATION = {':', ';', '"', '\'', ',', '.',
            '?', '='};

    private static char[] SYMBOLS_SLASH = {'/', '\\', '|', '~', '`'};

    private static int KEY_CODE_LIMIT = 1060;

}
