/*
 * Builds post-list requests from state kept between calls (stamptime, label and the last known
 * location). Each returned page goes to the view only if it implements CarCommunityView, and the
 * unread count only if it implements PositionCallback, so one presenter serves screens of either
 * kind. reload resets paging to the first page before loading. loadPosts itself never changes
 * stamptime or pageNo, so the caller sets the next stamp with setStamptime before asking for more;
 * lastPage reflects only the latest successful reply.
 */
package com.welmenix.etc.mvp.carcommunity.poi;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.net.HttpManager;
import com.welmenix.etc.base.net.JsonCallback;
import com.welmenix.etc.mvp.carcommunity.model.CarCommunityBean;
import com.welmenix.etc.mvp.carcommunity.model.MessageResponse;
import com.welmenix.etc.mvp.carcommunity.view.CarCommunityView;
import com.welmenix.etc.mvp.carcommunity.view.PositionCallback;
import com.welmenix.etc.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Post lists of the community tab (type "all", "near" or "own") and the unread message count.
 * The fragments build their adapter on getPostList() and fill it themselves; stamptime "" asks
 * for the newest page, else the page after that stamp.
 */
public class CarCommunityListPresenter<V> extends WeakReferenceHolder<V> {

    /**
     * A reply with fewer than 10 posts sets lastPage; exactly 10 leaves it false.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * pageNo is not sent in any request here; reload sets it back to 1, and otherwise it is only
     * kept for the caller.
     */
    private int pageNo = 1;
    private boolean refreshing;
    private boolean loadingMore;
    private String stamptime = "";
    /**
     * Sent under the key "lable"; a null stamptime or label goes out as an empty string.
     */
    private String label = "";
    private boolean lastPage;
    private final List<CarCommunityBean> postList = new ArrayList<>();
    private AMapLocation location;

    public void loadPosts(Context context, boolean showDialog, String type) {
        Map<String, String> request = new HashMap<>();
        request.put("type", type);
        request.put("stamptime", stamptime == null ? "" : stamptime);
        request.put("lable", label == null ? "" : label);
        request.put("pagesize", String.valueOf(PAGE_SIZE));
        // A location given to updateLocation takes precedence over the session's; when both are
        // null, the longitudo and latitude keys are sent empty.
        AMapLocation at = location != null ? location : UserSession.INSTANCE.getLocation();
        request.put("longitudo", at == null ? "" : String.valueOf(at.getLongitude()));
        request.put("latitude", at == null ? "" : String.valueOf(at.getLatitude()));
        HttpManager.getInstance().sendEncryptedSimple(context, "community/querypostlist", request, showDialog,
                new JsonCallback<PostListResponse>(PostListResponse.class) {
                    @Override
                    public void onSuccess(PostListResponse data, String json) {
                        // A null list is replaced by an empty one, so the view always gets a
                        // non-null list and lastPage becomes true.
                        List<CarCommunityBean> posts = data.getData() == null ? new ArrayList<CarCommunityBean>() : data.getData();
                        lastPage = posts.size() < PAGE_SIZE;
                        if (getRef() instanceof CarCommunityView) {
                            ((CarCommunityView) getRef()).showCarCommunities(posts);
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse error, String json) {
                        if (getRef() instanceof CarCommunityView) {
                            ((CarCommunityView) getRef()).showError(error == null ? "" : error.getMsg());
                        }
                    }
                });
    }

    /** Page 1 of type again, as after a new post. */
    public void reload(Context context, boolean showDialog, boolean refresh, String type) {
        // reload resets pageNo, loadingMore and stamptime but keeps label and postList, so the
        // filter stays in force and clearing old posts is left to the caller.
        pageNo = 1;
        refreshing = refresh;
        loadingMore = false;
        stamptime = "";
        loadPosts(context, showDialog, type);
    }

    public void loadCommentCount(Context context) {
        // Without a token no request is sent, and the view receives no count at all rather than
        // zero.
        if (!UserSession.INSTANCE.hasToken()) {
            return;
        }
        HttpManager.getInstance().sendEncryptedSimple(context, "community/querymessagecount", new HashMap<String, String>(), false,
                new JsonCallback<MessageResponse>(MessageResponse.class) {
                    @Override
                    public void onSuccess(MessageResponse data, String json) {
                        // A missing data object counts as 0, and negative counts are raised to 0
                        // before reaching the view.
                        int count = data.getData() == null ? 0 : data.getData().getCount();
                        if (getRef() instanceof PositionCallback) {
                            ((PositionCallback) getRef()).onUnreadCountChanged(Math.max(count, 0));
                        }
                    }

                    // Failures are dropped, and the view is not told of them.
                    @Override
                    public void onFailure(BaseResponse error, String json) {
                    }
                });
    }

    public void updateLocation(AMapLocation location) {
        this.location = location;
    }

    public int getPageNo() {
        return pageNo;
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

    public void setStamptime(String stamptime) {
        this.stamptime = stamptime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean getLastPage() {
        return lastPage;
    }

    /**
     * Returns the live list, not a copy: an adapter built on it sees the caller's changes, and the
     * presenter never adds to it itself.
     */
    public List<CarCommunityBean> getPostList() {
        return postList;
    }

    public static class PostListResponse extends BaseResponse {
        private List<CarCommunityBean> data;

        public List<CarCommunityBean> getData() {
            return data;
        }
    }
}
