/*
 * Models a reply whose Data holds consultMenu, a list of strings, behind BaseResponse. Data is a
 * non-static inner class, so each instance belongs to an enclosing VesselInformationResponse.
 */
package com.welmenix.etc.mvp.information.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public final class VesselInformationResponse extends BaseResponse {

    private Data data;

    public final Data getData() {
        return this.data;
    }

    public final void setData(Data data) {
        this.data = data;
    }

    public final class Data extends SerializableMarker {

        /**
         * Stored and returned as the same reference, and null until set.
         */
        private List<String> consultMenu;

        public final List<String> getConsultMenu() {
            return this.consultMenu;
        }

        public final void setConsultMenu(List<String> consultMenu) {
            this.consultMenu = consultMenu;
        }
    }

}
