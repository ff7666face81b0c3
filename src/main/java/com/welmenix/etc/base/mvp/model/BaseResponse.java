/*
 * Holds the message code and text read from a JSON reply; HttpManager and JsonCallback treat code
 * "0000" as success.
 */
package com.welmenix.etc.base.mvp.model;

public class BaseResponse extends SerializableMarker {
    private String msgcde;
    private String msg;

    public String getMsgcde() {
        return msgcde;
    }

    public void setMsgcde(String msgcde) {
        this.msgcde = msgcde;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
