/*
 * Models the order-list reply: the response holds a Data whose orderList contains EtcOrderDetail
 * entries, one per application order. Each detail carries the acceptance number, plate, document
 * image URLs, delivery contact, signing account, review status and shipment details. Most getters
 * return fields unchanged, but the tracking number and carrier getters substitute fixed
 * placeholder text when the value is null or empty, so display code can bind them directly.
 */
package com.welmenix.etc.bean;

import android.text.TextUtils;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public class EtcOrderListResponse extends BaseResponse {

    /**
     * Null until set, and orderList inside it likewise, so an empty reply needs null checks at
     * both levels.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data extends SerializableMarker {

        private List<EtcOrderDetail> orderList;

        public List<EtcOrderDetail> getOrderList() {
            return orderList;
        }

        public void setOrderList(List<EtcOrderDetail> orderList) {
            this.orderList = orderList;
        }
    }


    /**
     * Declared static at the response level rather than inside Data, so it is referenced as
     * EtcOrderListResponse.EtcOrderDetail.
     */
    public static class EtcOrderDetail  extends SerializableMarker{

        private String listno;
        private String platenum;
        private String platecolor;
        private String idcardurl;
        private String licenseurl;
        private String useraddr;
        private String receivename;
        private String receiveaddr;
        private String receivetel;
        private String signchannel;
        private String signaccount;
        private String signcardtype;
        //状态 0=已上传信息待审核，1=已签收确认待审核 2=审核通过待打印回单 3=审核退回 4=同步基管 5=虚拟卡申请中 100=已完结（30日后）
        private int checkstatus;
        //运单号
        private String trackingnum;
        /**
         * carriername follows the same placeholder rule as trackingnum in its getter, while its
         * setter stores the raw value.
         */
        private String carriername;
        private String appldatetime;

        public String getListno() {
            return listno;
        }

        public void setListno(String listno) {
            this.listno = listno;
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

        public String getIdcardurl() {
            return idcardurl;
        }

        public void setIdcardurl(String idcardurl) {
            this.idcardurl = idcardurl;
        }

        public String getLicenseurl() {
            return licenseurl;
        }

        public void setLicenseurl(String licenseurl) {
            this.licenseurl = licenseurl;
        }

        public String getUseraddr() {
            return useraddr;
        }

        public void setUseraddr(String useraddr) {
            this.useraddr = useraddr;
        }

        public String getReceivename() {
            return receivename;
        }

        public void setReceivename(String receivename) {
            this.receivename = receivename;
        }

        public String getReceiveaddr() {
            return receiveaddr;
        }

        public void setReceiveaddr(String receiveaddr) {
            this.receiveaddr = receiveaddr;
        }

        public String getReceivetel() {
            return receivetel;
        }

        public void setReceivetel(String receivetel) {
            this.receivetel = receivetel;
        }

        public String getSignchannel() {
            return signchannel;
        }

        public void setSignchannel(String signchannel) {
            this.signchannel = signchannel;
        }

        public String getSignaccount() {
            return signaccount;
        }

        public void setSignaccount(String signaccount) {
            this.signaccount = signaccount;
        }

        public String getSigncardtype() {
            return signcardtype;
        }

        public void setSigncardtype(String signcardtype) {
            this.signcardtype = signcardtype;
        }

        /**
         * An int that reads 0 when never set, the same value as the first status code listed
         * above.
         */
        public int getCheckstatus() {
            return checkstatus;
        }

        public void setCheckstatus(int checkstatus) {
            this.checkstatus = checkstatus;
        }

        /**
         * Never returns null or empty: with no stored number it returns fixed placeholder text, so
         * callers cannot tell a missing number from that literal text by the result alone.
         */
        public String getTrackingnum() {
            // TextUtils.isEmpty treats null and "" alike, so both give the placeholder; a
            // whitespace-only value is returned as is.
            if (TextUtils.isEmpty(trackingnum)) {
                return "暂无信息";
            }
            return trackingnum;
        }

        /**
         * Stores the value as given, so the placeholder lives only in the getter and never in the
         * field.
         */
        public void setTrackingnum(String trackingnum) {
            this.trackingnum = trackingnum;
        }

        public String getCarriername() {
            // Same rule as getTrackingnum: null or "" gives the fixed text, and anything else
            // comes back unchanged.
            if (TextUtils.isEmpty(carriername)) {
                return "暂无信息";
            }
            return carriername;
        }

        public void setCarriername(String carriername) {
            this.carriername = carriername;
        }

        public String getAppldatetime() {
            return appldatetime;
        }

        public void setAppldatetime(String appldatetime) {
            this.appldatetime = appldatetime;
        }
    }
}
