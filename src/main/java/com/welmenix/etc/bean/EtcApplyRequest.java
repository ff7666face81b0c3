/*
 * Collects everything one ETC application sends: applicant identity and contact, vehicle
 * registration and dimensions, picture data, delivery address and signing account. Several fields
 * start with defaults, so a caller building a personal self-service truck application fills only
 * the applicant, vehicle, picture and delivery fields and leaves the rest as they are. Every
 * accessor is a plain get or set with no validation or conversion, so values reach the request
 * exactly as stored. Whether the request creates an order or amends one is decided by listno
 * alone.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * Accessor names use camel case while the fields stay lowercase, so renaming a field changes the
 * key any field-based serializer writes even though every caller still compiles.
 */
public class EtcApplyRequest extends SerializableMarker {
    /**
     * The type codes here are strings, while userproperties, idtype, busstype and issuetype are
     * ints; callers must pass the matching Java type for each.
     */
    private String usertype = "0";//用户类型0=个人,1=单位
    private String vehicletype = "1";//车辆类型1=货车,2=客车
    /**
     * Defaults to the empty string rather than null, so an untouched request is read as a new
     * application; set it to an existing acceptance number to amend that order instead.
     */
    private String listno = "";//受理编号若是为空，则是新申请订单，如不为空则表示要更改订单
    /**
     * Starts at 1, as idtype starts at 0 and issuetype at 2; each keeps its default unless its
     * setter is called.
     */
    private int userproperties = 1;
    private String idnum;
    private String name;
    private String tel;
    private String address;
    /**
     * The personal pictures pair as A and B, but the B field's accessors are getPersonPicData and
     * setPersonPicData, with no B suffix.
     */
    private String personpicdataa;
    private String personpicdatab;
    private String vehicleplate;
    private String vehicleplatecolor;
    /**
     * Vehicle pictures follow the same A and B pairing, here with matching getVehiclePicDataA and
     * getVehiclePicDataB.
     */
    private String vehiclepicdataa;
    private String vehiclepicdatab;
    private int busstype = 6;//业务类型: 2=new/6 = ETC用户自助申请
    private int issuetype = 2;
    private String remark;
    private String receivename;
    private String receiveaddress;
    private String receivetel;
    /**
     * Setting picdata does not change pictype, so a payload in a format other than the default
     * needs setPicType as well.
     */
    private String pictype = "3";//图示1=HTMl  2=PNG   3=JPG/JPEG
    /**
     * One string carries all documents in the listed order; the class neither splits nor checks
     * it, so the caller must build it in that order and under the size limit.
     */
    private String picdata;//压缩图片大小小于200k 依顺序分别为 1.营运证件,2.非营运证件,3.委托授权书,4.行驶证 5.客户身份证
    /**
     * Signing channel and card province start with fixed defaults that persist unless overwritten,
     * while signaccount and signcardtype start null.
     */
    private String signchannel = "003";//签约渠道默认003
    private String signaccount;//签约账户带签约(非申请)一类卡必传
    private String signcardtype;//签约一类卡
    private String etccardprv = "00006";//默认00006
    private String marketer = "";//自助申请传空
    private int idtype = 0;
    private String cartype;
    /**
     * Vehicle registration and dimension values are all strings, passed through exactly as entered
     * with no unit or number parsing.
     */
    private String vehiclespecificinformation;
    private String vehicleenginenumber;
    private String vin;
    private String vehicleweightlimits;
    private String vehiclelong;
    private String vehiclewidth;
    private String vehicleheight;
    private String totalmass;
    private String maintenancemass;
    private String filenum;
    private String testrecord;
    private String registerdate;
    private String issuedate;
    /**
     * Wheel and axle counts are ints defaulting to 0, so an unset count reads back as 0, the same
     * as an explicit zero.
     */
    private int vehiclewheels;
    private int vehicleaxles;

    public String getEtccardprv() {
        return etccardprv;
    }

    public void setEtccardprv(String etccardprv) {
        this.etccardprv = etccardprv;
    }

    public String getMarketer() {
        return marketer;
    }

    public void setMarketer(String marketer) {
        this.marketer = marketer;
    }

    public String getVehiclePlate() {
        return vehicleplate;
    }

    public void setVehiclePlate(String vehicleplate) {
        this.vehicleplate = vehicleplate;
    }

    public String getVehiclePlateColor() {
        return vehicleplatecolor;
    }

    public void setVehiclePlateColor(String vehicleplatecolor) {
        this.vehicleplatecolor = vehicleplatecolor;
    }

    public String getPicType() {
        return pictype;
    }

    public void setPicType(String pictype) {
        this.pictype = pictype;
    }

    public String getPicData() {
        return picdata;
    }

    public void setPicData(String picdata) {
        this.picdata = picdata;
    }

    public void setVehicleWheels(int vehiclewheels) {
        this.vehiclewheels = vehiclewheels;
    }

    public void setVehicleAxles(int vehicleaxles) {
        this.vehicleaxles = vehicleaxles;
    }

    public String getListNo() {
        return listno;
    }

    /**
     * A non-empty value switches the request from a new application to an amendment of that order;
     * passing null replaces the empty-string default with null.
     */
    public void setListNo(String listno) {
        this.listno = listno;
    }

    public int getIdType() {
        return idtype;
    }

    public void setIdType(int idtype) {
        this.idtype = idtype;
    }

