/*
 * Names the view type used for the sticky header and decides which item views are section headers.
 */
package com.welmenix.etc.view.sticky;

import android.view.View;

public interface HeaderProvider {

    int getHeaderLayoutId();

    boolean isHeader(View itemView);
}
