/*
 * The response to EtcApi.encryptCard, with a nested Data of three string values. CardListPresenter
 * passes the whole object, unread, to the view's openCreditCardPage.
 */
package com.welmenix.etc.mvp.bankcard.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

public class CreditcardResponse extends BaseResponse {
    /**
     * Null if the reply carried no data object; nothing in the presenter checks it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing CreditcardResponse.
     */
    public class Data extends SerializableMarker{
        private String signatureparam;

        private String encryptionparam;
        private String keyvalue;
        public String getSignatureparam() {
            return signatureparam;
        }

        public void setSignatureparam(String signatureparam) {
            this.signatureparam = signatureparam;
        }

        public String getEncryptionparam() {
            return encryptionparam;
        }

        public void setEncryptionparam(String encryptionparam) {
            this.encryptionparam = encryptionparam;
        }

        public String getKeyvalue() {
            return keyvalue;
        }

        public void setKeyvalue(String keyvalue) {
            this.keyvalue = keyvalue;
        }
    }
}
