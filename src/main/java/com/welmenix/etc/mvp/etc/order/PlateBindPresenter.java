/*
 * Collects a plate number and colour through its setters, then submits them with a name and phone
 * as a binding request through EtcApi.bindEtcAssociatedUser. The result goes to the
 * AssociatedUserView from getRef(): onAddSuccess on success, showMessage with the error text on
 * failure, and nothing when getRef() returns null. Both setters must run before submitBinding.
 */
package com.welmenix.etc.mvp.etc.order;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.etc.view.AssociatedUserView;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class PlateBindPresenter extends WeakReferenceHolder<AssociatedUserView> {
    /**
     * Both plate fields are null until their setters run, and submitBinding throws if either is
     * still null.
     */
    private String plateNum;
    private String plateColor;

    public final void setPlatenum(String plateNum) {
        this.plateNum = plateNum;
    }

    public final void setPlatecolor(String plateColor) {
        this.plateColor = plateColor;
    }

    public final void submitBinding(Context context, String name, String phone) {
        Map<String, String> params = new HashMap();
        String value = this.plateNum;
        // throwNpe throws a NullPointerException out of submitBinding, since nothing here catches
        // it. No request is sent.
        if (this.plateNum == null) {
            Intrinsics.throwNpe();
        }

        params.put("platenum", value);
        value = this.plateColor;
        if (this.plateColor == null) {
            Intrinsics.throwNpe();
        }

        params.put("platecolor", value);
        value = phone;
        // phone and name are not checked. HashMap accepts null values, so a null phone or name
        // goes into the map as a null entry under "mobi" or "peoplename".
        params.put("mobi", value);
        params.put("peoplename", name);
        // MapsKt.toMap copies the four entries into a new map before it is handed to EtcApi, so
        // later changes to params would not reach it.
        EtcApi.bindEtcAssociatedUser(context, MapsKt.toMap(params), new SubmitCallback());
    }

    public final class SubmitCallback extends ResponseCallback<BaseResponse > {
        @Override
        public void onSuccess(BaseResponse response) {
            // Reads the view once into a local and checks it, so the same instance is both tested
            // and called.
            AssociatedUserView view = PlateBindPresenter.this.getRef();
            if (view != null) {
                view.onAddSuccess();
            }

        }

        @Override
        public void onFailure(String errorMsg) {
            AssociatedUserView view = PlateBindPresenter.this.getRef();
            if (view != null) {
                view.showMessage(errorMsg);
            }

        }
    }
}
