/*
 * Sends an add-vehicle request for the plate number and colour set on it, and hands the reply or
 * the error text to the attached view. The same request object is reused on every call, so fields
 * changed through getRequest carry into later requests.
 */
package com.welmenix.etc.mvp.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.bean.DriverAddVehRequest;
import com.welmenix.etc.bean.DriverAddVehResponse;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.view.DriverAddVehView;

/**
 * Business Logical
 *
 */
public class AddVehiclePresenter<T> extends WeakReferenceHolder<DriverAddVehView> {
    public int count;
    private DriverAddVehRequest request;
    private String plateNumber;
    /**
     * Sent as its decimal string, so an unset colour goes out as "0".
     */
    private int plateColor = 0;

    public AddVehiclePresenter() {
        this.request = new DriverAddVehRequest();
    }

    /**
     * add vehicle
     */
    public void addVehicle(Context context) {
        // These three fields are overwritten on each call; plateNumber is null unless
        // setPlateNumber ran first.
        request.setOperstatus("19");
        request.setPlatecolor(String.valueOf(plateColor));
        request.setPlatenum(plateNumber);
        EtcApi.addDriverVehicle(context, request, new ResponseCallback<DriverAddVehResponse>() {

            @Override
            public void onSuccess(DriverAddVehResponse data) {
                Logger.debug("aaa--->", JsonUtils.toJson(data));
                // Results are dropped when getRef returns null, in both the success and the
                // failure callback.
                if (getRef() != null) {
                    getRef().showDriverAddVehResult(data);
                }
            }

            @Override
            public void onFailure(String data) {
                if (getRef() != null) {
                    getRef().showError(data);
                }
            }
        });
    }

    public DriverAddVehRequest getRequest() {
        return request;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setPlateColor(int plateColor) {
        this.plateColor = plateColor;
    }

    public int getPlateColor() {
        return plateColor;
    }
}
