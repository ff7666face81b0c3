/*
 * Drives the post-detail screen by sending requests through HttpManager and passing each reply to
 * the view from getRef(), skipping the call when getRef() returns null. Comment paging lives in
 * pageNo and lastPage: loadDetail sends the current page, and each success advances pageNo and
 * marks the end when fewer than PAGE_SIZE comments return. detailMode, set beforehand, chooses
 * whether loadParticulars shows the post for the first time or updates one already shown.
 * refreshing and loadingMore are only stored here for the screen to read back.
 */
package com.welmenix.etc.mvp.carcommunity.poi;

import android.content.Context;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.net.HttpManager;
import com.welmenix.etc.base.net.JsonCallback;
import com.welmenix.etc.mvp.carcommunity.model.CarCommentItemBean;
import com.welmenix.etc.mvp.carcommunity.model.CarCommunityParticularsRequest;
import com.welmenix.etc.mvp.carcommunity.model.CarCommunityParticularsResponse;
import com.welmenix.etc.mvp.carcommunity.view.CarCommentView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One post: its particulars, its comments page by page, adding and deleting comments, deleting
 * the post. Each comment page that arrives moves pageNo on to the next one.
 */
public class CarCommunityDetailPresenter extends WeakReferenceHolder<CarCommentView> {

    /**
     * Comments asked per page and also the end threshold: a page of 10 leaves lastPage false,
     * while 9 or fewer sets it.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * false, the default, sends particulars to showCommunityDetail; true sends them to
     * showCommunityUpdate. It must be set before the reply arrives.
     */
    private boolean detailMode;
    /**
     * A 1-based page number that is sent next. loadDetail never resets it, so call setPageNo(1)
     * first to restart the list.
     */
    private int pageNo = 1;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean lastPage;

    public void loadDetail(Context context, String postid, boolean showDialog) {
        Map<String, String> request = new HashMap<>();
        request.put("postid", postid);
        request.put("pageNo", String.valueOf(pageNo));
        request.put("pagesize", String.valueOf(PAGE_SIZE));
        HttpManager.getInstance().sendEncryptedSimple(context, "community/querycomments", request, showDialog,
                new JsonCallback<CommentsResponse>(CommentsResponse.class) {
                    @Override
                    public void onSuccess(CommentsResponse data, String json) {
                        // A missing data object and a missing list both become null, which
                        // showComments receives as is.
                        List<CarCommentItemBean> comments = data.getData() == null ? null : data.getData().commentlist;
                        // Example: 10 comments on page 2 leave lastPage false; 4 comments, or
                        // none, set it. A last page holding exactly 10 is only detected by one
                        // more request that returns fewer.
                        lastPage = comments == null || comments.size() < PAGE_SIZE;
                        // Advanced before the view check, so the page counts as consumed even if
                        // the screen is gone; a failure leaves pageNo as it was, so the same page
                        // can be asked again.
                        pageNo++;
                        if (getRef() != null) {
                            // commentcount falls back to "0" only when the whole data object is
                            // absent; a present object without a count passes null.
                            getRef().showComments(comments, data.getData() == null ? "0" : data.getData().commentcount);
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse error, String json) {
                        if (getRef() != null) {
                            getRef().showCommentError(error == null ? "" : error.getMsg());
                        }
                    }
                });
    }

    public void loadParticulars(Context context, CarCommunityParticularsRequest request, boolean showDialog) {
        HttpManager.getInstance().sendEncryptedSimple(context, "community/queryparticulars", request, showDialog,
                new JsonCallback<CarCommunityParticularsResponse>(CarCommunityParticularsResponse.class) {
                    @Override
                    public void onSuccess(CarCommunityParticularsResponse data, String json) {
                        if (getRef() == null) {
                            return;
                        }
                        // A successful reply without data is treated like a deleted post, showing
                        // the server's message.
                        if (data.getData() == null) {
                            getRef().showPostDeleted(data.getMsg());
                        } else if (detailMode) {
                            getRef().showCommunityUpdate(data.getData());
                        } else {
                            getRef().showCommunityDetail(data.getData());
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse error, String json) {
                        if (getRef() != null) {
                            // Any failure of this request is also shown as a deleted post rather
                            // than as a general error.
                            getRef().showPostDeleted(error == null ? "" : error.getMsg());
                        }
                    }
                });
    }

    /** replyCommentId empty or null: a comment on the post; else a reply to that comment. */
    public void addComment(Context context, String postid, String replyCommentId, String content) {
        Map<String, String> request = new HashMap<>();
        request.put("postid", postid);
        // null becomes an empty string so the request always carries the commentid key.
        request.put("commentid", replyCommentId == null ? "" : replyCommentId);
        request.put("commentcontent", content);
        // The progress dialog is always shown for adding and deleting; only the two loads let the
        // caller choose.
        HttpManager.getInstance().sendEncryptedSimple(context, "community/addcomment", request, true,
                new JsonCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse data, String json) {
                        if (getRef() != null) {
                            // Only the signal is sent; nothing here reloads comments or resets
                            // pageNo after a new comment.
                            getRef().onAddCommentSuccess();
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse error, String json) {
                        if (getRef() != null) {
                            getRef().showCommentError(error == null ? "" : error.getMsg());
                        }
                    }
                });
    }

    public void deletePost(Context context, String postid) {
        Map<String, String> request = new HashMap<>();
        request.put("postid", postid);
        HttpManager.getInstance().sendEncryptedSimple(context, "community/deletepost", request, true,
                new JsonCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse data, String json) {
                        if (getRef() != null) {
                            getRef().onDeletePostSuccess();
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse error, String json) {
                        if (getRef() != null) {
                            // A failed post deletion has its own callback, while add and delete
                            // failures for comments share showCommentError with comment load
                            // errors.
                            getRef().onDeletePostFailure(error == null ? "" : error.getMsg());
                        }
                    }
                });
    }

    public void deleteComment(Context context, String commentid) {
        Map<String, String> request = new HashMap<>();
        request.put("commentid", commentid);
        HttpManager.getInstance().sendEncryptedSimple(context, "community/deletecomment", request, true,
                new JsonCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse data, String json) {
                        if (getRef() != null) {
                            getRef().onDeleteCommentSuccess();
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse error, String json) {
                        if (getRef() != null) {
                            getRef().showCommentError(error == null ? "" : error.getMsg());
                        }
                    }
                });
    }

    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public boolean getRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean getLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public boolean getLastPage() {
        return lastPage;
    }

    public static class CommentsResponse extends BaseResponse {
        private Comments data;

        public Comments getData() {
            return data;
        }
    }

    /**
     * Has no accessors; the callbacks above read both fields directly, which works because they
     * live in the same enclosing class.
     */
    public static class Comments {
        String commentcount;
        List<CarCommentItemBean> commentlist;
    }
}
