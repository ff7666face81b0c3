/*
 * Requests an SMS verification code for a phone number and checks an entered code, reporting both
 * steps to a SettingView. Both steps send the same fixed codeseq value "111". checkVerifyCode
 * sends the phone, code and codeseq to EtcApi.cancelUser, and on success the view receives
 * onAccountCancelled, so checking the code and cancelling the account happen in one request.
 */
package com.welmenix.etc.mvp.setting.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.bean.VerifyMsgRequest;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.setting.view.SettingView;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre><b>Summary: </b>
 *   手机号码验证Presenter
 * </pre>
 */
public final class PhoneVerifyPresenter extends WeakReferenceHolder<SettingView> {

    /**
     * 获取验证码
     */
    public final void sendVerifyCode(Context context, String phone) {
        // This entry point always asks for failures to be shown.
        boolean notifyOnFailure = true;
        requestVerifyCode(context, notifyOnFailure, phone);
    }

    /**
     * 获取验证码
     *
     * @param context
     * @param notifyOnFailure 失败时是否通知界面
     * @param phone
     */
    public final void requestVerifyCode(Context context, final boolean notifyOnFailure, String phone) {
        // When notifyOnFailure is false the code is requested quietly: success still calls
        // onSuccess, but failures are dropped.
        VerifyMsgRequest request = new VerifyMsgRequest();
        // The same codeseq value that checkVerifyCode sends as "codeseq".
        request.setCodeseq("111");
        request.setPhoneno(phone);
        // notifyOnFailure is handed to EtcApi and is also checked again in onFailure.
        EtcApi.verifyMessageWithFlag(context, request, notifyOnFailure, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (PhoneVerifyPresenter.this.getRef() != null) {
                    SettingView view = PhoneVerifyPresenter.this.getRef();
                    view.onSuccess();
                }
            }

            @Override
            public void onFailure(String fail) {
                // A null failure message is dropped even when notifyOnFailure is true.
                if (PhoneVerifyPresenter.this.getRef() != null && fail != null && notifyOnFailure) {
                    SettingView view = PhoneVerifyPresenter.this.getRef();
                    view.showError(fail);
                }
            }
        });
    }

    /**
     * 校验验证码
     *
     * @param context
     * @param phone
     * @param verifycode
     */
    public final void checkVerifyCode(Context context, String phone, String verifycode) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", verifycode);
        params.put("codeseq", "111");
        EtcApi.cancelUser(context, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                SettingView view = PhoneVerifyPresenter.this.getRef();
                if (view != null) {
                    view.onAccountCancelled();
                }
            }

            @Override
            public void onFailure(String fail) {
                // Failures here go to showMessage, not to showError as in the code request, and a
                // null message is dropped.
                if (PhoneVerifyPresenter.this.getRef() != null && fail != null) {
                    SettingView view = PhoneVerifyPresenter.this.getRef();
                    view.showMessage(fail);
                }
            }
        });
    }
}
