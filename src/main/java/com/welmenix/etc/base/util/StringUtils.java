/*
 * Static string helpers used across the app: blank and empty tests, number and money formatting,
 * masking, card-number grouping, case-insensitive keyword highlighting, rounding, reflective field
 * reads and MD5 hashing. The methods keep no state between calls; each result comes from its
 * arguments and the static patterns.
 */
package com.welmenix.etc.base.util;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

public class StringUtils {

    public static int bufferSize = 512;
    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd");
    private static final SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat(
            "MM-dd");
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
            "HH:mm");

    /**
     * Only space, tab, CR and LF count as blank; any other character, including other Unicode
     * whitespace, makes the text non-blank.
     */
    public static boolean isBlank(final String value) {
        if (value == null || "".equals(value)) {
            return true;
        }
        for (int i = 0, length = value.length(); i < length; i++) {
            char ch = value.charAt(i);
            if (ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n') {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * 高亮显示关键字
     */
    public static SpannableString highlightKeyword(String values, String keys,
                                                   final int color) {

        if (TextUtils.isEmpty(values)) {
            values = "";
        }
        SpannableString spannable = new SpannableString(values);
        if ("".equals(keys)) {
            return spannable;
        }
        // Matching runs on lowercased copies while the spannable keeps the original text, so key
        // "abc" highlights "ABC".
        values = values.toLowerCase();
        keys = keys.toLowerCase();

        int start = values.indexOf(keys);
        int end;
        // When the whole key is absent, shorter pieces are tried: for i = 1, 2, ... the key minus
        // its last i chars, then minus its first i. For text "abcdef" and key "xbcd", "xbc" fails
        // and "bcd" is found, so "bcd" is highlighted.
        if (start == -1) {

            String partialKey = "";
            int keyCharLen = keys.length();

            for (int i = 1; i <= keyCharLen; i++) {

                partialKey = keys.substring(0, keyCharLen - i);
                start = values.indexOf(partialKey);

                if (start == -1) {
                    partialKey = keys.substring(i, keyCharLen);
                    start = values.indexOf(partialKey);
                }

                if (start != -1) {
                    break;
                }
                partialKey = "";
            }
            // On the last pass the prefix is "", which indexOf finds at 0, so the loop ends with
            // an empty piece and the text is returned unstyled.
            if (partialKey.length() == 0) {
                return spannable;
            } else {
                return highlightKeyword(spannable.toString(), partialKey, color);
            }
        } else {

            int keysLen = keys.length();
            end = start + keysLen;

            // Styles each non-overlapping occurrence because each search starts at the previous
            // end: "aa" in "aaaa" gives spans 0-2 and 2-4. The span is clickable only to carry the
            // colour, with no underline.
            do {
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(color);
                    }

                    @Override
                    public void onClick(View widget) {
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                start = values.indexOf(keys, end);
                end = start + keysLen;
            } while (start != -1);
            return spannable;
        }
    }

    /**
     * Parses as float, so precision is float's; ".5" gives "0.50", and non-numeric text throws
     * NumberFormatException.
     */
    public static String formatTwoDecimals(String amount) {
        float number = Float.valueOf(amount);
        DecimalFormat df = new DecimalFormat("##0.00");
        return df.format(number);
    }

    public static boolean isNotEmpty(String text) {
        return text != null
                && (!"".equals(text.trim()));
    }

    /**
     * Also treats a trimmed "null" in any case as empty, so isEmpty and isNotEmpty are both true
     * for "null".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty()
                || "".equals(text.trim()) || "null".equalsIgnoreCase(text.trim());
    }

    public static String maskIdNumber(String text) {
        String res = "";

        if (!TextUtils.isEmpty(text)) {
            // Over 8 chars keeps the first and last 4 with a fixed 8-char " ****** " between,
            // however many are hidden; shorter text is returned as is.
            if (text.length() > 8) {
                res = text.substring(0, 4) + " ****** "
                        + text.substring(text.length() - 4, text.length());
            } else {
                res = text;
            }
        }
        return res;
    }

    /**
     * 格式化数量
     */
    public static String formatDecimal(double value) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value);
    }

    @NonNull
    public static String maskName(String text) {
        String res = "";
        if (!TextUtils.isEmpty(text)) {
            // Nothing is hidden: a "·" goes after the first two chars, so "ABCD" becomes "AB·CD";
            // null gives "".
            if (text.length() > 2) {
                res = text.substring(0, 2) + "·"
                        + text.substring(2, text.length());
            } else {
                res = text;
            }
        }
        return res;
    }

    public static String maskPhone(String value) {
        // "12345678901" becomes "123****8901"; input needs at least 7 chars.
        return isBlank(value) ? "" : value.substring(0, 3)
                .concat("****").concat(value.substring(7, value.length()));
    }

    public static String getProvince(String pro) {
        if (pro == null) {
            return "";
        }
        if (pro.startsWith("内蒙古") || pro.startsWith("黑龙江")) {
            if (pro.length() <= 3) {
                return pro;
            } else {
                return pro.substring(0, 3);
            }
        } else {
            if (pro.length() <= 2) {
                return pro;
            } else {
                return pro.substring(0, 2);
            }
        }

    }

    /**
     * 格式化钱
     */
    public static String formatAmount(String amtStr) {
        // The sign and dash tests run before parsing, so "—" never reaches parseDouble. Empty,
        // negative and zero amounts show the placeholder, and "12.3" gives "12.30".
        if (TextUtils.isEmpty(amtStr) || amtStr.startsWith("-")
                || amtStr.startsWith("—")
                || Double.parseDouble(amtStr) == 0) {
            return "—.——";
        } else {
            return formatDecimal(Double.parseDouble(amtStr));
        }
    }

    public static String formatAmount(double amount) {
        return formatAmount(String.valueOf(amount));
    }

    public static String formatCardNumber(String cardValue) {
        if (TextUtils.isEmpty(cardValue)) {
            return "";
        }
        // Spaces are stripped first, so already-grouped input is regrouped.
        cardValue = cardValue.replaceAll(" ", "");
        if (TextUtils.isEmpty(cardValue)) {
            return "";
        }

        if (cardValue.length() > 20) {
            cardValue = cardValue.substring(0, 20);
        }
        StringBuilder cardNum = new StringBuilder();
        // A space follows every fourth char except the last, so "123456789" gives "1234 5678 9"
        // with no trailing space; input is cut to 20 chars.
        for (int i = 1; i <= cardValue.length(); i++) {
            if (i % 4 == 0 && i != cardValue.length()) {
                cardNum.append(cardValue.charAt(i - 1) + " ");
            } else {
                cardNum.append(cardValue.charAt(i - 1));
            }
        }
        return cardNum.toString();
    }

    /**
     * 格式化数量
     * 超过千或万时以千、万为单位显示，保留一位小数
     */
    public static String formatCount(String count, String format) {
        if (TextUtils.isEmpty(count)) {
            return "";
        }
        if (TextUtils.isEmpty(format) || "0".equals(count)) {
            return count;
        }

        switch (format) {
            case "1000":
                // Integer.valueOf means non-integer counts throw. "1500" gives "1.5千" and "2000"
                // gives "2.0千".
                if (Integer.valueOf(count) > 999) {
                    float number = Float.valueOf(count) / 1000;
                    DecimalFormat df = new DecimalFormat("##0.0");
                    return df.format(number) + "千";
                } else {
                    return count;
                }
            case "10000":
                if (Integer.valueOf(count) > 9999) {
                    float number = Float.valueOf(count) / 10000;
                    // ##.# drops a zero decimal: "12000" gives "1.2万" but "20000" gives "2万".
                    DecimalFormat df = new DecimalFormat("##.#");
                    return df.format(number) + "万";
                } else {
                    return count;
                }
            default:
                return count;

        }
    }


    public static String formatFloat(float value, int scale) {
        return String.valueOf(roundFloat(value, scale));
    }

    public static float roundFloat(float floatvalue, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Float.toString gives the short decimal text, so 2.345f rounds half up to 2.35 at scale
        // 2; dividing by one applies the scale and rounding.
        BigDecimal decimal = new BigDecimal(Float.toString(floatvalue));
        BigDecimal one = new BigDecimal("1");
        return decimal.divide(one, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    //通过反射获得成员变量的值
    public static Object getFieldValue(Object model, String field) {
        Object result = null;
        if (model == null) {
            return null;
        }
        Class<?> cls = model.getClass();
        try {
            // Sees only fields declared on the runtime class, not inherited ones; any failure
            // prints the error and returns null.
            Field schField = cls.getDeclaredField(field);
            schField.setAccessible(true);
            result = schField.get(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String md5(String value) {
        if (value != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(value.getBytes());
                byte[] md5 = md.digest();
                // Uppercase hex, unlike SignUtils.md5; uses the platform default charset, and
                // returns "" for null or on error.
                return bytesToHex(md5).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        // 把数组每一字节换成16进制连成md5字符串
        for (int i = 0; i < bytes.length; i++) {
            md5str.append(byteToHex(bytes[i]));
        }
        return md5str.toString();
    }

    private static String[] HEX_CHARS = new String[]{"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private static String byteToHex(byte b) {
        int n;
        // Shifts negative bytes into 0..255, so -1 becomes 255 and prints as "ff" from its high
        // and low nibbles.
        if (b < 0) {
            n = b + 256;
        } else {
            n = b;
        }

        int high = n / 16;
        int low = n % 16;
        return HEX_CHARS[high] + HEX_CHARS[low];

    }
}
