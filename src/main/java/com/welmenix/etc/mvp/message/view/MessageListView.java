/*
 * Callbacks the message list presenter uses: one page of messages with a last-page flag, or an
 * error text.
 */
package com.welmenix.etc.mvp.message.view;

import com.welmenix.etc.mvp.message.model.MsgListResponse;

import java.util.List;

/**
 * 消息列表的View.
 */
public interface MessageListView {
    void showMessages(List<MsgListResponse.Data.MessageItem> messages, boolean lastPage);

    void showError(String message);
}
