/*
 * Pages through the highway list twenty entries per request, gathering the results in items and
 * notifying a SimpleLoadView. loadHighways copies pageNo and the page size into the reused request
 * and passes isFirst on to EtcApi.queryHighwayList. A successful response sets lastPage from the
 * page length, appends the page (after clearing items while refreshing is set) and calls
 * onPageLoaded. When data or its list is missing, it shows an error instead. The loading flag is
 * only stored and returned through setLoadingMore and isLoadingMore.
 */
package com.welmenix.etc.mvp.serve.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.serve.model.HighwayQueryRequest;
import com.welmenix.etc.mvp.serve.model.HighwayQueryResponse;
import com.welmenix.etc.mvp.serve.view.SimpleLoadView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class HighwayQueryPagingPresenter extends WeakReferenceHolder<SimpleLoadView> {

    /**
     * Next page to request, starting at 1. It grows by one after every successful response,
     * including one that ends in showError, and never goes back on its own.
     */
    private int pageNo = 1;
    private boolean lastPage;
    private boolean loading;
    /**
     * While true, each successful page with a list first clears items, so the list then holds only
     * the page just loaded; this class never resets it.
     */
    private boolean refreshing;
    private List<HighwayQueryResponse.Data.HighwayQueryItem> items = new ArrayList<>();
    /**
     * Reused for every call; loadHighways rewrites pageno and pagesize each time.
     */
    private HighwayQueryRequest request = new HighwayQueryRequest();

    public final void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public final int getPageNo() {
        return this.pageNo;
    }

    public final void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public final boolean isLastPage() {
        return this.lastPage;
    }

    public final void setLoadingMore(boolean loading) {
        this.loading = loading;
    }

    public final boolean isLoadingMore() {
        return this.loading;
    }

    public final void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public final boolean isRefreshing() {
        return this.refreshing;
    }

    public final List<HighwayQueryResponse.Data.HighwayQueryItem> getItems() {
        return this.items;
    }

    /**
     * isFirst is only forwarded to EtcApi.queryHighwayList and does not change how the response is
     * handled here.
     */
    public final void loadHighways(Context context, boolean isFirst) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.request.setPageno(Integer.toString(this.pageNo));
        HighwayQueryRequest pageRequest = this.request;
        if(pageRequest == null) {
            Intrinsics.throwNpe();
        } else {
            pageRequest.setPagesize("20");
            EtcApi.queryHighwayList(context, this.request, isFirst, new ResponseCallback<HighwayQueryResponse>() {
                @Override
                public void onSuccess(HighwayQueryResponse response) {
                    Intrinsics.checkParameterIsNotNull(response, "response");
                    HighwayQueryPagingPresenter presenter = HighwayQueryPagingPresenter.this;
                    // a page shorter than the page size is the last one
                    boolean lastPage;
                    if(response.getData() != null) {
                        HighwayQueryResponse.Data data = response.getData();
                        if(data == null) {
                            Intrinsics.throwNpe();
                        }

                        if(data.getHighwaylist() != null) {
                            HighwayQueryResponse.Data pageData = response.getData();
                            if(pageData == null) {
                                Intrinsics.throwNpe();
                            }

                            List<HighwayQueryResponse.Data.HighwayQueryItem> highwaylist = pageData.getHighwaylist();
                            if(highwaylist == null) {
                                Intrinsics.throwNpe();
                            }

                            // Only exactly 20 entries leave more pages: 20 gives lastPage false,
                            // while 7 or 0 gives true.
                            lastPage = highwaylist.size() != 20;
                        } else {
                            // A null list, like null data, marks the last page.
                            lastPage = true;
                        }
                    } else {
                        lastPage = true;
                    }

                    // lastPage is set before items change and before onPageLoaded, so the view
                    // reads the new value from there.
                    presenter.setLastPage(lastPage);
                    HighwayQueryResponse.Data data = response.getData();
                    // This repeats the test used for lastPage, so a response that reaches
                    // showError below has always set lastPage to true.
                    if(data != null && data.getHighwaylist() != null) {
                        if(HighwayQueryPagingPresenter.this.isRefreshing()) {
                            HighwayQueryPagingPresenter.this.getItems().clear();
                        }

                        List<HighwayQueryResponse.Data.HighwayQueryItem> items = HighwayQueryPagingPresenter.this.getItems();
                        HighwayQueryResponse.Data listData = response.getData();
                        if(listData == null) {
                            Intrinsics.throwNpe();
                        }

                        List<HighwayQueryResponse.Data.HighwayQueryItem> highwaylist = listData.getHighwaylist();
                        Intrinsics.checkExpressionValueIsNotNull(highwaylist, "response.data!!.highwaylist");
                        items.addAll(highwaylist);
                        if(HighwayQueryPagingPresenter.this.getRef() != null) {
                            // Called only after the page is appended, so the view sees the new
                            // items and lastPage together.
                            HighwayQueryPagingPresenter.this.getRef().onPageLoaded();
                        }
                    } else if(HighwayQueryPagingPresenter.this.getRef() != null) {
                        SimpleLoadView view = HighwayQueryPagingPresenter.this.getRef();
                        if(view == null) {
                            Intrinsics.throwNpe();
                        }

                        // A missing list is reported with an empty message.
                        view.showError("");
                    }

                    // Example: with 20 items held and refreshing false, pageNo 2 returning 20
                    // entries leaves lastPage false, items at 40 and pageNo at 3.
                    presenter.setPageNo(presenter.getPageNo() + 1);
                }

                @Override
                public void onFailure(String fail) {
                    // Failures leave pageNo, lastPage and items unchanged, so the next call
                    // retries the same page; a null message throws first.
                    Intrinsics.checkParameterIsNotNull(fail, "fail");
                    if(HighwayQueryPagingPresenter.this.getRef() != null) {
                        SimpleLoadView view = HighwayQueryPagingPresenter.this.getRef();
                        if(view == null) {
                            Intrinsics.throwNpe();
                        }

                        view.showError(fail);
                    }
                }
            });
        }
    }
}
