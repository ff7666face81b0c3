/*
 * Writes Android log output through android.util.Log, gated by one static switch and cut into
 * pieces of at most LOG_MAXLENGTH characters. Every tagged method (d, e, i, v, w and the
 * androidLog* ones) returns at once unless isPrintLog is true, then logs each piece with its index
 * appended to the tag. The one-argument overloads pass TAG to the tagged method of the same level.
 * Both isPrintLog and LOG_MAXLENGTH are public and mutable, so changing either affects all later
 * calls.
 */
package com.privevia.log;

import android.util.Log;

/**
 * Log日志管理
 */
public class LogUtil {
    /**
     * Default tag for the one-argument overloads; because the piece index is appended, the first
     * piece appears under "logUtil0".
     */
    public static final String TAG = "logUtil";
    /**
     * Starts false, so nothing is logged until it is set true, for example via
     * setAndroidLogPrintConsoleLog(true).
     */
    public static boolean isPrintLog = false;//是否打印日志


    /**
     * Together with the 100-pass loop cap, this limits one call to 100 × 2000 = 200,000
     * characters; anything beyond that is not logged.
     */
    public static int LOG_MAXLENGTH = 2000;

    /**
     * 传入自定义tag的方法
     */

    public static void d(String tag, String contents) {
        // Checked before contents is read, so a null contents is ignored while logging is off but
        // throws NullPointerException at length() while it is on.
        if (!isPrintLog)
            return;

        int start = 0, end = 0;
        int strLength = contents.length();

        // Example with 4500 characters: pass 0 logs [0,2000) as tag+"0", pass 1 logs [2000,4000)
        // as tag+"1", and pass 2 has end 6000 ≥ 4500, so it logs [4000,4500) as tag+"2" and
        // breaks.
        for (int i = 0; i < 100; i++) {
            end = start + LOG_MAXLENGTH;

            // The last piece is cut at strLength, since substring(start, end) past the end would throw
            // StringIndexOutOfBoundsException.
            if (strLength <= end) {
                // An empty contents lands here on the first pass and logs one empty message under
                // tag+"0".
                Log.d(tag + i, contents.substring(start, strLength));
                break;
            } else {
                Log.d(tag + i, contents.substring(start, end));
            }
            // The next piece starts where this one ended, so pieces neither overlap nor skip
            // characters.
            start = end;
        }
    }

    /**
     * Same splitting as d(tag, contents), at error level.
     */
    public static void e(String tag, String contents) {
        if (!isPrintLog)
            return;

        int start = 0, end = 0;
        int strLength = contents.length();

        for (int i = 0; i < 100; i++) {
            end = start + LOG_MAXLENGTH;

            if (strLength <= end) {
                Log.e(tag + i, contents.substring(start, strLength));
                break;
            } else {
                Log.e(tag + i, contents.substring(start, end));
            }
            start = end;
        }
    }

    /**
     * Same splitting as d(tag, contents), at info level.
     */
    public static void i(String tag, String contents) {
        if (!isPrintLog)
            return;

        int start = 0, end = 0;
        int strLength = contents.length();

        for (int i = 0; i < 100; i++) {
            end = start + LOG_MAXLENGTH;

            if (strLength <= end) {
                Log.i(tag + i, contents.substring(start, strLength));
                break;
            } else {
                Log.i(tag + i, contents.substring(start, end));
            }
            start = end;
        }
    }

    /**
     * Same splitting as d(tag, contents), at verbose level.
     */
    public static void v(String tag, String contents) {
        if (!isPrintLog)
            return;

        int start = 0, end = 0;
        int strLength = contents.length();

        for (int i = 0; i < 100; i++) {
            end = start + LOG_MAXLENGTH;

            if (strLength <= end) {
                Log.v(tag + i, contents.substring(start, strLength));
                break;
            } else {
                Log.v(tag + i, contents.substring(start, end));
            }
            start = end;
        }
    }

