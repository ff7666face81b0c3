/*
 * Runs a single submit call through LogoutModel as the FeedbackSubmitRepository and maps its
 * result onto the view's logout success and failure callbacks. logout passes only the context. The
 * description, contact info and submitting flag kept here are not sent with the request by this
 * class. Both callbacks check getRef(), so nothing is delivered when no view is held.
 */
package com.welmenix.etc.mvp.setting.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.setting.contract.FeedbackSubmitContract;
import com.welmenix.etc.mvp.setting.model.LogoutModel;

public final class FeedbackSubmitPresenter extends WeakReferenceHolder<FeedbackSubmitContract.FeedbackSubmitView> {
    private final FeedbackSubmitContract.FeedbackSubmitRepository feedbackModel = new LogoutModel();
    private boolean submitting;
    /**
     * Starts as an empty string rather than null, as does contactInfo.
     */
    private String description = "";
    private String contactInfo = "";

    public final void setSubmitting(boolean value) {
        this.submitting = value;
    }

    public final boolean isSubmitting() {
        return this.submitting;
    }


    public final void setDescription(String value) {
        this.description = value;
    }

    public final void setContactInfo(String value) {
        this.contactInfo = value;
    }

    public final String getContactInfo() {
        return this.contactInfo;
    }

    public void logout(Context context) {
        FeedbackSubmitContract.FeedbackSubmitRepository model = this.feedbackModel;

        model.submit(context, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // A null response counts as neither success nor failure, and the view hears
                // nothing.
                if (response != null && FeedbackSubmitPresenter.this.getRef() != null) {
                    FeedbackSubmitPresenter.this.getRef().onLogoutSuccess();
                }
            }

            @Override
            public void onFailure(String fail) {
                if (FeedbackSubmitPresenter.this.getRef() != null) {
                    FeedbackSubmitContract.FeedbackSubmitView view = FeedbackSubmitPresenter.this.getRef();
                    // String.valueOf delivers a null failure message as the text "null".
                    view.onLogoutFailure(String.valueOf(fail));
                }

            }
        });
    }
}
