/*
 * Shows a list of highway items from a HighwayAttentionPresenter in a RecyclerView inside a
 * SmartRefreshLayout that supports pull-to-refresh and load-more. Before each loadHighwayAttention
 * call, the activity sets the presenter's page, refreshed and loading values. The StatusView
 * callbacks onPageLoaded and showError read refreshed and loading back to decide which pull
 * animation to end and whether paging stays enabled. The "添加" title text opens HighWayListActivity
 * with request code 100, and onActivityResult reloads from page 1 when that screen returns.
 */
package com.welmenix.etc.mvp.serve.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.HighwayFocusAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnRefreshLoadMoreListener;
import com.welmenix.etc.mvp.serve.presenter.HighwayAttentionPresenter;

import java.util.HashMap;

public final class MyFocusHighWayActivity extends BaseActivity implements
        StatusView {

    /**
     * Filled lazily by findCachedViewById and never cleared in this class.
     */
    private HashMap viewCache;

    /**
     * Created in initViews. onPageLoaded and showError both use it, so they rely on initViews
     * having run first.
     */
    private HighwayFocusAdapter adapter;

    @Override
    public WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        // The layout must contain rv_high_way and pull_layout, since initViews casts those ids to
        // RecyclerView and SmartRefreshLayout.
        setTitleLayout(R.layout.activity_myfous_highway);
    }

    @Override
    protected void initViews() {
        TextView tvTitle = getTitleBarView().getTitle();
        tvTitle.setText("我的关注");
        getTitleBarView().setViewText(R.id.right_text, "添加");
        TextView tvRight = getTitleBarView().getRightText();
        tvRight.setTextColor(getResources().getColor(R.color.color_597FFA));
        TextView tvRight1 = getTitleBarView().getRightText();
        tvRight1.setTextSize(16.0f);
        // findCachedViewById is the cached view lookup used for every id in this activity.
        RecyclerView rv_high_way = (RecyclerView) findCachedViewById(R.id.rv_high_way);
        rv_high_way.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new HighwayFocusAdapter();
        // onPageLoaded and showError only call notifyDataSetChanged and never hand over a new
        // list, so the rows shown always come from this presenter list.
        adapter.setNewData(((HighwayAttentionPresenter) presenter).getItems());
        // The second lookup of the same id is served from viewCache.
        RecyclerView rv_high_way2 = (RecyclerView) findCachedViewById(R.id.rv_high_way);
        rv_high_way2.setAdapter(adapter);
        SmartRefreshLayout pullLayout = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
        // Refresh and load-more both start enabled. onPageLoaded and showError later switch them
        // according to whether the list is empty.
        pullLayout.setEnableRefresh(true);
        SmartRefreshLayout pullLayout1 = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
        pullLayout1.setEnableLoadMore(true);
        SmartRefreshLayout pullLayout2 = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
        pullLayout2.setNestedScrollingEnabled(false);
        ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout)).setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // resetNoMoreData undoes an earlier finishLoadMoreWithNoMoreData from load-more on the
            // last page. loading is cleared because the callbacks test loading before refreshed.
            // For example, with loading still true from an earlier load-more, the response would
            // call finishLoadMore and leave the refresh animation running.
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout)).resetNoMoreData();
                ((HighwayAttentionPresenter) presenter).setPage(1);
                ((HighwayAttentionPresenter) presenter).setRefreshed(true);
                ((HighwayAttentionPresenter) presenter).setLoading(false);
                ((HighwayAttentionPresenter) presenter).loadHighwayAttention(MyFocusHighWayActivity.this, false);
            }

            // refreshed is cleared even on the last page, where no request follows and loading
            // keeps its previous value.
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                ((HighwayAttentionPresenter) presenter).setRefreshed(false);
                // On the last page no request is sent and finishLoadMoreWithNoMoreData() is called instead. loading is set to
                // true only when a request is actually made.
                if (!((HighwayAttentionPresenter) presenter).getLastPage()) {
                    ((HighwayAttentionPresenter) presenter).setLoading(true);
                    ((HighwayAttentionPresenter) presenter).loadHighwayAttention(MyFocusHighWayActivity.this, false);
                } else {
                    ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout)).finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    /**
     * The first load sets none of the flags, so the finish branch that onPageLoaded takes depends
     * on the presenter's starting values of loading and refreshed.
     */
    @Override
    protected void initLogic() {
        ((HighwayAttentionPresenter) presenter).loadHighwayAttention(this, false);
        TextView tvRight2 = getTitleBarView().getRightText();
        tvRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(MyFocusHighWayActivity.this, HighWayListActivity.class);
                // Request code 100 must match the check in onActivityResult, which is what
                // triggers the reload.
                MyFocusHighWayActivity.this.startActivityForResult(intent, 100);
            }
        });
    }

    protected HighwayAttentionPresenter newPresenter() {
        return new HighwayAttentionPresenter();
    }

    @Override
    public void onPageLoaded() {
        // loading wins over refreshed. When neither is set, neither finishLoadMore() nor finishRefresh() is called.
        if (((HighwayAttentionPresenter) presenter).getLoading()) {
            ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout)).finishLoadMore();
        } else if (((HighwayAttentionPresenter) presenter).getRefreshed()) {
            ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout)).finishRefresh();
        }

        // With no items, the empty layout is shown and setEnableLoadMore() and setEnableRefresh() get false. Any item switches
        // both back to true.
        if (((HighwayAttentionPresenter) presenter).getItems().size() == 0) {
            // When empty, refresh is switched off as well, so the empty state cannot be pulled to
            // reload. showError instead leaves refresh on.
            adapter.setEmptyView(R.layout.layout_empty, (RecyclerView) findCachedViewById(R.id.rv_high_way));
            SmartRefreshLayout pullLayout = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            pullLayout.setEnableLoadMore(false);
            SmartRefreshLayout pullLayout2 = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            pullLayout2.setEnableRefresh(false);
        } else {
            SmartRefreshLayout pullLayout = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            pullLayout.setEnableLoadMore(true);
            SmartRefreshLayout pullLayout2 = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            pullLayout2.setEnableRefresh(true);
        }
        // Runs in both branches and redraws from the presenter's items list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String fail) {
        // Uses the same order as onPageLoaded: when both loading and refreshed are true, only
        // finishLoadMore runs.
        if (((HighwayAttentionPresenter) presenter).getLoading()) {
            ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout)).finishLoadMore();
        } else if (((HighwayAttentionPresenter) presenter).getRefreshed()) {
            ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout)).finishRefresh();
        }

        // Same flag handling as onPageLoaded, except the fail text is not shown and refresh stays
        // enabled when empty, so a failed load can be retried. The list background
        // also changes: white when empty, the common background otherwise.
        if (((HighwayAttentionPresenter) presenter).getItems().size() == 0) {
            ((RecyclerView) findCachedViewById(R.id.rv_high_way)).setBackgroundColor(getResources().getColor(R.color.white));
            adapter.setEmptyView(R.layout.layout_empty, (RecyclerView) findCachedViewById(R.id.rv_high_way));
            SmartRefreshLayout pullLayout = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            pullLayout.setEnableLoadMore(false);
            SmartRefreshLayout pullLayout2 = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            pullLayout2.setEnableRefresh(true);
        } else {
            ((RecyclerView) findCachedViewById(R.id.rv_high_way)).setBackgroundColor(getResources().getColor(R.color.color_common_bg));
            SmartRefreshLayout pullLayout = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            pullLayout.setEnableLoadMore(true);
            SmartRefreshLayout pullLayout2 = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            pullLayout2.setEnableRefresh(true);
        }
        // The redraw happens even on failure, so any rows already in the presenter list stay
        // visible.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any resultCode, including a cancel. resetNoMoreData() is called only when isEnableLoadMore() returns
        // true. refreshed is set so the response takes the finishRefresh() branch.
        if (requestCode == 100) {
            SmartRefreshLayout pullLayout = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            // Trace of a return from HighWayListActivity after the list was emptied: onPageLoaded
            // had disabled load-more, so resetNoMoreData is skipped, and the reload's onPageLoaded
            // enables it again once items exist.
            if (pullLayout.isEnableLoadMore()) {
                ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout)).resetNoMoreData();
            }
            ((HighwayAttentionPresenter) presenter).setRefreshed(true);
            ((HighwayAttentionPresenter) presenter).setLoading(false);
            ((HighwayAttentionPresenter) presenter).setPage(1);
            ((HighwayAttentionPresenter) presenter).loadHighwayAttention(this, false);
        }
    }

    /**
     * Searches the activity's window through findViewById and has no null-root check, unlike the
     * fragments. A null result is stored, but get returns null for it, so the next call searches
     * again.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
