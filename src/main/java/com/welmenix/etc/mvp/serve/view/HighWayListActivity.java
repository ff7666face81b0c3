/*
 * Shows a paged list of all highways with pull-to-refresh and pull-up load-more, both driven
 * through the paging presenter. The adapter gets the presenter's item list once in initViews, and
 * after every load only notifyDataSetChanged is called. The refresh and load-more listeners set
 * the presenter's refreshing and loadingMore flags before loading, and onPageLoaded and showError
 * read those flags to close the matching indicator and then enable or disable the gestures
 * depending on whether items exist. Tapping the search bar opens HighWaySearchActivity for a
 * result, and any return with the matching request code reloads the list from page 1. View lookups
 * go through an id-keyed cache.
 */
package com.welmenix.etc.mvp.serve.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.HighwayQueryAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.view.TitlebarView;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.mvp.serve.presenter.HighwayQueryPagingPresenter;

import java.util.HashMap;

/**
 * Acts as the presenter's SimpleLoadView, receiving onPageLoaded and showError after each load.
 */
public final class HighWayListActivity extends BaseActivity implements SimpleLoadView {

    private HighwayQueryAdapter adapter;

    /**
     * Tags the search launch in initLogic, and onActivityResult compares incoming codes against
     * it.
     */
    private final int requestCode = 100;

    @Override
    public HighwayQueryPagingPresenter createPresenter() {
        return new HighwayQueryPagingPresenter();
    }

    public final int getRequestCode() {
        return requestCode;
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_high_way_list);
    }

    @Override
    protected void initViews() {
        TitlebarView titlebarView = getTitleBarView();

        titlebarView.getTitle().setText("全部高速");

        RecyclerView rv_high_way = (RecyclerView) findCachedViewById(R.id.rv_high_way);
        rv_high_way.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new HighwayQueryAdapter();
        // The list is handed over only here, so later loads redraw by notifying the adapter
        // instead of passing new data.
        adapter.setNewData(presenterOf(this).getItems());
        rv_high_way.setAdapter(adapter);

        SmartRefreshLayout pull_layout = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
        pull_layout.setEnableRefresh(true);//是否启用下拉刷新功能
        pull_layout.setEnableLoadMore(true);//是否启用上拉加载功能
        pull_layout.setNestedScrollingEnabled(false);

        pull_layout.setOnRefreshLoadMoreListener(new com.welmenix.etc.base.view.smartrefreshlayout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout refreshlayout) {
                // Clearing refreshing lets onPageLoaded and showError close the load-more
                // indicator instead of the refresh one.
                presenterOf(HighWayListActivity.this).setRefreshing(false);
                // At the last page no request is made, and the footer switches to its no-more-data
                // state.
                if (!presenterOf(HighWayListActivity.this).isLastPage()) {
                    presenterOf(HighWayListActivity.this).setLoadingMore(true);
                    presenterOf(HighWayListActivity.this).loadHighways(HighWayListActivity.this, false);
                } else {
                    pull_layout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout refreshlayout) {
                // Clears any earlier no-more-data state, restarts at page 1 and marks the load as
                // a refresh, so the callbacks close the header rather than the footer.
                pull_layout.resetNoMoreData();
                presenterOf(HighWayListActivity.this).setPageNo(1);
                presenterOf(HighWayListActivity.this).setRefreshing(true);
                presenterOf(HighWayListActivity.this).setLoadingMore(false);
                presenterOf(HighWayListActivity.this).loadHighways(HighWayListActivity.this, false);
            }
        });

    }

    @Override
    protected void initLogic() {
        // Neither flag is set here, so whether a callback closes an indicator after this first
        // load depends on the presenter's starting flag values.
        presenterOf(this).loadHighways(this, false);

        LinearLayout ll_search = (LinearLayout) findCachedViewById(R.id.ll_search);
        ll_search.setOnClickListener(v -> {
            Intent intent = new Intent(HighWayListActivity.this, HighWaySearchActivity.class);
            startActivityForResult(intent, getRequestCode());
        });
    }

    @Override
    public void onPageLoaded() {
        // If both flags were set, refreshing wins and only the refresh header is closed.
        if (presenterOf(this).isRefreshing()) {
            // 结束刷新
            ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout))
                    .finishRefresh();
        } else if (presenterOf(this).isLoadingMore()) {
            // 结束加载更多
            ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout))
                    .finishLoadMore();
        }

        // With no items an empty view is shown and both gestures are turned off, so an empty list
        // cannot be pulled again. Any items turn both gestures back on.
        if (presenterOf(this).getItems().size() == 0) {
            adapter.setEmptyView(com.welmenix.etc.R.layout.layout_empty, (RecyclerView) findCachedViewById(R.id.rv_high_way));

            SmartRefreshLayout pull_layout = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            pull_layout.setEnableLoadMore(false);//是否启用上拉加载功能
            pull_layout.setEnableRefresh(false);//是否启用下拉刷新功能
        } else {
            SmartRefreshLayout pull_layout = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            pull_layout.setEnableLoadMore(true);//是否启用上拉加载功能
            pull_layout.setEnableRefresh(true);//是否启用下拉刷新功能
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String fail) {
        if (presenterOf(this).isRefreshing()) {
            // 结束刷新
            ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout))
                    .finishRefresh();
        } else if (presenterOf(this).isLoadingMore()) {
            // 结束加载更多
            ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout))
                    .finishLoadMore();
        }
        // Same handling as onPageLoaded, except refresh stays enabled when empty so a failed load
        // can be retried. The list background is also white behind the empty state
        // and the common background over items.
        if (presenterOf(this).getItems().size() == 0) {
            ((RecyclerView) findCachedViewById(R.id.rv_high_way)).setBackgroundColor(getResources().getColor(R.color.white));
            adapter.setEmptyView(R.layout.layout_empty, (RecyclerView) findCachedViewById(R.id.rv_high_way));

            SmartRefreshLayout pull_layout = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            pull_layout.setEnableLoadMore(false);//是否启用上拉加载功能
            pull_layout.setEnableRefresh(true);//是否启用下拉刷新功能
        } else {
            ((RecyclerView) findCachedViewById(R.id.rv_high_way)).setBackgroundColor(getResources().getColor(R.color.color_common_bg));
            SmartRefreshLayout pull_layout = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            pull_layout.setEnableLoadMore(true);//是否启用上拉加载功能
            pull_layout.setEnableRefresh(true);//是否启用下拉刷新功能
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are not checked, so any return from the search with this code
        // reloads from page 1 as a refresh.
        if (requestCode == this.requestCode) {
            ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout)).resetNoMoreData();
            presenterOf(this).setPageNo(1);
            presenterOf(this).setRefreshing(true);
            presenterOf(this).setLoadingMore(false);
            presenterOf(this).loadHighways(this, true);
        }
    }

    /**
     * The cast holds because createPresenter returns this presenter type.
     */
    public static final HighwayQueryPagingPresenter presenterOf(HighWayListActivity activity) {
        return (HighwayQueryPagingPresenter) activity.presenter;
    }

    /**
     * Raw map from boxed view id to the view found for it, created on first lookup.
     */
    private HashMap viewCache;

    // 按 id 缓存查找到的控件
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        // A stored null is treated like a miss, so an id with no view is looked up again on every
        // call.
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }
}
