/*
 * Fetches the information menu on each call and hands the whole response to the view, or the
 * failure text to showError. Both callbacks do nothing once the weakly held view has been cleared.
 */
package com.welmenix.etc.mvp.information.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.information.model.VesselInformationResponse;
import com.welmenix.etc.mvp.information.view.VesselInformationView;

public final class VesselInformationPresenter extends WeakReferenceHolder<VesselInformationView> {


    /**
     * isLoading is passed straight to queryInformationMenu.
     */
    public final void loadVesselInformation(Context context, boolean isLoading) {
        EtcApi.queryInformationMenu(context, isLoading, new ResponseCallback<VesselInformationResponse>() {

            @Override
            public void onSuccess(VesselInformationResponse response) {
                // A response with a null msg is silently ignored, so neither showVesselInformation
                // nor showError runs for it.
                if (response.getMsg() != null && VesselInformationPresenter.this.getRef() != null) {
                    VesselInformationView view = VesselInformationPresenter.this.getRef();
                    view.showVesselInformation(response);
                }
            }

            @Override
            public void onFail(String fail) {
                // Failures go to showError only while the view is still held.
                if (VesselInformationPresenter.this.getRef() != null) {
                    VesselInformationView view = VesselInformationPresenter.this.getRef();
                    view.showError(fail);
                }
            }
        });
    }
}
