/*
 * Request holder for reporting a finished activation: card and OBU identifiers, owner type, plate
 * colour and number, and a list number, each a plain string. Nothing is checked or defaulted, so
 * unset fields stay null.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  激活成功上报
 */
public class EtcActivateSucRequest extends SerializableMarker {

    private String etcCardId;
    private String obuId;
    private String ownerType;
    private String plateColor;
    private String plateNum;
    /**
     * Here the field is listNo with a capital N, while the order query response exposes it as
     * listno, so copying between them goes through getListno and setListNo.
     */
    private String listNo;

    public String getEtcCardId() {
        return etcCardId;
    }

    public void setEtcCardId(String etcCardId) {
        this.etcCardId = etcCardId;
    }

    public String getObuId() {
        return obuId;
    }

    public void setObuId(String obuId) {
        this.obuId = obuId;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public String getPlateColor() {
        return plateColor;
    }

    public void setPlateColor(String plateColor) {
        this.plateColor = plateColor;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getListNo() {
        return listNo;
    }

    public void setListNo(String listNo) {
        this.listNo = listNo;
    }
}
