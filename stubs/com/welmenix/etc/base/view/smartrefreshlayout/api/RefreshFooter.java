// Stand-in for the SmartRefreshLayout library that the app carried under its own package (library not served).
package com.welmenix.etc.base.view.smartrefreshlayout.api;

/** The view shown below the content while pulling up / loading more. */
public interface RefreshFooter extends RefreshInternal {
}
