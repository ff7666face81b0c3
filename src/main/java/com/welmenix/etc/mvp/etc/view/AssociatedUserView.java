/*
 * Callbacks through which the add-user screen receives messages and success.
 */
package com.welmenix.etc.mvp.etc.view;

/**
 * 关联用户操作
 */
public interface AssociatedUserView {
    void showMessage(String message);

    void onAddSuccess();
}
