/*
 * Loads the followed-highways list one page at a time and keeps every loaded row in one list that
 * the view reads back through getItems. Each call to loadHighwayAttention sends the current page
 * number with a page size of 20. On success it works out whether more pages may follow, optionally
 * clears the list, appends the new rows, tells the view, and moves page forward by one. The
 * refreshed flag decides whether a response replaces or extends the list, and a failure leaves
 * page, lastPage and items unchanged.
 */
package com.welmenix.etc.mvp.serve.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.serve.model.HighwayAttionResponse;
import com.welmenix.etc.mvp.serve.model.HighwayQueryRequest;
import com.welmenix.etc.mvp.serve.view.StatusView;

import java.util.ArrayList;
import java.util.List;

public final class HighwayAttentionPresenter extends WeakReferenceHolder<StatusView>
{
    /**
     * Page numbers start at 1 and are sent as a decimal string, so page 3 goes out as "3".
     */
    private int page = 1;
    private boolean lastPage;
    private boolean loading;
    /**
     * Shared with the view: getItems returns this same list object, and the success callback
     * clears it and appends to it.
     */
    private List<HighwayAttionResponse.Data.HighwayAttionItem> items = new ArrayList<>();
    private boolean refreshed;
    /**
     * One request object is reused for every call; only its page number and size are overwritten
     * before each query.
     */
    private HighwayQueryRequest queryRequest = new HighwayQueryRequest();

    public final void setPage(int page) {
        this.page = page;
    }

    public final int getPage() {
        return this.page;
    }

    public final void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public final boolean getLastPage() {
        return this.lastPage;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final boolean getLoading() {
        return this.loading;
    }

    public final void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }

    public final boolean getRefreshed() {
        return this.refreshed;
    }

    public final List<HighwayAttionResponse.Data.HighwayAttionItem> getItems() {
        return this.items;
    }

    public final void loadHighwayAttention(Context context, boolean showProgress) {
        this.queryRequest.setPageno(Integer.toString(this.page));
        this.queryRequest.setPagesize("20");

        EtcApi.queryHighwayAttention(context, this.queryRequest, showProgress, new ResponseCallback<HighwayAttionResponse>() {
            @Override
            public void onSuccess(HighwayAttionResponse response) {
                HighwayAttentionPresenter presenter = HighwayAttentionPresenter.this;
                // a full page of 20 items means more pages may follow
                boolean lastPage;
                if(response.getData() != null) {
                    HighwayAttionResponse.Data data = response.getData();

                    if(data.getHighwaylist() != null) {
                        HighwayAttionResponse.Data pageData = response.getData();

                        List<HighwayAttionResponse.Data.HighwayAttionItem> highwaylist = pageData.getHighwaylist();

                        // For example, 20 rows set lastPage to false, while 7 rows, or a missing
                        // list or data block, set it to true.
                        if(highwaylist.size() == 20) {
                            lastPage = false;
                        } else {
                            lastPage = true;
                        }
                    } else {
                        lastPage = true;
                    }
                } else {
                    lastPage = true;
                }

                presenter.setLastPage(lastPage);
                // Clearing happens before the new rows are checked, so a refresh that returns
                // nothing still empties the list.
                if(HighwayAttentionPresenter.this.getRefreshed()) {
                    HighwayAttentionPresenter.this.getItems().clear();
                }

                HighwayAttionResponse.Data data = response.getData();

                List<HighwayAttionResponse.Data.HighwayAttionItem> highwaylist = data != null ? data.getHighwaylist() : null;
                if(highwaylist != null && !highwaylist.isEmpty()) {
                    List<HighwayAttionResponse.Data.HighwayAttionItem> items = HighwayAttentionPresenter.this.getItems();
                    HighwayAttionResponse.Data responseData = response.getData();

                    List<HighwayAttionResponse.Data.HighwayAttionItem> newItems = responseData.getHighwaylist();
                    items.addAll(newItems);
                    if(HighwayAttentionPresenter.this.getRef() != null) {
                        HighwayAttentionPresenter.this.getRef().onPageLoaded();
                    }
                } else {
                    StatusView view = HighwayAttentionPresenter.this.getRef();

                    if(view != null) {
                        // An empty or missing list is reported with an empty message rather than a
                        // text from the response.
                        view.showError("");
                    }
                }

                // The page advances after any successful response, even an empty one, so the next
                // call asks for the following page.
                presenter.setPage(presenter.getPage() + 1);
            }

            @Override
            public void onFail(String fail) {
                if(HighwayAttentionPresenter.this.getRef() != null) {
                    StatusView view = HighwayAttentionPresenter.this.getRef();

                    // On failure page is not advanced, so calling again asks for the same page.
                    view.showError(fail);
                }

            }
        });
    }
}
