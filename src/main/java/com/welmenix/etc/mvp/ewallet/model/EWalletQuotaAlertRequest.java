/*
 * Despite the Request suffix, it extends BaseResponse and models a reply. The reply is the common
 * envelope plus an Alert that holds a flag, a time, a title and a content string. @SerializedName
 * maps the lowercase JSON keys, such as alertflag and msgtitle, to the camel-case fields.
 */
package com.welmenix.etc.mvp.ewallet.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.google.gson.annotations.SerializedName;

public class EWalletQuotaAlertRequest extends BaseResponse {

    private Alert data;

    public Alert getData() {
        return data;
    }

    public void setData(Alert data) {
        this.data = data;
    }

    public class Alert extends SerializableMarker {

        @SerializedName("alertflag")
        private int alertFlag;
        @SerializedName("msgdatetime")
        private String msgDateTime;
        @SerializedName("msgtitle")
        private String msgTitle;
        @SerializedName("msgcontent")
        private String msgContent;

        public int getAlertFlag() {
            return alertFlag;
        }

        public void setAlertFlag(int alertFlag) {
            this.alertFlag = alertFlag;
        }

        public String getMsgDateTime() {
            return msgDateTime;
        }

        public void setMsgDateTime(String msgDateTime) {
            this.msgDateTime = msgDateTime;
        }

        public String getMsgTitle() {
            return msgTitle;
        }

        public void setMsgTitle(String msgTitle) {
            this.msgTitle = msgTitle;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }
    }
}
