/*
 * Runs the login flow for a view held through WeakReferenceHolder. getRandomAndLogin fetches a
 * server random number, has the view encrypt the password with it, and writes both into the shared
 * loginRequest. It then calls login, which adds the device token and device id and sends the
 * request. On the reply, status 1 goes straight to the view, and any other status passes through
 * handleLoginResponse, which saves the user session. Most callbacks check getRef() for null,
 * because the view may be gone by the time a reply arrives.
 */
package com.welmenix.etc.mvp.login.presenter;

import android.content.Context;

import cfca.mobile.sip.SipResult;

import com.welmenix.etc.application.MyApplication;
import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.bean.LoginRequest;
import com.welmenix.etc.bean.LoginResponse;
import com.welmenix.etc.bean.RandomResponse;
import com.welmenix.etc.bean.VerifyMsgWithCodeRequest;
import com.welmenix.etc.crash.storage.DeviceUtil;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.login.contract.LoginContract;
import com.welmenix.etc.mvp.login.model.LoginModel;
import com.welmenix.etc.util.UserSession;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

public final class LoginPresenter extends WeakReferenceHolder<LoginContract.LoginView> {
    private String userName;
    private boolean passwordMode;
    private boolean autoLogin;

    /**
     * One request object is created in the constructor and mutated by each attempt, so fields from
     * an earlier attempt remain until they are overwritten.
     */
    private LoginRequest loginRequest;

    public final void setPasswordMode(boolean passwordMode) {
        this.passwordMode = passwordMode;
    }

    /**
     * 是否密码登录（否则短信验证码登录）
     */
    public final boolean isPasswordMode() {
        return this.passwordMode;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * 是否自动登录
     */
    public final boolean isAutoLogin() {
        return this.autoLogin;
    }

    public final LoginRequest getLoginRequest() {
        return this.loginRequest;
    }

    private String from;

    private String verifyCode;                                              //验证码

    private final LoginContract.LoginModel loginModel = new LoginModel();

    /**
     * Strings start as empty rather than null, so the getters never return null unless a setter
     * passes null.
     */
    public LoginPresenter() {
        this.userName = "";
        this.loginRequest = new LoginRequest();
        this.from = "";
        this.verifyCode = "";
    }

    public final void setFrom(String from) {
        this.from = from;
    }

    /**
     * 获取from
     */
    public final String getFrom() {
        return this.from;
    }

    public final void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * 获取验证码
     */
    public final String getVerifyCode() {
        return this.verifyCode;
    }

    /**
     * The device token and device id are stamped just before sending, so they reflect the stored
     * values at the moment of each attempt.
     */
    public void login(Context context) {
        this.loginRequest.setDevicetokens(SpUtils.getString("umeng", "umeng_token"));
        this.loginRequest.setUuid(DeviceUtil.getDeviceId(context));
        loginModel.requestLogin(context, this.loginRequest, new ResponseCallback<LoginResponse>() {
            @Override
            public void onFail(String msg) {
                if (getRef() != null) {
                    getRef().onLoginError(msg);
                }
            }

            @Override
            public void onSuccess(LoginResponse response) {
                if (LoginPresenter.this.getRef() == null) {
                    return;
                }
                // Status 1 hands the raw response to the view without saving the session;
                // checkUserName can later save it through handleLoginResponse when the name
                // matches. Every other status saves the session immediately.
                if (response.getData().getStatus() == 1) {
                    getRef().onLoginSuccess(response);
                } else {
                    handleLoginResponse(response);
                }
            }
        });
    }

    /**
     * Sends a WeChat authorization request with the user-info scope and a fixed state value
     * through the application-wide API object; the reply is not handled in this method.
     */
    public final void openWechatAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "etc_12122";
        MyApplication.wxApi.sendReq(req);
    }

    /**
     * The session is saved before the view is told about the update-password flag, so the view
     * already sees the new user data when it reacts.
     */
    public final void handleLoginResponse(LoginResponse response) {
        UserSession.INSTANCE.saveUserData(response.getData());
        LoginContract.LoginView view = getRef();
        String updatepass = response.getData().getUpdatepass();
        view.showUpdatePassword(updatepass);
    }

    /**
     * Entry point for a password login; login is only reached from here after a successful
     * encryption.
     */
    public void getRandomAndLogin(final Context context) {
        loginModel.requestRandom(context, new SerializableMarker(), new ResponseCallback<RandomResponse>() {
            @Override
            public void onSuccess(RandomResponse result) {
                // A response with null data ends the attempt silently, without notifying the view.
                if (result.getData() != null) {
                    SipResult sipResult;
                    String randNum = result.getData().getSm4random64();
                    LoginContract.LoginView view = LoginPresenter.this.getRef();
                    if (view == null) {
                        return;
                    }
                    sipResult = view.encryptPassword(randNum);
                    LoginRequest request = LoginPresenter.this.getLoginRequest();
                    // The random id is written before the null check, so a failed encryption still
                    // leaves the new random number on the request.
                    request.setRandomid(randNum);               //设置randomId,这个是随机数
                    if (sipResult == null) {
                        if (LoginPresenter.this.getRef() != null) {
                            LoginPresenter.this.getRef().showPasswordError("密码应为8-20个字符，包含数字、字母、符号至少两种，请重新输入");
                        }
                        return;
                    }
                    LoginPresenter.this.getLoginRequest().setPassword(sipResult.getEncryptPassword());             //设置密码
                    LoginPresenter.this.getLoginRequest().setEnrandom(sipResult.getEncryptRandomNum());
                    // Login is sent only when the encrypted password is non-empty; otherwise the
                    // toast shows the random-number response's own message.
                    if (StringUtils.isNotEmpty(LoginPresenter.this.getLoginRequest().getPassword())) {
                        LoginPresenter.this.login(context);
                    } else {
                        LoginPresenter.this.getRef().showToastMessage(result.getMsg());
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // A server message is shown when present; an empty or null one falls back to a
                // generic network-error text.
                if (StringUtils.isNotEmpty(msg)) {
                    LoginContract.LoginView view = LoginPresenter.this.getRef();
                    if (view != null) {
                        view.showToastMessage(msg);
                    }
                } else if (LoginPresenter.this.getRef() != null) {
                    LoginPresenter.this.getRef().showToastMessage("网络异常，请稍后");
                }
            }
        });
    }

    /**
     * Sends a verification-code check and forwards the outcome to the view; on success the
     * response is only logged, not examined.
     */
    public void verifyMessage(Context context, VerifyMsgWithCodeRequest request) {
        loginModel.requestVerifyCode(context, request, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                Logger.log("--->VerifyMsgRequest.onSuccess", String.valueOf(response));
                if (getRef() != null) {
                    getRef().onVerifySuccess();
                }
            }

            @Override
            public void onFail(String msg) {
                if (getRef() != null) {
                    getRef().onVerifyError(msg);
                }
            }
        });
    }

    /**
     * The comparison is exact and case-sensitive, and it requires a non-null user name in the
     * response data.
     */
    public void checkUserName(LoginResponse response, String name) {
        if (response.getData().getUserName().equals(name)) {
            handleLoginResponse(response);
        } else {
            getRef().showToastMessage("校验失败，请确认姓名输入是否正确");
        }
    }

    /**
     * Posts the device id under the key "uuid"; no callback is passed, so the outcome is not
     * observed here.
     */
    public final void afterLogin(Context context) {
        HashMap map = new HashMap();
        String deviceId = DeviceUtil.getDeviceId(context);
        map.put("uuid", deviceId);
        EtcApi.postModelWithFlag(context, "unlogin/updateuseruuid", map, false, null);
    }
}
