/*
 * Sends the two outlet queries through the shared HttpManager and wires each one to its own
 * callback. queryNetwork posts an EtcNetworkRequest with NetworkCallback, which also toasts
 * failures, while queryNetworkLimit posts an EtcQueryRequest with EtcNetworkLimitCallback. Results
 * arrive through the caller's ResponseCallback, and a send that throws at once ends with
 * onComplete only.
 */
package com.welmenix.etc.mvp.serve.model;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.net.HttpManager;

import kotlin.jvm.internal.Intrinsics;

public final class EtcNetworkService {

    private final HttpManager httpManager = HttpManager.getInstance();

    public EtcNetworkService() {
        super();
    }

    /**
     * 分页查询ETC网点
     */
    public final void queryNetwork(Context context, EtcNetworkRequest request, ResponseCallback<EtcNetworkResponse> callBack) {
        // These checks sit outside the try, so a null argument throws to the caller instead of
        // reaching callBack.onComplete.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        try {
            httpManager.sendEncryptedSimple(context, "unlogin/etc/querynetwork", request, true, new NetworkCallback(callBack, context, EtcNetworkResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onComplete();
        }
    }

    /**
     * 按位置查询ETC网点
     */
    public final void queryNetworkLimit(Context context, EtcQueryRequest request, ResponseCallback<EtcNetworkResponse> callBack) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        try {
            httpManager.sendEncryptedSimple(context, "unlogin/etc/querynetworklimit", request, false, new EtcNetworkLimitCallback(callBack, EtcNetworkResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onComplete();
        }
    }
}
