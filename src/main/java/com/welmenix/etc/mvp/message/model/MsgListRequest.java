package com.welmenix.etc.mvp.message.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * 消息列表请求. Sent empty by the home screen (summary: unread count and latest messages); the
 * message list sends a page, and the messages of a page it was given count as read.
 */
public class MsgListRequest extends SerializableMarker {
    private String pageNo;
    private String pageSize;

    public MsgListRequest() {
    }

    public MsgListRequest(String pageNo, String pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public String getPageNo() {
        return pageNo;
    }
}
