/*
 * Holds one FeedBackRequest and a set of boolean form options, and sends the request through
 * EtcApi.submitFeedback, reporting the outcome to a ToastView. Callers fill the request through
 * getRequest() before calling submitForm. The same instance is sent on each call. The include and
 * anonymous flags are only stored and returned; this class does not copy them into the request.
 */
package com.welmenix.etc.mvp.setting.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.setting.model.FeedBackRequest;
import com.welmenix.etc.mvp.view.ToastView;

public class FeedbackFormPresenter<T> extends WeakReferenceHolder<ToastView> {

    private boolean includeContact;
    private boolean includeImages;

    private boolean includeLog;

    /**
     * Created once and reused for every submission, so fields set through getRequest() carry over
     * from one submitForm call to the next.
     */
    private FeedBackRequest request = new FeedBackRequest();
    private boolean anonymous;


    /**
     * 提交反馈
     *
     * @param context
     */
    public void submitForm(Context context) {
        EtcApi.submitFeedback(context, request, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (getRef() != null) {
                    // Success is reported through showSubmitSuccess; failure shows the message through
                    // showError.
                    getRef().showSubmitSuccess();
                }
            }

            @Override
            public void onFailure(String fail) {
                if (getRef() != null) {
                    // The failure text is passed to the view as received, null included.
                    getRef().showError(fail);
                }
            }
        });
    }


    public boolean isIncludeContact() {
        return includeContact;
    }

    public void setIncludeContact(boolean includeContact) {
        this.includeContact = includeContact;
    }

    public boolean isIncludeImages() {
        return includeImages;
    }

    public void setIncludeImages(boolean includeImages) {
        this.includeImages = includeImages;
    }

    public boolean isIncludeLog() {
        return includeLog;
    }

    public void setIncludeLog(boolean includeLog) {
        this.includeLog = includeLog;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public FeedBackRequest getRequest() {
        return request;
    }
}
