/*
 * Highway screen callbacks: an info response, an attention result and an error text, plus signals
 * for no road info, a finished load or no followed highways.
 */
package com.welmenix.etc.mvp.serve.view;

import com.welmenix.etc.mvp.serve.model.HighWayInfoResponse;
import com.welmenix.etc.mvp.serve.model.HighwayAttionResponse;

public interface HighwayInfoView {

    void showHighwayInfo(final HighWayInfoResponse info);

    void showAttentionResult(final HighwayAttionResponse response);

    void showError(final String fail);

    void showNoRoadInfo();

    void onHighwayInfoLoaded();

    void showNoFollowedHighways();
}
