/*
 * loginWithFinger asks FingerLoginModel to log in and, on success, stores the returned user data
 * in UserSession before telling the weakly held view onLoginSuccess. Phone and FingerManager are
 * only kept for callers; the login call does not read them.
 */
package com.welmenix.etc.mvp.finger.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.bean.LoginResponse;
import com.welmenix.etc.mvp.finger.contract.FingerContract;
import com.welmenix.etc.mvp.finger.manager.FingerManager;
import com.welmenix.etc.mvp.finger.model.FingerLoginModel;
import com.welmenix.etc.util.UserSession;

/**
 * Logs the account in again after a successful fingerprint check.
 */
public class FingerLoginPresenter extends WeakReferenceHolder<FingerContract.FingerLoginView> {
    private final FingerContract.FingerLoginModel model = new FingerLoginModel();
    private String phone;
    private FingerManager fingerManager;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public FingerManager getFingerManager() {
        return fingerManager;
    }

    public void setFingerManager(FingerManager fingerManager) {
        this.fingerManager = fingerManager;
    }

    public void loginWithFinger(final Context context) {
        model.login(context, new ResponseCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // User data is saved only when the reply carries it, but the view is told of
                // success either way.
                if (response != null && response.getData() != null) {
                    UserSession.INSTANCE.saveUserData(response.getData());
                }
                if (getRef() != null) {
                    getRef().onLoginSuccess();
                }
            }

            @Override
            public void onFailure(String message) {
                // The toast uses the passed context rather than the view, so it shows even after
                // the view is gone.
                ToastUtil.showToast(context, message);
            }
        });
    }
}
