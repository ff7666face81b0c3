/*
 * Drives the comment list for one item key. loadComments requests the current page with a page
 * size of 20 and marks the last page when the list is missing or not exactly 20 long. On a usable
 * response it hands the list and total count to the view and advances the page. addComment and
 * deleteComment call the API and report through two inner callbacks. Every callback first checks
 * the weakly held view, so results that arrive after the view is gone are dropped. The page only
 * goes back to a start value through setPage.
 */
package com.welmenix.etc.mvp.information.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.information.model.InformationAddCommentRequest;
import com.welmenix.etc.mvp.information.model.InformationCommentResponse;
import com.welmenix.etc.mvp.information.model.InformationDetailRequest;
import com.welmenix.etc.mvp.information.model.InformationResponse;
import com.welmenix.etc.mvp.information.view.InformationCommentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯评论的presenter
 */
public final class InformationCommentPresenter extends WeakReferenceHolder<InformationCommentView> {

    /**
     * One-based page number sent with the next request; it moves forward only after a page has
     * been shown.
     */
    private int page = 1;
    private boolean lastPage;
    private boolean forceLoad;
    private boolean refreshing;
    private List<InformationResponse.Data.InformationItem> comments = new ArrayList<>();

    public final void setPage(int page) {
        this.page = page;
    }

    public final int getPage() {
        return this.page;
    }

    public final void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public final boolean isLastPage() {
        return this.lastPage;
    }

    public final void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    public final boolean isForceLoad() {
        return this.forceLoad;
    }

    public final void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public final void loadComments(Context context, String uniquekey, boolean isLoading) {
        // Page and size are sent as strings; the "20" must match the 20 that onSuccess compares
        // against to detect the last page.
        EtcApi.queryInformationComments(context, new InformationDetailRequest(Integer.toString(this.page),"20",uniquekey), isLoading, new ResponseCallback<InformationCommentResponse>() {
            @Override
            public void onSuccess(InformationCommentResponse response) {
                InformationCommentPresenter presenter = InformationCommentPresenter.this;
                // Defaults to true, so a response without data or without a list stops further
                // paging.
                boolean lastPage = true;
                if (response.getData() != null && response.getData().getCommentlist() != null) {
                    // 20 comments means more may follow, and 7 means this was the last page; a
                    // final page of exactly 20 needs one more request, which comes back short and
                    // ends paging.
                    lastPage = response.getData().getCommentlist().size() != 20;
                }

                presenter.setLastPage(lastPage);
                InformationCommentResponse.DataBean dataBean = response.getData();
                // lastPage is already true whenever the list is null, so any non-null data reaches
                // the view; showComments can therefore receive a null list together with the
                // count.
                if (dataBean != null && (dataBean.getCommentlist() != null || InformationCommentPresenter.this.isLastPage()) && InformationCommentPresenter.this.getRef() != null) {
                    InformationCommentView view = InformationCommentPresenter.this.getRef();
                    view.showComments(dataBean.getCommentlist(), dataBean.getCount());
                    presenter = InformationCommentPresenter.this;
                    // The page advances even when this was the last page.
                    int currentPage = InformationCommentPresenter.this.getPage();
                    presenter.setPage(currentPage + 1);
                }
            }

            @Override
            public void onFail(String fail) {
                // A failure leaves the page unchanged, so the next load asks for the same page
                // again.
                if (InformationCommentPresenter.this.getRef() != null) {
                    InformationCommentView view = InformationCommentPresenter.this.getRef();
                    view.showError(fail);
                }
            }
        });
    }

    public final void addComment(Context context, String uniquekey, String commentcontent) {
        InformationAddCommentRequest request = new InformationAddCommentRequest();
        request.setUniquekey(uniquekey);
        request.setCommentcontent(commentcontent);
        // Add passes false for the loading flag, while delete passes true.
        EtcApi.addInformationComment(context, request, false, new AddCommentCallback());
    }

    public final void deleteComment(Context context, String id) {
        // The comment id is sent in a map under the key "commentid".
        Map map = (new HashMap());
        map.put("commentid", id);

        EtcApi.deleteInformationComment(context, map, true, new DeleteCommentCallback());
    }

    /**
     * A successful delete only notifies the view; reloading or removing the row from the list is
     * left to onCommentDeleted.
     */
    public final class DeleteCommentCallback extends ResponseCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse baseResponse) {
            if (InformationCommentPresenter.this.getRef() != null) {
                InformationCommentView informationCommentView = InformationCommentPresenter.this.getRef();
                informationCommentView.onCommentDeleted();
            }
        }

        @Override
        public void onFail(String fail) {
            if (InformationCommentPresenter.this.getRef() != null) {
                InformationCommentView informationCommentView = InformationCommentPresenter.this.getRef();
                informationCommentView.showMessage(fail);
            }
        }
    }

    public final class AddCommentCallback extends ResponseCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse baseResponse) {
            if (InformationCommentPresenter.this.getRef() != null) {
                InformationCommentView informationCommentView = InformationCommentPresenter.this.getRef();
                informationCommentView.onCommentAdded();
            }
        }

        @Override
        public void onFail(String fail) {
            if (InformationCommentPresenter.this.getRef() != null) {
                InformationCommentView informationCommentView = InformationCommentPresenter.this.getRef();
                informationCommentView.showMessage(fail);
            }
        }
    }
}
