/*
 * Pages through roadside information for one highway, keeping every loaded item in items and
 * reporting to a RetryErrorView. loadHighwayInfo copies pageNo and roadName into the reused
 * request and calls EtcApi.queryHighwaySideInfo with the flag set to false. A successful response
 * sets lastPage from the page length, appends the page to items (clearing them first while
 * refreshing is set) and calls onPageLoaded. A response without data shows an error instead.
 * roadType, loading and finished are only stored and returned here.
 */
package com.welmenix.etc.mvp.serve.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.serve.model.HighWayInfoResponse;
import com.welmenix.etc.mvp.serve.model.HighwayDetailRequest;
import com.welmenix.etc.mvp.serve.view.RetryErrorView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class HighwayInfoPresenter extends WeakReferenceHolder<RetryErrorView> {

    private String roadType = "";
    private String roadName = "";
    private int pageNo = 1;
    private boolean lastPage;
    private boolean loading;
    /**
     * When true, each successful page with data first clears items, so the list restarts from that
     * page; nothing here sets it back to false.
     */
    private boolean refreshing;
    private List<HighWayInfoResponse.Data.HighWayInfoItem> items = new ArrayList<>();
    /**
     * Reused for every call; loadHighwayInfo rewrites pagenum and roadname each time.
     */
    private HighwayDetailRequest request = new HighwayDetailRequest();
    private boolean finished;

    public HighwayInfoPresenter() {
    }

    public final void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public final boolean isLastPage() {
        return this.lastPage;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final boolean isLoading() {
        return this.loading;
    }

    public final void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public final boolean isRefreshing() {
        return this.refreshing;
    }

    public final void setRoadType(String roadType) {
        Intrinsics.checkParameterIsNotNull(roadType, "<set-?>");
        this.roadType = roadType;
    }

    public final String getRoadType() {
        return this.roadType;
    }

    public final void setRoadName(String roadName) {
        Intrinsics.checkParameterIsNotNull(roadName, "<set-?>");
        this.roadName = roadName;
    }

    public final String getRoadName() {
        return this.roadName;
    }

    public final void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public final int getPageNo() {
        return this.pageNo;
    }

    public final List<HighWayInfoResponse.Data.HighWayInfoItem> getItems() {
        return this.items;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void loadHighwayInfo(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        HighwayDetailRequest detailRequest = this.request;
        if(detailRequest == null) {
            Intrinsics.throwNpe();
        }

        // The page number is sent as a decimal string, so pageNo 3 becomes "3".
        detailRequest.setPagenum(Integer.toString(this.pageNo));
        detailRequest = this.request;
        if(detailRequest == null) {
            Intrinsics.throwNpe();
        }

        detailRequest.setRoadname(this.roadName);
        EtcApi.queryHighwaySideInfo(context, this.request, false, new ResponseCallback<HighWayInfoResponse>() {
            @Override
            public void onSuccess(HighWayInfoResponse response) {
                // A null response throws here, before lastPage, items or pageNo change.
                Intrinsics.checkParameterIsNotNull(response, "response");
                HighwayInfoPresenter presenter = HighwayInfoPresenter.this;
                // a page shorter than the page size is the last one
                boolean lastPage;
                if(response.getData() != null) {
                    HighWayInfoResponse.Data data = response.getData();
                    if(data == null) {
                        Intrinsics.throwNpe();
                    }

                    // Only exactly 20 items keeps paging open: 20 gives lastPage false, 13 gives
                    // true, and so do 0 and any count above 20.
                    lastPage = data.getData().size() != 20;
                } else {
                    // No data also counts as the last page.
                    lastPage = true;
                }

                // lastPage is set before items change and before onPageLoaded, so the view reads
                // the new value from there.
                presenter.setLastPage(lastPage);
                HighWayInfoResponse.Data data = response.getData();
                if(data != null) {
                    if(presenter.isRefreshing()) {
                        presenter.getItems().clear();
                    }

                    List<HighWayInfoResponse.Data.HighWayInfoItem> items = presenter.getItems();
                    HighWayInfoResponse.Data pageData = response.getData();
                    if(pageData == null) {
                        Intrinsics.throwNpe();
                    }

                    List<HighWayInfoResponse.Data.HighWayInfoItem> infoItems = pageData.getData();
                    Intrinsics.checkExpressionValueIsNotNull(infoItems, "response.data!!.data");
                    items.addAll(infoItems);
                    // onPageLoaded is called only when data is present, after the items are
                    // updated.
                    if(HighwayInfoPresenter.this.getRef() != null) {
                        HighwayInfoPresenter.this.getRef().onPageLoaded();
                    }
                } else if(HighwayInfoPresenter.this.getRef() != null) {
                    RetryErrorView view = HighwayInfoPresenter.this.getRef();
                    if(view == null) {
                        Intrinsics.throwNpe();
                    }

                    // Missing data is reported with an empty message.
                    view.showError("");
                }

                // Runs after both branches. From pageNo 3, a response without data shows the error
                // and still moves pageNo to 4, so that page is not asked for again.
                presenter.setPageNo(presenter.getPageNo() + 1);
            }

            @Override
            public void onFailure(String fail) {
                // A failure leaves pageNo and items as they were, so the next call requests the
                // same page. A null message throws before the view is touched.
                Intrinsics.checkParameterIsNotNull(fail, "fail");
                if(HighwayInfoPresenter.this.getRef() != null) {
                    RetryErrorView view = HighwayInfoPresenter.this.getRef();
                    if(view == null) {
                        Intrinsics.throwNpe();
                    }

                    view.showError(fail);
                }

            }
        });
    }
}
