/*
 * Loads ETC network points page by page, twenty at a time, gathering them in items and reporting
 * progress to a PageStatusView. loadNextPage writes pageNo and the page size into the shared
 * networkRequest and queries EtcNetworkService. A non-empty page replaces items when hasMore is
 * false and is appended when it is true. The new size is then compared with totalcount, either to
 * advance pageNo or to report that all pages are loaded. Empty pages and failures show the empty
 * state instead.
 */
package com.welmenix.etc.mvp.serve.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.serve.model.EtcNetworkRequest;
import com.welmenix.etc.mvp.serve.model.EtcNetworkResponse;
import com.welmenix.etc.mvp.serve.model.EtcNetworkService;
import com.welmenix.etc.mvp.serve.view.PageStatusView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class EtcNetworkPresenter extends WeakReferenceHolder<PageStatusView> {

    /**
     * Page to request next, starting at 1; only a successful page that leaves items below
     * totalcount advances it.
     */
    private int pageNo = 1;
    private boolean loadable = true;
    /**
     * When false, the next non-empty page replaces items; when true, it is appended. Going back to
     * page 1 therefore needs hasMore set to false as well as pageNo set to 1.
     */
    private boolean hasMore;

    /**
     * Reused across calls and exposed through getNetworkRequest; loadNextPage overwrites only
     * pageno and pagesize on it.
     */
    private EtcNetworkRequest networkRequest = new EtcNetworkRequest();
    private final EtcNetworkService etcModel = new EtcNetworkService();
    private List<EtcNetworkResponse.Data.Etcnetwork> items = new ArrayList<>();

    public EtcNetworkPresenter() {
    }

    public final void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public final int getPageNo() {
        return this.pageNo;
    }

    public final void setLoadable(boolean loadable) {
        this.loadable = loadable;
    }

    public final boolean isLoadable() {
        return this.loadable;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final boolean isHasMore() {
        return this.hasMore;
    }

    public final EtcNetworkRequest getNetworkRequest() {
        return this.networkRequest;
    }

    public final List<EtcNetworkResponse.Data.Etcnetwork> getItems() {
        return this.items;
    }

    public final void loadNextPage(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Cleared before the request is sent; setLoadable is the only way it becomes true again.
        this.loadable = false;
        this.networkRequest.setPagesize("20");
        this.networkRequest.setPageno("" + this.pageNo);
        this.etcModel.queryNetwork(context, this.networkRequest, new ResponseCallback<EtcNetworkResponse>() {
            @Override
            public void onSuccess(EtcNetworkResponse response) {
                // A null response or null data ends here with no view callback at all.
                if((response != null?response.getData():null) != null) {
                    // An empty or missing list shows the empty state and leaves items, pageNo and
                    // hasMore untouched, without calling onPageLoaded.
                    if(response.getData().getEtcnetworkList() == null || response.getData().getEtcnetworkList().isEmpty()) {
                        PageStatusView view = EtcNetworkPresenter.this.getRef();
                        if(view != null) {
                            view.showEmptyState();
                        }
                    } else {
                        if(!EtcNetworkPresenter.this.isHasMore()) {
                            EtcNetworkPresenter.this.getItems().clear();
                            List<EtcNetworkResponse.Data.Etcnetwork> items = EtcNetworkPresenter.this.getItems();
                            EtcNetworkResponse.Data data = response.getData();
                            if(data == null) {
                                Intrinsics.throwNpe();
                            }

                            Collection<EtcNetworkResponse.Data.Etcnetwork> networkList = data.getEtcnetworkList();
                            if(networkList == null) {
                                Intrinsics.throwNpe();
                            }

                            items.addAll(networkList);
                        } else {
                            List<EtcNetworkResponse.Data.Etcnetwork> items = EtcNetworkPresenter.this.getItems();
                            EtcNetworkResponse.Data data = response.getData();
                            if(data == null) {
                                Intrinsics.throwNpe();
                            }

                            Collection<EtcNetworkResponse.Data.Etcnetwork> networkList = data.getEtcnetworkList();
                            if(networkList == null) {
                                Intrinsics.throwNpe();
                            }

                            items.addAll(networkList);
                        }

                        // Example: totalcount 45. After pages 1 and 2, items holds 40, which is
                        // less than 45, so pageNo becomes 3. Page 3 brings items to 45, which
                        // clears hasMore and calls onAllPagesLoaded.
                        if(EtcNetworkPresenter.this.getItems().size() < response.getData().getTotalcount()) {
                            EtcNetworkPresenter.this.setHasMore(true);
                            EtcNetworkPresenter presenter = EtcNetworkPresenter.this;
                            presenter.setPageNo(presenter.getPageNo() + 1);
                        } else {
                            EtcNetworkPresenter.this.setHasMore(false);
                            // onAllPagesLoaded marks that every result is loaded, not that the list is
                            // empty.
                            PageStatusView doneView = EtcNetworkPresenter.this.getRef();
                            if(doneView != null) {
                                doneView.onAllPagesLoaded();
                            }
                        }

                        // Runs after either branch above, so on the final page onAllPagesLoaded
                        // comes before onPageLoaded.
                        PageStatusView view = EtcNetworkPresenter.this.getRef();
                        if(view != null) {
                            view.onPageLoaded();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String fail) {
                PageStatusView view = EtcNetworkPresenter.this.getRef();
                if(view == null) {
                    return;
                }
                // A null message throws before any view call. Otherwise the error and then the
                // empty state are shown, and pageNo stays the same, so the next call asks for this
                // page again.
                if(fail == null) {
                    Intrinsics.throwNpe();
                }

                view.showError(fail);
                view.showEmptyState();
            }
        });
    }
}
