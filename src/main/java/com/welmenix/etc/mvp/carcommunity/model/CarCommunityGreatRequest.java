/*
 * Exposes setters only, so code builds the request by setting postid and type and cannot read them
 * back through this class.
 */
package com.welmenix.etc.mvp.carcommunity.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * Likes (type "0") or unlikes (type "1") the post postid.
 */
public class CarCommunityGreatRequest extends SerializableMarker {
    private String postid;
    private String type;

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public void setType(String type) {
        this.type = type;
    }
}
