/*
 * Checked exception that carries an integer error code; each constructor stores the code and at
 * once writes an error line through MLog.traceError, so merely creating one logs it, whether or
 * not it is thrown.
 */
package com.lorvatix.mobile.boc.mlog;

/**
 * 自定义Exception，携带错误code，创建时记录错误日志。
 */

public class CodeException extends Exception {
    public static final int ERROR_INVALID_PARAMETER = 0x80070057;// 无效参数
    public static final int ERROR_SERVER_RANDOM_NULL = 0xE0010004;// 服务器RAND为空
    public static final int CFCA_OK = 0;// 正确
    public static final int CFCA_ERROR = -1;
    private static final long serialVersionUID = -3058040130681661476L;
    private final String traceHead = "error new CodeException :";
    /**
     * Set once by whichever constructor builds the exception and returned unchanged by getCode.
     */
    private int code;

    public CodeException(int code) {
        this.code = code;
        MLog.traceError(traceHead + code);
    }

    public CodeException(int code, String msg) {
        super(msg);
        this.code = code;
        MLog.traceError(traceHead + code + ",  with meeage:" + msg);
    }

    public CodeException(int code, Throwable cause) {
        super(cause);
        this.code = code;
        // This overload takes no message argument, so the logged text comes from the cause's own
        // message instead.
        MLog.traceError(traceHead + code + ",  with Throwable:" + cause.getMessage());
    }

    public CodeException(int code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
        MLog.traceError(traceHead + code + ", " + msg);
    }

    public int getCode() {
        return this.code;
    }
}
