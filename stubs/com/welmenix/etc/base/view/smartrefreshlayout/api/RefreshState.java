// Stand-in for the SmartRefreshLayout library that the app carried under its own package (library not served).
package com.welmenix.etc.base.view.smartrefreshlayout.api;

/** The states a header or footer shows. */
public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, PullUpToLoad, ReleaseToLoad, Loading, NoMoreData
}
