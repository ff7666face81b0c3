/*
 * Declares the contracts that connect the certification screens to their data sources. The two
 * repository interfaces issue requests and report through ResponseCallback, and the two view
 * interfaces receive the results. A view never calls a repository itself; a presenter calls the
 * repository and maps each callback onto a view method.
 */
package com.welmenix.etc.mvp.certification.contract;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.bean.CertificationEntity;
import com.welmenix.etc.bean.CertificationRequest;
import com.welmenix.etc.bean.VerifyMsgRequest;

/**
 * 认证流程相关的操作契约
 */
public interface CertificationContract {
    /**
     * 查询用户实体信息
     */
    interface EntityRepository {
        /**
         * Takes no request object: the implementation builds the query itself and delivers the
         * entity or a failure through callBack.
         */
        void queryEntity(Context context, ResponseCallback<CertificationEntity> callBack);
    }

    /**
     * 认证流程相关的操作
     */
    interface CertificationRepository {
        /**
         * 删除用户
         */
        void deleteUser(Context context, CertificationRequest request, ResponseCallback<BaseResponse> callBack);

        /**
         * 发送验证码
         */
        void sendVerifyMessage(Context context, VerifyMsgRequest request, ResponseCallback<BaseResponse> callBack);
    }

    /**
     * 认证操作发送验证码相关的界面
     */
    interface CertificationView {
        /**
         * 第一步成功时的处理
         */
        void onFirstStepSuccess();

        /**
         * 第二步成功时的处理
         */
        void onSecondStepSuccess();

        /**
         * 第一步失败时的处理
         */
        void showFirstStepError(String responseCode);

        /**
         * 第二步失败时的回调
         */
        void showSecondStepError(String responseCode);

        /**
         * 隐藏提示框
         */
        void onSendCodeSuccess();
    }

    /**
     * 用户实体信息相关的界面
     */
    interface EntityView {
        /**
         * Receives a non-null entity once the query reports success.
         */
        void showEntity(CertificationEntity entity);

        /**
         * Called when the query reports a failure; the failure message itself is not passed on.
         */
        void showEntityError();
    }
}
