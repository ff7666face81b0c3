/*
 * Holds the fields that EditPasswordModel.submitEdit posts to "user/uppasswd": old password, new
 * password and its repeat, a random id, three en-prefixed strings and a login type. Every field
 * starts as an empty string except logintype, which defaults to "3". A field that is never set
 * therefore holds an empty string rather than null.
 */
package com.welmenix.etc.mvp.password.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

import kotlin.jvm.internal.Intrinsics;

public final class EditRequest extends SerializableMarker {

    private String oldPass = "";

    private String newPass = "";

    private String newPass2 = "";
    private String randomid = "";

    private String enrandom = "";
    private String enrandomnew = "";
    private String enrandomnew2 = "";

    /**
     * This is the one non-empty default, and it stays unless setLogintype replaces it with another
     * non-null value.
     */
    private String logintype = "3";

    public EditRequest() {
    }

    public final String getOldPass() {
        return this.oldPass;
    }

    /**
     * The unchecked setters store whatever they receive, so passing null replaces the empty
     * default with null.
     */
    public final void setOldPass(String oldPass) {
        this.oldPass = oldPass;
    }

    public final String getNewPass() {
        return this.newPass;
    }

    public final void setNewPass(String newPass) {
        this.newPass = newPass;
    }

    public final String getNewPass2() {
        return this.newPass2;
    }

    public final void setNewPass2(String newPass2) {
        this.newPass2 = newPass2;
    }


    public final String getRandomid() {
        return randomid;
    }

    public final void setRandomid(String randomid) {
        this.randomid = randomid;
    }

    public final String getEnrandom() {
        return enrandom;
    }

    public final void setEnrandom(String enrandom) {
        this.enrandom = enrandom;
    }

    public final String getEnrandomnew() {
        return enrandomnew;
    }

    public final void setEnrandomnew(String enrandomnew) {
        this.enrandomnew = enrandomnew;
    }

    public final String getEnrandomnew2() {
        return enrandomnew2;
    }

    public final void setEnrandomnew2(String enrandomnew2) {
        this.enrandomnew2 = enrandomnew2;
    }

    public final String getLogintype() {
        return this.logintype;
    }

    /**
     * This is the only setter in this class that passes its argument through Intrinsics.checkParameterIsNotNull before storing
     * it.
     */
    public final void setLogintype(String logintype) {
        Intrinsics.checkParameterIsNotNull(logintype, "<set-?>");
        this.logintype = logintype;
    }
}