    /**
     * idnum holds the document number whose kind idtype gives; the two are set independently and
     * never cross-checked.
     */
    public String getIdNum() {
        return idnum;
    }

    public void setIdNum(String idnum) {
        this.idnum = idnum;
    }

    public int getUserProperties() {
        return userproperties;
    }

    public void setUserProperties(int userproperties) {
        this.userproperties = userproperties;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPersonPicDataA() {
        return personpicdataa;
    }

    public void setPersonPicDataA(String personpicdataa) {
        this.personpicdataa = personpicdataa;
    }

    public String getPersonPicData() {
        return personpicdatab;
    }

    public void setPersonPicData(String personpicdatab) {
        this.personpicdatab = personpicdatab;
    }

    public String getVehiclePicDataA() {
        return vehiclepicdataa;
    }

    public void setVehiclePicDataA(String vehiclepicdataa) {
        this.vehiclepicdataa = vehiclepicdataa;
    }

    public String getVehiclePicDataB() {
        return vehiclepicdatab;
    }

    public void setVehiclePicDataB(String vehiclepicdatab) {
        this.vehiclepicdatab = vehiclepicdatab;
    }

    public String getReceiveName() {
        return receivename;
    }

    public void setReceiveName(String receivename) {
        this.receivename = receivename;
    }

    public String getReceiveAddress() {
        return receiveaddress;
    }

    public void setReceiveAddress(String receiveaddress) {
        this.receiveaddress = receiveaddress;
    }

    public String getReceiveTel() {
        return receivetel;
    }

    public void setReceiveTel(String receivetel) {
        this.receivetel = receivetel;
    }

    /**
     * The accessor is spelled BussType for the field busstype; the default 6 stays unless
     * replaced.
     */
    public int getBussType() {
        return busstype;
    }

    public void setBussType(int busstype) {
        this.busstype = busstype;
    }



    public int getIssueType() {
        return issuetype;
    }

    public void setIssueType(int issuetype) {
        this.issuetype = issuetype;
    }

    public String getRemark() {
        return remark;
    }



    public String getSignChannel() {
        return signchannel;
    }

    public void setSignChannel(String signchannel) {
        this.signchannel = signchannel;
    }

    public String getSignAccount() {
        return signaccount;
    }

    public void setSignAccount(String signaccount) {
        this.signaccount = signaccount;
    }

    public String getSignCardType() {
        return signcardtype;
    }

    public void setSignCardType(String signcardtype) {
        this.signcardtype = signcardtype;
    }

    /**
     * Returns the string code, "0" by default; setUserType accepts any string without checking it
     * against the listed codes.
     */
    public String getUserType() {
        return usertype;
    }

    public void setUserType(String usertype) {
        this.usertype = usertype;
    }

    public String getCarType() {
        return cartype;
    }

    public void setCarType(String cartype) {
        this.cartype = cartype;
    }

    public String getVehicleSpecificInformation() {
        return vehiclespecificinformation;
    }

    public void setVehicleSpecificInformation(String vehiclespecificinformation) {
        this.vehiclespecificinformation = vehiclespecificinformation;
    }

    public String getVehicleEngineNumber() {
        return vehicleenginenumber;
    }

    public void setVehicleEngineNumber(String vehicleenginenumber) {
        this.vehicleenginenumber = vehicleenginenumber;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * vehicletype defaults to "1", so a passenger vehicle application must call setVehicleType
     * explicitly.
     */
    public String getVehicleType() {
        return vehicletype;
    }

    public void setVehicleType(String vehicletype) {
        this.vehicletype = vehicletype;
    }

    public String getVehicleWeightLimits() {
        return vehicleweightlimits;
    }

    public void setVehicleWeightLimits(String vehicleweightlimits) {
        this.vehicleweightlimits = vehicleweightlimits;
    }

    public String getVehicleLong() {
        return vehiclelong;
    }

    public void setVehicleLong(String vehiclelong) {
        this.vehiclelong = vehiclelong;
    }

    public String getVehicleWidth() {
        return vehiclewidth;
    }

    public void setVehicleWidth(String vehiclewidth) {
        this.vehiclewidth = vehiclewidth;
    }

    public String getVehicleHeight() {
        return vehicleheight;
    }

    public void setVehicleHeight(String vehicleheight) {
        this.vehicleheight = vehicleheight;
    }

    public String getTotalMass() {
        return totalmass;
    }

    public void setTotalMass(String totalmass) {
        this.totalmass = totalmass;
    }

    public String getMaintenanceMass() {
        return maintenancemass;
    }

    public void setMaintenanceMass(String maintenancemass) {
        this.maintenancemass = maintenancemass;
    }

    public String getFileNum() {
        return filenum;
    }

    public void setFileNum(String filenum) {
        this.filenum = filenum;
    }

    public String getTestRecord() {
        return testrecord;
    }

    public void setTestRecord(String testrecord) {
        this.testrecord = testrecord;
    }

    public String getRegisterDate() {
        return registerdate;
    }

    public void setRegisterDate(String registerdate) {
        this.registerdate = registerdate;
    }

    public String getIssueDate() {
        return issuedate;
    }

    public void setIssueDate(String issuedate) {
        this.issuedate = issuedate;
    }

    /**
     * These getters for the int counts return 0 when their setters were never called.
     */
    public int getVehicleWheels() {
        return vehiclewheels;
    }

    public int getVehicleAxles() {
        return vehicleaxles;
    }

    // The given remark is ignored; remark stays unset
    public void setRemark(String remark) {}
}
