package com.welmenix.etc.mvp.setting.view;

/**
 * A view that receives getRef and onStop calls, neither with arguments or results.
 */
public interface LifecycleView {
    void getRef();

    void onStop();
}
