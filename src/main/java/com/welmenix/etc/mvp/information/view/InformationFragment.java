/*
 * Shows a paged list of information items for one category, with pull-to-refresh, load-more, and a
 * tap that opens a detail screen. Fetching goes through InformationPresenter, which holds the page
 * number and the refreshing and force-load flags. The listeners set those flags before calling
 * loadInformation, and showInformationList and showError read them back to decide which animation
 * to finish and whether to replace or append rows. The tapped row index is kept so
 * onActivityResult can write the comment count returned by the detail screen into that row. Views
 * are looked up through a cache that onDestroyView empties.
 */
package com.welmenix.etc.mvp.information.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.InformationAdapter;
import com.welmenix.etc.base.BaseFragment;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.view.LoadingView;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnRefreshListener;
import com.welmenix.etc.mvp.information.model.InformationResponse;
import com.welmenix.etc.mvp.information.presenter.InformationPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class InformationFragment extends BaseFragment implements InformationView {
    /**
     * Maps view ids to views already found by findViewById; it is created on first use.
     */
    private HashMap viewCache;
    /**
     * Starts with no data list; rows arrive only through replaceData and addData.
     */
    private final InformationAdapter adapter = new InformationAdapter((List) null);
    /**
     * Tags the detail screen launch so onActivityResult handles only results coming back from it.
     */
    private final int requestCode=2001;
    /**
     * 记录的是被点击条目的位置，-1为默认位置。
     */
    private int position=-1;
    /**
     * Empty when readCategoryArgument found no arguments or the fixed marker value.
     */
    private String category="";


    public final InformationAdapter getAdapter() {
        return adapter;
    }

    public final int getRequestCode() {
        return requestCode;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final String getCategory() {
        return this.category;
    }

    /**
     * Returns the "index" argument as the category. A missing Bundle, or an index equal to the
     * fixed marker string, both yield an empty string.
     */
    public final String readCategoryArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String index = bundle.getString("index");
            if (!Intrinsics.areEqual("\u5168\u90e8", index)) {
                // A missing "index" key reaches here as null and this check throws, so any
                // arguments Bundle passed in must include the key.
                Intrinsics.checkExpressionValueIsNotNull(index, "index");
                return index;
            }
        }
        return "";
    }

    @Override
    protected void initViews() {
        // The category must be set here, because initLogic issues the first load with it.
        this.category = this.readCategoryArgument();
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recylerview);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recylerview");

        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        ((SmartRefreshLayout) this.findViewById(R.id.pull_layout)).setEnableRefresh(true);
        ((SmartRefreshLayout) this.findViewById(R.id.pull_layout)).setEnableLoadMore(true);
        ((SmartRefreshLayout) this.findViewById(R.id.pull_layout)).setNestedScrollingEnabled(false);
        ((SmartRefreshLayout) this.findViewById(R.id.pull_layout))
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public final void onRefresh(RefreshLayout it) {
                        // Pull-to-refresh restarts at page 1 with refreshing on and force-load
                        // off, so showInformationList finishes the refresh animation and replaces
                        // the list instead of appending.
                        InformationFragment.presenterOf(InformationFragment.this).setPage(1);
                        InformationFragment.presenterOf(InformationFragment.this).setRefreshing(true);
                        InformationFragment.presenterOf(InformationFragment.this).setForceLoad(false);
                        InformationPresenter presenter = InformationFragment.presenterOf(InformationFragment.this);
                        Context context = InformationFragment.contextOf(InformationFragment.this);
                        Intrinsics.checkExpressionValueIsNotNull(context, "context");
                        presenter.loadInformation(context, getCategory(), false);
                    }
                });
        ((SmartRefreshLayout) this.findViewById(R.id.pull_layout))
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public final void onLoadMore(RefreshLayout it) {
                        // Load-more clears refreshing. On the last page it stops the footer with
                        // no more data instead of sending a request.
                        InformationFragment.presenterOf(InformationFragment.this).setRefreshing(false);
                        if (!InformationFragment.presenterOf(InformationFragment.this).isLastPage()) {
                            InformationPresenter pagePresenter = InformationFragment.presenterOf(InformationFragment.this);
                            // Advances the page and sets force-load so the reply is appended and
                            // showError can step the page back on failure; for example page 2
                            // becomes 3, and a failure restores 2.
                            pagePresenter.setPage(pagePresenter.getPage() + 1);
                            InformationFragment.presenterOf(InformationFragment.this).setForceLoad(true);
                            InformationPresenter presenter = InformationFragment.presenterOf(InformationFragment.this);
                            Context context = InformationFragment.contextOf(InformationFragment.this);
                            Intrinsics.checkExpressionValueIsNotNull(context, "context");
                            presenter.loadInformation(context, getCategory(), false);
                        } else {
                            ((SmartRefreshLayout) findViewById(R.id.pull_layout)).finishLoadMoreWithNoMoreData();
                        }

                    }
                });
    }

    /**
     * Empties the rows before starting the layout's automatic refresh, so old items are not shown
     * while it runs.
     */
    public final void resetList() {
        adapter.replaceData(new ArrayList());
        ((SmartRefreshLayout) this.findViewById(R.id.pull_layout)).autoRefresh();
    }

    @Override
    protected void initLogic() {
        ((LoadingView) this.findViewById(R.id.loading_view)).showLoading();
        // Shows the loading view and issues the first load for the category set in initViews, then
        // attaches the adapter.
        InformationPresenter presenter = (InformationPresenter) this.presenter;
        Context context = this.context;
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        presenter.loadInformation(context, this.category, false);
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recylerview);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recylerview");
        recyclerView.setAdapter(this.adapter);
        // A tap records the row index and opens InformationDetailActivity for a result, passing
        // the item's details.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //记录position
                InformationFragment.this.setPosition(position);
                InformationResponse.Data.InformationItem item = (InformationResponse.Data.InformationItem)getAdapter().getItem(position);
                Intent intent = new Intent(InformationFragment.contextOf(InformationFragment.this), InformationDetailActivity.class);

                assert item != null;
                // The detail screen receives localurl, not url; shareTitle and uniquekey also come
                // from the tapped item.
                intent.putExtra("url", item.getLocalurl());
                intent.putExtra("title", "\u8d44\u8baf\u8be6\u60c5");
                intent.putExtra("showRight", true);
                intent.putExtra("rightBg", R.drawable.icon_share);
                intent.putExtra("shareTitle", item.getTitle());
                intent.putExtra("showProgressBar", true);
                intent.putExtra("uniquekey", item.getUniquekey());
                startActivityForResult(intent, getRequestCode());
            }
        });
    }

    /**
     * createPresenter delegates here, and presenterOf casts the base presenter field back to this
     * type.
     */
    protected InformationPresenter newPresenter() {
        return new InformationPresenter();
    }

    @Override
    public void showInformationList(List<InformationResponse.Data.InformationItem> informationList) {
        LoadingView loadingView = (LoadingView) this.findViewById(R.id.loading_view);
        Intrinsics.checkExpressionValueIsNotNull(loadingView, "loading_view");

        loadingView.setVisibility(View.GONE);
        // Force-load is tested first. After any load-more, every later reply finishes the
        // load-more footer until a refresh clears the flag.
        if (((InformationPresenter) this.presenter).isForceLoad()) {
            ((SmartRefreshLayout) this.findViewById(R.id.pull_layout)).finishLoadMore();
        } else if (((InformationPresenter) this.presenter).isRefreshing()) {
            ((SmartRefreshLayout) this.findViewById(R.id.pull_layout)).finishRefresh();
        }

        ((SmartRefreshLayout) this.findViewById(R.id.pull_layout)).setEnableLoadMore(true);
        // Load-more is re-enabled on every reply. On page 1, a non-empty list replaces all rows,
        // while a null or empty list shows the empty view and turns load-more back off.
        if(((InformationPresenter) this.presenter).getPage() == 1) {
            if(informationList != null && informationList.size()!=0) {
                this.adapter.replaceData(informationList);
            } else {
                ((LoadingView) this.findViewById(R.id.loading_view)).showEmpty();
                ((SmartRefreshLayout) this.findViewById(R.id.pull_layout)).setEnableLoadMore(false);
            }
        } else {
            InformationAdapter adapter = this.adapter;
            // Later pages are appended; a null list there throws NullPointerException through
            // Intrinsics.throwNpe.
            if (informationList == null) {
                Intrinsics.throwNpe();
            }

            adapter.addData(informationList);
        }

    }

    @Override
    public void showError(String fail) {
        // Throws if fail is null.
        Intrinsics.checkParameterIsNotNull(fail, "fail");
        if (((InformationPresenter) this.presenter).isForceLoad()) {
            ((SmartRefreshLayout) this.findViewById(R.id.pull_layout)).finishLoadMore();
            // The failed page was not shown, so the next load-more requests it again.
            ((InformationPresenter) this.presenter).setPage(((InformationPresenter) this.presenter).getPage() - 1);
        } else if (((InformationPresenter) this.presenter).isRefreshing()) {
            ((SmartRefreshLayout) this.findViewById(R.id.pull_layout)).finishRefresh();
        }

        // Shows the empty view only when the adapter holds no rows, so a failed refresh or
        // load-more keeps the rows already shown.
        if (this.adapter.getData() == null) {
            ((LoadingView) this.findViewById(R.id.loading_view)).showEmpty();
        } else if (this.adapter.getData().size() == 0) {
            ((LoadingView) this.findViewById(R.id.loading_view)).showEmpty();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful return, with data, from the launch made in the tap handler; a
        // list that is empty or a position still at -1 also leaves rows untouched.
        if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            //获取当前信息
            if(adapter.getData().size() > 0 && position > -1) {
                // Writes the returned "commentCount" extra into the tapped row and rebinds only
                // that row; for example, position 4 gets the new count and notifyItemChanged(4)
                // redraws it.
                String count = data.getStringExtra("commentCount");
                Object information = adapter.getItem(position);

                if (information == null) {
                    Intrinsics.throwNpe();
                }
                ((InformationResponse.Data.InformationItem) information).setCommentcount(count);
                //调用数据更新
                adapter.notifyItemChanged(this.position);
            }
        }
    }

    /**
     * Static accessors let the anonymous listeners reach the presenter and context fields.
     */
    public final static InformationPresenter presenterOf(InformationFragment fragment) {
        return (InformationPresenter) fragment.presenter;
    }

    public final static Context contextOf(InformationFragment fragment) {
        return fragment.context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_information;
    }

    @Override
    public WeakReferenceHolder createPresenter() {
        return this.newPresenter();
    }

    /**
     * Returns the view for viewId from the cache or from the fragment's root view, caching what it
     * finds; before the root view exists it returns null without caching.
     */
    public View findViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A cached null counts as a miss, so the lookup is repeated on the next call.
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View rootView = this.getView();
            if (!(rootView == null)) {
                view = rootView.findViewById(viewId);
                this.viewCache.put(viewId, view);
                return view;
            } else {
                return null;
            }
        } else {
            return view;
        }
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
            return;
        }
    }

    /**
     * Clears the cache after the view hierarchy is destroyed, so a recreated view is not served
     * the old views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

}
