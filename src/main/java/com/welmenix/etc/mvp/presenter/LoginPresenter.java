/*
 * Runs a password check and phone change flow against EtcApi for a SipView. encryptAndLogin
 * fetches a random key, has the view's checkSip encrypt the typed password with it, fills the
 * shared loginRequest and, if an encrypted password came back, chains into sendCode, which checks
 * the user and moves the view to the new phone step. verifyMsg and updateUserInfo are separate
 * entry points: the first checks an SMS code, and the second changes the mobile number and writes
 * the new one to UserSession. smsScene and codeType are stored here and shape how sendCode's
 * success is handled.
 */
package com.welmenix.etc.mvp.presenter;

import android.content.Context;

import cfca.mobile.sip.SipResult;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.bean.LoginRequest;
import com.welmenix.etc.bean.RandomResponse;
import com.welmenix.etc.bean.UserUpdateReponse;
import com.welmenix.etc.bean.UserUpdateRequest;
import com.welmenix.etc.bean.VerifyMsgRequest;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.view.SipView;
import com.welmenix.etc.util.UserSession;

public class LoginPresenter<T> extends WeakReferenceHolder<SipView> {
    /**
     * Holds the latest sm4random64 value from the server; it is passed to checkSip and set as
     * loginRequest's randomid.
     */
    private String randomKey;

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    /**
     * Set only after a successful checkUser, to the type given to sendCode; encryptAndLogin always
     * passes 1.
     */
    private int codeType;

    public int getSmsScene() {
        return smsScene;
    }

    public void setSmsScene(int smsScene) {
        this.smsScene = smsScene;
    }

    /**
     * When this is 2, a successful sendCode removes "code_check_send_time" from the "spInfo"
     * store.
     */
    private int smsScene;

    public void encryptAndLogin(Context context) {
        EtcApi.queryRandomNumber(context, new SerializableMarker(), new ResponseCallback<RandomResponse>() {
            @Override
            public void onSuccess(RandomResponse response) {
                if (response != null && response.getData() != null && getRef() != null) {
                    randomKey = response.getData().getSm4random64();
                    SipResult checkSip = getRef().checkSip(randomKey);
                    // randomid is set before the null check, so even a rejected password leaves
                    // the new key on loginRequest.
                    loginRequest.setRandomid(randomKey);
                    // A null SipResult means the typed password was rejected, so a fixed toast is
                    // shown instead and nothing is sent.
                    if (checkSip != null) {
                        loginRequest.setPassword(checkSip.getEncryptPassword());
                        loginRequest.setEnrandom(checkSip.getEncryptRandomNum());
                        loginRequest.setLogintype("3");
                        // The input is cleared only after the encrypted values are copied out of
                        // checkSip's result.
                        getRef().clearPasswordInput();
                        // If the encrypted password comes back empty, the flow stops here without
                        // any message to the user.
                        if (StringUtils.isNotEmpty(loginRequest.getPassword())) {
                            sendCode(context, loginRequest, 1);
                        }
                    } else {
                        if (getRef() != null) {
                            ToastUtil.showToast(context, "\u5bc6\u7801\u5e94\u4e3a8-20\u4e2a\u5b57\u7b26\uff0c\u5305\u542b\u6570\u5b57\u3001\u5b57\u6bcd\u3001\u7b26\u53f7\u81f3\u5c11\u4e24\u79cd\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                        }
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                if (getRef() != null) {
                    getRef().showMessage(s);
                }
            }
        });
    }

    /**
     * One instance is reused across attempts; password and enrand are overwritten only when
     * checkSip returns a result, so values from an earlier attempt can remain.
     */
    private LoginRequest loginRequest = new LoginRequest();

    /**
     * A verified code calls onVerifySuccess; a failure message goes to showWarning.
     */
    public void verifyMsg(Context context, VerifyMsgRequest request2) {
        EtcApi.verifyMessage(context, request2, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (getRef() != null) {
                    getRef().onVerifySuccess();
                }
            }

            @Override
            public void onFailure(String s) {
                if (getRef() != null) {
                    getRef().showWarning(s);
                }
            }
        });
    }

    /**
     * On success, showNewPhoneStep runs before setCodeType, so the view still sees the previous
     * codeType during that call; if the view is gone, codeType is not updated.
     */
    public void sendCode(Context context, LoginRequest request2, int type) {
        EtcApi.checkUser(context, request2, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (getRef() != null) {
                    if (getSmsScene() == 2) {
                        SpUtils.removeKey("spInfo", "code_check_send_time");
                    }
                    getRef().showNewPhoneStep();
                    setCodeType(type);
                }
            }

            @Override
            public void onFailure(String s) {
                if (getRef() != null) {
                    getRef().showError(s);
                }
            }
        });
    }

    /**
     * Uses the caller's request3, not a stored request; onPhoneChanged fires on any success, even
     * one with a null response.
     */
    public void updateUserInfo(Context context, UserUpdateRequest request3) {
        EtcApi.updateUserInfo(context, request3, new ResponseCallback<UserUpdateReponse>() {
            @Override
            public void onSuccess(UserUpdateReponse response) {
                if (getRef() != null) {
                    getRef().onPhoneChanged();
                    // The session, the refresh flag and the stored send time change only when the
                    // response carries a non-empty mobile number. Otherwise only onPhoneChanged runs.
                    if (response != null && response.getData() != null && !StringUtils.isEmpty(response.getData().getMobi())) {
                        ToastUtil.showToast(context, "\u624b\u673a\u53f7\u4fee\u6539\u6210\u529f");
                        // setMobi returns the session, so syncUserData runs on the updated mobile
                        // number.
                        UserSession.INSTANCE
                                .setMobi(response.getData().getMobi())
                                .syncUserData();
                        // 重新刷新个人信息
                        SpUtils.putBoolean("", "is_need_refresh_setting", true);
                        // Clears the stored send time once the change succeeds.
                        SpUtils.removeKey("spInfo", "tel_change_send_time");
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                if (getRef() != null) {
                    getRef().showError(s);
                }
            }
        });
    }


}
