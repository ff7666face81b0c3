/*
 * Carries only a user id, read from UserSession.INSTANCE once when the request is built, so later
 * session changes don't reach an existing request unless setUserID overrides it.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.util.UserSession;

public class MineInfoRequest extends SerializableMarker {

    private String userId = UserSession.INSTANCE.getUserId();

    public String getUserID() {
        return userId;
    }

    public void setUserID(String userID) {
        this.userId = userID;
    }
}
