/*
 * Request holder for real-name verification carrying identity card fields, photo and file content,
 * a client type, a version and a digest, all as plain strings with matching accessors. Nothing is
 * computed, validated or defaulted: every field is null until its setter is called, and any image
 * or file content has to be turned into a string by the caller before it is set.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  实名认证（人脸）请求
 */
public class RealNameCerRequest extends SerializableMarker {

    /**
     * certno and certype are set independently; nothing checks that the number matches the type.
     */
    private String certno;
    private String custname;
    private String certype;
    private String clienttype;
    /**
     * custno and custname are independent fields, and neither is derived from certno.
     */
    private String custno;
    private String file;
    private String filename;
    private String faceiamge;
    private String version;
    private String sex;
    private String addr;
    /**
     * admdiv is a plain string too, with no link enforced to the address held in addr.
     */
    private String admdiv;
    /**
     * birth is a plain string whose format is whatever the caller sets.
     */
    private String birth;
    private String nation;
    private String idphotoa;
    private String idphotob;
    /**
     * validitya and validityb are free-form strings with no date parsing or ordering check.
     */
    private String validitya;
    private String validityb;
    /**
     * digest is only stored; no method here computes it from the other fields, so changing a field
     * after setting it leaves the digest unchanged.
     */
    private String digest;

    public String getCertno() {
        return certno;
    }

    public void setCertno(String certno) {
        this.certno = certno;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public String getCertype() {
        return certype;
    }

    public void setCertype(String certype) {
        this.certype = certype;
    }

    public String getClienttype() {
        return clienttype;
    }

    public void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }

    public String getCustno() {
        return custno;
    }

    public void setCustno(String custno) {
        this.custno = custno;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFaceiamge() {
        return faceiamge;
    }

    public void setFaceiamge(String faceiamge) {
        this.faceiamge = faceiamge;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAdmdiv() {
        return admdiv;
    }

    public void setAdmdiv(String admdiv) {
        this.admdiv = admdiv;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getIdphotoa() {
        return idphotoa;
    }

    public void setIdphotoa(String idphotoa) {
        this.idphotoa = idphotoa;
    }

    public String getIdphotob() {
        return idphotob;
    }

    public void setIdphotob(String idphotob) {
        this.idphotob = idphotob;
    }

    public String getValiditya() {
        return validitya;
    }

    public void setValiditya(String validitya) {
        this.validitya = validitya;
    }

    public String getValidityb() {
        return validityb;
    }

    public void setValidityb(String validityb) {
        this.validityb = validityb;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }
}
