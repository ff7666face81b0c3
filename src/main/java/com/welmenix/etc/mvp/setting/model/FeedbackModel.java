/*
 * Each method posts its request map to one endpoint through HttpManager's encrypted send. It hands
 * the reply to a callback class that maps it onto the caller's ResponseCallback:
 * FeedbackDetailCallback for the detail query and FeedbackUploadCallback for the upload.
 */
package com.welmenix.etc.mvp.setting.model;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.HttpManager;
import com.welmenix.etc.mvp.setting.contract.FeedbackDetailContract;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class FeedbackModel implements FeedbackDetailContract.FeedbackDetailRepository {

    @Override
    public void queryDetail(Context context, HashMap<String, Integer> request, ResponseCallback<FdBackDetailInfoResponse> callBack) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        // Results arrive through FeedbackDetailCallback. This catch sees only exceptions thrown
        // while starting the send, and it calls onComplete without onFailure.
        try {
            // Passes false as the fourth argument, where the logout call in LogoutModel passes
            // true.
            HttpManager.getInstance().sendEncryptedSimple(context,
                    "user/queryFeedBackdetails",
                    request, false, new FeedbackDetailCallback(callBack, FdBackDetailInfoResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onComplete();
        }

    }

    /**
     * Uploads feedback; request values are Object, so mixed value types can be sent. A synchronous
     * failure is handled as in queryDetail.
     */
    @Override
    public void submitDescription(Context context, HashMap<String, Object> request, ResponseCallback<BaseResponse> callBack) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        try {
            // Same pattern as queryDetail with the upload endpoint, and the reply is parsed as a
            // plain BaseResponse.
            HttpManager.getInstance().sendEncryptedSimple(context,
                    "user/uploadmfeedbackdetails",
                    request, false, new FeedbackUploadCallback(callBack, BaseResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onComplete();
        }

    }
}
