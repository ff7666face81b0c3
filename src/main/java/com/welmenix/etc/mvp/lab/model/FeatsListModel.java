/*
 * Response model for a medal list: a DataBean holding a medal count and a list of MedallistBean
 * entries, plus a signature string beside it. Every field is a plain value with a public getter
 * and setter, and no method here validates or converts anything. Callers fill the beans through
 * the setters and read them back through the getters. The MedallistBean list is the type that
 * FeatsListView.showMedals receives.
 */
package com.welmenix.etc.mvp.lab.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public final class FeatsListModel extends BaseResponse {

    /**
     * Payload of the response. Its fields stay at Java defaults (0 and null) until a setter is
     * called.
     */
    public static final class DataBean extends SerializableMarker{

        /**
         * Stored separately from medallist; nothing here keeps it equal to the list size, so the
         * two can disagree.
         */
        private int medalcount;
        private List<MedallistBean> medallist;

        public int getMedalcount() {
            return medalcount;
        }

        public void setMedalcount(int medalcount) {
            this.medalcount = medalcount;
        }

        public List<MedallistBean> getMedallist() {
            return medallist;
        }

        public void setMedallist(List<MedallistBean> medallist) {
            this.medallist = medallist;
        }

        /**
         * One medal entry. All seven fields are Strings, including status and time, so no parsing
         * or range check happens here.
         */
        public static final class MedallistBean extends SerializableMarker {

            private String bigiconurl;
            private String smalliconurl;
            private String medalname;
            private String medaldes;
            private String medalstatus;
            private String gettime;
            private String shema;

            public String getBigiconurl() {
                return bigiconurl;
            }

            public void setBigiconurl(String bigiconurl) {
                this.bigiconurl = bigiconurl;
            }

            public String getSmalliconurl() {
                return smalliconurl;
            }

            public void setSmalliconurl(String smalliconurl) {
                this.smalliconurl = smalliconurl;
            }

            public String getMedalname() {
                return medalname;
            }

            public void setMedalname(String medalname) {
                this.medalname = medalname;
            }

            public String getMedaldes() {
                return medaldes;
            }

            public void setMedaldes(String medaldes) {
                this.medaldes = medaldes;
            }

            public String getMedalstatus() {
                return medalstatus;
            }

            public void setMedalstatus(String medalstatus) {
                this.medalstatus = medalstatus;
            }

            public String getGettime() {
                return gettime;
            }

            public void setGettime(String gettime) {
                this.gettime = gettime;
            }

            public String getShema() {
                return shema;
            }

            public void setShema(String shema) {
                this.shema = shema;
            }
        }
    }
    /**
     * Null until setData is called, so callers must check it before reading the medal fields.
     */
    private DataBean data;
    private String signature;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
