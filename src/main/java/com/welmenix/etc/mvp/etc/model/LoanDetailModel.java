/*
 * Sends the loan detail query through the shared HttpManager and routes the parsed
 * LoanDetailResponse to a LoanDetailModelCallback that wraps the caller's ResponseCallback.
 */
package com.welmenix.etc.mvp.etc.model;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.net.HttpManager;

public final class LoanDetailModel {
    private final HttpManager httpManager;

    public void queryLoanDetail(Context context, LoanDetialRequest request, ResponseCallback<LoanDetailResponse> callBack) {
        try {
            httpManager.sendEncryptedSimple(context, "etc/hydMessageAlert", request, false, new LoanDetailModelCallback(callBack, LoanDetailResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            // A throw while sending ends in onComplete alone, with no onSuccess or onFailure.
            callBack.onComplete();
        }

    }

    public LoanDetailModel() {
        httpManager = HttpManager.getInstance();
    }
}
