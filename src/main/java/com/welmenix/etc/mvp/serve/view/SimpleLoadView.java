package com.welmenix.etc.mvp.serve.view;

import e.g_2;

/**
 * Minimal view contract: hide loading, or show a failure message.
 */
@g_2
public interface SimpleLoadView {
    void hideLoading3();

    void showError(String fail);
}
