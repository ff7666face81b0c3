/*
 * Declares one callback that hands a screen the whole detail response to display.
 */
package com.welmenix.etc.mvp.view;

import com.welmenix.etc.bean.DianPingDetailResponse;

/**
 * 点评详情的View.
 */

public interface DianPingDetailView {
    public void showDianPingDetail(DianPingDetailResponse dianPingDetailResponse);
}
