/*
 * Defines the two sides of the feedback-detail screen. The repository fetches one feedback's
 * detail and posts a supplementary description, and each request answers through a
 * ResponseCallback. The view receives the detail, a detail error, the submit success or a submit
 * error message. A presenter calls the repository and forwards each callback outcome to the view.
 */
package com.welmenix.etc.mvp.setting.contract;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.mvp.setting.model.FdBackDetailInfoResponse;

import java.util.HashMap;

public interface FeedbackDetailContract {
    

    interface FeedbackDetailRepository {
        /**
         * 意见反馈-详情
         */
        void queryDetail(Context context, HashMap<String, Integer> map, ResponseCallback<FdBackDetailInfoResponse> responseCallback);

        /**
         * 意见反馈-提交补充描述
         */
        void submitDescription(Context context, HashMap<String, Object> params, ResponseCallback<BaseResponse> responseCallback);
    }

    
    interface FeedbackDetailView {
        /**
         * 意见反馈-详情查询
         *
         * @param data
         */
        void showDetail(FdBackDetailInfoResponse.Data data);

        /**
         * 意见反馈-详情查询失败或无数据
         */
        void showDetailError(String error);

        /**
         * 意见反馈-提交补充描述-成功
         */
        void onDescriptionSubmitted();

        /**
         * 意见反馈-提交补充描述-失败
         */
        void showSubmitError(String message);
    }
}
