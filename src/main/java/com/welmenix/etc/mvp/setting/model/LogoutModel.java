/*
 * Sends the logout request through HttpManager's encrypted send with no request map, and hands the
 * reply to LogoutCallback.
 */
package com.welmenix.etc.mvp.setting.model;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.HttpManager;
import com.welmenix.etc.mvp.setting.contract.FeedbackSubmitContract;

import kotlin.jvm.internal.Intrinsics;

public final class LogoutModel implements FeedbackSubmitContract.FeedbackSubmitRepository {

    @Override
    public void submit(Context context, ResponseCallback<BaseResponse> callBack) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        try {
            // Passes true as the fourth argument, where the feedback calls pass false. A
            // synchronous exception from the send ends in onComplete only.
            HttpManager.getInstance().sendEncryptedSimple(context,
                    "login/logout",
                    null, true, new LogoutCallback(callBack, BaseResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onComplete();
        }

    }
}
