package com.welmenix.etc.mvp.etc.view;

import e.g_2;

/**
 * 关联用户操作
 */
@g_2
public interface AssociatedUserView {
    void showMessage(String message);

    /**
     * Called after a successful add. The activity then sets its result and closes.
     */
    void onAddSuccess();
}
