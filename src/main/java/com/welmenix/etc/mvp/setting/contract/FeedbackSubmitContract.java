/*
 * Pairs a repository whose submit takes only a context and answers through a ResponseCallback with
 * a view that receives logout success or a failure message.
 */
package com.welmenix.etc.mvp.setting.contract;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;

public interface FeedbackSubmitContract {
    

    interface FeedbackSubmitRepository {
        void submit(Context context, ResponseCallback<BaseResponse> responseCallback);
    }

    interface FeedbackSubmitView {
        void onLogoutSuccess();

        
        void onLogoutFailure(String error);
    }
}
