/*
 * Write-only request body. It has four string fields, each starting as the empty string and set
 * only through setters, with no getters here. Any field a caller skips keeps the empty string.
 */
package com.welmenix.etc.mvp.traffic.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * Request body for the pass history of one plate, 50 records a page.
 */
public final class TrafficHistoryRequest extends SerializableMarker {

    private String pageNo = "";

    private String dirverId = "";

    private String carNo = "";

    private String brandColor = "";

    public final void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public final void setDirverId(String dirverId) {
        this.dirverId = dirverId;
    }

    public final void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public final void setBrandColor(String brandColor) {
        this.brandColor = brandColor;
    }
}
