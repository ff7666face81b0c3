// Stands in for the result type of the secure keyboard's native crypto engine (not served):
// an error code (0 = ok) with a string or boolean result.
package com.lorvatix.mobile.sipcryptor;

public final class JniResult {
    private final int errorCode;
    private final String stringResult;
    private final boolean boolResult;

    JniResult(int errorCode, String stringResult, boolean boolResult) {
        this.errorCode = errorCode;
        this.stringResult = stringResult;
        this.boolResult = boolResult;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getStringResult() {
        return stringResult;
    }

    public boolean getBoolResult() {
        return boolResult;
    }
}
