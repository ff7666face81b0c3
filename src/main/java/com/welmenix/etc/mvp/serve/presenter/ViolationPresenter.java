/*
 * Fetches one page of traffic violations for a request the caller supplies and hands the rows
 * straight to the view. setRequest must be called first; with no request set, loadViolations sends
 * nothing and the view gets no call. On success it records whether more pages may follow and
 * passes the list to showViolations, and on failure it passes the message to showError. Page
 * changes only through setPage, so repeated calls ask for the same page until the caller moves it.
 */
package com.welmenix.etc.mvp.serve.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.serve.model.ViolationRequest;
import com.welmenix.etc.mvp.serve.model.ViolationResponse;
import com.welmenix.etc.mvp.serve.view.ViolationView;

import java.util.ArrayList;
import java.util.List;

public final class ViolationPresenter extends WeakReferenceHolder<ViolationView>
{
    private int page = 1;
    private boolean lastPage;
    private boolean loading;
    /**
     * Not filled by loadViolations, which passes each page to the view instead of storing it.
     */
    private List<ViolationResponse.Data.ViolationItem> items = new ArrayList<>();
    private boolean refreshed;
    /**
     * Set from outside and changed in place: loadViolations writes the page number into this same
     * object.
     */
    private ViolationRequest request;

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

    public final List<ViolationResponse.Data.ViolationItem> getItems() {
        return this.items;
    }

    public final void setRequest(ViolationRequest request) {
        this.request = request;
    }

    public final void loadViolations(Context context, boolean showProgress) {
        ViolationRequest request = this.request;
        if(request != null) {
            // Only the page number is written; the page size and any other fields are whatever the
            // caller put in the request.
            request.setPageNo(Integer.toString(this.page));
            EtcApi.queryViolations(context, this.request, showProgress, new ResponseCallback<ViolationResponse>() {
                @Override
                public void onSuccess(ViolationResponse response) {
                    ViolationPresenter presenter = ViolationPresenter.this;
                    // a full page of 20 items means more pages may follow
                    boolean lastPage;
                    if(response.getData() != null) {
                        ViolationResponse.Data data = response.getData();

                        if(data.getJhxxVioList() != null) {
                            ViolationResponse.Data pageData = response.getData();

                            List<ViolationResponse.Data.ViolationItem> violations = pageData.getJhxxVioList();

                            // For example, 20 violations leave lastPage false, while 4 violations,
                            // an empty list, or a missing list or data block set it true.
                            if(violations.size() == 20) {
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
                    ViolationResponse.Data data = response.getData();

                    // Nothing is shown when the data block or its list is missing, so the view
                    // gets no call in that case.
                    if(data != null && data.getJhxxVioList() != null && ViolationPresenter.this.getRef() != null) {
                        ViolationView view = ViolationPresenter.this.getRef();

                        ViolationResponse.Data pageData = response.getData();

                        List<ViolationResponse.Data.ViolationItem> violations = pageData.getJhxxVioList();

                        // An empty list is still passed to the view.
                        view.showViolations(violations);
                    }

                }

                @Override
                public void onFail(String fail) {
                    if(ViolationPresenter.this.getRef() != null) {
                        ViolationView view = ViolationPresenter.this.getRef();

                        // The failure text is passed to the view unchanged.
                        view.showError(fail);
                    }

                }
            });
        }

    }
}
