/*
 * Searches highways by name as the user types and shows the matches in a pageable list. Each text
 * change resets the presenter to its first page, clears the list, stores the keyword on the
 * presenter's request and loads. Empty text instead hides the close button and the loading view.
 * Pulling up loads the next page for the same keyword. showHighways replaces the data on the first
 * page and appends on later ones, then compares the list size with the presenter's total count to
 * decide whether more pages remain. Error, warning and no-result callbacks show a toast or a state
 * in the loading view.
 */
package com.welmenix.etc.mvp.serve.view;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.HighwayQueryAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.util.DensityUtil;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.LoadingView;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.mvp.serve.model.HighwayQueryRequest;
import com.welmenix.etc.mvp.serve.model.HighwayQueryResponse;
import com.welmenix.etc.mvp.serve.presenter.HighwayQueryLoadPresenter;
import com.welmenix.etc.view.sticky.DividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the presenter's HighwayQueryView, receiving page results, no-more-data, error, warning
 * and no-result callbacks.
 */
public final class HighWaySearchActivity extends BaseActivity implements HighwayQueryView {

    private HighwayQueryAdapter adapter;

    @Override
    public HighwayQueryLoadPresenter createPresenter() {
        return new HighwayQueryLoadPresenter();
    }

    @Override
    protected void bindLayout() {
        setContentView(R.layout.activity_high_way_search);
    }

    public static final HighwayQueryLoadPresenter presenterOf(HighWaySearchActivity activity) {
        return (HighwayQueryLoadPresenter) activity.presenter;
    }

    public final HighwayQueryAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    protected void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new HighwayQueryAdapter();
        RecyclerView recyclerList = (RecyclerView) findCachedViewById(R.id.recycler_list);
        recyclerList.setLayoutManager(layoutManager);
        ((RecyclerView) findCachedViewById(R.id.recycler_list)).addItemDecoration(new DividerDecoration(DensityUtil.dp2px(15)));
        RecyclerView recyclerList2 = (RecyclerView) findCachedViewById(R.id.recycler_list);
        recyclerList2.setAdapter(this.getAdapter());
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findCachedViewById(R.id.refresh_layout);
        // Only pull-up load-more is used, and pull-down refresh is switched off.
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    protected void initLogic() {
        ((AppCompatEditText) findCachedViewById(R.id.edit_view)).addTextChangedListener(new SearchTextWatcher());
        ((AppCompatImageView) findCachedViewById(R.id.iv_close)).setOnClickListener(new ThrottleClickListener() {
            protected void onValidClick(View v) {
                ((AppCompatEditText) HighWaySearchActivity.this.findCachedViewById(R.id.edit_view)).setText("");
                HighwayQueryAdapter currentAdapter = HighWaySearchActivity.this.getAdapter();

                currentAdapter.replaceData(new ArrayList());
                AppCompatImageView ivClose = (AppCompatImageView) HighWaySearchActivity.this.findCachedViewById(R.id.iv_close);
                ivClose.setVisibility(View.GONE);
            }
        });
        ((AppCompatImageView) findCachedViewById(R.id.back_iv)).setOnClickListener(new ThrottleClickListener(){
            protected void onValidClick(View v) {
                HighWaySearchActivity.this.finish();
            }
        });
        ((SmartRefreshLayout) findCachedViewById(R.id.refresh_layout)).setOnLoadMoreListener(new com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener() {
            public final void onLoadMore(com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout it) {
                CharSequence currentText = ((AppCompatEditText) HighWaySearchActivity.this.findCachedViewById(R.id.edit_view)).getText();
                // Without a keyword the load-more indicator is just closed, and no page is
                // requested.
                if (currentText == null || currentText.length() == 0) {
                    ((SmartRefreshLayout) HighWaySearchActivity.this.findCachedViewById(R.id.refresh_layout)).finishLoadMore();
                    return;
                }
                HighwayQueryLoadPresenter queryPresenter = presenterOf(HighWaySearchActivity.this);
                // The page number goes up before loadPage, so the request asks for the following
                // page, and showHighways sees a page other than the first and appends.
                queryPresenter.setCurrentPage(queryPresenter.getCurrentPage() + 1);
                presenterOf(HighWaySearchActivity.this).loadPage(HighWaySearchActivity.this);
            }
        });
    }

