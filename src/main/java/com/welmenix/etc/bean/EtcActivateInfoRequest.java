/*
 * Plain request holder with three String fields and matching getters and setters; nothing is
 * validated or defaulted, so any field left unset stays null. Page number and page size are
 * strings, so callers must format any numbers themselves.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  待激活订单查询请求
 */
public class EtcActivateInfoRequest extends SerializableMarker {

    private String pageno;
    private String pagesize;
    private String checkstatus;

    public String getPageno() {
        return pageno;
    }

    public void setPageno(String pageno) {
        this.pageno = pageno;
    }

    public String getPagesize() {
        return pagesize;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    public String getCheckstatus() {
        return checkstatus;
    }

    public void setCheckstatus(String checkstatus) {
        this.checkstatus = checkstatus;
    }
}
