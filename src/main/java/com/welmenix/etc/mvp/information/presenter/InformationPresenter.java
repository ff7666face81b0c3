/*
 * Loads one category's information list in pages of 20 and passes each result to the view, or the
 * failure text to showError. The last page is marked when the list is missing or not exactly 20
 * long. Unlike the comment presenter, a successful load never advances the page, so moving to the
 * next page goes through setPage. The forceLoad and refreshing flags are only stored and returned
 * here.
 */
package com.welmenix.etc.mvp.information.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.information.model.InformationRequest;
import com.welmenix.etc.mvp.information.model.InformationResponse;
import com.welmenix.etc.mvp.information.view.InformationView;

/**
 * 资讯的presenter
 */
public final class InformationPresenter extends WeakReferenceHolder<InformationView> {


    /**
     * One-based page number sent as a string; only setPage changes it.
     */
    private int page = 1;

    public final void setPage(int page) {
        this.page = page;
    }

    public final int getPage() {
        return this.page;
    }

    private boolean lastPage;

    public final void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public final boolean isLastPage() {
        return this.lastPage;
    }

    private boolean forceLoad;

    public final void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    public final boolean isForceLoad() {
        return this.forceLoad;
    }

    private boolean refreshing;

    public final void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public final boolean isRefreshing() {
        return this.refreshing;
    }

    public final void loadInformation(Context context, String category, boolean isLoading) {
        EtcApi.queryInformationList(context, new InformationRequest(Integer.toString(this.page), "20",category), isLoading, new ResponseCallback<InformationResponse>() {

            @Override
            public void onSuccess(InformationResponse response) {
                InformationPresenter presenter = InformationPresenter.this;
                // Starts true so that a missing payload counts as the end of the list.
                boolean lastPage = true;
                if (response.getData() != null && response.getData().getData() != null) {
                    // A page of 20 leaves paging open, and a page of 12 closes it.
                    lastPage = response.getData().getData().size() != 20;
                }

                presenter.setLastPage(lastPage);
                InformationResponse.Data data = response.getData();
                // A null data or list already makes lastPage true, so every success reaches the
                // view while it is still attached.
                if (((data != null && data.getData() != null) || InformationPresenter.this.isLastPage()) && InformationPresenter.this.getRef() != null) {
                    InformationView view = InformationPresenter.this.getRef();
                    // A null is passed when the payload is missing, so showInformationList must
                    // accept null.
                    view.showInformationList(data != null ? data.getData() : null);
                }
            }

            @Override
            public void onFail(String fail) {
                // The page is unchanged on failure, so a retry requests the same page.
                if (InformationPresenter.this.getRef() != null) {
                    InformationView view = InformationPresenter.this.getRef();
                    view.showError(fail);
                }
            }
        });
    }
}
