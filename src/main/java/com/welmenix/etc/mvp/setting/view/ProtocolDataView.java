/*
 * Two no-argument callbacks; the protocol activity redraws its list on each.
 */
package com.welmenix.etc.mvp.setting.view;

public   interface ProtocolDataView {
    void showProtocols();

    void onRefreshComplete();
}
