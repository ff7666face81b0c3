/*
 * Adapts the JSON callback for the paged outlet query into a ResponseCallback, routing each parsed
 * EtcNetworkResponse by msgcde and also toasting failures through the stored Context. It matches
 * EtcNetworkLimitCallback except for that toast.
 */
package com.welmenix.etc.mvp.serve.model;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.JsonCallback;
import com.welmenix.etc.base.util.ToastUtil;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkCallback extends JsonCallback<EtcNetworkResponse> {
    final ResponseCallback callBack;
    /**
     * Needed only by onFailure to show the toast.
     */
    final Context context;

    NetworkCallback(ResponseCallback callBack, Context context, Class clazz) {
        super(clazz);
        this.callBack = callBack;
        this.context = context;
    }

    @Override
    public void onSuccess(EtcNetworkResponse response, String jsonString) {
        try {
            // A null response makes throwNpe throw, and the catch turns that into onComplete with
            // no onSuccess, onFailure or toast.
            if (response == null) {
                Intrinsics.throwNpe();
            }

            // Success only when msgcde equals "0000"; otherwise msg goes to onFailure here without
            // a toast, unlike the failure path below.
            if (Intrinsics.areEqual(response.getMsgcde(), "0000")) {
                callBack.onSuccess(response);
            } else {
                callBack.onFailure(response.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onComplete();
        }
    }

    @Override
    public void onFailure(BaseResponse response, String msg) {
        // A failure reported here is shown as a toast of msg and passed to callBack.
        ToastUtil.showToast(context, msg);
        callBack.onFailure(msg);
    }
}
