// Stand-in for the SmartRefreshLayout library that the app carried under its own package (library not served).
package com.welmenix.etc.base.view.smartrefreshlayout.api;

/** The view shown above the content while pulling down / refreshing. */
public interface RefreshHeader extends RefreshInternal {
}
