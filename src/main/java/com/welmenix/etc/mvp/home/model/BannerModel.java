/*
 * Response holding one banner notice. Gson fills its image URL and activity URL from the "ptourl"
 * and "activityurl" keys, and HomePresenter shows the notice only when the image URL is non-empty.
 */
package com.welmenix.etc.mvp.home.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.google.gson.annotations.SerializedName;

public final class BannerModel extends BaseResponse {

    private BannerBean data;

    public final BannerBean getData() {
        return data;
    }

    public final void setData(BannerBean bannerBean) {
        data = bannerBean;
    }

    public final class BannerBean extends SerializableMarker {

        /**
         * Gson maps these JSON key names onto the field names, so renaming a field does not change
         * the key that is read.
         */
        @SerializedName(value = "ptourl")
        private String imgUrl;

        @SerializedName(value = "activityurl")
        private String activityUrl;

        public final String getImgUrl() {
            return imgUrl;
        }

        public final void setImgUrl(String url) {
            imgUrl = url;
        }

        public final String getActivityUrl() {
            return activityUrl;
        }

        public final void setActivityUrl(String url) {
            activityUrl = url;
        }
    }
}
