/*
 * Drives a live-traffic screen with three separate queries that report to the view: the first page
 * of followed highways, a paged list of highway traffic items that builds up in items, and road
 * details for the current city. loadHighwayInfo keeps the paging state in page and lastPage, and
 * counts a page of exactly 20 rows as possibly not the last. loadRoadDetail reads and rewrites the
 * city field, so setCity has to come before it to query a different region. Every callback checks
 * the view from getRef for null before using it.
 */
package com.welmenix.etc.mvp.serve.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.serve.model.HigWayInfoRequest;
import com.welmenix.etc.mvp.serve.model.HighWayInfoResponse;
import com.welmenix.etc.mvp.serve.model.HighwayAttionResponse;
import com.welmenix.etc.mvp.serve.model.HighwayDetailRequest;
import com.welmenix.etc.mvp.serve.model.HighwayQueryRequest;
import com.welmenix.etc.mvp.serve.view.HighwayInfoView;

import java.util.ArrayList;
import java.util.List;

public final class LiveTrafficPresenter extends WeakReferenceHolder<HighwayInfoView>
{
    private int page = 1;
    private boolean lastPage;
    private boolean loading;
    /**
     * Returned as is by getItems; loadHighwayInfo appends each page's rows to it and does not
     * clear it.
     */
    private List<HighWayInfoResponse.Data.HighWayInfoItem> items = new ArrayList<>();
    private boolean refreshed;
    /**
     * Two reused request objects: infoRequest carries the paged traffic query and queryRequest the
     * followed-highway query.
     */
    private HigWayInfoRequest infoRequest = new HigWayInfoRequest();
    private HighwayQueryRequest queryRequest = new HighwayQueryRequest();
    /**
     * Default region string; it contains neither suffix that loadRoadDetail strips, so it is sent
     * unchanged.
     */
    private String city = "全国";
    private boolean whiteStyle = true;

    public final void setPage(int page) {
        this.page = page;
    }

    public final int getPage() {
        return this.page;
    }

    public final void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public final boolean isNoMoreData() {
        return this.lastPage;
    }

    public final boolean isWhiteStyle() {
        return this.whiteStyle;
    }

    public final void setWhiteStyle(boolean whiteStyle) {
        this.whiteStyle = whiteStyle;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final boolean isLoading() {
        return this.loading;
    }

    public final List<HighWayInfoResponse.Data.HighWayInfoItem> getItems() {
        return this.items;
    }

    public final void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }

    public final boolean getRefreshed() {
        return this.refreshed;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final String getCity() {
        return this.city;
    }

    public final void loadHighwayQuery(Context context, boolean showProgress) {
        // Always asks for page 1 with 20 rows, whatever the page field holds; that field is used
        // only by loadHighwayInfo.
        this.queryRequest.setPageno(Integer.toString(1));
        this.queryRequest.setPagesize("20");

        EtcApi.queryHighwayAttention(context, this.queryRequest, showProgress, new ResponseCallback<HighwayAttionResponse>() {
            @Override
            public void onSuccess(HighwayAttionResponse response) {
                if(LiveTrafficPresenter.this.getRef() != null) {
                    // The whole response goes to the view unparsed; this method keeps no state
                    // from it.
                    LiveTrafficPresenter.this.getRef().showAttentionResult(response);
                }

            }

            @Override
            public void onFail(String fail) {
                if(LiveTrafficPresenter.this.getRef() != null) {
                    // Any failure is shown as having no followed highways, and the failure text is
                    // not passed on.
                    LiveTrafficPresenter.this.getRef().showNoFollowedHighways();
                }

            }
        });
    }
    public final void loadHighwayInfo(Context context, boolean showProgress) {
        // The traffic request uses setPagenum, unlike setPageno on the followed-highway request;
        // page 2 is sent as "2".
        this.infoRequest.setPagenum(Integer.toString(this.page));
        this.infoRequest.setPagesize(String.valueOf(20));

        EtcApi.queryHighwayInfoList(context, this.infoRequest, showProgress, new ResponseCallback<HighWayInfoResponse>() {
            @Override
            public void onSuccess(HighWayInfoResponse response) {
                LiveTrafficPresenter presenter = LiveTrafficPresenter.this;
                // a full page of 20 items means more pages may follow
                boolean lastPage;
                if(response.getData() != null) {
                    HighWayInfoResponse.Data data = response.getData();

                    // For example, 20 rows leave isNoMoreData false, while 12 rows or a missing
                    // data block make it true.
                    if(data.getData().size() == 20) {
                        lastPage = false;
                    } else {
                        lastPage = true;
                    }
                } else {
                    lastPage = true;
                }

                presenter.setLastPage(lastPage);
                HighWayInfoResponse.Data data = response.getData();

                // Rows are appended whenever the data block exists, even when its list is empty,
                // and the view is then told a page loaded.
                if(data != null) {
                    List<HighWayInfoResponse.Data.HighWayInfoItem> items = LiveTrafficPresenter.this.getItems();
                    HighWayInfoResponse.Data responseData = response.getData();

                    List<HighWayInfoResponse.Data.HighWayInfoItem> newItems = responseData.getData();
                    items.addAll(newItems);
                    if(LiveTrafficPresenter.this.getRef() != null) {
                        LiveTrafficPresenter.this.getRef().onHighwayInfoLoaded();
                    }
                } else if(LiveTrafficPresenter.this.getRef() != null) {
                    HighwayInfoView view = LiveTrafficPresenter.this.getRef();

                    view.showError("");
                }

                // Advances after every successful response; a failure keeps page, so the same page
                // is fetched again.
                presenter.setPage(presenter.getPage() + 1);
            }

            @Override
            public void onFail(String fail) {
                if(LiveTrafficPresenter.this.getRef() != null) {
                    HighwayInfoView view = LiveTrafficPresenter.this.getRef();

                    view.showError(fail);
                }

            }
        });
    }

    public final void loadRoadDetail(Context context) {
        HighwayDetailRequest request = new HighwayDetailRequest();
        // strip the city and province suffixes from the region name
        if(this.city.contains("市")) {
            // replace removes every occurrence and writes back to the field, so for example "广州市"
            // becomes "广州" and getCity returns the shortened name from then on.
            this.city = this.city.replace("市", "");
        }

        if(this.city.contains("省")) {
            this.city = this.city.replace("省", "");
        }

        request.setRoadname(this.city);
        // No progress indicator is requested for this query.
        EtcApi.queryHighwayInfoAlt(context, request, false, new ResponseCallback<HighWayInfoResponse>() {
            @Override
            public void onSuccess(HighWayInfoResponse response) {
                // Logs the whole response as JSON before handing it to the view.
                Logger.log("aaaa--->", JsonUtils.toJson(response));
                if(LiveTrafficPresenter.this.getRef() != null) {
                    HighwayInfoView view = LiveTrafficPresenter.this.getRef();
                    view.showHighwayInfo(response);
                }

            }

            @Override
            public void onFail(String fail) {
                if(LiveTrafficPresenter.this.getRef() != null) {
                    HighwayInfoView view = LiveTrafficPresenter.this.getRef();
                    // A failed lookup is shown as having no road information, and the failure
                    // message is dropped.
                    view.showNoRoadInfo();
                }

            }
        });
    }
}
