package com.welmenix.etc.mvp.serve.view;

import kotlin.Metadata;

/**
 * View contract whose only member is onNetworksLoaded.
 */
@Metadata
public interface CompleteView {
    void onNetworksLoaded();
}
