/*
 * Lists nearby ETC service sites for the user's location, page by page, and links to a map of
 * them. On start it uses a location already held in UserSession or, failing that, asks for
 * location permission and takes a fresh fix. Either path writes latitude and longitude into the
 * presenter's request and calls loadNextPage. The presenter answers through the PageStatusView
 * callbacks, which show the list, an empty state or an error toast, while a load-more listener
 * asks for further pages until the presenter reports none are left. A denied permission or failed
 * fix shows a no-permission view whose button opens app settings, and returning from there asks
 * for permission again.
 */
package com.welmenix.etc.mvp.serve.view;

import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.welmenix.etc.R;
import com.welmenix.etc.adapter.EtcNetworkAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.LoadingView;
import com.welmenix.etc.base.view.TitlebarView;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.mvp.serve.presenter.EtcNetworkPresenter;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.LocationHelper;
import com.welmenix.etc.util.UserSession;
import com.welmenix.etc.util.permission.PermissionHelper;

import java.util.HashMap;

public final class EtcNetworktListActivity extends BaseActivity implements PageStatusView {

    private EtcNetworkAdapter siteAdapter;// etc网点适配器
    private LocationHelper locationHelper;// 定位工具

    /**
     * Used both for the location permission request and for the app-settings activity, so
     * onActivityResult can recognise the return from settings.
     */
    private final int requestCode = 1001;

    @Override
    public WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    public final int getRequestCode() {
        return requestCode;
    }

