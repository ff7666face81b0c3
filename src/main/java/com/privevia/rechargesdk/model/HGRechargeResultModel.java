/*
 * A plain result holder pairing an int code with a message, three more strings and a boxed
 * Boolean; every field is public with a matching getter and setter, and nothing checks or converts
 * values.
 */
package com.privevia.rechargesdk.model;

public class HGRechargeResultModel {

    /**
     * Primitive int, so a code that was never set reads as 0 rather than null.
     */
    public int code;
    public String message;
    public String order;
    public String sessionId;
    /**
     * Boxed Boolean, so it stays null until set; unboxing getNext() into a boolean while it is
     * unset throws NullPointerException.
     */
    public Boolean next;
    public String returnMoney;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getNext() {
        return next;
    }

    public String getOrder() {
        return order;
    }

    public String getReturnMoney() {
        return returnMoney;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNext(Boolean next) {
        this.next = next;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setReturnMoney(String returnMoney) {
        this.returnMoney = returnMoney;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
