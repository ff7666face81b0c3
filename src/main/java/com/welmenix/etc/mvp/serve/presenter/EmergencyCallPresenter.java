/*
 * Fetches the emergency telephone list for one teltype and passes it to an EmergencyCallView held
 * through WeakReferenceHolder. loadTelphones sends the type as the only query entry to
 * EtcApi.queryEmergencyCall. On success the response is logged as JSON. Then showTelephones gets
 * the list, or showError gets an empty message when the response, its data or its list is null or
 * empty. A failure passes its message to showError, and when getRef returns null the result is
 * dropped.
 */
package com.welmenix.etc.mvp.serve.presenter;

import android.content.Context;
import android.util.Log;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.serve.model.EmegencyCallResponse;
import com.welmenix.etc.mvp.serve.view.EmergencyCallView;
import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EmergencyCallPresenter extends WeakReferenceHolder<EmergencyCallView> {

    private List<EmegencyCallResponse.Data.TelphoneItem> telphoneList = new ArrayList<>();

    public final List<EmegencyCallResponse.Data.TelphoneItem> getTelphoneList() {
        return telphoneList;
    }

    public final void loadTelphones(Context context, String teltype) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Map<String, String> query = new HashMap<>();
        query.put("teltype", teltype);
        EtcApi.queryEmergencyCall(context, query, new ResponseCallback<EmegencyCallResponse>() {
            @Override public void onSuccess(final EmegencyCallResponse model) {
                Log.d("w--", new Gson().toJson(model));
                // Logging happens before this check, so responses are logged even after the view
                // is gone.
                if (getRef() == null) {
                    return;
                }
                if (model == null || model.getData() == null || model.getData().getTelphoneList() == null || model.getData().getTelphoneList().size() == 0) {
                    getRef().showError("");
                    return;
                }

                getRef().showTelephones(model.getData().getTelphoneList());
            }

            @Override public void onFailure(final String fail) {
                if (getRef() == null) {
                    return;
                }
                getRef().showError(fail);
            }
        });
    }
}
