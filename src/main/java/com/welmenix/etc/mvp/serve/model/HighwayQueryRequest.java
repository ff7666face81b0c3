package com.welmenix.etc.mvp.serve.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * Request body for the paged highway lists (all, followed, search by name).
 */
public final class HighwayQueryRequest extends SerializableMarker {

    private String pageno = "";

    private String pagesize = "";

    private String highwayname = "";

    public final void setPageno(String pageno) {
        this.pageno = pageno;
    }

    public final void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    public final void setHighwayname(String highwayname) {
        this.highwayname = highwayname;
    }
}
