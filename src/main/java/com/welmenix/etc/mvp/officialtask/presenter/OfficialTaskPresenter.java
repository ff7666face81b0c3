/*
 * Holds the state behind a paged task list and makes the two network calls the list screen needs:
 * loading one page of tasks and changing one task's state. The screen sets the page number and the
 * refreshing and loading-more flags here before it calls loadTasks, and it reads them back when
 * results arrive. The presenter forwards results through the weakly held view and records whether
 * the last page was reached. The screen hands this task list to its adapter and then edits it in
 * place rather than replacing it.
 */
package com.welmenix.etc.mvp.officialtask.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.bean.ChangeTaskRequest;
import com.welmenix.etc.bean.ChangeTaskResponse;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.officialtask.model.OfficialTaskRequest;
import com.welmenix.etc.mvp.officialtask.model.OfficialTaskResponse;
import com.welmenix.etc.mvp.officialtask.view.OfficialTaskView;
import com.welmenix.etc.util.UserSession;

import java.util.ArrayList;
import java.util.List;

public class OfficialTaskPresenter<T> extends WeakReferenceHolder<OfficialTaskView> {
    //任务列表
    List<OfficialTaskResponse.Data.TaskItem> taskList = new ArrayList<>();
    private OfficialTaskRequest request = new OfficialTaskRequest();
    private boolean lastPage; //是否为最后一页
    //是否为上拉加载更多, true: 加载更多,false: 重新加载
    private boolean loadingMore;

    //是否是下拉刷新
    private boolean refreshing;
    //当前页数
    private int pageNo = 1;

    public List<OfficialTaskResponse.Data.TaskItem> getTasks() {
        return taskList;
    }

    //查询任务列表
    public void loadTasks(Context context, boolean isShowDialog) {
        // The request object is reused, so only page and user change between calls. pageNo is 1
        // (the first page) until it is set.
        request.setPageNo(pageNo + "");
        request.setUserId(UserSession.INSTANCE.getUserId());
        EtcApi.queryOfficialTasks(context, request, isShowDialog , new ResponseCallback<OfficialTaskResponse>() {
            @Override
            public void onSuccess(OfficialTaskResponse result) {
                //每页20条, 不足一页即为最后一页
                lastPage = result.getData()==null||result.getData().getTaskList()==null|| result.getData().getTaskList().size()!=20;
                // Results are not added to taskList here, because showTasks in the view merges
                // them. A null data or task list produces no view callback at all.
                if(result.getData() != null && result.getData().getTaskList()!=null && getRef() != null){
                    getRef().showTasks(result.getData().getTaskList());
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // The view uses its own flags to decide whether a failed request was a load-more,
                // whose page number must be rolled back, or a refresh.
                if(getRef() != null){
                    getRef().showLoadError(errMsg);
                }
            }
        });
    }

    //更改任务状态
    public void changeTaskState(Context context, String tskId, String tskState, final int position) {
        // This local request shadows the shared field used by loadTasks, so each state change
        // builds its own.
        ChangeTaskRequest request = new ChangeTaskRequest();
        request.setTaskID(tskId);
        request.setState(tskState);
        EtcApi.changeTaskState(context, request, new ResponseCallback<ChangeTaskResponse>() {

            @Override
            public void onSuccess(ChangeTaskResponse result) {
                // position is captured when the call is made; once the server accepts, the view
                // writes the new state into the list at that index.
                if (getRef() != null)
                    getRef().updateTaskState(position, tskState);
            }

            @Override
            public void onFailure(String errMsg) {
                if(getRef() != null)
                    getRef().showToast(errMsg);
            }
        });
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
