/*
 * Drives the two certification steps: it sends verification codes and deletes the user through
 * CertificationModel, then routes each result to the held CertificationView. The step field, set
 * by the caller, decides whether a result goes to the first-step or the second-step view methods.
 * The caller fills the objects returned by getVerifyRequest and getDeleteRequest before calling
 * the matching method, because those same instances are sent.
 */
package com.welmenix.etc.mvp.certification.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.bean.CertificationRequest;
import com.welmenix.etc.bean.VerifyMsgRequest;
import com.welmenix.etc.mvp.certification.contract.CertificationContract;
import com.welmenix.etc.mvp.certification.model.CertificationModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * 认证操作:发送验证码与删除用户
 */
public final class CertificationPresenter extends WeakReferenceHolder<CertificationContract.CertificationView> {

    private final CertificationContract.CertificationRepository model;

    public CertificationPresenter() {
        model = new CertificationModel();
    }

    public final int getStep() {
        return step;
    }

    public final void setStep(int step) {
        this.step = step;
    }

    /**
     * Starts at 0, and only the value 1 selects the first-step view methods, so results go to the
     * second-step ones until setStep(1) is called. For example, with step 2 a failed delete calls
     * showSecondStepError.
     */
    private int step;

    /**
     * Created once and sent on every call. The getters return these same objects so the view can
     * fill them in beforehand.
     */
    private VerifyMsgRequest verifyRequest = new VerifyMsgRequest();
    private CertificationRequest deleteRequest = new CertificationRequest();

    public final VerifyMsgRequest getVerifyRequest() {
        return verifyRequest;
    }

    public final CertificationRequest getDeleteRequest() {
        return deleteRequest;
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Success starts the code countdown; a failure shows its message as the current step's
        // error.
        model.sendVerifyMessage(context, verifyRequest, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // Each callback checks getRef() before using it, so a reply that arrives with no
                // view held is dropped.
                if (getRef() != null) {
                    getRef().onSendCodeSuccess();
                }
            }

            @Override
            public void onFailure(String responseCode) {
                if (getRef() != null) {
                    // The step is read when the reply arrives, not when the request was sent, so
                    // changing it in between changes where the error goes.
                    if (getStep() == 1) {
                        getRef().showFirstStepError(responseCode);
                    } else {
                        getRef().showSecondStepError(responseCode);
                    }
                }
            }
        });
    }

    /**
     * 删除用户
     */
    public void deleteUser(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        model.deleteUser(context, deleteRequest, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (getRef() != null) {
                    if (getStep() == 1) {
                        getRef().onFirstStepSuccess();
                    } else {
                        getRef().onSecondStepSuccess();
                    }
                }
            }

            @Override
            public void onFailure(String responseCode) {
                if (getRef() != null) {
                    if (getStep() == 1) {
                        getRef().showFirstStepError(responseCode);
                    } else {
                        getRef().showSecondStepError(responseCode);
                    }
                }

            }
        });
    }
}
