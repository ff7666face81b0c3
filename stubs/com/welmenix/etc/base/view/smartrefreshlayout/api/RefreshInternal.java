// Stand-in for the SmartRefreshLayout library that the app carried under its own package (library not served).
package com.welmenix.etc.base.view.smartrefreshlayout.api;

import android.view.View;

/** The part a header and a footer share: their view and the state they show. */
public interface RefreshInternal {
    View getView();

    void onStateChanged(RefreshLayout layout, RefreshState newState);
}
