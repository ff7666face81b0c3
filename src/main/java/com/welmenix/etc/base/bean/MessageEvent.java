package com.welmenix.etc.base.bean;

/**
 * 通用消息事件（EventBus），例如 "tabbar_loaded"
 */
public class MessageEvent {

    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
