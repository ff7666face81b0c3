/*
 * Paging parameters for the wallet's transaction record list; page number and page size travel as
 * strings and are null until set.
 */
package com.welmenix.etc.mvp.ewallet.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  电子钱包交易记录分页请求
 */
public class EWalletTransRecordRequest extends SerializableMarker {
    private String pageNo;
    private String pageSize;

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
