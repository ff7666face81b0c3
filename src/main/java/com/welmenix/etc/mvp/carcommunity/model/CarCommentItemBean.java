/*
 * Holds one comment as eight string fields with plain accessors. A list of these arrives in the
 * comments page of CarCommunityDetailPresenter and is handed unchanged to the view through
 * showComments, so anything the screen needs beyond the raw text must be worked out there.
 */
package com.welmenix.etc.mvp.carcommunity.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * One comment of a post. peoplename1 names the replied-to author and is empty for a top-level
 * comment; isdel "Y" marks the caller's own comment, which may be deleted.
 */
public class CarCommentItemBean extends SerializableMarker {
    /**
     * This id is the value sent under the key commentid, both by deleteComment and, as
     * replyCommentId, by addComment when replying to this comment.
     */
    private String commentid;
    private String peoplename;
    private String peoplename1;
    private String commentcontent;
    private String photo;
    /**
     * Both time fields are kept exactly as received, with no parsing, so format and comparison are
     * left to whoever displays them.
     */
    private String commenttime;
    private String systemdate;
    private String isdel;

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getPeoplename() {
        return peoplename;
    }

    public void setPeoplename(String peoplename) {
        this.peoplename = peoplename;
    }

    public String getPeoplename1() {
        return peoplename1;
    }

    public void setPeoplename1(String peoplename1) {
        this.peoplename1 = peoplename1;
    }

    public String getCommentcontent() {
        return commentcontent;
    }

    public void setCommentcontent(String commentcontent) {
        this.commentcontent = commentcontent;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCommenttime() {
        return commenttime;
    }

    public void setCommenttime(String commenttime) {
        this.commenttime = commenttime;
    }

    public String getSystemdate() {
        return systemdate;
    }

    public void setSystemdate(String systemdate) {
        this.systemdate = systemdate;
    }

    public String getIsdel() {
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }
}
