/*
 * Response model whose nested data carries a list number and a channel, both strings. Data is a
 * non-static inner class, so it is created through an outer instance, and both fields stay null
 * until set.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  激活订单号
 */
public class EtcActivateOrderQueryResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data extends SerializableMarker {

        private String listno;
        private String channel;

        public String getListno() {
            return listno;
        }

        public void setListno(String listno) {
            this.listno = listno;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }
}
