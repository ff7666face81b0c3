/*
 * Wraps the reply to a post-details request around a single CarCommunityBean in data, on top of
 * whatever BaseResponse supplies.
 */
package com.welmenix.etc.mvp.carcommunity.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;

public class CarCommunityParticularsResponse extends BaseResponse {

    /**
     * These have the same values as the type constants in CarCommunityBean, but the bean's
     * getItemType returns its own constants, not these.
     */
    public static final int ONE_PIC_HOR = 1;
    public static final int ONE_PIC_VER = 2;
    public static final int TWO_PIC_HOR = 3;
    public static final int THREE_PIC_HOR = 4;
    public static final int ONE_VID_HOR = 5;
    public static final int ONE_VID_VER = 6;
    public static final int ONLY_COMMENTS = 7;

    private CarCommunityBean data;

    public CarCommunityBean getData() {
        return data;
    }

    public void setData(CarCommunityBean data) {
        this.data = data;
    }
}