    /**
     * Same splitting as d(tag, contents), at warning level.
     */
    public static void w(String tag, String contents) {
        if (!isPrintLog)
            return;

        int start = 0, end = 0;
        int strLength = contents.length();

        for (int i = 0; i < 100; i++) {
            end = start + LOG_MAXLENGTH;

            if (strLength <= end) {
                Log.w(tag + i, contents.substring(start, strLength));
                break;
            } else {
                Log.w(tag + i, contents.substring(start, end));
            }
            start = end;
        }
    }

    /**
     * 默认 logUtil
     */
    public static void d(String contents) {
        // This check only saves the call; d(tag, contents) tests isPrintLog again.
        if (!isPrintLog)
            return;

        d(TAG, contents);
    }

    public static void e(String contents) {
        if (!isPrintLog)
            return;

        e(TAG, contents);
    }

    public static void i(String contents) {
        if (!isPrintLog)
            return;

        i(TAG, contents);
    }

    /**
     * Has no guard of its own; the isPrintLog check inside v(tag, contents) decides.
     */
    public static void v(String contents) {
        v(TAG, contents);
    }

    public static void w(String contents) {
        w(TAG, contents);
    }


    /**
     * Sets the switch that every logging method reads first.
     */
    public static void setAndroidLogPrintConsoleLog(boolean printConsoleLog) {
        isPrintLog = printConsoleLog;
    }

    /**
     * Same algorithm as v(tag, contents): verbose pieces of LOG_MAXLENGTH, the tag suffixed with
     * the piece index, and at most 100 pieces.
     */
    public static void androidLogV(String tagUserName, String contents) {
        if (!isPrintLog)
            return;

        int start = 0, end = 0;
        int strLength = contents.length();

        for (int i = 0; i < 100; i++) {
            end = start + LOG_MAXLENGTH;

            if (strLength <= end) {
                Log.v(tagUserName + i, contents.substring(start, strLength));
                break;
            } else {
                Log.v(tagUserName + i, contents.substring(start, end));
            }
            start = end;
        }


    }

    /**
     * Behaves the same as i(tag, contents).
     */
    public static void androidLogI(String tagUserName, String contents) {
        if (!isPrintLog)
            return;

        int start = 0, end = 0;
        int strLength = contents.length();

        for (int i = 0; i < 100; i++) {
            end = start + LOG_MAXLENGTH;

            if (strLength <= end) {
                Log.i(tagUserName + i, contents.substring(start, strLength));
                break;
            } else {
                Log.i(tagUserName + i, contents.substring(start, end));
            }
            start = end;
        }
    }

    /**
     * Behaves the same as d(tag, contents).
     */
    public static void androidLogD(String tagUserName, String contents) {
        if (!isPrintLog)
            return;

        int start = 0, end = 0;
        int strLength = contents.length();

        for (int i = 0; i < 100; i++) {
            end = start + LOG_MAXLENGTH;

            if (strLength <= end) {
                Log.d(tagUserName + i, contents.substring(start, strLength));
                break;
            } else {
                Log.d(tagUserName + i, contents.substring(start, end));
            }
            start = end;
        }
    }

    /**
     * Behaves the same as w(tag, contents).
     */
    public static void androidLogW(String tagUserName, String contents) {
        if (!isPrintLog)
            return;

        int start = 0, end = 0;
        int strLength = contents.length();

        for (int i = 0; i < 100; i++) {
            end = start + LOG_MAXLENGTH;

            if (strLength <= end) {
                Log.w(tagUserName + i, contents.substring(start, strLength));
                break;
            } else {
                Log.w(tagUserName + i, contents.substring(start, end));
            }
            start = end;
        }
    }

    /**
     * Behaves the same as e(tag, contents).
     */
    public static void androidLogE(String tagUserName, String contents) {
        if (!isPrintLog)
            return;

        int start = 0, end = 0;
        int strLength = contents.length();

        for (int i = 0; i < 100; i++) {
            end = start + LOG_MAXLENGTH;

            if (strLength <= end) {
                Log.e(tagUserName + i, contents.substring(start, strLength));
                break;
            } else {
                Log.e(tagUserName + i, contents.substring(start, end));
            }
            start = end;
        }
    }
}
