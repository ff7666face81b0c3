/*
 * Reply to the message list request: Data carries the unread count and a list of MessageItem
 * entries, each with type, title, text and date-time strings.
 */
package com.welmenix.etc.mvp.message.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

/**
 * 消息列表: the unread count and the messages, newest first.
 */
public class MsgListResponse extends BaseResponse {
    /**
     * Null when the reply has no data; MessageListPresenter then treats the page as empty and
     * last.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data extends SerializableMarker {
        /**
         * Stays 0 unless the reply sets it.
         */
        private int unreadCount;
        /**
         * May be null; the presenter counts a null or short list as the last page.
         */
        private List<MessageItem> messageList;

        public int getUnreadCount() {
            return unreadCount;
        }

        public List<MessageItem> getMessageList() {
            return messageList;
        }

        public static class MessageItem extends SerializableMarker {
            /** "1" notice, "2" traffic message. */
            private String messageType;
            private String messageTitle;
            private String messageText;
            private String messageDatetime;

            public String getMessageType() {
                return messageType;
            }

            public String getMessageTitle() {
                return messageTitle;
            }

            public String getMessageText() {
                return messageText;
            }

            public String getMessageDatetime() {
                return messageDatetime;
            }
        }
    }
}
