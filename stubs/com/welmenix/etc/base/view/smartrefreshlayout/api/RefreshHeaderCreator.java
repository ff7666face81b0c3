// Stand-in for the SmartRefreshLayout library that the app carried under its own package (library not served).
package com.welmenix.etc.base.view.smartrefreshlayout.api;

import android.content.Context;

/** Makes the header each new SmartRefreshLayout gets. */
public interface RefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
