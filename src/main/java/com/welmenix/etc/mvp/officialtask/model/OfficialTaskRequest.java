/*
 * Request body for one page of official tasks: the page number and the user id, both strings and
 * null until set, with setters only.
 */
package com.welmenix.etc.mvp.officialtask.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * One page of the user's official tasks (task/querytasks).
 */
public class OfficialTaskRequest extends SerializableMarker {
    private String pageNo;
    private String userId;

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
