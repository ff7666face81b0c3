package com.welmenix.etc.mvp.serve.view;

import kotlin.Metadata;

/**
 * View contract that shows an error text and declares onPageLoaded.
 */
@Metadata
public interface RetryErrorView {
    void showError(final String fail);
    void onPageLoaded();
}
