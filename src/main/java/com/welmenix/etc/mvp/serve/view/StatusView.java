package com.welmenix.etc.mvp.serve.view;

import e.g_2;

/**
 * View contract with an error text callback and getRef.
 */
@g_2
public interface StatusView {
    void showError(final String fail);
    void getRef();
}
