/*
 * Shows a paged list of violation results in a RecyclerView inside a SmartRefreshLayout that
 * allows load-more but not pull-to-refresh. The query arrives as the serializable intent extra
 * "violationRequest" and goes to a ViolationPresenter. The presenter also holds the item list, the
 * page number and the loading, refreshed and last-page flags. initLogic starts the first load and
 * gives the adapter the presenter's item list. showViolations and showError then change that same
 * list and call notifyDataSetChanged, and never pass new data to the adapter. Load-more raises the
 * page number before it sends the request, and showError lowers it again when that request fails.
 */
package com.welmenix.etc.mvp.serve.view;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.ViolationAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.DensityUtil;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.mvp.serve.model.ViolationRequest;
import com.welmenix.etc.mvp.serve.model.ViolationResponse;
import com.welmenix.etc.mvp.serve.presenter.ViolationPresenter;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class ViolationResultActivity extends BaseActivity implements ViolationView {

    /**
     * Casts the base class's presenter field to ViolationPresenter, so the anonymous load-more
     * listener can reach the presenter through the activity.
     */
    public static final ViolationPresenter presenterOf(ViolationResultActivity activity) {
        return (ViolationPresenter) activity.presenter;
    }

    /**
     * The one adapter for the list; a note header sits above the rows and the empty layout shows
     * when there are no items.
     */
    private final ViolationAdapter adapter = new ViolationAdapter();

    @Override
    public WeakReferenceHolder createPresenter() {
        // Delegates to newPresenter, which builds a new ViolationPresenter each time it is called.
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_violation_result);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // Without an intent the presenter's request is never set; if the extra is missing,
        // getSerializableExtra gives null and that null is passed to setRequest.
        if (getIntent() != null) {
            ViolationRequest request = (ViolationRequest) getIntent().getSerializableExtra("violationRequest");
            ((ViolationPresenter) presenter).setRequest(request);
        }
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("查询结果");

        RecyclerView recylerview = (RecyclerView) findCachedViewById(R.id.recylerview);
        // Throws at once if the layout has no R.id.recylerview, instead of failing later when
        // setLayoutManager is called on null.
        Intrinsics.checkExpressionValueIsNotNull(recylerview, "recylerview");
        recylerview.setLayoutManager(new LinearLayoutManager(this));
        ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout)).setEnableRefresh(false);
        ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout)).setEnableLoadMore(true);
        ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout))
                .setNestedScrollingEnabled(false);
        ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout))
                .setOnLoadMoreListener(new com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener() {
                    // Asks for the next page unless the presenter reports the last page. On the
                    // last page it only calls finishLoadMoreWithNoMoreData().
                    @Override
                    public final void onLoadMore(com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout refreshLayout) {
                        // Clearing the refreshed flag keeps showViolations from wiping the list
                        // when this page arrives.
                        presenterOf(ViolationResultActivity.this).setRefreshed(false);
                        if (!presenterOf(ViolationResultActivity.this).getLastPage()) {
                            ViolationPresenter presenter2 = presenterOf(ViolationResultActivity.this);
                            // The page goes up before the request is sent. For example, at page 1
                            // this asks for page 2, and if that fails showError sets it back to 1.
                            presenter2.setPage(presenter2.getPage() + 1);
                            // With loading set, the matching showViolations or showError call ends
                            // the load-more animation with finishLoadMore.
                            presenterOf(ViolationResultActivity.this).setLoading(true);
                            presenterOf(ViolationResultActivity.this).loadViolations(ViolationResultActivity.this, false);
                        } else {
                            ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout)).finishLoadMoreWithNoMoreData();
                        }
                    }
                });
    }

    @Override
    protected void initLogic() {
        ((ViolationPresenter) presenter).loadViolations(this, true);
        // The header goes on before the rows are attached, so the note is the first view in the
        // list.
        adapter.addHeaderView(createNoteHeader());
        // showViolations and showError later change this same presenter list and call
        // notifyDataSetChanged; setNewData is never called again.
        adapter.setNewData(((ViolationPresenter) presenter).getItems());

        RecyclerView recylerview = (RecyclerView) findCachedViewById(R.id.recylerview);
        Intrinsics.checkExpressionValueIsNotNull(recylerview, "recylerview");
        recylerview.setAdapter(adapter);
    }

    public final View createNoteHeader() {
        // Full width, with a height that wraps the single line of text.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(layoutParams);
        textView.setText("说明: 违章扣分和违章罚款仅供参考");
        // setTextSize(float) reads the value in scaled pixels, so the text is 14sp.
        textView.setTextSize((float) 14);
        // 15dp left padding and 20dp top and bottom padding, each turned into pixels by
        // DensityUtil.dp2px; the right padding is zero.
        textView.setPadding(DensityUtil.dp2px(15), DensityUtil.dp2px(20), 0, DensityUtil.dp2px(20));
        textView.setTextColor(Color.parseColor("#BCC2CC"));
        textView.setBackgroundColor(Color.parseColor("#f5f6fd"));

        return textView;
    }

    protected ViolationPresenter newPresenter() {
        return new ViolationPresenter();
    }

    @Override
    public void showViolations(List<ViolationResponse.Data.ViolationItem> response) {
        // Throws if response is null, before any flag is read or the list is touched.
        Intrinsics.checkParameterIsNotNull(response, "response");
        // A load result ends with finishLoadMore(). A refresh result clears the items and ends with finishRefresh(). With
        // neither flag set, the new rows are appended to the existing ones.
        if (((ViolationPresenter) presenter).getLoading()) {
            ((SmartRefreshLayout)
                    findCachedViewById(R.id.pull_layout)).finishLoadMore();
        } else if (((ViolationPresenter) presenter).getRefreshed()) {
            ((ViolationPresenter) presenter).getItems().clear();

            ((SmartRefreshLayout)
                    findCachedViewById(R.id.pull_layout)).finishRefresh();
        }
        // After a refresh has cleared the list, an empty response leaves it at zero items, and
        // that leads to the empty layout below.
        if (response.size() > 0) {
            ((ViolationPresenter) presenter).getItems().addAll(response);
        }
        // The empty layout and setEnableLoadMore(false) apply only when the whole list is empty; otherwise setEnableLoadMore(true)
        // switches it back on.
        if (((ViolationPresenter) presenter).getItems().size() == 0) {
            this.adapter.setEmptyView(R.layout.layout_empty, (RecyclerView)
                    findCachedViewById(R.id.recylerview));
            ((SmartRefreshLayout)
                    findCachedViewById(R.id.pull_layout)).setEnableLoadMore(false);
        } else {
            ((SmartRefreshLayout)
                    findCachedViewById(R.id.pull_layout)).setEnableLoadMore(true);
        }
        // One full notify covers the clear, the appended rows and the empty-view change together.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String fail) {
        // Throws if fail is null; the error text itself is not shown anywhere in this method.
        Intrinsics.checkParameterIsNotNull(fail, "fail");
        // For example, if the request for page 3 fails, the page goes back to 2, and the next
        // load-more raises it to 3 again.
        if (((ViolationPresenter) presenter).getLoading()) {
            ((SmartRefreshLayout)
                    findCachedViewById(R.id.pull_layout)).finishLoadMore();
            // The failed page was not shown, so the next load-more requests it again.
            ((ViolationPresenter) presenter).setPage(((ViolationPresenter) presenter).getPage() - 1);
        } else if (((ViolationPresenter) presenter).getRefreshed()) {
            ((SmartRefreshLayout)
                    findCachedViewById(R.id.pull_layout)).finishRefresh();
        }
        // Unlike showViolations there is no else branch, so a failure while items are already
        // shown leaves load-more as it was.
        if (((ViolationPresenter) presenter).getItems().size() == 0) {
            this.adapter.setEmptyView(R.layout.layout_empty, (RecyclerView)
                    findCachedViewById(R.id.recylerview));
            ((SmartRefreshLayout)
                    findCachedViewById(R.id.pull_layout)).setEnableLoadMore(false);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Maps view ids to the views found for them; it is created on the first lookup.
     */
    private HashMap viewCache;

    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        // A null from findViewById is stored as well, but a null from get counts as a miss, so
        // that id is looked up again on every call.
        if (view == null) {
            view = findViewById(viewId);

            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }
}
