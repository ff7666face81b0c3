/*
 * Pages through the feedback history 20 items at a time with EtcApi.queryFeedbackHistory and hands
 * each page's list to a HistoryQuestionView. One query map is shared across calls. pageSize is put
 * once when the presenter is built, and pageNo is overwritten from the field before every request.
 * Callers move pageNo themselves and read isLastPage after a response to decide whether to ask for
 * more. loading and refreshing are only stored here.
 */
package com.welmenix.etc.mvp.setting.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.setting.model.HistroyQuestionResponse;
import com.welmenix.etc.mvp.view.question.HistoryQuestionView;

import java.util.HashMap;
import java.util.List;

/**
 * <pre><b>Summary: </b>
 *   历史问题Presenter
 * </pre>
 */
public final class HistoryQuestionPresenter extends WeakReferenceHolder<HistoryQuestionView> {
    /**
     * Starts at 1; loadHistory reads it but never changes it.
     */
    private int pageNo = 1;
    private boolean lastPage;
    private boolean loading;
    private boolean refreshing;
    /**
     * Reused for every request, so any key put into it stays for later calls.
     */
    private HashMap<String, String> queryParams = new HashMap<>();


    public final void setPageNo(int value) {
        this.pageNo = value;
    }

    public final int getPageNo() {
        return this.pageNo;
    }

    public final void setLastPage(boolean value) {
        this.lastPage = value;
    }

    public final boolean isLastPage() {
        return this.lastPage;
    }

    public final void setLoading(boolean value) {
        this.loading = value;
    }

    public final boolean isLoading() {
        return this.loading;
    }

    public final void setRefreshing(boolean value) {
        this.refreshing = value;
    }

    public final boolean isRefreshing() {
        return this.refreshing;
    }

    {
        // Must match the 20 that onSuccess compares each page size against to decide whether more
        // pages remain.
        queryParams.put("pageSize", "20");
    }

    /**
     * 获取历史问题
     *
     * @param context
     * @param showDialog
     */
    public final void loadHistory(Context context, final boolean showDialog) {
        HashMap<String, String> queryParams = this.queryParams;
        queryParams.put("pageNo", String.valueOf(this.pageNo));
        EtcApi.queryFeedbackHistory(context, queryParams, Boolean.valueOf(showDialog),
                new ResponseCallback<HistroyQuestionResponse>() {
            @Override
            public void onSuccess(HistroyQuestionResponse response) {
                HistoryQuestionPresenter presenter = HistoryQuestionPresenter.this;
                boolean isLast = false;
                // The page is last when data or its fdlist is null, or when the list size is
                // anything other than 20; for example, 20 items leaves lastPage false and 7 items
                // sets it true.
                if (response.getData() != null) {
                    HistroyQuestionResponse data = response.getData();

                    if (data.getFdlist() != null) {
                        data = response.getData();

                        List<HistroyQuestionResponse.FdBean> pageItems = data.getFdlist();

                        if (pageItems.size() == 20) {
                            isLast = false;
                        } else {
                            isLast = true;
                        }
                    } else {
                        isLast = true;
                    }
                } else {
                    isLast = true;
                }

                // lastPage is updated even when no view is held, so the paging state stays
                // current.
                presenter.setLastPage(isLast);
                HistroyQuestionResponse data = response.getData();

                // A null data or fdlist sends nothing to the view, not even an empty list.
                if (data != null && data.getFdlist() != null && HistoryQuestionPresenter.this.getRef() != null) {
                    HistoryQuestionView view = HistoryQuestionPresenter.this.getRef();

                    data = response.getData();

                    List<HistroyQuestionResponse.FdBean> issueList = data.getFdlist();

                    view.showHistoryQuestions(issueList);
                }

            }

            @Override
            public void onFailure(String fail) {
                // A failed request leaves lastPage and pageNo as they were.
                HistoryQuestionView view = HistoryQuestionPresenter.this.getRef();

                if (view != null) {
                    view.showError(fail);
                }
            }
        });
    }
}
