/*
 * Add-vehicle variant of the send-code presenter. It sends the verification request with its code
 * copied into vcode, and AddVehicleCallback finishes the view when the request succeeds.
 */
package com.welmenix.etc.mvp.base.presenter;

import android.content.Context;

import com.welmenix.etc.bean.VerificationCodeRequest;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.base.model.BaseSendCodeModel;
import com.welmenix.etc.mvp.base.view.PhotoView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Returns code type 2, so dispatchViewAction calls showBoundPhone on the view.
 */
public final class AddVehicleCodePresenter extends BaseSendCodePresenter {

    @Override
    public int getCodeType() {
        return getTypeSecond();
    }

    @Override
    public void sendCode(PhotoView view, Context context, BaseSendCodeModel requestData) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(requestData, "requestData");
        // requestData must actually be a VerificationCodeRequest, or the cast throws
        // ClassCastException.
        VerificationCodeRequest request = (VerificationCodeRequest) requestData;
        // Copies the code held by the model into the request's vcode field before the request is
        // sent.
        request.setVcode(requestData.getCode());
        EtcApi.requestVerificationCode(context, request, new AddVehicleCallback(view));
    }

    @Override
    public void prepareRequest(BaseSendCodeModel requestData) {
    }

    @Override
    public String getTitle() {
        return "添加车辆";
    }

    @Override
    public String getButtonText() {
        return "完成";
    }
}
