/*
 * Callback the near-post fragment calls after each pull-to-refresh sends its reload.
 */
package com.welmenix.etc.mvp.carcommunity.view;

public interface RefreshListener {
    void onRefresh();
}
