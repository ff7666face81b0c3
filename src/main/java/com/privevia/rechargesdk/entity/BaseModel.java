/*
 * Common response fields for result models: a T/F success flag, an error code, a message, a retry
 * flag and a signature, all kept as strings. DataObjectModel extends it to add a payload.
 * setDbDefaultData fills every field with fixed values for data served locally instead of fetched
 * from the network.
 */
package com.privevia.rechargesdk.entity;

public class BaseModel {

    /** 处理结果标志, T/F */
    public String success;
    /** 错误码 */
    public String errorCode;
    /** 错误提示 */
    public String message;
    /** 是否需要重新调用发送接口，如遇到 {端口忙重新调用} 提示,此处返回固定值T,否则为F. */
    public String reTry;
    /** 签名串 */
    public String sig;

    /**
     * Overwrites every field. success is set to "T" and errorCode to "SUCCESS", so a caller that
     * checks only those sees success, while message reports that network data could not be fetched
     * and this is local data.
     */
    public void setDbDefaultData() {
       success = "T";
       errorCode = "SUCCESS";
       message = "获取网络数据失败，此数据是本地数据";
       reTry = "F";
       sig = "";
    }
    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getReTry() {
        return reTry;
    }

    public String getSig() {
        return sig;
    }

    public String getSuccess() {
        return success;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReTry(String reTry) {
        this.reTry = reTry;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "BaseModel{" +
                "success='" + success + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", message='" + message + '\'' +
                ", reTry='" + reTry + '\'' +
                ", sig='" + sig + '\'' +
                '}';
    }
}
