/*
 * Lists e-wallet transaction records in a RecyclerView with pull-to-refresh and load-more paging.
 * The presenter holds the record list, the page number and the refreshing, loading and
 * no-more-data flags. The listeners here set those flags and the page before each queryRecords
 * call. showTransRecords and showError read the flags to decide whether to stop the refresh or
 * load-more spinner, clear the list or roll the page back. An empty list shows the empty layout
 * and turns load-more off.
 */
package com.welmenix.etc.mvp.ewallet.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.EWalletRecordAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnRefreshListener;
import com.welmenix.etc.mvp.ewallet.model.EWalletTransRecordResponse;
import com.welmenix.etc.mvp.ewallet.presenter.TransRecordPresenter;

import java.util.List;

/**
 * 类描述：统一交易记录查询
 */
public class EWalletTransRecordActivity extends BaseActivity<TransRecordView, TransRecordPresenter<TransRecordView>> implements TransRecordView {

    //交易记录列表
    private RecyclerView recordList;
    //交易记录适配器
    private EWalletRecordAdapter recordAdapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected TransRecordPresenter<TransRecordView> createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_ewallet_transrecord);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitleRes(R.string.str_ewallet_transrecord);

        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
        recordList = (RecyclerView) findView(R.id.recycler_view);
    }

    @Override
    protected void initLogic() {

        /**
         * 设置交易列表
         */
        recordList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recordAdapter = new EWalletRecordAdapter(this);
        // The adapter is given the presenter's list. Later changes are made to
        // presenter.getRecords() and followed by notifyDataSetChanged.
        recordAdapter.setNewData(presenter.getRecords());
        recordList.setAdapter(recordAdapter);

        getTitleBarView().setViewClickListener(com.luck.picture.lib.R.id.back, new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                finish();
            }
        });

        /**
         * 从第一页开始查询
         */
        presenter.queryRecords(this, true);


        // Refresh and load-more start out enabled. showTransRecords and showError turn load-more
        // off whenever the list is empty.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts at page 1, sets refreshing and clears loading, so
                // showTransRecords replaces the list instead of appending to it.
                presenter.setPageNo(1);
                presenter.setRefreshing(true);
                presenter.setLoading(false);
                presenter.queryRecords(EWalletTransRecordActivity.this, false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // When no more data remains, the spinner is stopped at once and no request is
                // sent; the page number is left unchanged.
                presenter.setRefreshing(false);
                if (presenter.isNoMoreData()) {
                    ToastUtil.showBottomToast(EWalletTransRecordActivity.this, "已是最后一页", Toast.LENGTH_SHORT);
                    EWalletTransRecordActivity.this.refreshLayout.finishLoadMore();
                    return;
                }
                presenter.setLoading(true);
                int pageNo = presenter.getPageNo();
                // Pre-increment stores the next page before the query, so page 2 becomes 3.
                presenter.setPageNo(++pageNo);
                presenter.queryRecords(EWalletTransRecordActivity.this, false);
            }


        });
    }

    protected TransRecordPresenter<TransRecordView> newPresenter() {
        return new TransRecordPresenter<>();
    }

    @Override
    public void showTransRecords(List<EWalletTransRecordResponse.Data.TransRecord> records) {
        // Loading is checked before refreshing. After a load-more the new records are appended.
        // After a refresh the old records are cleared first, so the new page replaces them. When
        // neither flag is set, the result is added without clearing.
        if (presenter.isLoading()) {
            refreshLayout.finishLoadMore();
        } else if (presenter.isRefreshing()) {
            presenter.getRecords().clear();
            refreshLayout.finishRefresh();
        }

        // A null or empty page adds nothing and leaves the existing records as they are.
        if (null != records && records.size() > 0) {
            presenter.getRecords().addAll(records);
        }

        // With no records at all, the empty layout is shown and load-more is disabled because
        // there is no list to page through.
        if (presenter.getRecords().size() == 0) {
            recordAdapter.setEmptyView(R.layout.layout_empty, recordList);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        // For example, a failed request for page 3 sets the page back to 2.
        if (presenter.isLoading()) {
            refreshLayout.finishLoadMore();
            // The failed page was not shown, so the next load-more requests it again.
            presenter.setPageNo(presenter.getPageNo() - 1);
        } else if (presenter.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        // Records already shown stay on screen after an error. Only an empty list gets the empty
        // layout, and refresh stays enabled so the user can retry.
        if (presenter.getRecords().size() == 0) {
            recordAdapter.setEmptyView(R.layout.layout_empty, recordList);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(false);
        }
        recordAdapter.notifyDataSetChanged();
    }
}
