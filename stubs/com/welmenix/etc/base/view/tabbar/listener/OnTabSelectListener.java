// Stand-in for the bottom tab bar library (FlycoTabLayout-style) that the app carried under its own package (not served).
package com.welmenix.etc.base.view.tabbar.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
