package com.welmenix.etc.mvp.serve.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * Request body for the announcements of one road, paged.
 */
public final class HighwayDetailRequest extends SerializableMarker {

    private String pagenum = "";

    private String roadname = "";

    public final void setPagenum(String pagenum) {
        this.pagenum = pagenum;
    }

    public final void setRoadname(String roadname) {
        this.roadname = roadname;
    }
}
