/*
 * Runs the forgot-password flow. One call sends a verification message request; a second path
 * fetches a random value, has the view encrypt the new and confirmation passwords, fills the
 * shared ForgetPasswordRequest and submits it. The settingPassword flag picks both the codeseq
 * sent with the request and which success string is shown. The presenter itself sets only the
 * encrypted fields, random id and codeseq, so any other fields of the two requests must be set
 * through their getters before submitting.
 */
package com.welmenix.etc.mvp.password.presenter;

import android.content.Context;

import cfca.mobile.sip.SipResult;

import com.welmenix.etc.R;
import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.bean.RandomResponse;
import com.welmenix.etc.bean.VerifyMsgRequest;
import com.welmenix.etc.mvp.password.contract.PasswordContract;
import com.welmenix.etc.mvp.password.model.ForgetPasswordRequest;
import com.welmenix.etc.mvp.password.model.PasswordRemoteModel;

/**
 * @Description:    忘记密码
 */
public final class ForgetPasswordPresenter extends
        WeakReferenceHolder<PasswordContract.ForgetPasswordView> {
    /**
     * Defaults to true; submitReset and encryptPasswords both read it.
     */
    private  boolean  settingPassword = true;

    private  String  message = "";

    private  ForgetPasswordRequest  forgetRequest = new ForgetPasswordRequest();
    private  VerifyMsgRequest  verifyRequest = new VerifyMsgRequest();

    private final PasswordContract.ForgetPasswordModel model =
            new PasswordRemoteModel();

    public final void setSettingPassword(boolean settingPassword) {
        this.settingPassword = settingPassword;
    }

    public final boolean isSettingPassword() {
        return this.settingPassword;
    }

    public final void setMessage( String message) {
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }

    public final ForgetPasswordRequest getForgetRequest() {
        return this.forgetRequest;
    }

    public final VerifyMsgRequest getVerifyRequest() {
        return this.verifyRequest;
    }


    public void  submitReset( final  Context context) {
        this.model.submitForgetPassword(context, this.forgetRequest, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                if (getRef() != null) {
                    // true selects pw_reset_success and false selects pw_set_success.
                    String  msg =  isSettingPassword()? context.getString(R.string.pw_reset_success) : context.getString(R.string.pw_set_success);

                    getRef().showResetSuccess(msg);
                }

            }

            @Override
            public void onFailure(String errMsg) {
                if(getRef() != null){
                    getRef().showError(errMsg);
                }

            }
        });
    }

    public void  requestVerifyMsg( final  Context context) {
        // Sends verifyRequest as the caller filled it; on success the view is only told that the
        // message went out.
        this.model.requestVerifyMsg(context, this.verifyRequest, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {

                if (getRef() != null) {

                    getRef().onVerifyMsgSent();
                }

            }

            @Override
            public void onFailure(String errMsg) {
                if(getRef() != null){
                    getRef().showVerifyError(errMsg);
                }

            }
        });
    }


    public void encryptPasswords(final Context context) {
            this.model.fetchRandom(context,  new ResponseCallback<RandomResponse>() {
                @Override
                public void onSuccess(RandomResponse result) {
                    // Null data ends the flow with no callback to the view.
                    if ( result.getData() !=null ) {
                        String randNum = result.getData().getSm4random64();
                        // Both passwords are encrypted before either result is checked, and the
                        // random id is stored first, so it stays set in forgetRequest even when a
                        // check fails.
                        final SipResult newPasswordResult = getRef().encryptNewPassword(randNum);
                        final SipResult confirmPasswordResult = getRef().encryptConfirmPassword(randNum);
                        getForgetRequest().setRandomid(randNum);
                        // The new password is checked first, and either failure shows the same
                        // format message.
                        if (newPasswordResult == null) {
                            if (getRef() != null) {
                                getRef().showPasswordFormatError("密码应为8-20个字符，包含数字、字母、符号至少两种，请重新输入");
                            }

                            return;
                        } else {
                            getForgetRequest().setNewPass(newPasswordResult.getEncryptPassword());
                            getForgetRequest().setEnrandom(newPasswordResult.getEncryptRandomNum());
                            if (confirmPasswordResult == null) {
                                if (getRef() != null) {
                                    getRef().showPasswordFormatError("密码应为8-20个字符，包含数字、字母、符号至少两种，请重新输入");
                                }

                                return;
                            } else {
                                getForgetRequest().setNewPass2(confirmPasswordResult.getEncryptPassword());
                                getForgetRequest().setEnrandom2(confirmPasswordResult.getEncryptRandomNum());
                                // codeseq is chosen only after both encryptions succeed: 103 when
                                // settingPassword is true, 102 otherwise.
                                getForgetRequest().setCodeseq(isSettingPassword()? "103" : "102");

                            }
                        }

                        // A null cipher text throws instead of being reported, and an empty one
                        // skips submission without any message; submitReset is called only when
                        // both are non-empty.
                        if (getForgetRequest().getNewPass() == null) {
                            throw new NullPointerException();
                        }
                        if (getForgetRequest().getNewPass().length() != 0) {
                            if (getForgetRequest().getNewPass2() == null) {
                                throw new NullPointerException();
                            }
                            if (getForgetRequest().getNewPass2().length() != 0) {
                                submitReset(context);
                            }
                        }
                    }

                }

                @Override
                public void onFailure(String errMsg) {
                    if(getRef() != null){
                        // A failure to get the random value has its own view callback, separate
                        // from submission errors.
                        getRef().showRandomError(errMsg);
                    }

                }
            });

    }


}
