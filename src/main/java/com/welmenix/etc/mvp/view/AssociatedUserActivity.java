/*
 * Shows the vehicle's associated users in a paged, pull-to-refresh list, and lets the user unbind
 * one or add a new one. The presenter holds the plate number and colour, the item list the adapter
 * displays, the page number, and the loading/ended flags. The listeners set the page and flags
 * before calling loadAssociates. showAssociateList and onLoadFailed read the flags back to decide
 * which animation to finish and whether to clear the list first. Unbinding stores the tapped
 * position in the presenter so onUnbindSuccess can remove that row. A successful add comes back
 * through onActivityResult, which refreshes the list and sets a result for the caller.
 */
package com.welmenix.etc.mvp.view;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.AssociateUserAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.base.view.LoadingView;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.bean.AssociateResponse;
import com.welmenix.etc.mvp.presenter.AssociatePresenter;
import com.welmenix.etc.util.ActivityNavigator;

import java.util.Iterator;
import java.util.List;

/**
 * view层
 */
public class AssociatedUserActivity extends BaseActivity implements AssociateView {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LoadingView loadView;
    private TextView tvNum;
    /**
     * Request code for the add-user screen; onActivityResult reacts only to a result that carries
     * this code together with RESULT_OK.
     */
    private final int requestCode = 1001;

    private AssociateUserAdapter adapter;
    /**
     * Count shown in tvNum: set from totalPage minus one in showAssociateList, and decremented
     * after each successful unbind.
     */
    private int totalCount;

    @Override
    protected WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();

