/*
 * Drives the pass history screen through a chain of three requests: the ETC card list, then
 * monthly statistics, then pages of pass records. The first two success callbacks each start the
 * next step, and the stats response fills infoByTag and restarts paging at the first page. Record
 * pages are merged with the monthly statistics into one mixed list that puts a summary before each
 * month's first record. pageNo advances only after a non-empty page is shown. The plate and date
 * filters come from the stored plateNum, plateColor and tranDate, and the ALL_PLATE_NUM sentinel
 * sends no plate filter.
 */
package com.welmenix.etc.mvp.traffic.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.bean.EtcListResponse;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.traffic.model.PassHistoryInfoResponse;
import com.welmenix.etc.mvp.traffic.model.PassHistoryListResponse;
import com.welmenix.etc.mvp.traffic.view.PassHistoryInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 通行记录
 * 在refreshHistory，每次pageNo都变为 1.
 * 在请求数据的时候，根据存储的plateNum进行 请求
 * */
public class PassHistoryPresenter extends WeakReferenceHolder<PassHistoryInfoView> {
    private String plateNum;
    private String plateColor;
    private String tranDate;
    /**
     * Monthly statistics keyed by tag. Records carry the same tag, which is how a record finds its
     * month's summary. It is null until a stats response with entries arrives and is reset to null
     * at each stats request.
     */
    private Map<String, PassHistoryInfoResponse.PassHistoryInfo> infoByTag;
    private List<PassHistoryListResponse.PassHistoryModel> historyList;
    /**
     * Sentinel plate value for all plates: when plateNum equals it, requests omit the platenum and
     * platecolor parameters.
     */
    public static String ALL_PLATE_NUM;
    public final int firstPage;
    public final int pageSize;
    /**
     * Last record put into the merged list. It is kept across pages so that a month running onto
     * the next page gets no second summary, and it is reset on the first page.
     */
    private PassHistoryListResponse.PassHistoryModel lastModel;
    /**
     * Next page to fetch. It starts at firstPage and is raised only in showHistoryList.
     */
    private int pageNo;
    private ResponseCallback etcListCallback;
    private ResponseCallback passHistoryInfoCallback;
    private ResponseCallback passHistoryListCallback;
    public String getPlateNum() {
        return this.plateNum;
    }

