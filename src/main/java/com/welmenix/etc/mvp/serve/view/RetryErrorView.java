package com.welmenix.etc.mvp.serve.view;

import e.g_2;

/**
 * View contract that shows an error text and declares getRef.
 */
@g_2
public interface RetryErrorView {
    void showError(final String fail);
    void getRef();
}
