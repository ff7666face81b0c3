/*
 * Saves refreshed user data into UserSession when the response carries data, and ignores failures.
 * The package-private constructor means only this package, such as SplashPresenter.checkUpgrade,
 * creates it.
 */
package com.welmenix.etc.mvp.login.presenter;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.bean.LoginResponse;
import com.welmenix.etc.util.UserSession;

public final class RefreshSessionCallback extends ResponseCallback<LoginResponse> {
    RefreshSessionCallback() {
    }

    @Override
    public void onSuccess(LoginResponse baseResponse) {
        if (baseResponse != null && baseResponse.getData() != null) {
            UserSession.INSTANCE.saveUserData(baseResponse.getData());
        }
    }

    @Override
    public void onFail(String str) {
    }
}
