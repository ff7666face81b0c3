/*
 * Shows the official task list with pull-to-refresh and load-more, and lets the user advance a
 * task's state by tapping its status control. The presenter's task list is the adapter's data, so
 * each callback edits that list and then notifies the adapter. Before each load the listeners set
 * the presenter's page number and its refreshing and loading-more flags. showTasks and
 * showLoadError read those flags to decide whether to clear the list, which spinner to stop and
 * whether to roll back the page.
 */
package com.welmenix.etc.mvp.officialtask.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.TaskListAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnRefreshListener;
import com.welmenix.etc.mvp.officialtask.model.OfficialTaskResponse;
import com.welmenix.etc.mvp.officialtask.presenter.OfficialTaskPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 官方任务列表
 */
public class OfficialMissionActivity extends BaseActivity implements OfficialTaskView{

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private TaskListAdapter adapter;

    @Override
    protected WeakReferenceHolder createPresenter() {
        // Goes through newPresenter so a subclass can supply its own presenter; every later use
        // casts the base presenter field back to OfficialTaskPresenter.
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_official_task_list);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitleRes(R.string.office_task);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        recyclerView = (RecyclerView) findView(R.id.rv_task_list);
    }

    @Override
    protected void initLogic() {
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new TaskListAdapter();
        // The adapter shares the presenter's list object, which is why later code clears and
        // appends to getTasks() instead of calling setNewData again.
        adapter.setNewData(((OfficialTaskPresenter<?>) presenter).getTasks());
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId() == R.id.tv_operate_status){
                    // Moves the tapped task's state forward: 0 becomes 2, 2 becomes 9, and any
                    // other state is sent unchanged. The row itself changes only when the server
                    // answers, through updateTaskState.
                    String state = ((OfficialTaskPresenter<?>) presenter).getTasks().get(position).getState();
                    if (state.equals("0"))
                        state = "2";
                    else if (state.equals("2"))
                        state = "9";
                    ((OfficialTaskPresenter<?>) presenter).changeTaskState(OfficialMissionActivity.this, ((OfficialTaskPresenter<?>) presenter).getTasks().get(position).getTaskID(), state, position);
                }
            }
        });
        // The list is empty on first display unless a presenter was supplied with rows, so the
        // empty view is usually installed here and stays until showTasks adds rows.
        if(((OfficialTaskPresenter<?>) presenter).getTasks().size() == 0){
            adapter.setEmptyView(R.layout.layout_empty,recyclerView);
            refreshLayout.setEnableRefresh(false);
        }
        recyclerView.setAdapter(adapter);
        getTitleBarView().setViewClickListener(R.id.back, new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                finish();
            }
        });
        ((OfficialTaskPresenter<?>) presenter).loadTasks(this, true);
        // These are enabled after the empty-list check above, so refresh is on even while the list
        // is still empty. The first load and refresh both send pageNo 1.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setNestedScrollingEnabled(false);
        // Refresh resets to page 1 and marks refreshing, so that showTasks clears the old rows
        // before appending. loadingMore is cleared so that showTasks does not take the load-more
        // branch instead. The spinner is finished before the request is sent.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                ((OfficialTaskPresenter<?>) presenter).setPageNo(1);
                ((OfficialTaskPresenter<?>) presenter).setRefreshing(true);
                //关闭刷新
                OfficialMissionActivity.this.refreshLayout.finishRefresh();
                ((OfficialTaskPresenter<?>) presenter).setLoadingMore(false);
                ((OfficialTaskPresenter<?>) presenter).loadTasks(OfficialMissionActivity.this, false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A load-more that arrives while a refresh is still pending is dropped and its
                // spinner stopped, so pageNo stays at 1 for the refresh result.
                if (((OfficialTaskPresenter<?>) presenter).isRefreshing()) {
                    OfficialMissionActivity.this.refreshLayout.finishLoadMore();
                    return;
                }
                ((OfficialTaskPresenter<?>) presenter).setRefreshing(false);
                // Example: if page 1 returned 20 items, lastPage is false, so pageNo goes to 2 and
                // page 2 is requested. If page 1 had returned 7, the footer would show that there
                // is no more data instead.
                if (!((OfficialTaskPresenter<?>) presenter).isLastPage()) {
                    ((OfficialTaskPresenter<?>) presenter).setLoadingMore(true);
                    // The page number is incremented before the request and rolled back on
                    // failure, so after a failed page 2 the next load-more asks for page 2 again.
                    int pageNo = ((OfficialTaskPresenter<?>) presenter).getPageNo() + 1;
                    ((OfficialTaskPresenter<?>) presenter).setPageNo(pageNo);
                    ((OfficialTaskPresenter<?>) presenter).loadTasks(OfficialMissionActivity.this, false);
                } else {
                    OfficialMissionActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    /**
     * Builds a presenter with an empty list at page 1.
     */
    protected OfficialTaskPresenter<OfficialTaskView> newPresenter() {
        return new OfficialTaskPresenter<>();
    }

    @Override
    public void showTasks(List<OfficialTaskResponse.Data.TaskItem> tasks) {
        // loadingMore stays true after a load-more until onRefresh clears it, so it is checked
        // first. Rows from a load-more are appended, while rows from a refresh replace the list;
        // the clear happens only here, so the old rows stay visible until the answer arrives.
        if (((OfficialTaskPresenter<?>) presenter).isLoadingMore()) {
            refreshLayout.finishLoadMore();
        } else if (((OfficialTaskPresenter<?>) presenter).isRefreshing()) {
            ((OfficialTaskPresenter<?>) presenter).getTasks().clear();
            refreshLayout.finishRefresh();
            ((OfficialTaskPresenter<?>) presenter).setRefreshing(false);
        }
        // An empty page adds nothing but still goes through the empty-list check below.
        if (tasks != null && tasks.size() > 0)
            ((OfficialTaskPresenter<?>) presenter).getTasks().addAll(tasks);

        // With no tasks load-more is turned off, but refresh stays on so the list can be reloaded.
        if(((OfficialTaskPresenter<?>) presenter).getTasks().size() == 0){
            adapter.setEmptyView(R.layout.layout_empty,recyclerView);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(true);

        }else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadError(String errMsg) {
        // A failed refresh leaves the old rows in place, since the list is cleared only in
        // showTasks.
        if (((OfficialTaskPresenter<?>) presenter).isLoadingMore()) {
            refreshLayout.finishLoadMore();
            ((OfficialTaskPresenter<?>) presenter).setPageNo(((OfficialTaskPresenter<?>) presenter).getPageNo() - 1);
        } else if (((OfficialTaskPresenter<?>) presenter).isRefreshing()) {
            refreshLayout.finishRefresh();
            ((OfficialTaskPresenter<?>) presenter).setRefreshing(false);
        }
        // Uses the same enable rules as the end of showTasks, so a pull can retry after an error
        // on an empty list.
        if(((OfficialTaskPresenter<?>) presenter).getTasks().size() == 0){
            adapter.setEmptyView(R.layout.layout_empty,recyclerView);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(true);
        }else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(String errMsg) {
        // Used when a state change fails, which leaves the list untouched.
        ToastUtil.showToast(this, errMsg);
    }

    @Override
    public void updateTaskState(int position, String tskState) {
        ((OfficialTaskPresenter<?>) presenter).getTasks().get(position).setState(tskState);
        // Only the changed row is rebound; position is the index captured when the status control
        // was tapped.
        adapter.notifyItemChanged(position);
    }


}
