/*
 * Prints exception stack traces only when the debug flag is on; otherwise exceptions are dropped.
 */
package com.welmenix.etc.base.network.logging;

public class OkGoLogger {

    public static String TAG = "OkGo";
    private static boolean debugEnabled;


    public static void logException(Throwable exception) {
        if (debugEnabled) {
            exception.printStackTrace();
        }

    }
}
