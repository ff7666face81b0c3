/*
 * Callbacks that receive a whole VesselInformationResponse reply, or error text.
 */
package com.welmenix.etc.mvp.information.view;

import com.welmenix.etc.mvp.information.model.VesselInformationResponse;

public interface VesselInformationView {

    void showVesselInformation(VesselInformationResponse information);
    void showError(String err);
}
