/*
 * Carries the parameters for fetching one post's details: its postid plus the caller's coordinates
 * as strings, held in the longitudo and latitude fields.
 */
package com.welmenix.etc.mvp.carcommunity.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public class CarCommunityParticularsRequest extends SerializableMarker {
    private String postid;
    private String longitudo;
    private String latitude;

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getLongitudo() {
        return longitudo;
    }

    public void setLongitudo(String longitudo) {
        this.longitudo = longitudo;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
