/*
 * Response holding oil prices for one region. The nested static bean stores four prices as
 * strings, and both presenters pass it to their views as it is, or pass null when the response has
 * no data or the request fails.
 */
package com.welmenix.etc.mvp.home.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

public final class OilPriceResponse extends BaseResponse {

    private OilPriceBean data;

    public final OilPriceBean getData() {
        return data;
    }

    public final void setData(OilPriceBean oilPriceBean) {
        data = oilPriceBean;
    }

    public static final class OilPriceBean extends SerializableMarker {

        /**
         * Prices stay as strings and are never parsed here, so missing or malformed values reach
         * the view unchanged. Each field name doubles as its JSON key.
         */
        private String p92h;
        private String p95h;
        private String p98h;
        private String p0h;

        public final String getP92h() {
            return p92h;
        }

        public final void setP92h(String price) {
            p92h = price;
        }

        public final String getP95h() {
            return p95h;
        }

        public final void setP95h(String price) {
            p95h = price;
        }

        public final String getP98h() {
            return p98h;
        }

        public final void setP98h(String price) {
            p98h = price;
        }

        public final String getP0h() {
            return p0h;
        }

        public final void setP0h(String price) {
            p0h = price;
        }
    }
}
