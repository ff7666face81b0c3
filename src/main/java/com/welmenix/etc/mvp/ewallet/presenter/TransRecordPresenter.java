/*
 * Presenter for paged e-wallet transaction records. queryRecords sends the current pageNo with a
 * fixed page size, sets noMoreData and passes the returned items to a TransRecordView. The caller
 * sets the page number and the loading and refreshing flags through setters, and queryRecords
 * itself never changes them.
 */
package com.welmenix.etc.mvp.ewallet.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.ewallet.model.EWalletTransRecordRequest;
import com.welmenix.etc.mvp.ewallet.model.EWalletTransRecordResponse;
import com.welmenix.etc.mvp.ewallet.view.TransRecordView;

import java.util.ArrayList;
import java.util.List;

public class TransRecordPresenter<T> extends WeakReferenceHolder<TransRecordView> {
    private int pageNo = 1;//页码
    /**
     * Kept as a string because the request takes one; noMoreData parses it back to compare with
     * the item count.
     */
    private String pageSize = "10";//一页数量
    List<EWalletTransRecordResponse.Data.TransRecord> records = new ArrayList<>();
    private boolean noMoreData;
    private boolean loading;
    private boolean refreshing;
    private EWalletTransRecordRequest request = new EWalletTransRecordRequest();

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public List<EWalletTransRecordResponse.Data.TransRecord> getRecords() {
        return records;
    }

    public void queryRecords(Context context, boolean needLoading) {
        // The page number goes out as text; for example, pageNo 3 becomes "3".
        request.setPageNo(pageNo + "");
        request.setPageSize(pageSize);
        EtcApi.queryEWalletTransRecords(context, request, needLoading, new ResponseCallback<EWalletTransRecordResponse>() {
            @Override
            public void onSuccess(EWalletTransRecordResponse response) {
                Logger.debug("queryTransRecordList-->", JsonUtils.toJson(response));
                // A page with fewer or more than 10 items marks the end. For example, 7 items
                // gives true, while exactly 10 gives false even when the next page turns out
                // empty.
                noMoreData = (response.getData() == null)
                        || (response.getData().getItems() == null)
                        || (response.getData().getItems().size() != Integer.parseInt(pageSize));
                // When data or items are missing, the view is not told; only noMoreData changes.
                if (response.getData() != null && response.getData().getItems() != null) {
                    if (getRef() != null) {
                        getRef().showTransRecords(response.getData().getItems());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (getRef() != null) {
                    getRef().showError(msg);
                }
            }
        });
    }

}
