/*
 * Declares callbacks that receive the whole user-update response or an error message text.
 */
package com.welmenix.etc.mvp.view;

import com.welmenix.etc.bean.UserUpdateReponse;

/**
 * 用户名修改的View.
 */

public interface UserUpdateView {
    public void showUserUpdate(UserUpdateReponse userUpdateReponse);
    public void showError(String message);
}