    @Override
    public void showHighways(List<? extends HighwayQueryResponse.Data.HighwayQueryItem> list) {
        ((LoadingView) findCachedViewById(R.id.loadingView)).hideAll();
        ((SmartRefreshLayout) findCachedViewById(R.id.refresh_layout)).finishLoadMore();
        // The first page replaces the data, and later pages append. For example, with a total of
        // 25 and 10 per page: page 1 leaves 10, page 2 makes 20 (not 25, so no-more is reset), and
        // page 3 makes 25, which matches and shows no more data.
        if (presenterOf(this).getCurrentPage() == presenterOf(this).getFirstPage()) {
            if (this.adapter != null) {
                adapter.replaceData(list);
            }
        } else if (this.adapter != null) {
            adapter.addData(list);
        }

        //判断是否加载完
        if ( adapter.getData().size() == presenterOf(this).getTotalCount()) {
            this.showNoMoreData();
        } else {
            ((SmartRefreshLayout) findCachedViewById(R.id.refresh_layout)).resetNoMoreData();
        }

    }

    @Override
    public void showNoMoreData() {
        ((SmartRefreshLayout) findCachedViewById(R.id.refresh_layout)).finishLoadMoreWithNoMoreData();
    }

    @Override
    public void showError(String fail) {
        ToastUtil.showToast(this, fail);
        ((SmartRefreshLayout) findCachedViewById(R.id.refresh_layout)).finishLoadMore(false);
    }

    @Override
    public void showWarning(String fail) {
        ToastUtil.showToast(this, fail);
        ((LoadingView) findCachedViewById(R.id.loadingView)).showNetworkError();
    }

    @Override
    public void showNoResults() {
        ((LoadingView) findCachedViewById(R.id.loadingView)).showEmptyMessage("没有找到相关信息~");
    }


    /**
     * Only afterTextChanged does work; the other two callbacks are empty.
     */
    public final class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Resetting to the first page makes showHighways replace the list, so results for the
            // new keyword are not appended to the old ones.
            presenterOf(HighWaySearchActivity.this).setCurrentPage(presenterOf(HighWaySearchActivity.this).getFirstPage());
            // Clears earlier results at once, before the new request returns.
            adapter.replaceData(new ArrayList());

            CharSequence text = String.valueOf(s);
            if (text != null && text.length() != 0) {
                String keyword = String.valueOf(s);
                AppCompatImageView ivClose = (AppCompatImageView) HighWaySearchActivity.this.findCachedViewById(R.id.iv_close);
                ivClose.setVisibility(View.VISIBLE);
                HighwayQueryRequest request = presenterOf(HighWaySearchActivity.this).getRequest();

                // The keyword is stored on the presenter's request object; the load-more path
                // calls loadPage without setting it again.
                request.setHighwayname(keyword);
                presenterOf(HighWaySearchActivity.this).loadPage(HighWaySearchActivity.this);
            } else {
                AppCompatImageView ivClose = (AppCompatImageView) HighWaySearchActivity.this.findCachedViewById(R.id.iv_close);
                ivClose.setVisibility(View.GONE);
                ((LoadingView) HighWaySearchActivity.this.findCachedViewById(R.id.loadingView)).hideAll();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Id-to-view map that is created lazily on the first findCachedViewById call.
     */
    private HashMap viewCache;

    // 按 id 缓存查找到的控件
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        // Also a miss when the stored value is null, so an id that finds no view is looked up
        // again each time.
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }
}
