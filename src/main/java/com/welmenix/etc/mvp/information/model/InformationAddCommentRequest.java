package com.welmenix.etc.mvp.information.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * A new comment on a news item, keyed by the item's uniquekey.
 */
public final class InformationAddCommentRequest extends SerializableMarker {
    private String uniquekey;
    private String commentcontent;

    public final void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }

    public final void setCommentcontent(String commentcontent) {
        this.commentcontent = commentcontent;
    }
}
