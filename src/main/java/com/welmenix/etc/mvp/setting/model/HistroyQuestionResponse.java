/*
 * Response model for a list of FdBean records, each with an id, description, status, type and two
 * long values. The top-level object's data field holds a second HistroyQuestionResponse, and that
 * object's fdlist carries the records, so readers reach them through getData().getFdlist().
 */
package com.welmenix.etc.mvp.setting.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import kotlin.jvm.internal.Intrinsics;

public final class HistroyQuestionResponse extends BaseResponse {
   /**
    * Typed as the enclosing class, so the response nests one level. Neither field has a default,
    * so getData and getFdlist can return null when the value is absent.
    */
   private HistroyQuestionResponse data;
   /**
    * Null until set, and setFdlist stores the given list reference as is.
    */
   private java.util.List<FdBean> fdlist;

    /**
     * Static nested, so instances need no enclosing response.
     */
    public static final class FdBean extends SerializableMarker {
        
        /**
         * The string fields start empty and their setters throw on null, so the getters return
         * non-null text when only the setters are used.
         */
        private java.lang.String id = "";
        private java.lang.String description = "";
        /**
         * time and nowtime are plain longs that default to 0 and take any value without checks.
         */
        private long time;
        private java.lang.String status = "";
        private java.lang.String type = "";
        private long nowtime;

        public final java.lang.String getId() {
            return id;
        }

        public final void setId(java.lang.String id) {
            Intrinsics.checkParameterIsNotNull(id, "<set-?>");
            this.id = id;
        }

        public final java.lang.String getDescription() {
            return description;
        }

        public final void setDescription(java.lang.String description) {
            Intrinsics.checkParameterIsNotNull(description, "<set-?>");
            this.description = description;
        }

        public final long getTime() {
            return time;
        }

        public final void setTime(long time) {
            this.time = time;
        }

        public final java.lang.String getStatus() {
            return status;
        }

        public final void setStatus(java.lang.String status) {
            Intrinsics.checkParameterIsNotNull(status, "<set-?>");
            this.status = status;
        }

        public final java.lang.String getType() {
            return type;
        }

        public final void setType(java.lang.String type) {
            Intrinsics.checkParameterIsNotNull(type, "<set-?>");
            this.type = type;
        }

        public final long getNowtime() {
            return nowtime;
        }

        public final void setNowtime(long nowtime) {
            this.nowtime = nowtime;
        }
    }

    public final HistroyQuestionResponse getData() {
        return data;
    }

    public final void setData(HistroyQuestionResponse histroyQuestionResponse) {
        data = histroyQuestionResponse;
    }

    public final java.util.List<FdBean> getFdlist() {
        return fdlist;
    }

    public final void setFdlist(java.util.List<FdBean> list) {
        fdlist = list;
    }
}
