/*
 * Catches uncaught exceptions for the whole process once installed, turns each throwable into
 * stack-trace text and hands it to one listener. install remembers the handler that was the
 * default before it, and uncaughtException falls back to that handler only when handleException
 * reports the throwable as not handled.
 */
package com.welmenix.etc.crash;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = null;
    private String lastCrashInfo;
    private Thread.UncaughtExceptionHandler defHandler;
    private CrashListener listener = null;

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void install() {
        defHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setListener(CrashListener listener) {
        this.listener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleException(ex) && defHandler != null) {
            defHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Returns true for every non-null throwable, even when no listener is set, so the saved
     * default handler runs only for a null one.
     */
    public boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        if (listener != null) {

            // 提取崩溃的错误信息
            String crashinfo = CrashUtils.extractStackTrace(ex);
            lastCrashInfo = crashinfo;
            listener.onCrashed(crashinfo);
        }

        return true;
    }

    public interface CrashListener {
        /**
         * When crashed ,call this method with crash info string
         */
        void onCrashed(String crashInfo);
    }

}
