/*
 * Response model whose data holds a list of items, each pairing agreementname with agreementurl as
 * strings.
 */
package com.welmenix.etc.mvp.setting.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public class UserProtocalResponse  extends BaseResponse {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each Data is tied to an enclosing response, and each
     * UserProtocalItem to a Data.
     */
    public class Data extends SerializableMarker {

        /**
         * Read and written through getList and setList; field-based mapping sees the name
         * agreementlist, not list.
         */
        private List<UserProtocalItem> agreementlist;

        public List<UserProtocalItem> getList() {
            return agreementlist;
        }

        public void setList(List<UserProtocalItem> list) {
            this.agreementlist = list;
        }

        public class UserProtocalItem extends SerializableMarker {

            private String agreementname;

            private String agreementurl;

            public String getAgreementname() {
                return agreementname;
            }

            public void setAgreementname(String agreementname) {
                this.agreementname = agreementname;
            }

            public String getAgreementurl() {
                return agreementurl;
            }

            public void setAgreementurl(String agreementurl) {
                this.agreementurl = agreementurl;
            }
        }
    }
}
