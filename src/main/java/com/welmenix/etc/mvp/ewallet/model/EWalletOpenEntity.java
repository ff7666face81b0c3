/*
 * Serves as both the request and the reply for opening an e-wallet. OpenEWalletPresenter fills
 * occupation and bindCardNo and sends the object. The reply's data carries body and skey, which
 * the presenter passes on to openSetPasswordPage.
 */
package com.welmenix.etc.mvp.ewallet.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

public final class EWalletOpenEntity extends BaseResponse {

    /**
     * Both strings start empty, so a fresh instance returns an empty string, not null, until a
     * setter changes it.
     */
    private String occupation = "";
    /**
     * Unlike the strings, data has no default and stays null unless set.
     */
    private EWalletOpenEntity.Data data;
    private String bindCardNo = "";

    public final EWalletOpenEntity.Data getData() {
        return this.data;
    }

    public final void setData(EWalletOpenEntity.Data data) {
        this.data = data;
    }


    public final String getOccupation() {
        return this.occupation;
    }

    public final void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public final String getBindCardNo() {
        return this.bindCardNo;
    }

    public final void setBindCardNo(String bindCardNo) {
        this.bindCardNo = bindCardNo;
    }

    public static final class Data extends SerializableMarker {
        private String body;
        private String skey;

        public final String getBody() {
            return this.body;
        }

        public final void setBody(String body) {
            this.body = body;
        }

        public final String getSkey() {
            return this.skey;
        }

        public final void setSkey(String skey) {
            this.skey = skey;
        }
    }
}
