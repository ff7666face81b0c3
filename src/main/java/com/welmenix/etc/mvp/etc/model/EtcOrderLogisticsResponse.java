/*
 * Holds the parsed reply of the logistics query, which View.showLogistics receives whole. Its Data
 * carries status and identifier strings plus wlxxList, a list of ExpressStep entries. Each
 * ExpressStep keeps four strings. String fields default to empty, while data and wlxxList start as
 * null.
 */
package com.welmenix.etc.mvp.etc.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public final class EtcOrderLogisticsResponse extends BaseResponse {
    /**
     * Null until setData is called, so callers of getData() must check it first.
     */
    private EtcOrderLogisticsResponse.Data data;

    public final EtcOrderLogisticsResponse.Data getData() {
        return this.data;
    }

    public final void setData(EtcOrderLogisticsResponse.Data data) {
        this.data = data;
    }

    public static final class Data extends SerializableMarker {
        private String deliveryStatus = "";
        /**
         * Unlike the string fields this starts null, so an object never given a list has no list
         * at all rather than an empty one.
         */
        private List<EtcOrderLogisticsResponse.Data.ExpressStep> wlxxList;
        private String tracking_no = "";
        private String order_id = "";
        private String express_company = "";
        /**
         * ExpressStep is an inner, non-static class. Each instance holds a reference to an
         * enclosing Data and can only be created through one, as in data.new ExpressStep().
         */
        public final class ExpressStep extends SerializableMarker {
            private String acceptTime = "";
            private String acceptAddress = "";
            /**
             * The field name is kept as it stands, and its accessors follow that spelling, so
             * renaming it renames getReamrk and setReamrk too.
             */
            private String reamrk = "";
            private String sysdate = "";

            public final String getAcceptTime() {
                return this.acceptTime;
            }

            public final void setAcceptTime(String acceptTime) {
                this.acceptTime = acceptTime;
            }

            public final String getAcceptAddress() {
                return this.acceptAddress;
            }

            public final void setAcceptAddress(String acceptAddress) {
                this.acceptAddress = acceptAddress;
            }

            public final String getReamrk() {
                return this.reamrk;
            }

            public final void setReamrk(String reamrk) {
                this.reamrk = reamrk;
            }

            public final String getSysdate() {
                return this.sysdate;
            }

            public final void setSysdate(String sysdate) {
                this.sysdate = sysdate;
            }
        }

        /**
         * Returns the raw string. Nothing here compares it against known states.
         */
        public final String getDeliveryStatus() {
            return this.deliveryStatus;
        }

        public final void setDeliveryStatus(String deliveryStatus) {
            this.deliveryStatus = deliveryStatus;
        }

        public final List<EtcOrderLogisticsResponse.Data.ExpressStep> getWlxxList() {
            return this.wlxxList;
        }

        public final void setWlxxList(List<EtcOrderLogisticsResponse.Data.ExpressStep> wlxxList) {
            this.wlxxList = wlxxList;
        }

        public final String getTracking_no() {
            return this.tracking_no;
        }

        public final void setTracking_no(String tracking_no) {
            this.tracking_no = tracking_no;
        }

        public final String getOrder_id() {
            return this.order_id;
        }

        public final void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public final String getExpress_company() {
            return this.express_company;
        }

        public final void setExpress_company(String express_company) {
            this.express_company = express_company;
        }

    }
}
