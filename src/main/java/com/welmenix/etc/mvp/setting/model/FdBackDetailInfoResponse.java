/*
 * Response model for one feedback thread: the list of messages, each with its sender type, text
 * and time, plus the server's current time. Everything is read through getters, and the top-level
 * data field is also public.
 */
package com.welmenix.etc.mvp.setting.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

/**
 * desc   :  反馈详情：用户与客服的往来记录（usertype "1" 用户，"4" 客服）及服务端当前时间
 */
public class FdBackDetailInfoResponse extends BaseResponse {
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data extends SerializableMarker {
        private List<FeedBackInfo> fdlist;
        /**
         * Unlike the boxed time of each message, nowtime is a primitive, so it reads 0 rather than
         * null until a value is set.
         */
        private long nowtime;

        public List<FeedBackInfo> getFdlist() {
            return fdlist;
        }

        public long getNowtime() {
            return nowtime;
        }

        public static class FeedBackInfo extends SerializableMarker {
            private String usertype;
            private String description;
            private Long time;

            public String getUsertype() {
                return usertype;
            }

            public String getDescription() {
                return description;
            }

            public Long getTime() {
                return time;
            }
        }
    }
}
