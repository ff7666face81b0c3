/*
 * Runs the change-password flow in two network steps: fetch a random value, have the view encrypt
 * the old, new and confirmation passwords with it, fill the shared EditRequest, then submit it.
 * The request object lives as long as the presenter, so fields from an earlier attempt stay set
 * until they are overwritten. Results go back to the weakly held view.
 */
package com.welmenix.etc.mvp.password.presenter;

import android.content.Context;

import cfca.mobile.sip.SipResult;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.bean.RandomResponse;
import com.welmenix.etc.mvp.password.contract.PasswordContract;
import com.welmenix.etc.mvp.password.model.EditPasswordModel;
import com.welmenix.etc.mvp.password.model.EditRequest;
import com.welmenix.etc.mvp.password.model.EditResponse;

/**
 * @Description:    修改密码
 */
public final class EditPasswordPresenter extends
        WeakReferenceHolder<PasswordContract.EditPasswordView> {

    private  final  EditRequest  editRequest  = new EditRequest();

    private  final  PasswordContract.EditPasswordModel model
            =  new EditPasswordModel();

    public final EditRequest getEditRequest() {
        return this.editRequest;
    }


    public void  submitEdit(Context context) {

        // Sends editRequest as it stands; encryptPasswords calls this itself once all three
        // encrypted fields are set.
        this.model.submitEdit(context, this.editRequest, new ResponseCallback<EditResponse>() {
            @Override
            public void onSuccess(EditResponse result) {

                if (getRef() != null) {
                    getRef().onEditSuccess();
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


    public void encryptPasswords(final Context context) {
        this.model.fetchRandom(context, new ResponseCallback<RandomResponse>() {
            @Override
            public void onSuccess(RandomResponse result) {
                // A response with null data ends the flow with no view callback.
                if ( result.getData() !=null ) {

                    String sm4random64 = result.getData().getSm4random64();

                    // All three passwords are encrypted with the same random value before any
                    // result is checked, and the random id is stored even when a check then fails.
                    final SipResult oldPasswordResult = getRef().encryptOldPassword(sm4random64);
                    final SipResult newPasswordResult = getRef().encryptNewPassword(sm4random64);
                    final SipResult confirmPasswordResult = getRef().encryptConfirmPassword(sm4random64);
                    getEditRequest().setRandomid(sm4random64);
                    // Checks run in the order old, new, confirm and stop at the first null, so one
                    // attempt reports only one error; fields set before the stop stay in
                    // editRequest.
                    if (oldPasswordResult == null) {
                        if(getRef() != null){
                            getRef().showPasswordError("旧密码应为8-20个字符，包含数字、字母、符号至少两种，请重新输入");
                        }

                        return;
                    }

                    getEditRequest().setOldPass(oldPasswordResult.getEncryptPassword());
                    getEditRequest().setEnrandom(oldPasswordResult.getEncryptRandomNum());
                    if (newPasswordResult == null) {
                        if(getRef() != null){
                            getRef().showPasswordError("新密码应为8-20个字符，包含数字、字母、符号至少两种，请重新输入");
                        }


                        return;
                    }

                    getEditRequest().setNewPass(newPasswordResult.getEncryptPassword());
                    getEditRequest().setEnrandomnew(newPasswordResult.getEncryptRandomNum());
                    if (confirmPasswordResult == null) {
                        if(getRef() != null){
                            getRef().showPasswordError("确认密码应为8-20个字符，包含数字、字母、符号至少两种,请重新输入");
                        }

                        return;
                    }

                    getEditRequest().setNewPass2(confirmPasswordResult.getEncryptPassword());
                    getEditRequest().setEnrandomnew2(confirmPasswordResult.getEncryptRandomNum());
                    // Submission also needs a non-empty old cipher text, new random number and
                    // confirmation cipher text; if any is empty, nothing is sent and no error is
                    // shown.
                    if (getEditRequest().getOldPass() != null && getEditRequest().getOldPass().length() != 0
                            && getEditRequest().getEnrandomnew() != null && getEditRequest().getEnrandomnew().length() != 0
                            && getEditRequest().getNewPass2() != null && getEditRequest().getNewPass2().length() != 0) {
                        submitEdit(context);
                    }
                }

            }

            @Override
            public void onFailure(String errMsg) {
                if(getRef() != null){
                    // A failure to get the random value is shown as a toast through the given
                    // context, not through the view interface.
                    ToastUtil.showToast(context,errMsg);
                }

            }
        });

    }

}
