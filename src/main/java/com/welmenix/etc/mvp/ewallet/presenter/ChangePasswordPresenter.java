/*
 * Presenter that changes an e-wallet password using three SipResult values set by the view (old,
 * new and confirmation) plus a random id fetched from the server. The view must call the three
 * setters and requestRandom before changePassword. changePassword copies each result's encrypted
 * password and encrypted random number into one reused request, and a SipResult that was never set
 * throws there. Outcomes go to an EWalletLoadingView through onPasswordChanged, showError or
 * showChangeFailed.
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
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.ewallet.model.EWalletChangePwdRequest;
import com.welmenix.etc.mvp.ewallet.view.EWalletLoadingView;

public class ChangePasswordPresenter<T> extends WeakReferenceHolder<EWalletLoadingView> {

    /**
     * One request object is reused; each changePassword call overwrites all seven fields before
     * sending.
     */
    private EWalletChangePwdRequest request = new EWalletChangePwdRequest();
    private SipResult oldPwdResult;//旧密码
    private SipResult newPwdResult;//新密码一
    private SipResult confirmPwdResult;//新密码二
    /**
     * Null until requestRandom succeeds with data.
     */
    private String randomId;//密码因子
    public String getRandomId() {
        return randomId;
    }


    public void setOldPwdResult(SipResult oldPwdResult) {
        this.oldPwdResult = oldPwdResult;
    }

    public void setNewPwdResult(SipResult newPwdResult) {
        this.newPwdResult = newPwdResult;
    }

    public void setConfirmPwdResult(SipResult confirmPwdResult) {
        this.confirmPwdResult = confirmPwdResult;
    }

    public void changePassword(Context context) {
        request.setRandomid(randomId);
        request.setOldpwd(oldPwdResult.getEncryptPassword());
        request.setEnrandomold(oldPwdResult.getEncryptRandomNum());
        request.setNewpwd1(newPwdResult.getEncryptPassword());
        request.setEnrandom1(newPwdResult.getEncryptRandomNum());
        request.setNewpwd2(confirmPwdResult.getEncryptPassword());
        request.setEnrandom2(confirmPwdResult.getEncryptRandomNum());
        EtcApi.changeEWalletPassword(context, request, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                Logger.debug("getEWalletInfo-->", JsonUtils.toJson(response));
                // A success callback with a null response notifies no one.
                if (response != null&&getRef() != null) {
                    getRef().onPasswordChanged();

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
     * When type is "0", a failure is only logged; any other value, null included, also calls
     * showChangeFailed.
     */
    public void requestRandom(Context context, String type) {
        EtcApi.queryRandomNumber(context, new SerializableMarker(), new ResponseCallback<RandomResponse>() {
            @Override
            public void onSuccess(RandomResponse response) {
                if (response != null) {
                    if (response.getData() != null) {
                        // A success without data leaves any earlier randomId in place.
                        randomId = response.getData().getSm4random64();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                 Logger.debug("getRandom->" + msg);
                 if (!"0".equals(type) && getRef() != null) {
                     ChangePasswordPresenter.this.getRef().showChangeFailed();

                 }
            }
        });
    }

}
