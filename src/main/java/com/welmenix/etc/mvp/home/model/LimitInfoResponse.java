/*
 * Response holding traffic-limit data for a city. Its nested bean keeps the limit numbers and a
 * flag as raw strings, which HomePresenter passes to the view unchanged, or passes null when the
 * request fails.
 */
package com.welmenix.etc.mvp.home.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

public final class LimitInfoResponse extends BaseResponse {

    private LimitInfoBean data;

    public final LimitInfoBean getData() {
        return data;
    }

    public final void setData(LimitInfoBean limitInfoBean) {
        data = limitInfoBean;
    }

    public final class LimitInfoBean extends SerializableMarker {

        /**
         * With no SerializedName annotation, each field name is also the JSON key, so renaming a
         * field stops that value being filled.
         */
        private String limitnumber;

        private String isxianxing;

        public final String getLimitnumber() {
            return limitnumber;
        }

        public final void setLimitnumber(String numbers) {
            limitnumber = numbers;
        }

        public final String getIsxianxing() {
            return isxianxing;
        }

        public final void setIsxianxing(String flag) {
            isxianxing = flag;
        }
    }
}
