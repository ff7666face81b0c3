/*
 * Declares the native methods that MLog forwards to, plus the library naming fields. The static
 * block loads the library named by libraryName when the class is first initialized, so every
 * native call here depends on that load succeeding. The ForClass variants take a class name string
 * as the module key.
 */
package com.lorvatix.mobile.boc.mlog;

/**
 * 用以承载Jni接口方法
 */
public class MLogJni {
    public static String lib = "lib";
    public static String soExtension = ".so";
    public static String dirDelimiter = "/";
    /**
     * Read by both the static block and loadMLogLibrary; because it is public and not final, a
     * change after class initialization affects only later loadMLogLibrary calls.
     */
    public static String libraryName = "bocMLog";
    public static String libDirName = "lib";

    static {
        // System.loadLibrary maps the bare name to the platform file name, so on Android this
        // looks for libbocMLog.so and throws UnsatisfiedLinkError if it is absent.
        System.loadLibrary(libraryName);
    }

    public static void loadMLogLibrary() {
        System.loadLibrary(libraryName);
    }

    static native void jniinit(String path, int level);

    static native void jniinitForClass(String path, int level, String className);

    static native void jnifini();

    static native void jnifiniForClass(String className);

    static native void traceInfoString(String log);

    static native void traceInfoByte(byte[] log);

    static native void traceInfoStringForClass(String log, String className);

    static native void traceInfoByteForClass(byte[] log, String className);

    static native void traceErrorString(String error);

    static native void traceErrorByte(byte[] error);

    static native void traceErrorStringForClass(String error, String className);

    static native void traceErrorByteForClass(byte[] error, String className);

    static native void setjniMLogClose(boolean s);

    static native void setStrategyJni(int strategy);

    static native void setjniEnabled(boolean opt);

    static native void traceCrashByte(String trace, byte[] content);

    static native String getAllLog(String className, String classVersion, String logPath);
}
