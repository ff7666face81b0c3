/*
 * Runs paged keyword searches through a SearchRadioRequest. search sends keyword and page; a
 * non-empty reply is appended to radios, page advances while totalPage exceeds it, and the whole
 * accumulated list goes to the view. An empty reply and an error both end in showNoResults, and an
 * error then also reaches showError. search never resets page or clears radios, so a new keyword
 * needs setPage(1) and getRadios().clear() first, or the old results remain.
 */
package com.welmenix.etc.mvp.xmly.presenter;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.xmly.contract.RadioContract;
import com.welmenix.etc.mvp.xmly.model.SearchRadioRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class RadioSearchPresenter extends WeakReferenceHolder<RadioContract.RadioSearchView> {

    /***
     *
     * 页码
     */
    private int page = 1;

    public final int getPage() {
        return this.page;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    private String keyword = "";

    public final String getKeyword() {
        return this.keyword;
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /***
     * 是否还有更多
     */
    private boolean hasMore;

    public final boolean isHasMore() {
        return this.hasMore;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    // 结果集
    private ArrayList<Radio> radios = new ArrayList();

    public final ArrayList<Radio> getRadios() {
        return this.radios;
    }

    private ArrayList<Radio> cachedRadios = new ArrayList();

    /**
     * Created once in the constructor; every search goes through it.
     */
    private final RadioContract.RadioSearchDataSource searchModel;

    public RadioSearchPresenter() {
        super();
        this.searchModel = new SearchRadioRequest();
    }

    public void search() {
        Map params = new HashMap();
        params.put("q", this.keyword);
        params.put("page", String.valueOf(this.page));
        this.searchModel.requestRadios(params, new IDataCallBack() {
            public void onSuccess(RadioList list) {
                // MVP架构模式：P获取M的数据，通知V
                if (list != null && list.getRadios() != null && list.getRadios().size() > 0) {
                    // With totalPage 3: at page 1 hasMore turns true and page moves to 2; at page
                    // 3 hasMore turns false and page stays 3, so calling search again refetches
                    // page 3 and appends its radios a second time.
                    if (list.getTotalPage() > RadioSearchPresenter.this.getPage()) {
                        RadioSearchPresenter.this.setHasMore(true);
                        RadioSearchPresenter.this.setPage(RadioSearchPresenter.this.getPage() + 1);
                    } else {
                        RadioSearchPresenter.this.setHasMore(false);
                    }

                    // Appends rather than replaces, so each page builds on the earlier ones.
                    RadioSearchPresenter.this.getRadios().addAll(list.getRadios());
                    RadioContract.RadioSearchView view = RadioSearchPresenter.this.getRef();
                    if (view != null) {
                        // Passes the live list. With results, only showRadios is sent, not
                        // showNoResults.
                        view.showRadios(RadioSearchPresenter.this.getRadios());
                    }
                } else {
                   // Also reached when a later page comes back empty; radios keep the earlier
                   // pages.
                   RadioContract.RadioSearchView view = RadioSearchPresenter.this.getRef();
                    if (view != null) {
                        view.showNoResults();
                    }
                }

            }

            @Override
            public void onError(int code, String message) {
                // The view is fetched twice, so showNoResults and showError can both reach it;
                // message is passed on even if null.
                RadioContract.RadioSearchView view = RadioSearchPresenter.this.getRef();
                if (view != null) {
                    view.showNoResults();
                }

                view = RadioSearchPresenter.this.getRef();
                if (view != null) {
                    view.showError(message);
                }

            }

            @Override
            public void onSuccess(Object result) {
                this.onSuccess((RadioList) result);
            }
        });
    }

}
