/*
 * Request body for the paged outlet query sent by EtcNetworkService.queryNetwork, carrying a
 * position, a page number and size, and a type. All five values are strings with non-null
 * defaults, and the setters accept any value, including null.
 */
package com.welmenix.etc.mvp.serve.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public final class EtcNetworkRequest extends SerializableMarker {

    private String longitudo = "";

    private String latitude = "";

    /**
     * Page number and size travel as strings and stay empty until set; no range is checked.
     */
    private String pageno = "";

    private String pagesize = "";

    /**
     * Defaults to "N" rather than empty, so a caller that never calls setType still sends "N".
     */
    private String type = "N";

    public final String getLongitudo() {
        return this.longitudo;
    }

    public final void setLongitudo(String longitudo) {
        this.longitudo = longitudo;
    }

    public final String getLatitude() {
        return this.latitude;
    }

    public final void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public final String getPageno() {
        return this.pageno;
    }

    public final void setPageno(String pageno) {
        this.pageno = pageno;
    }

    public final String getPagesize() {
        return this.pagesize;
    }

    public final void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