    /**
     * plateNum must not be null, because both request builders call plateNum.equals on it.
     */
    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;

    }

    public void setPlateColor(String plateColor) {
        this.plateColor = plateColor;
    }

    public String getTranDate() {
        return this.tranDate;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    /**
     * Each public entry point reads the context from the attached view, so it must be called only
     * while a view is attached.
     */
    public void loadEtcList() {
        this.requestEtcList(this.getRef().getContext());
    }

    public void loadPassHistoryInfo() {
        this.requestPassHistoryInfo(this.getRef().getContext());
    }

    public void refreshHistory() {
        this.restartHistory(this.getRef().getContext());
    }

    public void loadMore() {
        this.loadNextPage(this.getRef().getContext());
    }

    private final void requestEtcList(Context context) {
        EtcApi.queryEtcList(context,new SerializableMarker(), this.etcListCallback);
    }

    /**
     * Drops the old statistics first, so showHistoryList and showMonthSummary render nothing until
     * the new response arrives.
     */
    private final void requestPassHistoryInfo(Context context) {
        Map<String, PassHistoryInfoResponse.PassHistoryInfo> previousInfo = this.infoByTag;
        if (previousInfo != null) {
            previousInfo.clear();
        }

        this.infoByTag = null;
        Map<String, String> params = new HashMap<>();
        if (!this.plateNum.equals(ALL_PLATE_NUM)) {
            params.put("platenum", this.plateNum);
            params.put("platecolor", this.plateColor);
        }

        EtcApi.queryPassHistoryStats(context,params, this.passHistoryInfoCallback);
    }

    /**
     * Goes back to the first page, so requestHistoryPage then shows the empty view and forgets
     * lastModel.
     */
    private final void restartHistory(Context context) {
        this.pageNo = this.firstPage;
        this.requestHistoryPage(context, this.tranDate, this.plateNum, this.plateColor);
    }

    /**
     * Requests pageNo as left by the last rendered page. After an empty or failed page pageNo is
     * unchanged, so this asks for that page again.
     */
    private final void loadNextPage(Context context) {
        this.requestHistoryPage(context, this.tranDate, this.plateNum, this.plateColor);

    }

    private final void requestHistoryPage(Context context, String date, String plateNum, String plateColor) {
        List<PassHistoryListResponse.PassHistoryModel> previousList = this.historyList;
        if (previousList != null) {
            previousList.clear();
        }

        this.historyList = null;
        // On the first page the screen is reset to its empty view and lastModel is cleared so the
        // first record gets its month summary.
        if (this.pageNo == this.firstPage) {
            this.getRef().showEmptyView();
            this.lastModel = null;
        }

        Map<String, Object> params = new HashMap<>();
        // Both values are sent as integers, e.g. pagesize 20 and pageno 3 for the third page.
        params.put("pagesize", pageSize);
        params.put("pageno", pageNo);
        if (!plateNum.equals(ALL_PLATE_NUM)) {
            params.put("platenum", plateNum);
            params.put("platecolor", plateColor);
        }

        if (!TextUtils.isEmpty(date)) {
            // Every hyphen is stripped, so a dashed date is sent as digits only.
            params.put("trandate", date.replace("-", ""));
        }

        EtcApi.queryPassHistory(context,params, this.passHistoryListCallback);
    }

    private final void showMonthSummary() {
        // Does nothing while infoByTag is unset. It looks up the selected month's stats by tranDate.
        if (this.infoByTag != null && this.infoByTag.size() != 0) {
            PassHistoryInfoResponse.PassHistoryInfo info = this.infoByTag.get(this.getTranDate());
            List items = new ArrayList();
            if (info != null) {
                items.add(info);
            }

            // The selected month's summary is shown alone as a fresh first page with no further
            // pages, or an empty list when that month has no stats.
            this.getRef().showHistoryItems(true, false, items);
            // The month is the last two characters of tranDate with a leading zero dropped, e.g.
            // '07' becomes '7', so tranDate needs at least two characters here.
            String month = this.tranDate.substring(this.tranDate.length() - 2);
            // 去掉月份前导的 0
            if (month.startsWith("0")) {
                month = month.substring(1);
            }
            this.getRef().showError(month + "月没有通行记录");
        }
    }

    /**
     * Used when no date filter is set: the list is cleared and a generic no-records message is
     * shown.
     */
    private final void showEmptyState() {
        this.getRef().clearHistory();
        this.getRef().showError("暂无通行记录~");
    }

    /**
     * Only a first-page failure replaces the whole screen. A later page goes to onLoadMoreEnded,
     * where failed separates a request error from an empty page.
     */
    private final void handleLoadError(String message, boolean failed) {
        if (this.pageNo == this.firstPage) {
            if (!TextUtils.isEmpty(this.tranDate)) {
                this.showMonthSummary();
            } else {
                this.showEmptyState();
            }
        } else {
            this.getRef().onLoadMoreEnded(message, failed);
        }

    }

    private final void showHistoryList() {
        if (this.infoByTag != null && this.historyList != null) {
            List items = new ArrayList();
            int index = 0;

            // Page one with tags A, A, B yields summary A, A, A, summary B, B. If page two then
            // starts with B, lastModel is already B, so B's summary is not repeated.
            for(int size = this.historyList.size(); index < size; ++index) {
                PassHistoryListResponse.PassHistoryModel model = this.historyList.get(index);
                // 每组第一条记录前插入该月的统计信息
                if ((this.pageNo == this.firstPage && index == 0 || this.lastModel != null && !this.lastModel.getTag().equals(model.getTag())) && this.infoByTag.get(model.getTag()) != null) {
                    items.add(this.infoByTag.get(model.getTag()));
                }

                items.add(this.historyList.get(index));
                this.lastModel = model;
            }

            PassHistoryInfoView view = getRef();
            // The second flag says more pages may follow: a full page of 20 records means yes,
            // while 13 records marks the end.
            view.showHistoryItems(this.pageNo == this.firstPage, this.historyList.size() == this.pageSize, items);

            if (pageNo == firstPage) {
                getRef().hideLoadingAndEmptyViews();
            }


            // Raised only after a non-empty page is rendered, so empty or failed responses leave
            // the next request on the same page.
            this.pageNo = this.pageNo + 1;
        }

    }

    /**
     * firstPage is 1 and pageSize is 20. The callbacks are built here so they can reach the
     * presenter's fields and its attached view.
     */
    public PassHistoryPresenter() {
        this.firstPage = 1;
        this.pageSize = 20;
        this.lastModel = null;
        this.pageNo = this.firstPage;
        this.plateNum = ALL_PLATE_NUM;
        this.etcListCallback = new ResponseCallback<EtcListResponse>() {
            @Override
            public void onSuccess(EtcListResponse data) {


                // Every callback returns early once the view is gone, so a late response touches
                // nothing.
                if (getRef() == null) {
                    return;
                }

                if (data != null && data.getData() != null && data.getData().getETCList() != null && data.getData().getETCList().size() != 0) {
                    // With more than one card an all-plates item is put at the front, and a single
                    // card is listed alone. The list is shown with the current plateNum as the
                    // selection, and then the statistics are requested.
                    if (data.getData().getETCList().size() > 1) {
                        EtcListResponse.Data.DataItem allItem = new EtcListResponse.Data.DataItem();
                        allItem.setPlatenum(ALL_PLATE_NUM);
                        data.getData().getETCList().add(0, allItem);
                    }

                    getRef().showPlateList(data.getData().getETCList(), plateNum );
                    requestPassHistoryInfo(getRef().getContext());
                    return;
                }

                getRef().showMessage("暂无通行记录~");
            }

            @Override
            public void onError(String message) {

                if (getRef() == null) {
                    return;
                }

                getRef().showMessage(message);
            }
        };
        this.passHistoryInfoCallback = new ResponseCallback<PassHistoryInfoResponse>() {
            @Override
            public void onSuccess(PassHistoryInfoResponse data) {

                if (getRef() == null) {
                    return;
                }

                // Only a non-empty stats list continues the chain. An empty or missing list stops
                // here with a message and leaves infoByTag null.
                if (data != null && data.data != null && data.data.txlist != null && data.data.txlist.size() != 0) {
                    infoByTag = new HashMap<>();
                    Iterator<PassHistoryInfoResponse.PassHistoryInfo> iterator = data.data.txlist.iterator();

                    while(iterator.hasNext()) {
                        PassHistoryInfoResponse.PassHistoryInfo info = iterator.next();
                        String date = info.getTag();
                        // Entries sharing a tag overwrite each other, so the last one wins.
                        infoByTag.put(date, info);
                    }

                    getRef().showPassHistory(data.data.txlist);
                    // Record paging restarts only after infoByTag is filled, since showHistoryList
                    // renders nothing without it.
                    restartHistory(getRef().getContext());
                    return;
                }

                getRef().showMessage("暂无通行记录~");
            }

            @Override
            public void onError(String message) {

                if (getRef() == null) {
                    return;
                }
                getRef().showMessage(message);
            }
        };
        this.passHistoryListCallback = new ResponseCallback<PassHistoryListResponse>() {
            @Override
            public void onSuccess(PassHistoryListResponse response) {

                if (getRef() == null) {
                    return;
                }

                getRef().hideLoadingAndEmptyViews();
                if (response != null && response.data != null && response.data.txlist != null && response.data.txlist.size() != 0) {
                    historyList = response.data.txlist;
                    showHistoryList();
                    return;
                }

                // An empty page is reported as not failed, so a load-more can tell the end of the
                // list from a request error.
                handleLoadError("", false);
            }

            @Override
            public void onError(String message) {

                if (getRef() == null) {
                    return;
                }
                getRef().hideLoadingAndEmptyViews();
                handleLoadError(message, true);
            }
        };
    }

    static {
        ALL_PLATE_NUM = "全部";
    }
}
