/*
 * Carries one face-capture submission: client type, file, face image, customer number, filename
 * and version, all as strings passed through unchanged.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public class FaceRequestBean extends SerializableMarker {
    /**
     * No default, so clienttype stays null unless the caller sets the platform code.
     */
    private String clienttype;//安卓传03 ios传04
    private String file;
    /**
     * The field and its accessors keep the spelling faceiamge, so any lookup by name must use it
     * as written.
     */
    private String faceiamge;
    private String custno;
    private String filename;
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getClienttype() {
        return clienttype;
    }

    public void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFaceiamge() {
        return faceiamge;
    }

    public void setFaceiamge(String faceiamge) {
        this.faceiamge = faceiamge;
    }

    public String getCustno() {
        return custno;
    }

    public void setCustno(String custno) {
        this.custno = custno;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
