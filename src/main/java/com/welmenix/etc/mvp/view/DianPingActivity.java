/*
 * Lists nearby shops from a search that needs both an access session and the device location.
 * initLogic asks the presenter for a token. onSessionSuccess then either searches at once with a
 * location cached in UserSession, or starts locating. Location updates also trigger a search once
 * a session exists, but not while the presenter's searching flag is true. Results are appended to
 * the presenter's shop list, which the adapter displays. Tapping a shop opens the detail screen
 * with that shop's id and the session's access token.
 */
package com.welmenix.etc.mvp.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.welmenix.etc.R;
import com.welmenix.etc.adapter.PoiShopAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.bean.DianPingSearchResponse;
import com.welmenix.etc.mvp.presenter.DianPingSearchPresenter;
import com.welmenix.etc.util.LocationHelper;
import com.welmenix.etc.util.UserSession;
import com.welmenix.etc.util.permission.PermissionHelper;

public class DianPingActivity extends BaseActivity implements DianPingSearchView {

    private RecyclerView recyclerView;
    private PoiShopAdapter adapter;
    private LocationHelper locationHelper;
    private String tag = DianPingActivity.class.getSimpleName();

    @Override
    protected WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_dian_ping);

    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitleRes(R.string.poi_search);
        // Permission is requested while the views are built; if it is granted, locating starts at
        // once.
        checkLocationPermission();
        recyclerView = (RecyclerView)findView(R.id.rv_poi_list);
    }

    @Override
    protected void initLogic() {

        ((DianPingSearchPresenter) presenter).fetchToken();

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new PoiShopAdapter();
        // The adapter shows the presenter's shop list, which showDianPingSearch appends to before
        // notifying the adapter.
        adapter.setNewData(((DianPingSearchPresenter) presenter).getShopList());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // The shop at the tapped position supplies the id that is passed on together with
                // the session token.
                Intent intent = new Intent(DianPingActivity.this,DianPingDetailActivity.class);
                intent.putExtra("openshopid",
                        ((DianPingSearchResponse.Data.ShopInfo) ((DianPingSearchPresenter) presenter).getShopList().get(position)).getOpenshopid());
                // The key names "openshopid" and "access_token" must match the ones
                // DianPingDetailActivity reads in initIntentData.
                intent.putExtra("access_token",((DianPingSearchPresenter) presenter).getSession().getAccess_token());
                startActivity(intent);
            }
        });

        // The title bar's back button simply finishes this screen.
        getTitleBarView().setViewClickListener(R.id.back, new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                finish();
            }
        });
    }

    private void startLocating() {
        // The helper is built once and reused, so later calls only restart locating.
        if (locationHelper == null) {
            locationHelper = new LocationHelper(this, new LocationHelper.LocationCallback() {
                @Override
                public void onLocationReceived(AMapLocation location) {
                    ((DianPingSearchPresenter) presenter).updateLocation(location);
                    // Without a session the location is handed to the presenter, but no search is
                    // started.
                    if (((DianPingSearchPresenter) presenter).getSession() == null) {
                        return;
                    }
                    if (!((DianPingSearchPresenter) presenter).getSearching()) {
                        ((DianPingSearchPresenter) presenter).setSearching(true);
                        ((DianPingSearchPresenter) presenter).search(DianPingActivity.this);
                    }
                }

                // Location errors are ignored: no search starts, and the list stays as it is.
                @Override
                public void onLocationError(int errorCode) {


                }
            });
        }
        locationHelper.startLocation();
    }

    private void checkLocationPermission() {
        PermissionHelper permissionHelper = new PermissionHelper(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionsGranted(String... permissions) {
                startLocating();
            }

            @Override
            public void onPermissionsDenied(String... permissions) {

            }
        });
        // 1001 is the request code given to PermissionHelper; a denial is ignored, leaving the
        // list empty unless a location is already cached in UserSession.
        permissionHelper.requestLocationPermission(1001);
    }

    protected DianPingSearchPresenter<DianPingSearchView> newPresenter() {
        return new DianPingSearchPresenter<>();
    }

    @Override
    public void onSessionSuccess() {
        // With no cached location, the screen locates first and lets the location callback search;
        // otherwise the cached coordinates are converted to floats through their string form and
        // the search runs at once.
        if (UserSession.INSTANCE.getLocation() == null){
            startLocating();
        } else {
            ((DianPingSearchPresenter) presenter).setLatitude(Float.parseFloat(UserSession.INSTANCE.getLocation().getLatitude()+""));
            ((DianPingSearchPresenter) presenter).setLongitude(Float.parseFloat(UserSession.INSTANCE.getLocation().getLongitude()+""));
            ((DianPingSearchPresenter) presenter).search(this);
            Logger.debug(tag,"getSessionSuccess: 获取到");
        }

    }

    @Override
    public void showDianPingSearch(DianPingSearchResponse response) {
        Logger.debug(tag,"getSessionSuccess: 获取到233");
        ((DianPingSearchPresenter) presenter).getShopList().addAll(response.getData().getResults());
        // New shops were appended to the displayed list without clearing it, so each search adds
        // rows; this call redraws them.
        adapter.notifyDataSetChanged();
    }
}