    protected EtcNetworkPresenter newPresenter() {
        return new EtcNetworkPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_etcnetwork_list);
    }

    @Override
    protected void initViews() {
        ((SmartRefreshLayout) findCachedViewById(R.id.refresh_layout)).setEnableRefresh(false);
        getTitleBarView().setTitle("ETC服务网点");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        ((RecyclerView) findCachedViewById(R.id.etc_network_list)).setLayoutManager(manager);
        // The adapter starts empty; onPageLoaded fills it.
        siteAdapter = new EtcNetworkAdapter();

        ((RecyclerView) findCachedViewById(R.id.etc_network_list)).setAdapter(siteAdapter);

        TitlebarView bar = getTitleBarView();
        // When the presenter is not loadable, this opens SiteMapActivity. When loadable has been
        // set, which onLocationError does, it starts the permission and location flow again
        // instead.
        bar.addAction(createMapButton(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                if (!((EtcNetworkPresenter) presenter).isLoadable()) {
                    Intent intent = new Intent(EtcNetworktListActivity.this, SiteMapActivity.class);

                    // Guards get(0): with no items, the map opens without the SiteMap extra;
                    // otherwise only the first loaded site is passed, as JSON.
                    if (((EtcNetworkPresenter) presenter).getItems().size() > 0) {
                        intent.putExtra("SiteMap", JsonUtils.toJson(((EtcNetworkPresenter) presenter).getItems().get(0)));
                    }

                    startActivity(intent);
                } else {
                    requestPermissionAndLoad();
                }
            }
        }));
    }

    @Override
    protected void initLogic() {
        // 首先检查是否已经定位成功
        if (UserSession.INSTANCE.getLocation() == null) {
            // With no stored location, the permission callback starts a fix and the first page is
            // loaded from onLocationReceived.
            requestPermissionAndLoad();
        } else {
            // 已经定位成功，直接用这个地址
            AMapLocation location = UserSession.INSTANCE.getLocation();
            ((EtcNetworkPresenter) presenter).getNetworkRequest().setLatitude(String.valueOf(location.getLatitude()));
            ((EtcNetworkPresenter) presenter).getNetworkRequest().setLongitudo(String.valueOf(location.getLongitude()));

            ((EtcNetworkPresenter) presenter).loadNextPage(this);
        }
        // Runs after either branch, so the load-more, apply and settings buttons are wired
        // whatever the location state.
        initListeners();
    }

    /**
     * Runs after a page arrives: shows the list, hides the no-permission and loading views, ends
     * the load-more spinner, fills the adapter and then shows the apply bar.
     */
    @Override
    public void onPageLoaded() {
        ((SmartRefreshLayout) findCachedViewById(R.id.refresh_layout)).setVisibility(View.VISIBLE);
        findCachedViewById(R.id.nopermisssion_view).setVisibility(View.GONE);
        ((LoadingView) findCachedViewById(R.id.loading_view)).hideAll();

        ((SmartRefreshLayout) findCachedViewById(R.id.refresh_layout)).finishLoadMore();

        // setNewData replaces the adapter's list with getItems() each time rather than appending
        // only the new page.
        siteAdapter.setNewData(((EtcNetworkPresenter) presenter).getItems());
        ((RelativeLayout) findCachedViewById(R.id.handle_etc_view)).setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String fail) {
        ToastUtil.showToast(this, fail);
    }

    @Override
    public void showEmptyState() {
        ((LoadingView) findCachedViewById(R.id.loading_view)).showEmpty();
    }


    /**
     * Pull-to-refresh is off, so paging happens only here: the next page is requested while
     * isHasMore is true, otherwise load-more ends in the no-more-data state.
     */
    private final void initListeners() {
        ((SmartRefreshLayout) findCachedViewById(R.id.refresh_layout)).setOnLoadMoreListener(new com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener() {
            @Override
            public final void onLoadMore(com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout refreshLayout) {
                if (((EtcNetworkPresenter) presenter).isHasMore()) {
                    ((EtcNetworkPresenter) presenter).loadNextPage(EtcNetworktListActivity.this);
                } else {
                    ((SmartRefreshLayout) findCachedViewById(R.id.refresh_layout)).finishLoadMoreWithNoMoreData();
                }
            }
        });

        ((AppCompatTextView) findCachedViewById(R.id.handle_etc)).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                ActivityNavigator.INSTANCE.openEtcApplyNavigation(EtcNetworktListActivity.this);
            }
        });

        // The settings button lives inside the no-permission view, so it is found through that
        // view rather than the cache; it opens this app's settings page under requestCode.
        findCachedViewById(R.id.nopermisssion_view).findViewById(R.id.tv_gosetting).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        EtcNetworktListActivity.this.startActivityForResult(PermissionHelper.Companion.createAppSettingsIntent(getPackageName()), getRequestCode());
                    }
                });

    }

    /**
     * Once the last page is in, adds 50 dp of bottom padding, converted to pixels for the screen
     * density.
     */
    @Override
    public void onAllPagesLoaded() {
        ((SmartRefreshLayout) findCachedViewById(R.id.refresh_layout)).setPadding(0, 0, 0, com.welmenix.etc.base.view.smartrefreshlayout.util.DensityUtil.dp2px(50f));
    }

    public final AppCompatImageView createMapButton(ThrottleClickListener listener) {
        AppCompatImageView btn = new AppCompatImageView(this);
        btn.setImageResource(R.drawable.map_model);
        btn.setOnClickListener(listener);
        return btn;
    }


    /**
     * On grant it shows the loading view and starts a location fix; on denial it shows the
     * no-permission view and nothing is loaded.
     */
    private final void requestPermissionAndLoad() {
        new PermissionHelper(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionsGranted(String... permissions) {

                // 用户授权，开始获取本地位置
                ((LoadingView) findCachedViewById(R.id.loading_view)).showLoading();
                startLocation();
            }

            @Override
            public void onPermissionsDenied(String... permissions) {
                findCachedViewById(R.id.nopermisssion_view).setVisibility(View.VISIBLE);
            }
        }).requestLocationPermission(requestCode);
    }

    /**
     * 请求定位
     */
    private final void startLocation() {

        // The helper and its callback are created once and reused, so repeat calls, such as after
        // returning from settings, only restart location.
        if (locationHelper == null) {
            locationHelper = new LocationHelper(this, new LocationHelper.LocationCallback() {
                @Override
                public void onLocationReceived(AMapLocation location) {
                    ((EtcNetworkPresenter) presenter).getNetworkRequest().setLatitude(String.valueOf(location.getLatitude()));
                    ((EtcNetworkPresenter) presenter).getNetworkRequest().setLongitudo(String.valueOf(location.getLongitude()));
                    ((EtcNetworkPresenter) presenter).loadNextPage(EtcNetworktListActivity.this);
                    // Location is stopped once a fix has been used to set the request and load a
                    // page.
                    locationHelper.stopLocation();
                }

                @Override
                public void onLocationError(int errorcode) {
                    ((LoadingView) findCachedViewById(R.id.loading_view)).setVisibility(View.GONE);
                    findCachedViewById(R.id.nopermisssion_view).setVisibility(View.VISIBLE);

                    ((EtcNetworkPresenter) presenter).setLoadable(true);
                    ToastUtil.showToast(EtcNetworktListActivity.this, "无法打开地图，请先获取定位");
                }
            });
        }
        locationHelper.startLocation();
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        // Only the return from settings (code 1001) requests permission again; other results are
        // left to the base class.
        if (code == requestCode) {
            requestPermissionAndLoad();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released only if startLocation ever created the helper.
        if (locationHelper != null) locationHelper.destroy();
    }


    private HashMap mViewCache;

    /**
     * Caches each lookup by id in mViewCache; a null result is stored but, since get returns null,
     * is looked up again on the next call.
     */
    public View findCachedViewById(int viewId) {
        if (mViewCache == null) mViewCache = new HashMap<>();
        View view = (View) mViewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            mViewCache.put(viewId, view);
        }
        return view;
    }
}
