/*
 * Collects what is needed to publish a new post: address, coordinates, text, label, up to three
 * picture files, two video file slots and a state number. Every accessor is final and so is the
 * class, so callers get plain field access with no override points.
 */
package com.welmenix.etc.mvp.carcommunity.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.io.File;

public final class PostRequest extends SerializableMarker {

    private String address;
    /**
     * Coordinates start as empty strings rather than null, so a post made without a location still
     * reads back non-null values. Address, text and label start as null.
     */
    private String longitudo = "";
    private String latitude = "";
    private String postcontent;
    private String lable;

    /**
     * Pictures are held as File objects, unlike the String picture fields of CarCommunityBean; a
     * slot left unset stays null.
     */
    private File picture1;
    private File picture2;
    private File picture3;

    private File video;

    private File video1;

    /**
     * Defaults to 0 when setState is never called. CarCommunityBean's getItemType shows the
     * text-only layout for a state of "0".
     */
    private int state;


    public final String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getLongitudo() {
        return longitudo;
    }

    public final void setLongitudo(String longitudo) {
        this.longitudo = longitudo;
    }

    public final String getLatitude() {
        return latitude;
    }

    public final void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public final String getPostcontent() {
        return postcontent;
    }

    public final void setPostcontent(String postcontent) {

        this.postcontent = postcontent;
    }

    public final String getLable() {
        return lable;
    }

    public final void setLable(String lable) {
        this.lable = lable;
    }

    public final File getPicture1() {
        return picture1;
    }

    public final void setPicture1(File picture1) {
        this.picture1 = picture1;
    }

    public final File getPicture2() {
        return picture2;
    }

    public final void setPicture2(File picture2) {
        this.picture2 = picture2;
    }

    public final File getPicture3() {
        return picture3;
    }

    public final void setPicture3(File picture3) {
        this.picture3 = picture3;
    }

    public final File getVideo() {
        return video;
    }

    public final void setVideo(File video) {
        this.video = video;
    }

    public final File getVideo1() {
        return video1;
    }

    public final void setVideo1(File video1) {
        this.video1 = video1;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }
}
