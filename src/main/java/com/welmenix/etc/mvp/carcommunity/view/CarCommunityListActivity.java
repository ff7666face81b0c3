package com.welmenix.etc.mvp.carcommunity.view;

import android.support.v4.app.FragmentActivity;

/**
 * A screen that hosts the community lists by itself (the lists ask for it with instanceof). It is
 * told when a list is pulled to refresh; the lists reload themselves.
 */
public class CarCommunityListActivity extends FragmentActivity {

    public void loadData() {
    }

    public void onListRefresh() {
    }
}
