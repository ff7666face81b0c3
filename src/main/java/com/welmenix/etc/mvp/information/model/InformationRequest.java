/*
 * Carries page number, page size and category for a list request, all as plain strings.
 */
package com.welmenix.etc.mvp.information.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public final class InformationRequest extends SerializableMarker {
    private String pageNo;
    private String pageSize;
    private String category;

    public final String getPageNo() {
        return pageNo;
    }

    public final void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Stores the values unchecked; the parameter order differs from InformationDetailRequest only
     * in its last value, category instead of uniquekey.
     */
    public InformationRequest(String pageNo, String pageSize,  String category) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.category = category;
    }

    public final String getCategory() {
        return category;
    }

    public final String getPageSize() {
        return pageSize;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

}
