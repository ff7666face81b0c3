/*
 * Carries the paging values and the item key for a detail request, all as strings with no checks
 * on format or range.
 */
package com.welmenix.etc.mvp.information.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public final class InformationDetailRequest extends SerializableMarker {
    private String pageNo;
    private String pageSize;
    private String uniquekey;

    public final String getPageNo() {
        return pageNo;
    }

    public final void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Assigns the three values as given, so null or empty strings pass through; page values are
     * text, for example "1" and "10".
     */
    public InformationDetailRequest(String pageNo, String pageSize, String uniquekey) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.uniquekey = uniquekey;
    }

    public final String getPageSize() {
        return pageSize;
    }

    public final String getUniquekey() {
        return uniquekey;
    }

    public final void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public final void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }
}
