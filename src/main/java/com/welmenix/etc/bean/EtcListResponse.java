/*
 * Models the ETC list reply: the response wraps a Data object whose ETCList holds one DataItem per
 * vehicle record. Each DataItem carries the vehicle's plate, colour, OBU and card identifiers,
 * bank binding and ownership flags, all as raw strings. DataItem also implements
 * PlateTitleAdapter.TitleItem, so the same objects feed a plate list directly, with the shown
 * title derived from the plate on each call rather than stored. Nothing here fills or checks
 * values; data and ETCList are null unless set, so callers walk the chain with null checks.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.adapter.PlateTitleAdapter;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public class EtcListResponse extends BaseResponse {

    /**
     * Null until set; getData returns it as is, so a reply without data yields null here.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data extends SerializableMarker {

        /**
         * The field name keeps its capitals, and getETCList returns the stored list itself, so
         * changes made through it affect this Data.
         */
        private List<DataItem> ETCList;

        public List<DataItem> getETCList() {
            return ETCList;
        }

        public void setETCList(List<DataItem> ETCList) {
            this.ETCList = ETCList;
        }

        /**
         * One vehicle record; every field is a String, including flags and types, so comparisons
         * must be made against string codes.
         */
        public static class DataItem extends SerializableMarker implements PlateTitleAdapter.TitleItem {


            private String obuid;
            private String platenum; // 车牌
            private String platecolor;
            private String vehicletype;
            private String etccardId;
            private String bindstatus;
            private String bankcardno;
            private String usevehflag;
            private String bindnum;
            private String ownertype;
            private String isself;
            /**
             * cardtype and cartype are separate fields with near-identical names, each with its
             * own accessor pair.
             */
            private String cardtype;
            private String cartype;


            public String getVehicletype() {
                return vehicletype;
            }

            public void setVehicletype(String vehicletype) {
                this.vehicletype = vehicletype;
            }

            public String getObuid() {
                return obuid;
            }

            public void setObuid(String obuid) {
                this.obuid = obuid;
            }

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

            public String getEtccardId() {
                return etccardId;
            }

            public void setEtccardId(String etccardId) {
                this.etccardId = etccardId;
            }

            public String getBindstatus() {
                return bindstatus;
            }

            public void setBindstatus(String bindstatus) {
                this.bindstatus = bindstatus;
            }

            public String getBankcardno() {
                return bankcardno;
            }

            public void setBankcardno(String bankcardno) {
                this.bankcardno = bankcardno;
            }

            public String getUsevehflag() {
                return usevehflag;
            }

            public void setUsevehflag(String usevehflag) {
                this.usevehflag = usevehflag;
            }

            public String getBindnum() {
                return bindnum;
            }

            public void setBindnum(String bindnum) {
                this.bindnum = bindnum;
            }

            public String getOwnertype() {
                return ownertype;
            }

            public void setOwnertype(String ownertype) {
                this.ownertype = ownertype;
            }

            public String getIsself() {
                return isself;
            }

            public void setIsself(String isself) {
                this.isself = isself;
            }

            public String getCardtype() {
                return cardtype;
            }

            public void setCardtype(String cardtype) {
                this.cardtype = cardtype;
            }

            public String getCartype() {
                return cartype;
            }

            public void setCartype(String cartype) {
                this.cartype = cartype;
            }


            /**
             * Builds the title on every call by passing platenum through StringUtils.maskName, so
             * the adapter shows that method's output rather than platenum itself, and a changed
             * platenum appears on the next call.
             */
            @Override
            public String getTitle() {
                return StringUtils.maskName(platenum);
            }
        }
    }
}
