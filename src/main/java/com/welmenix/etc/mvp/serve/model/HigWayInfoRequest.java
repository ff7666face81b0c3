package com.welmenix.etc.mvp.serve.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * Request body for the paged announcements of the followed highways.
 */
public final class HigWayInfoRequest extends SerializableMarker {

    private String pagenum = "";

    private String pagesize = "";

    public final void setPagenum(String pagenum) {
        this.pagenum = pagenum;
    }

    public final void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }
}
