package com.welmenix.etc.mvp.serve.view;

/**
 * View contract whose only member is onNetworksLoaded.
 */
public interface CompleteView {
    void onNetworksLoaded();
}
