package com.welmenix.etc.mvp.serve.view;

import kotlin.Metadata;

/**
 * Minimal view contract: hide loading, or show a failure message.
 */
@Metadata
public interface SimpleLoadView {
    void hideLoading3();

    void showError(String fail);
}
