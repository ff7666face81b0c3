/*
 * Declares the model and view sides of the forgot-password and change-password flows. Each model
 * fetches a random value before anything is submitted. Each view encrypts its password inputs with
 * that value into a SipResult, and the presenters treat a null result as a password format error
 * and stop before sending.
 */
package com.welmenix.etc.mvp.password.contract;

import android.content.Context;

import cfca.mobile.sip.SipResult;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.bean.RandomResponse;
import com.welmenix.etc.bean.VerifyMsgRequest;
import com.welmenix.etc.mvp.password.model.EditRequest;
import com.welmenix.etc.mvp.password.model.EditResponse;
import com.welmenix.etc.mvp.password.model.ForgetPasswordRequest;

/**
 * @Description:    密码相关契约类
 */
public interface PasswordContract {

    /**
     * ForgetPasswordPresenter backs this with PasswordRemoteModel; all three calls report back
     * through ResponseCallback.
     */
    interface ForgetPasswordModel{
        void fetchRandom(Context context, ResponseCallback<RandomResponse> callback);

        void requestVerifyMsg(Context context, VerifyMsgRequest request, ResponseCallback<BaseResponse> callback);

        void submitForgetPassword(Context context, ForgetPasswordRequest request, ResponseCallback<BaseResponse> callback);
    }
    interface ForgetPasswordView{

        /**
         * Receives the random value from fetchRandom; the same value is used for the confirmation
         * password too.
         */
        SipResult encryptNewPassword(String sm4random64);

        SipResult encryptConfirmPassword(String sm4random64);

        void showPasswordFormatError(String passwordFormatTip);

        void showVerifyError(String msg);

        void showResetSuccess(String msg);

        void showError(String errMsg);

        void showRandomError(String errMsg);

        void onVerifyMsgSent();
    }

    /**
     * EditPasswordPresenter backs this with EditPasswordModel.
     */
    interface EditPasswordModel{

        void fetchRandom(Context context, ResponseCallback<RandomResponse> callback);

        void submitEdit(Context context, EditRequest request, ResponseCallback<EditResponse> callback);

    }

    interface EditPasswordView{

        SipResult encryptOldPassword(String sm4random64);

        SipResult encryptNewPassword(String sm4random64);

        SipResult encryptConfirmPassword(String sm4random64);

        void showPasswordError(String passwordFormatTip);

        void showError(String errMsg);

        void onEditSuccess();
    }
}