        // Plate number and colour are kept in the presenter so the Add action can pass them to the
        // add screen.
        if (getIntent() != null) {
            String platenum = getIntent().getStringExtra("platenum");
            String platecolor = getIntent().getStringExtra("platecolor");
            ((AssociatePresenter) presenter).setPlateNum(platenum);
            ((AssociatePresenter) presenter).setPlateColor(platecolor);
        }

    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_associated);
    }

    @Override
    protected void initViews() {

        // The Add action opens the add-user screen for a result with requestCode, passing the
        // plate stored in the presenter.
        getTitleBarView().addAction(createTagButton("添加", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                ActivityNavigator.INSTANCE.openAddAssociatedUser(AssociatedUserActivity.this, requestCode,
                        ((AssociatePresenter) presenter).getPlateNum(), ((AssociatePresenter) presenter).getPlateColor());
            }
        }));
        tvNum = (TextView) findView(R.id.tv_num);
        loadView = (LoadingView)findView(R.id.load_view);
        refreshLayout = (SmartRefreshLayout)findView(R.id.refresh_layout);
        recyclerView = (RecyclerView)findView(R.id.rv_associate_list);

        // The loading view is visible from the start, so the spinner started in initLogic shows
        // until the first response arrives.
        loadView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initLogic() {
        getTitleBarView().setTitle("关联用户");
        loadView.showLoading();
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new AssociateUserAdapter();
        // The presenter's items list is the list the adapter displays; later handlers change that
        // list and then call notifyDataSetChanged.
        adapter.setNewData(((AssociatePresenter) presenter).getItems());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // Only the unbind child view opens the confirmation dialog; clicks on other child
                // views are ignored.
                if (view.getId() == R.id.tv_unbind) {
                    showUnbindDialog(position);
                }
            }
        });

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true); //是否启用上拉加载
        refreshLayout.setNestedScrollingEnabled(false);//是否启用嵌套滚动
        // Pull-to-refresh restarts at page 1 with ended true and loading false, which makes
        // showAssociateList clear the old items and finish the refresh animation.
        refreshLayout.setOnRefreshListener(new com.welmenix.etc.base.view.smartrefreshlayout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout refreshLayout) {
                ((AssociatePresenter) presenter).setPageNo(1);
                ((AssociatePresenter) presenter).setEnded(true);
                ((AssociatePresenter) presenter).setLoading(false);
                ((AssociatePresenter) presenter).loadAssociates(AssociatedUserActivity.this);
            }
        });

        // Retry reloads page 1 without touching the flags, so they keep whatever values the last
        // request left.
        loadView.setOnRetryClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                ((AssociatePresenter) presenter).setPageNo(1);
                ((AssociatePresenter) presenter).loadAssociates(AssociatedUserActivity.this);
            }
        });

        // Load-more clears ended and sets loading, so showAssociateList appends the response and
        // finishes the load-more animation instead of clearing the list.
        refreshLayout.setOnLoadMoreListener(new com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout refreshLayout) {
                ((AssociatePresenter) presenter).setEnded(false);
                if (!((AssociatePresenter) presenter).getHasMore()) {
                    ((AssociatePresenter) presenter).setLoading(true);
                    // For example, page 2 becomes 3 before loadAssociates reads it.
                    int nextPageNo = ((AssociatePresenter) presenter).getPageNo() + 1;
                    ((AssociatePresenter) presenter).setPageNo(nextPageNo);
                    ((AssociatePresenter) presenter).loadAssociates(AssociatedUserActivity.this);
                } else {
                    // No request is made on this branch, so the load-more animation is finished
                    // here; otherwise it would keep spinning.
                    ToastUtil.showBottomToast(AssociatedUserActivity.this, "已是最后一页", Toast.LENGTH_SHORT);
                    AssociatedUserActivity.this.refreshLayout.finishLoadMore();
                }
            }
        });

        ((AssociatePresenter) presenter).setPageNo(1);
        ((AssociatePresenter) presenter).loadAssociates(this);

    }

    protected AssociatePresenter<AssociateView> newPresenter() {
        return new AssociatePresenter<>();
    }

    @Override
    public void showAssociateList(int totalPage, List<AssociateResponse.Data.AssociateItem> data) {
        // loading is checked first, so a load-more response appends even if ended is also true;
        // ended alone marks a refresh, whose response replaces the old items.
        if (((AssociatePresenter) presenter).getLoading()) {
            refreshLayout.finishLoadMore();
        } else if (((AssociatePresenter) presenter).getEnded()) {
            ((AssociatePresenter) presenter).getItems().clear();
            refreshLayout.finishRefresh();
        }

        // Null or empty data adds nothing, so a refresh that returns no rows leaves an empty list
        // and falls through to the empty message below.
        if (data != null && data.size() > 0) {
            ((AssociatePresenter) presenter).getItems().addAll(data);
        }

        //去掉关联用户list中is_self = 1的数据
        for (Iterator<AssociateResponse.Data.AssociateItem> iter = ((AssociatePresenter) presenter).getItems().iterator();
             iter.hasNext(); ) {
            // Filtering runs over the whole list, not just the new page; an iterator is used
            // because removing inside a for-each loop would throw ConcurrentModificationException.
            AssociateResponse.Data.AssociateItem item = iter.next();
            if (item.getIsself().equals("1")) {
                iter.remove();
            }
        }

        // An empty list hides both the list and the refresh layout and turns load-more off, so the
        // empty message is all that shows.
        if (((AssociatePresenter) presenter).getItems().size() == 0) {
            loadView.showEmptyMessage("没有关联用户");
            recyclerView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            loadView.setVisibility(View.GONE);
            // totalPage is treated as a user count here: for example, 5 gives the label 共4名关联用户.
            // With 1 or less, tvNum and totalCount are left unchanged.
            if (totalPage > 1) {
                tvNum.setVisibility(View.VISIBLE);
                totalCount = totalPage - 1; //总数需要减掉本人那条数据
                String numDes = "共" + (totalCount) + "名关联用户";
                tvNum.setText(numDes);
            }
            refreshLayout.setEnableLoadMore(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed() {

        // The list is shown first and hidden again below only when there is nothing to show, so
        // rows already loaded stay visible after a failed page.
        recyclerView.setVisibility(View.VISIBLE);

        // Same flag check as in showAssociateList, so the animation that started the request is
        // the one that gets stopped.
        if (((AssociatePresenter) presenter).getLoading()) {
            refreshLayout.finishLoadMore();
        } else if (((AssociatePresenter) presenter).getEnded()) {
            refreshLayout.finishRefresh();
        }

        // The network-error view replaces the list only when no rows are loaded.
        if (((AssociatePresenter) presenter).getItems().size() == 0) {
            loadView.showNetworkError();
            recyclerView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNetworkError() {
        recyclerView.setVisibility(View.GONE);
        loadView.showNetworkError();
    }

    @Override
    public void showError(String error) {
        // A null or empty message falls back to a fixed unbind-failed text.
        if (StringUtils.isNotEmpty(error)) {
            ToastUtil.showToast(this,error);
        } else {
            ToastUtil.showToast(this,"解绑失败");
        }

    }

    /**
     * 解绑成功
     */
    @Override
    public void onUnbindSuccess() {
        ToastUtil.showToast(this,"解绑成功");
        // -1 means no row is selected. Otherwise the index stored by showUnbindDialog is removed from
        // the items list.
        if (((AssociatePresenter) presenter).getSelectedPosition() != -1) {
            ((AssociatePresenter) presenter).getItems().remove(((AssociatePresenter) presenter).getSelectedPosition());
            adapter.notifyDataSetChanged();
            // For example, a totalCount of 3 becomes 2 and the label is rewritten; once it reaches
            // 0 the label is hidden.
            totalCount--;
            if (totalCount > 0) {
                tvNum.setVisibility(View.VISIBLE);
                String numDes = "共" + (totalCount) + "名关联用户";
                tvNum.setText(numDes);
            } else {
                tvNum.setVisibility(View.GONE);
            }
        }
        // Once the last row has been removed, the empty message is shown.
        if (adapter.getData().size() == 0) {
            loadView.showEmptyMessage("没有关联用户");
        }
    }

    /**
     * 关联成功
     */
    @Override
    public void markUsersChanged() {
        // Result code 1 tells the calling screen that the associated users changed;
        // onActivityResult sets it again after each successful add.
        setResult(1);
    }

    /**
     * The position is saved in the presenter before the dialog appears, so onUnbindSuccess can
     * remove that row; the uid is read only when the user confirms.
     */
    private void showUnbindDialog(int position) {
        ((AssociatePresenter) presenter).setSelectedPosition(position);
        final CommonHintDialog hintDialog = new CommonHintDialog(this);
        hintDialog.setContent(getResources().getString(R.string.str_unbind_user_tip));
        hintDialog.setRightButton(getResources().getString(R.string.str_sure), new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                hintDialog.dismiss();
                ((AssociatePresenter) presenter).getUnbindRequest().setUid(
                        ((AssociateResponse.Data.AssociateItem) ((AssociatePresenter) presenter).getItems().get(position)).getUid());
                ((AssociatePresenter) presenter).unbindPlate(AssociatedUserActivity.this);

            }
        });
        hintDialog.setLeftButton("取消", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                hintDialog.dismiss();
            }
        });
        hintDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // this.requestCode is the field, because the parameter of the same name hides it; only a
        // successful return from the add screen refreshes the list and marks the change.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // autoRefresh starts the refresh listener, which reloads page 1 and replaces the list.
            refreshLayout.autoRefresh();
            markUsersChanged();
        }

    }
}
