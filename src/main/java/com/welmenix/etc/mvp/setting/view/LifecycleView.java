package com.welmenix.etc.mvp.setting.view;

/**
 * A view that receives showGuides and refreshGuideList calls, neither with arguments or results.
 */
public interface LifecycleView {
    void showGuides();

    void refreshGuideList();
}
