/*
 * Carries personal identity, card and contact details as nullable strings on top of the send-code
 * model, with plain getters and setters. setSexValue is the one method that converts its input
 * before storing it.
 */
package com.welmenix.etc.mvp.setting.model;

import com.welmenix.etc.mvp.base.model.BaseSendCodeModel;

import kotlin.jvm.internal.Intrinsics;

public final class NewRealNameModel extends BaseSendCodeModel {
   /**
    * All sixteen fields start null and their setters accept null, unlike EtcGuideBean and FdBean
    * whose setters reject it, so callers must handle null from any getter here.
    */
   private String accttype;//账户类型
   private String addr;//地址
   private String admdiv;//签发机关
   private String birth;//出生日期
   private String cardno;//绑定卡号
   private String certno;//证件号码
   private String certype;//证件类型
   private String custname;//姓名
   private String from;//来源
   private String idphotoa;//正面照片
   private String idphotob;//反面照片
   private String nation;//民族
   private String phonenum;//手机号
   private String sex;//性别
   /**
    * validitya and validityb are stored as free strings; nothing here parses either one or checks
    * that one precedes the other.
    */
   private String validitya;//起始时间
   private String validityb;//到期时间

    public final String getSex() {
        return sex;
    }

    /**
     * Stores the string exactly as given, while setSexValue writes the same field after converting
     * its argument.
     */
    public final void setSex(String sex) {
        this.sex = sex;
    }

    public final String getAdmdiv() {
        return admdiv;
    }

    public final void setAdmdiv(String admdiv) {
        this.admdiv = admdiv;
    }

    public final String getAddr() {
        return addr;
    }

    public final void setAddr(String addr) {
        this.addr = addr;
    }

    public final String getIdphotoa() {
        return idphotoa;
    }

    public final void setIdphotoa(String idphotoa) {
        this.idphotoa = idphotoa;
    }

    public final String getIdphotob() {
        return idphotob;
    }

    public final void setIdphotob(String idphotob) {
        this.idphotob = idphotob;
    }

    public final String getValiditya() {
        return validitya;
    }

    public final void setValiditya(String validitya) {
        this.validitya = validitya;
    }

    public final String getValidityb() {
        return validityb;
    }

    public final void setValidityb(String validityb) {
        this.validityb = validityb;
    }

    public final String getNation() {
        return nation;
    }

    public final void setNation(String nation) {
        this.nation = nation;
    }

    public final String getBirth() {
        return birth;
    }

    public final void setBirth(String birth) {
        this.birth = birth;
    }

    public final String getCustname() {
        return custname;
    }

    public final void setCustname(String custname) {
        this.custname = custname;
    }

    public final String getCertype() {
        return certype;
    }

    public final void setCertype(String certype) {
        this.certype = certype;
    }

    public final String getCertno() {
        return certno;
    }

    public final void setCertno(String certno) {
        this.certno = certno;
    }

    public final String getCardno() {
        return cardno;
    }

    public final void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public final String getPhonenum() {
        return phonenum;
    }

    public final void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public final String getAccttype() {
        return accttype;
    }

    public final void setAccttype(String accttype) {
        this.accttype = accttype;
    }

    public final String getFrom() {
        return from;
    }

    public final void setFrom(String from) {
        this.from = from;
    }

    /**
     * Maps the argument onto sex: exactly "男" stores "2", and any other string, whether empty or
     * some other word, stores "1". A null argument throws before the field changes. For example,
     * setSexValue("男") followed by getSex() returns "2".
     */
    public final void setSexValue(String value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        // The match is exact, so "男 " with a trailing space stores "1".
        sex = Intrinsics.areEqual("男", value) ? "2" : "1";
    }
}
