/*
 * Holds the parsed reply of the order-list query. Through its top-level string fields it also
 * serves as the request object that EtcOrderModel.cancelOrder sends. The reply nests a Data object
 * whose orderList holds ExpressBean entries, and ExpressBean is the type the view receives both
 * for the list and for a single order's detail. Every String field starts as an empty string,
 * while data and orderList start as null. Readers must null-check those two, and the strings only
 * if a setter or the parser stores null in them. Accessors only read and write fields, with no
 * validation or copying.
 */
package com.welmenix.etc.mvp.etc.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public final class EtcOrderListResponse extends BaseResponse {
    /**
     * Starts null and stays null until setData is called, so callers of getData() must check it
     * before reaching orderList.
     */
    private EtcOrderListResponse.Data data;
    /**
     * Top-level fields on the object that EtcOrderModel.cancelOrder sends. Any field left unset
     * keeps its empty-string default rather than null.
     */
    private String order_id = "";
    private String bind_tel = "";
    private String reqfrom = "";
    private String listno = "";
    /**
     * Returns the stored reference itself, so a caller that changes the returned Data or its list
     * changes this response too.
     */
    public final EtcOrderListResponse.Data getData() {
        return this.data;
    }

    public final void setData(EtcOrderListResponse.Data data) {
        this.data = data;
    }

    public final String getOrder_id() {
        return this.order_id;
    }

    /**
     * Setters accept any value, including null. A null replaces the empty-string default and
     * reaches readers unchanged.
     */
    public final void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public final String getBind_tel() {
        return this.bind_tel;
    }

    public final void setBind_tel(String bind_tel) {
        this.bind_tel = bind_tel;
    }

    public final String getReqfrom() {
        return this.reqfrom;
    }

    public final void setReqfrom(String reqfrom) {
        this.reqfrom = reqfrom;
    }

    public final String getListno() {
        return this.listno;
    }

    public final void setListno(String listno) {
        this.listno = listno;
    }

    /**
     * Wrapper that nests the reply's entries. Its only field is orderList.
     */
    public static final class Data extends SerializableMarker {
        /**
         * Null until set. A null list and an empty list are different states here, and nothing
         * converts one into the other.
         */
        private List<EtcOrderListResponse.ExpressBean> orderList;

        /**
         * Declared as List, while View.showOrderList takes an ArrayList, so a list of any other
         * implementation has to be copied into an ArrayList before it can be passed on.
         */
        public final List<EtcOrderListResponse.ExpressBean> getOrderList() {
            return this.orderList;
        }

        public final void setOrderList(List<EtcOrderListResponse.ExpressBean> orderList) {
            this.orderList = orderList;
        }

    }

    /**
     * One entry of orderList, also passed alone to View.showOrderDetail. Every value is kept as a
     * raw String, and nothing in this class parses or checks any of them.
     */
    public static final class ExpressBean extends SerializableMarker {
        /**
         * Every field below defaults to an empty string, so an entry built without some field
         * returns "" for it rather than null.
         */
        private String tracking_no = "";
        private String addrprovince = "";
        private String addrcity = "";
        private String addrdistrict = "";
        private String listno = "";
        private String platenum = "";
        private String platecolor = "";
        private String idcardurl = "";
        private String licenseurl = "";
        private String useraddr = "";
        private String receivename = "";
        private String receiveaddr = "";
        private String receivetel = "";
        private String signchannel = "";
        private String signaccount = "";
        private String signcardtype = "";
        /**
         * checkstatus, checkreason, updateStatus and cancelStatus are stored exactly as given.
         * This class never compares them against known codes.
         */
        private String checkstatus = "";
        private String carriername = "";
        private String checkreason = "";
        private String orderid = "";
        private String appldatetime = "";
        private String etccardprv = "";
        private String updateStatus = "";
        private String cancelStatus = "";
        private String vehicletypessp = "";

        public final String getTracking_no() {
            return this.tracking_no;
        }

        public final void setTracking_no(String tracking_no) {
            this.tracking_no = tracking_no;
        }

        public final String getAddrprovince() {
            return this.addrprovince;
        }

        public final void setAddrprovince(String addrprovince) {
            this.addrprovince = addrprovince;
        }

        public final String getAddrcity() {
            return this.addrcity;
        }

        public final void setAddrcity(String addrcity) {
            this.addrcity = addrcity;
        }

        public final String getAddrdistrict() {
            return this.addrdistrict;
        }

        public final void setAddrdistrict(String addrdistrict) {
            this.addrdistrict = addrdistrict;
        }

        public final String getListno() {
            return this.listno;
        }

        public final void setListno(String listno) {
            this.listno = listno;
        }

        public final String getPlatenum() {
            return this.platenum;
        }

        public final void setPlatenum(String platenum) {
            this.platenum = platenum;
        }

        public final String getPlatecolor() {
            return this.platecolor;
        }

        public final void setPlatecolor(String platecolor) {
            this.platecolor = platecolor;
        }

        public final String getIdcardurl() {
            return this.idcardurl;
        }

        public final void setIdcardurl(String idcardurl) {
            this.idcardurl = idcardurl;
        }

        public final String getLicenseurl() {
            return this.licenseurl;
        }

        public final void setLicenseurl(String licenseurl) {
            this.licenseurl = licenseurl;
        }

        public final String getUseraddr() {
            return this.useraddr;
        }

        public final void setUseraddr(String useraddr) {
            this.useraddr = useraddr;
        }

        public final String getReceivename() {
            return this.receivename;
        }

        public final void setReceivename(String receivename) {
            this.receivename = receivename;
        }

        public final String getReceiveaddr() {
            return this.receiveaddr;
        }

        public final void setReceiveaddr(String receiveaddr) {
            this.receiveaddr = receiveaddr;
        }

        public final String getReceivetel() {
            return this.receivetel;
        }

        public final void setReceivetel(String receivetel) {
            this.receivetel = receivetel;
        }

        public final String getSignchannel() {
            return this.signchannel;
        }

        public final void setSignchannel(String signchannel) {
            this.signchannel = signchannel;
        }

        public final String getSignaccount() {
            return this.signaccount;
        }

        public final void setSignaccount(String signaccount) {
            this.signaccount = signaccount;
        }

        public final String getSigncardtype() {
            return this.signcardtype;
        }

        public final void setSigncardtype(String signcardtype) {
            this.signcardtype = signcardtype;
        }

        public final String getCheckstatus() {
            return this.checkstatus;
        }

        public final void setCheckstatus(String checkstatus) {
            this.checkstatus = checkstatus;
        }

        public final String getCarriername() {
            return this.carriername;
        }

        public final void setCarriername(String carriername) {
            this.carriername = carriername;
        }

        public final String getCheckreason() {
            return this.checkreason;
        }

        public final void setCheckreason(String checkreason) {
            this.checkreason = checkreason;
        }

        public final String getOrderid() {
            return this.orderid;
        }

        public final void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public final String getAppldatetime() {
            return this.appldatetime;
        }

        public final void setAppldatetime(String appldatetime) {
            this.appldatetime = appldatetime;
        }

        public final String getEtccardprv() {
            return this.etccardprv;
        }

        public final void setEtccardprv(String etccardprv) {
            this.etccardprv = etccardprv;
        }

        /**
         * Each accessor pair follows its field's exact spelling, camel case here and lower case
         * elsewhere, so renaming a field means renaming its getter and setter as well.
         */
        public final String getUpdateStatus() {
            return this.updateStatus;
        }

        public final void setUpdateStatus(String updateStatus) {
            this.updateStatus = updateStatus;
        }

        public final String getCancelStatus() {
            return this.cancelStatus;
        }

        public final void setCancelStatus(String cancelStatus) {
            this.cancelStatus = cancelStatus;
        }

        public final String getVehicletypessp() {
            return this.vehicletypessp;
        }

        public final void setVehicletypessp(String vehicletypessp) {
            this.vehicletypessp = vehicletypessp;
        }

    }
}
