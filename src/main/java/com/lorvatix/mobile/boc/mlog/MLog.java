/*
 * Static front end to a native logging library: each method forwards to the matching native method
 * on MLogJni, replacing any Class argument with its fully qualified name so the native side can
 * keep a separate log module per class. The first call into MLogJni runs its static initializer,
 * which loads the native library before the forwarded call runs. init and fini set up and tear
 * down logging, globally or for one class. getAllLog also looks up the class's version and log
 * path by reflection before asking native code for the text, and saveLogToFile writes that text to
 * a file.
 */
package com.lorvatix.mobile.boc.mlog;

import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 日志对外接口类，经由MLogJni实现日志框架与jni的交互。
 */
public class MLog {
    private static final String VERSION_UNKNOWN = "unknown";

    /*
     * 日志策略，取值见{@link #setStrategy(int)}。
     */
    public static final int CFCALOG_STRATEGY_DEFAULT = 4;
    public static final int CFCALOG_STRATEGY_ANY = 5;
    public static final int CFCALOG_STRATEGY_PRINT = 3;
    public static final int CFCALOG_STRATEGY_DISABLE = 6;

    /**
     * Calling this forces MLogJni to initialize, which already loads the library in its static
     * block, and then asks System.loadLibrary for the same library again.
     */
    public static void loadMLogLibrary() {
        MLogJni.loadMLogLibrary();
    }

    /**
     * 初始化日志信息
     *
     * @param path
     *        日志文件存储路径
     * @param level
     *        当前日志打印级别
     */
    public static void init(String path, int level) {
        MLogJni.jniinit(path, level);
    }

    public static void fini() {
        MLogJni.jnifini();
    }

    /**
     * 初始化传递的class对应模块的日志信息
     *
     * @param path
     *        日志文件存储路径
     * @param level
     *        当前日志打印级别
     * @param clazz
     *        需要获取日志模块的Class
     */
    public static void init(String path, int level, Class<?> clazz) {
        // clazz must not be null; its name is the module key that the class-taking fini, traceInfo
        // and traceError overloads must repeat to reach the same module.
        MLogJni.jniinitForClass(path, level, clazz.getName());
    }

    public static void fini(Class<?> clazz) {
        MLogJni.jnifiniForClass(clazz.getName());
    }

    public static void traceInfo(String log) {
        MLogJni.traceInfoString(log);
    }

    public static void traceInfo(byte[] log) {
        MLogJni.traceInfoByte(log);
    }

    public static void traceInfo(String log, Class<?> clazz) {
        MLogJni.traceInfoStringForClass(log, clazz.getName());
    }

    public static void traceInfo(byte[] log, Class<?> clazz) {
        MLogJni.traceInfoByteForClass(log, clazz.getName());
    }

    public static void traceError(String error) {
        MLogJni.traceErrorString(error);
    }

    public static void traceError(byte[] error) {
        MLogJni.traceErrorByte(error);
    }

    public static void traceError(String error, Class<?> clazz) {
        MLogJni.traceErrorStringForClass(error, clazz.getName());
    }

    public static void traceError(byte[] error, Class<?> clazz) {
        MLogJni.traceErrorByteForClass(error, clazz.getName());
    }

    public static void setMLogClose(boolean close) {
        MLogJni.setjniMLogClose(close);
    }

    public static void setEnabled(boolean opt) {
        MLogJni.setjniEnabled(opt);
    }

    public static void traceCrash(String trace, byte[] content) {
        MLogJni.traceCrashByte(trace, content);
    }

    /**
     * 设置日志采用的策略，不是CFCALOG_STRATEGY_*之一的取值将被忽略。
     *
     * @param strategy
     *        日志策略输入值，如{@link #CFCALOG_STRATEGY_DEFAULT}
     */
    public static void setStrategy(int strategy) {
        switch (strategy) {
            case CFCALOG_STRATEGY_ANY:
            case CFCALOG_STRATEGY_DEFAULT:
            case CFCALOG_STRATEGY_PRINT:
            case CFCALOG_STRATEGY_DISABLE:
                MLogJni.setStrategyJni(strategy);
                break;
            default:
                break;
        }
    }

    /**
     * 获得所有日志
     *
     * @param clazz
     *        需要获取日志模块的Class
     * @return 日志内容
     */
    public static String getAllLog(Class<?> clazz) {
        // The version falls back to "unknown" and the log path to null when the class has no
        // usable public static getVersion or getLogPath method.
        return MLogJni.getAllLog(clazz.getName(), getClassVersion(clazz), getLogPath(clazz));
    }

    /**
     * 保存日志到文件。
     *
     * @param path
     *        生成文件的路径
     * @param clazz
     *        需要获取日志模块的Class
     */
    public static void saveLogToFile(String path, Class<?> clazz) throws IOException {
        // FileWriter truncates an existing file at path and writes with the platform default
        // encoding; the finally block closes it even when reading the log or writing throws.
        FileWriter writer = new FileWriter(path);
        try {
            writer.write(MLog.getAllLog(clazz));
        } finally {
            writer.close();
        }
    }

    private static String getClassVersion(Class<?> clazz) {
        try {
            // getMethod sees only public methods, and invoke(null) succeeds only for a static one,
            // so an instance method, a missing method or a non-String result all end in the catch
            // and yield "unknown"; passing MLog.class itself reports "3.0".
            Method method = clazz.getMethod("getVersion");
            return (String) method.invoke(null);
        } catch (Exception ignore) {
        }
        return VERSION_UNKNOWN;
    }

    private static String getLogPath(Class<?> clazz) {
        try {
            // Same reflective lookup as getClassVersion, but any failure gives null, which
            // getAllLog passes to native code as is.
            Method method = clazz.getMethod("getLogPath");
            return (String) method.invoke(null);
        } catch (Exception ignore) {
        }
        return null;
    }

    public static String getVersion() {
        return "3.0";
    }

}
