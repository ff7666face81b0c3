/*
 * Response model whose nested data carries a single isagree value as a string rather than a
 * boolean, so callers compare it as text; it is null until set, and Data needs an outer instance
 * to construct.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  协议同意状态
 */
public class QueryAgreementResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data extends SerializableMarker {

        private String isagree;

        public String getIsagree() {
            return isagree;
        }

        public void setIsagree(String isagree) {
            this.isagree = isagree;
        }
    }
}
