/*
 * Holds a response whose payload is a list of telephone entries, reached as
 * getData().getTelphoneList(). BaseResponse supplies the shared response fields, and the nested
 * Data and TelphoneItem classes carry the payload. Every field is plain state with a getter and
 * setter, so nothing here checks values or fills defaults.
 */
package com.welmenix.etc.mvp.serve.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public class EmegencyCallResponse extends BaseResponse {
    /**
     * Stays null until setData is called, so callers must check it before reading the list.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each Data instance is bound to an enclosing EmegencyCallResponse
     * and cannot be created without one.
     */
    public class Data extends SerializableMarker{
        /**
         * Null until set; a null list and an empty list are both possible, and this class treats
         * them no differently.
         */
        private List<TelphoneItem> telphoneList;
        public List<TelphoneItem> getTelphoneList() {
            return telphoneList;
        }

        public void setTelphoneList(List<TelphoneItem> telphoneList) {
            this.telphoneList = telphoneList;
        }

        public class TelphoneItem extends SerializableMarker{
            /**
             * telid is an int, so a value that was never set reads as 0 rather than null.
             */
            private int telid;//id
            private String operate;//添加人
            private String telphoto;//图片名
            private String telname;//电话名
            private String telphone;//电话号码

            public int getTelid() {
                return telid;
            }

            public void setTelid(int telid) {
                this.telid = telid;
            }

            public String getOperate() {
                return operate;
            }

            public void setOperate(String operate) {
                this.operate = operate;
            }

            public String getTelphoto() {
                return telphoto;
            }

            public void setTelphoto(String telphoto) {
                this.telphoto = telphoto;
            }

            public String getTelname() {
                return telname;
            }

            public void setTelname(String telname) {
                this.telname = telname;
            }

            public String getTelphone() {
                return telphone;
            }

            public void setTelphone(String telphone) {
                this.telphone = telphone;
            }
        }
    }
}
