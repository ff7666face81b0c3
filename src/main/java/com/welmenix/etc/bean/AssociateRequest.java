/*
 * A request body for querying associated users, holding pageno, pagesize, platenum and platecolor
 * as strings. It has plain getters and setters and nothing else.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  关联用户查询请求
 */
public class AssociateRequest extends SerializableMarker {

    /**
     * Strings, not numbers, so the caller turns any paging value into text before setting it.
     */
    private String pageno;
    private String pagesize;
    private String platenum;
    private String platecolor;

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

    public String getPlatenum() {
        return platenum;
    }

    public void setPlatenum(String platenum) {
        this.platenum = platenum;
    }

    public String getPlatecolor() {
        return platecolor;
    }

    public void setPlatecolor(String platecolor) {
        this.platecolor = platecolor;
    }
}
