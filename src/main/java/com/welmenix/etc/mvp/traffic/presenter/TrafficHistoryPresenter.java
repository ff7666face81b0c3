/*
 * Loads paged traffic records and the user's ETC card list and hands both to the attached view.
 * Paging is driven by the caller, which sets pageNo and the loading and refreshing flags before
 * calling loadTrafficHistory. That method copies pageNo and the signed-in user's id into the
 * shared request object. The success callback derives lastPage from the item count, and the error
 * callback rolls pageNo back when a load-more fails.
 */
package com.welmenix.etc.mvp.traffic.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.bean.EtcListResponse;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.traffic.model.TrafficHistoryRequest;
import com.welmenix.etc.mvp.traffic.model.TrafficHistoryResponse;
import com.welmenix.etc.mvp.traffic.view.TrafficHistoryView;
import com.welmenix.etc.util.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史消息presenter
 *
 */
public class TrafficHistoryPresenter<T> extends WeakReferenceHolder<TrafficHistoryView> {
    /**
     * 查询车辆 车牌信息
     */
    List<EtcListResponse.Data.DataItem> etcList = new ArrayList<>();

    /**
     * 请求入参帮助类
     */
    TrafficHistoryRequest request = new TrafficHistoryRequest();

    /**
     * 请求响应，历史消息list
     */
    private List<TrafficHistoryResponse.Data.TrafficRecord> records = new ArrayList<>();

    /**
     * pageNo starts at 0 and is set by the caller; a failed load-more takes back its raise.
     */
    private int pageNo;
    /**
     * True once a response lacks items or holds any count other than 50.
     */
    private boolean lastPage;
    /**
     * Marks a load-more in flight. The caller sets it, and onError reads it to undo the page
     * raise.
     */
    private boolean loading;
    private boolean refreshing;

    private String queryKey;

    /**
     * Writes pageNo as a string and the current user id into the shared request, so other fields
     * set earlier through getRequest stay in place. isFirstPage is passed to the API call
     * unchanged.
     */
    public void loadTrafficHistory(Context context,boolean isFirstPage) {

        this.request.setPageNo("" + this.pageNo);
        this.request.setDirverId(UserSession.INSTANCE.getUid());
        EtcApi.queryTrafficHistory(context,
                this.request,
                isFirstPage,
                new ResponseCallback<TrafficHistoryResponse>() {
            // Only a page of exactly 50 items keeps paging, e.g. 50 items leaves lastPage false
            // while 12 items or a missing list sets it true. lastPage is set even when nothing is
            // rendered.
            @Override
            public void onSuccess(TrafficHistoryResponse response) {
                // 判断结束标志
                lastPage =
                        response.getData()==null || response.getData().getItems()== null ||
                        response.getData().getItems().size() != 50;


                if (response.getData() != null && response.getData().getItems() != null && getRef() != null) {
                    /**
                    *  渲染逻辑
                    * */

                    TrafficHistoryPresenter.this.getRef().showTrafficRecords(response.getData().getItems());
                }
            };

            @Override
            public void onError(String errMsg) {
                // A failed load-more gives back the page number its caller raised, so the next
                // pull asks for the same page.
                if (loading) {
                    pageNo--;
                }
                if (TrafficHistoryPresenter.this.getRef()!= null) {
                    TrafficHistoryPresenter.this.getRef().showRefreshState(errMsg);
                }
            };

            @Override
            public void onFinish() {
                super.onFinish();
                // Tells the view to update its loading state if it is still attached.
                if (TrafficHistoryPresenter.this.getRef()!= null) {
                    TrafficHistoryPresenter.this.getRef().showLoading();
                }
            }
        });
    }

    /**
     * Replaces the etcList contents on each success, so repeated loads do not duplicate cards.
     * onEtcListLoaded is called even when the response came back empty.
     */
    public void loadEtcList(Context context) {
            EtcApi.queryEtcList(context,
                    new SerializableMarker(),
                    new ResponseCallback<EtcListResponse>() {

                @Override
                public void onSuccess(EtcListResponse data) {
                    Logger.debug("etcList-->", JsonUtils.toJson(data));
                    TrafficHistoryPresenter.this.etcList.clear();
                    if (data != null && data.getData().getETCList() != null) {
                        TrafficHistoryPresenter.this.etcList.addAll(data.getData().getETCList());
                    }
                    if (TrafficHistoryPresenter.this.getRef() != null) {
                        TrafficHistoryPresenter.this.getRef().onEtcListLoaded();
                    }
                }

                @Override
                public void onError(String errMsg) {
                    // On failure etcList keeps its previous contents and only the message reaches
                    // the view.
                    if (TrafficHistoryPresenter.this.getRef() != null) {
                        TrafficHistoryPresenter.this.getRef().showError(errMsg);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
    }


    public int getPageNo() {
        return this.pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public boolean isLastPage() {
        return this.lastPage;
    }

    public boolean isLoading() {
        return this.loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isRefreshing() {
        return this.refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public List<TrafficHistoryResponse.Data.TrafficRecord> getRecords() {
        return this.records;
    }

    public List<EtcListResponse.Data.DataItem> getEtcList() {
        return this.etcList;
    }

    /**
     * -1 until the caller picks a card, a value outside any valid index.
     */
    private int selectedIndex = -1;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Returns the request field itself, so filters a caller sets on it are kept by
     * loadTrafficHistory.
     */
    public TrafficHistoryRequest getRequest() {
        return request;
    }

    private boolean ended;

    public String getQueryKey() {
        return queryKey;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }
}
