/*
 * Keeps the last reported error code and sub-code; each report call overwrites both.
 */
package model.obu.info;

// 手持机会话的错误码记录
public class ErrorLog {
    public int errCode;
    public int errSubCode;

    public void report(int code, int sub) {
        errCode = code;
        errSubCode = sub;
    }
}
