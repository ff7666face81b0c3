/*
 * Requests the highway list one page of twenty at a time and hands each page straight to a
 * HighwayQueryView without keeping the items. loadPage writes currentPage and the page size into
 * the reused request and calls EtcApi.queryHighwayList with the flag set to false. A non-empty
 * page records totalcount and goes to showHighways. A missing or empty list calls showNoResults on
 * the first page and showNoMoreData on later ones. Failures are shown as a warning on page 1 and
 * as an error after it.
 */
package com.welmenix.etc.mvp.serve.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.serve.model.HighwayQueryRequest;
import com.welmenix.etc.mvp.serve.model.HighwayQueryResponse;
import com.welmenix.etc.mvp.serve.view.HighwayQueryView;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class HighwayQueryLoadPresenter extends WeakReferenceHolder<HighwayQueryView> {

    /**
     * Updated only from a page with a non-empty list. It stays 0 until then and keeps its last
     * value after an empty page or a failure.
     */
    private int totalCount;
    /**
     * Fixed at 1 and compared with currentPage to tell the first request from later ones.
     */
    private final int firstPage;
    private int currentPage;
    private HighwayQueryRequest request;

    public HighwayQueryLoadPresenter() {
        this.firstPage = 1;
        this.currentPage = this.firstPage;
        this.request = new HighwayQueryRequest();
    }

    public final int getFirstPage() {
        return this.firstPage;
    }

    public final void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public final int getCurrentPage() {
        return this.currentPage;
    }

    public final void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public final int getTotalCount() {
        return this.totalCount;
    }

    public final HighwayQueryRequest getRequest() {
        return this.request;
    }

    public final void loadPage(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        HighwayQueryRequest pageRequest = this.request;
        if(pageRequest == null) {
            Intrinsics.throwNpe();
        }

        // currentPage is sent as is. Nothing in this class advances it, so calling loadPage twice
        // without setCurrentPage asks for the same page.
        pageRequest.setPageno(Integer.toString(this.currentPage));
        pageRequest = this.request;
        if(pageRequest == null) {
            Intrinsics.throwNpe();
        }

        pageRequest.setPagesize("20");
        EtcApi.queryHighwayList(context, this.request, false, new ResponseCallback<HighwayQueryResponse>() {
            @Override
            public void onSuccess(HighwayQueryResponse response) {
                Intrinsics.checkParameterIsNotNull(response, "response");
                // Only present data with a non-null, non-empty highwaylist counts as a result;
                // every other success falls through to the empty handling below.
                if(response.getData() != null) {
                    HighwayQueryResponse.Data data = response.getData();
                    Intrinsics.checkExpressionValueIsNotNull(data, "response.data");
                    if(data.getHighwaylist() != null) {
                        data = response.getData();
                        Intrinsics.checkExpressionValueIsNotNull(data, "response.data");
                        if(data.getHighwaylist().size() != 0) {
                            HighwayQueryLoadPresenter presenter = HighwayQueryLoadPresenter.this;
                            data = response.getData();
                            Intrinsics.checkExpressionValueIsNotNull(data, "response.data");
                            // totalCount is stored even when the view is gone.
                            presenter.setTotalCount(data.getTotalcount());
                            HighwayQueryView view = HighwayQueryLoadPresenter.this.getRef();
                            if(view != null) {
                                HighwayQueryResponse.Data listData = response.getData();
                                Intrinsics.checkExpressionValueIsNotNull(listData, "response.data");
                                List<HighwayQueryResponse.Data.HighwayQueryItem> highwaylist = listData.getHighwaylist();
                                Intrinsics.checkExpressionValueIsNotNull(highwaylist, "response.data.highwaylist");
                                view.showHighways(highwaylist);
                            }

                            // Returning here keeps a successful page from also reaching
                            // showNoResults or showNoMoreData.
                            return;
                        }
                    }
                }

                // A missing or empty list on the first page hides the loading indicator. On any
                // later page, showNoMoreData is called instead.
                if(HighwayQueryLoadPresenter.this.getCurrentPage() == HighwayQueryLoadPresenter.this.getFirstPage()) {
                    HighwayQueryView view = HighwayQueryLoadPresenter.this.getRef();
                    if(view != null) {
                        view.showNoResults();
                    }
                } else {
                    HighwayQueryView view = HighwayQueryLoadPresenter.this.getRef();
                    if(view != null) {
                        view.showNoMoreData();
                    }
                }

            }

            @Override
            public void onFailure(String fail) {
                Intrinsics.checkParameterIsNotNull(fail, "fail");
                // With no view the failure is dropped.
                if(HighwayQueryLoadPresenter.this.getRef() == null) {
                    return;
                }

                // This compares with the literal 1, the same value as firstPage: a failure on page
                // 1 goes to showWarning, while one on page 3 goes to showError.
                if(HighwayQueryLoadPresenter.this.getCurrentPage() == 1) {
                    HighwayQueryView view = HighwayQueryLoadPresenter.this.getRef();
                    if(view != null) {
                        view.showWarning(fail);
                    }
                } else {
                    HighwayQueryLoadPresenter.this.getRef().showError(fail);
                }

            }
        });
    }
}
