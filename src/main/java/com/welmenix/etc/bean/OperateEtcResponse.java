/*
 * Holds the reply to a vehicle start or stop request: the outer object wraps a single Data
 * carrying four strings, namely card id, plate number, obuid and plate color.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   : 启停车辆的响应类
 */
public class OperateEtcResponse extends BaseResponse {

    /**
     * Null until set, so callers must check it before reading any Data field.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so a new instance needs an enclosing response, as in response.new
     * Data().
     */
    public class Data extends SerializableMarker{

        private String etccardid;
        private String platenum;
        /**
         * obuid is the one field here that OperateEtcRequest does not send; the other three match
         * the request's fields.
         */
        private String obuid;
        private String platecolor;

        public String getPlatenum() {
            return platenum;
        }

        public void setPlatenum(String platenum) {
            this.platenum = platenum;
        }

        public String getPlatecolor() {
            return platecolor;
        }

        public void setPlatecolor(String platecolor) {
            this.platecolor = platecolor;
        }

        public String getEtccardid() {
            return etccardid;
        }

        public void setEtccardid(String etccardid) {
            this.etccardid = etccardid;
        }

        public String getObuid() {
            return obuid;
        }

        public void setObuid(String obuid) {
            this.obuid = obuid;
        }
    }
}
