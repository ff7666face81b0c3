package com.welmenix.etc.mvp.serve.view;

import kotlin.Metadata;

/**
 * View contract with an error text callback and onPageLoaded.
 */
@Metadata
public interface StatusView {
    void showError(final String fail);
    void onPageLoaded();
}
