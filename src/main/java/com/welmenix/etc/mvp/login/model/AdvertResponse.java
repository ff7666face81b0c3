/*
 * Response wrapper that adds a single AdvertBean payload, read and written through getData and
 * setData, to BaseResponse.
 */
package com.welmenix.etc.mvp.login.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;

public final class AdvertResponse extends BaseResponse {

    private AdvertBean data;

    public AdvertResponse() {
    }


    public final AdvertBean getData() {
        return this.data;
    }

    public final void setData(AdvertBean data) {
        this.data = data;
    }
}
