/*
 * Presenter that resets a forgotten e-wallet password with an SMS code. The view sends the code
 * through verifyMessage, stores the typed code and the two SipResult values with the setters, and
 * calls requestRandom. resetPassword then fills one reused request with those values, the mobile
 * number from UserSession, the random id and a fixed code sequence. Outcomes go to an
 * EWalletCardView, and each callback checks it for null.
 */
package com.welmenix.etc.mvp.ewallet.presenter;

import android.content.Context;

import cfca.mobile.sip.SipResult;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.bean.RandomResponse;
import com.welmenix.etc.bean.VerifyMsgRequest;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.ewallet.model.EWalletForgetPwdRequest;
import com.welmenix.etc.mvp.ewallet.view.EWalletCardView;
import com.welmenix.etc.util.UserSession;

public class ForgetPasswordPresenter<T> extends WeakReferenceHolder<EWalletCardView> {
    // 重置密码控制类
    private EWalletForgetPwdRequest request = new EWalletForgetPwdRequest();
    private String verificationCode;//验证码
    private SipResult newPwdResult;//新密码一
    private SipResult confirmPwdResult;//新密码二
    /**
     * Null until requestRandom succeeds with data; a success without data keeps the previous
     * value.
     */
    private String randomId;//密码因子
    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
    public String getRandomId() {
        return randomId;
    }
    public void setNewPwdResult(SipResult newPwdResult) {
        this.newPwdResult = newPwdResult;
    }
    public void setConfirmPwdResult(SipResult confirmPwdResult) {
        this.confirmPwdResult = confirmPwdResult;
    }
    /**
     * Both SipResult setters must have been called first, otherwise reading the encrypted values
     * throws NullPointerException.
     */
    public void resetPassword(Context context) {
        request.setVerificationcode(verificationCode);
        // The mobile number is read from UserSession when the reset is sent, not when the code was
        // requested.
        request.setCell(UserSession.INSTANCE.getMobi());
        request.setRandomid(randomId);
        request.setNewpwd1(newPwdResult.getEncryptPassword());
        request.setEnrandom1(newPwdResult.getEncryptRandomNum());
        request.setNewpwd2(confirmPwdResult.getEncryptPassword());
        request.setEnrandom2(confirmPwdResult.getEncryptRandomNum());
        request.setCodeseq("104");
        EtcApi.forgetEWalletPassword(context, request, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                Logger.debug("getEWalletInfo-->", JsonUtils.toJson(response));
                if (response != null&&getRef() != null) {
                    getRef().showResetSuccess();

                }
            }

            @Override
            public void onFailure(String msg) {
                if (getRef() != null) {
                    getRef().showError(msg);
                }

            }
        });
    }

    /**
     * The request parameter hides the field of the same name; the caller builds it, and it is sent
     * as given.
     */
    public void verifyMessage(Context context, VerifyMsgRequest request){
        EtcApi.verifyMessage(context, request, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                Logger.debug("--->VerifyMsgRequest.onSuccess", response.toString());
                if (getRef() != null) {
                    getRef().onCodeSent();
                }
            }
            @Override
            public void onFailure(String s) {
                if (getRef() != null) {
                    getRef().showVerifyCodeFailed(s);
                }

            }
        });
    }
    /**
     * When type is "0", a failure is only logged; any other value, null included, also calls
     * showResetFailed.
     */
    public void requestRandom(Context context, String type) {
        EtcApi.queryRandomNumber(context, new SerializableMarker(), new ResponseCallback<RandomResponse>() {
            @Override
            public void onSuccess(RandomResponse response) {
                if (response != null) {
                    if (response.getData() != null) {
                        randomId = response.getData().getSm4random64();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.debug("getRandom->" + msg);
                if (!"0".equals(type) && getRef() != null) {
                    getRef().showResetFailed();
                }
            }
        });
    }
}
