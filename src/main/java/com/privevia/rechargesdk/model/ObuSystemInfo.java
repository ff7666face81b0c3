/*
 * Splits a positional system-info string into issuer, protocol, industry, contract and status
 * fields, then formats them as text. parseSystemInfo must run first to fill the fields;
 * getShowInfo and toString format them afterwards, and getObuStatus maps the status code to one of
 * two labels. A field is assigned only when the input is long enough, so a short string leaves the
 * later fields at their earlier values, which are null on a new object.
 */
package com.privevia.rechargesdk.model;

import app.crypto.ApduCodec;

import java.nio.charset.Charset;

public class ObuSystemInfo {

    public String issuer;

    public String protocolType;

    public String industryDefine;

    public String contractSerialNo;

    public String contractStartDate;
    public String contractEndDate;
    public String obuStatus;

    public String getContractEndDate() {
        return contractEndDate;
    }

    public String getContractSerialNo() {
        return contractSerialNo;
    }

    public String getContractStartDate() {
        return contractStartDate;
    }

    public String getIndustryDefine() {
        return industryDefine;
    }

    public String getIssuer() {
        return issuer;
    }

    /**
     * Returns the removed label (已拆卸) only for the exact code "00"; any other value, including
     * null before parsing, yields the not-removed label (未拆卸).
     */
    public String getObuStatus() {
        if ("00".equals(obuStatus)) return "已拆卸";

        return "未拆卸";
    }

    public String getProtocolType() {
        return protocolType;
    }

    /**
     * Reads the raw obuStatus field rather than getObuStatus, so it shows the two-character code
     * instead of the label; unset fields print as null.
     */
    public String getShowInfo() {
        return "发卡方标识：" + this.issuer + "\n" +
                "协约类型：" + this.protocolType + "\n" +
                "业内定义：" + this.industryDefine + "\n" +
                "合同序列号：" + this.contractSerialNo + "\n" +
                "合同签署日期：" + this.contractStartDate + "\n" +
                "合同过期日期：" + this.contractEndDate + "\n" +
                "拆卸状态：" + this.obuStatus + "\n";
    }

    /**
     * Offsets are in characters: 16 for the issuer, then 2 for the protocol type, 2 for the
     * industry define, 16 for the contract serial, 8 each for the start and end dates and 2 for
     * the status, 54 in all. A null argument throws NullPointerException at the first length
     * check.
     */
    public void parseSystemInfo(String systemInfo) {
        // Each guard requires the length to be strictly greater than the slice's end index. For
        // example, a 52-character input sets the start date (52 > 44) but not the end date (52 >
        // 52 is false), and a 54-character input fills every field except obuStatus.
        if (systemInfo.length() > 16) {
            // The first 8 hex characters are decoded to 4 bytes and read as GB2312 text, while the
            // last 8 are appended unchanged; an odd character in the decoded part depends on how
            // ApduCodec.hexToBytes treats it.
            String tempIssuer = systemInfo.substring(0, 16);
            this.issuer = tempIssuer;
            //前8位十六进制按GB2312解码，后8位保留原样
            this.issuer = new String(ApduCodec.hexToBytes(tempIssuer.substring(0, 8)), Charset.forName("GB2312"))
                    + tempIssuer.substring(8, 16);
        }

        if (systemInfo.length() > 18)
            this.protocolType = systemInfo.substring(16, 18);

        if (systemInfo.length() > 20)
            this.industryDefine = systemInfo.substring(18, 20);

        if (systemInfo.length() > 36)
            this.contractSerialNo = systemInfo.substring(20, 36);

        // The dates are kept as raw 8-character substrings, with no parsing or check that they
        // form a valid date.
        if (systemInfo.length() > 44) this.contractStartDate = systemInfo.substring(36, 44);

        if (systemInfo.length() > 52) this.contractEndDate = systemInfo.substring(44, 52);

        if (systemInfo.length() > 54) this.obuStatus = systemInfo.substring(52, 54);
    }

    public void setContractEndDate(String contractEndDate) {
        this.contractEndDate = contractEndDate;
    }

    public void setContractSerialNo(String contractSerialNo) {
        this.contractSerialNo = contractSerialNo;
    }

    public void setContractStartDate(String contractStartDate) {
        this.contractStartDate = contractStartDate;
    }

    public void setIndustryDefine(String industryDefine) {
        this.industryDefine = industryDefine;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setObuStatus(String obuStatus) {
        this.obuStatus = obuStatus;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    @Override
    public String toString() {
        return "ObuSystemInfo{" +
                "issuer='" + issuer + '\'' +
                ", protocolType='" + protocolType + '\'' +
                ", industryDefine='" + industryDefine + '\'' +
                ", contractSerialNo='" + contractSerialNo + '\'' +
                ", contractStartDate='" + contractStartDate + '\'' +
                ", contractEndDate='" + contractEndDate + '\'' +
                ", obuStatus='" + obuStatus + '\'' +
                '}';
    }
}
