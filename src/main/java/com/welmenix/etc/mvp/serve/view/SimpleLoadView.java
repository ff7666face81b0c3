package com.welmenix.etc.mvp.serve.view;

import kotlin.Metadata;

/**
 * Minimal view contract: hide loading, or show a failure message.
 */
@Metadata
public interface SimpleLoadView {
    void onPageLoaded();

    void showError(String fail);
}
