/*
 * Lists stored crash records and opens a detail screen for a tapped one. initViews builds the
 * RecyclerView, its divider and the adapter, whose click handler passes the record as the "model"
 * extra to ErrorDetailActivity. initLogic then loads the records through CrashUtils and either
 * fills the adapter or shows the empty state. initLogic needs the adapter that initViews creates
 * and throws a NullPointerException if it is missing. Views come from findCachedViewById, which
 * memoizes findViewById results.
 */
package com.welmenix.etc.common.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.DateUtil;
import com.welmenix.etc.base.view.LoadingView;
import com.welmenix.etc.crash.CrashUtils;
import com.welmenix.etc.crash.bean.CrashInfoCriteria;
import com.welmenix.etc.view.sticky.DividerDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ErrorInfoListActivity extends BaseActivity{


    /**
     * Set once in initViews, then read by initLogic and, through getAdapter, by the item click
     * handler.
     */
    private ErrorInfoAdapter adapter;
    private HashMap viewCache;

    public static final class ErrorInfoPresenter extends WeakReferenceHolder<Object> {
    }


    @Override
    public WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    protected ErrorInfoPresenter newPresenter() {
        return new ErrorInfoPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_error_info_list);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("错误日志列表");


        RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) this.findCachedViewById(R.id.recyclerView)).addItemDecoration(new DividerDecoration());
        adapter = new ErrorInfoAdapter();
        ErrorInfoAdapter currentAdapter = this.adapter;
        if (currentAdapter == null) {
            Intrinsics.throwNpe();
        }

        // The clicked position indexes the adapter's current data, so the record sent is the one
        // the row shows.
        currentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter clickedAdapter, View view, int position) {
                Intent intent = new Intent(ErrorInfoListActivity.this, ErrorDetailActivity.class);
                ErrorInfoAdapter itemAdapter = ErrorInfoListActivity.getAdapter(ErrorInfoListActivity.this);
                if (itemAdapter == null) {
                    Intrinsics.throwNpe();
                }

                intent.putExtra("model", (Serializable) (itemAdapter.getItem(position)));
                ErrorInfoListActivity.this.startActivity(intent);
            }
        });
        recyclerView = (RecyclerView) this.findCachedViewById(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        recyclerView.setAdapter(adapter);
    }

    /**
     * Static accessor for the adapter field, used by the anonymous click handler.
     */
    public static final ErrorInfoAdapter getAdapter(ErrorInfoListActivity activity) {
        return activity.adapter;
    }

    @Override
    protected void initLogic() {

        ((LoadingView) this.findCachedViewById(R.id.loadingView)).showLoading();
        // CrashUtils returns the records directly, so the loading view shown just above is
        // replaced within this same call.
        ArrayList<CrashInfoCriteria> crashList = CrashUtils.loadCrashInfo(this);
        // A null result and an empty list both lead to the empty state; only a non-empty list
        // replaces the adapter data and hides the loading view.
        if (crashList != null && crashList.size() != 0) {
            ErrorInfoAdapter currentAdapter = this.adapter;
            if (currentAdapter == null) {
                Intrinsics.throwNpe();
            }

            currentAdapter.replaceData(crashList);
            ((LoadingView) this.findCachedViewById(R.id.loadingView)).hideAll();
        } else {
            ((LoadingView) this.findCachedViewById(R.id.loadingView)).showEmpty();
        }
    }

    /**
     * Same memoizing lookup as in DebugActivity: a hit returns the cached view, and a miss calls
     * findViewById and stores the result. A stored null is looked up again on the next call.
     */
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);

        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * Binds each crash record to a row from item_error_info, showing a short page name and the
     * formatted crash time.
     */
    public final class ErrorInfoAdapter extends BaseQuickAdapter<CrashInfoCriteria, BaseViewHolder> {


        @Override
        protected void convert(BaseViewHolder viewHolder, CrashInfoCriteria model) {
            Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
            if (model == null) {
                Intrinsics.throwNpe();
            }

            String crashpage = model.getCrashpage();
            Intrinsics.checkExpressionValueIsNotNull(crashpage, "model!!.crashpage");
            String[] delimiters = new String[]{"."};
            // Splitting on "." with no limit keeps every segment, and the last one is shown, so
            // "com.example.MainActivity" becomes "MainActivity". A page with no dot is shown as it
            // is.
            List parts = StringsKt.split(crashpage, delimiters, false, 0);
            TextView tv_title = (TextView) viewHolder.getView(cn.jzvd.R.id.tv_title);
            Intrinsics.checkExpressionValueIsNotNull(tv_title, "viewHolder.getView<TextView>(R.id.tv_title)");
            tv_title.setText((CharSequence)parts.get(parts.size() - 1));
            TextView tv_time = (TextView) viewHolder.getView(2131231937);
            Intrinsics.checkExpressionValueIsNotNull(tv_time, "viewHolder.getView<TextView>(R.id.tv_time)");
            // The stored crash time is read as yyyyMMddHHmm and reformatted as yyyy.MM.dd HH:mm
            // for display.
            tv_time.setText(DateUtil.convertDatePattern("yyyyMMddHHmm", "yyyy.MM.dd HH:mm", model.getCrashTime()));
        }


        public ErrorInfoAdapter() {
            super(R.layout.item_error_info);
        }
    }

}
