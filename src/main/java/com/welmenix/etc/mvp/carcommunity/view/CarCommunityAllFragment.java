/*
 * Shows a paged, pull-to-refresh list of car community posts with a tag bar above it. Before each
 * loadPosts call it sets page number, refreshing and loading-more flags, stamp time and label on a
 * CarCommunityListPresenter. The presenter answers through showCarCommunities or showError, which
 * read those same flags to finish the matching refresh or load-more and to replace or append
 * adapter rows. Scrolling slides the tag bar and the refresh layout by the tag bar's measured
 * height, and when scrolling stops the first fully visible video row is started. Detail screens
 * opened from rows report back through onActivityResult, which updates or removes the clicked row.
 */
package com.welmenix.etc.mvp.carcommunity.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JZVideoPlayer;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.CarCommunityAdapter;
import com.welmenix.etc.base.BaseFragment;
import com.welmenix.etc.base.bean.LoginEvent;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnRefreshListener;
import com.welmenix.etc.base.view.smartrefreshlayout.util.DensityUtil;
import com.welmenix.etc.mvp.carcommunity.model.CarCommunityBean;
import com.welmenix.etc.mvp.carcommunity.poi.CarCommunityListPresenter;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.view.CarCommunityTagView;
import com.welmenix.etc.view.MyJz;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Every presenter call casts the base class's presenter to CarCommunityListPresenter, the type
 * newPresenter builds; subclasses can change the feed through the protected type, requestCode and
 * newPresenter.
 */
public class CarCommunityAllFragment extends BaseFragment implements CarCommunityView {

    private RecyclerView recyclerView;

    private CarCommunityTagView tagView;

    /**
     * Set in initViews for this instance. The listeners reach it through the outer instance because
     * their own parameter is also called refreshLayout.
     */
    private SmartRefreshLayout refreshLayout;

    private CarCommunityAdapter adapter;

    /**
     * Static, and 0 until the posted runnable in initViews has run. Any tag animation before then
     * moves views by 0.
     */
    private static int tagViewHeight;

    private Animator tagAnimator;

    private Animator refreshAnimator;

    /**
     * Used for both detail launches and matched again in onActivityResult, so a result carrying
     * any other code is ignored.
     */
    protected int requestCode = 1001;

    /**
     * -1 means no row is waiting for a detail result; a row click or a comment-count click stores
     * the position, and a matched result resets it.
     */
    private int clickedPosition = -1;

    /**
     * Passed unchanged as the last argument of every loadPosts call in this class.
     */
    protected String type = "all";

    /**
     * Optional; when null, pull-to-refresh simply skips the callback.
     */
    private RefreshListener listener;

    /**
     * Reloads from page 1 in refreshing mode, so showCarCommunities clears the old posts and
     * finishes the refresh; the current label is kept, and the no-more-data state is not reset
     * here as it is in onRefresh.
     */
    public void onLoginEvent(LoginEvent event) {
        ((CarCommunityListPresenter) presenter).setPageNo(1);
        ((CarCommunityListPresenter) presenter).setRefreshing(true);
        ((CarCommunityListPresenter) presenter).setLoadingMore(false);
        ((CarCommunityListPresenter) presenter).setStamptime("");
        ((CarCommunityListPresenter) presenter).loadPosts(getContext(), false, type);
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }


    @Override
    protected WeakReferenceHolder createPresenter() {
        // Delegates to newPresenter so a subclass can supply its own presenter by overriding that
        // one method.
        return newPresenter();
    }

    @Override
    protected void initViews() {
        findView(R.id.ll_near).setVisibility(View.VISIBLE);
        findView(R.id.locationfail_view).setVisibility(View.GONE);
        findView(R.id.emptvBtn).setVisibility(View.GONE);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        tagView = (CarCommunityTagView) findView(R.id.tagView);
        // The runnable runs after layout, so getHeight returns the measured size; the list is then
        // pushed down by that height. Example: a 120 px tag bar animates the refresh layout's
        // translationY from its current value to 120.
        tagView.post(new Runnable() {
            @Override
            public void run() {
                tagViewHeight = tagView.getHeight();
                // Cancelling first keeps two animators from driving translationY on the same view
                // at once.
                if (refreshAnimator != null && refreshAnimator.isRunning()) {
                    refreshAnimator.cancel();
                }
                refreshAnimator = ObjectAnimator.ofFloat(refreshLayout, "translationY", refreshLayout.getTranslationY(), tagViewHeight);
                refreshAnimator.start();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_list_near;
    }

    @Override
    protected void initLogic() {
        // initLogic relies on recyclerView, refreshLayout and tagView, so it must run after
        // initViews has found them.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        adapter = new CarCommunityAdapter(((CarCommunityListPresenter) presenter).getPostList());
        recyclerView.setAdapter(adapter);
        ((CarCommunityListPresenter) presenter).setStamptime("");
        ((CarCommunityListPresenter) presenter).loadPosts(getContext(), true, type);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The hosting activity reloads its own data first when it is a
                // CarCommunityListActivity; other hosts skip this step.
                if (getActivity() instanceof CarCommunityListActivity) {
                    ((CarCommunityListActivity) getActivity()).loadData();
                }
                // The outer-instance qualifier is needed because the parameter shadows the
                // field.
                CarCommunityAllFragment.this.refreshLayout.resetNoMoreData();
                ((CarCommunityListPresenter) presenter).setPageNo(1);
                ((CarCommunityListPresenter) presenter).setRefreshing(true);
                ((CarCommunityListPresenter) presenter).setLoadingMore(false);
                ((CarCommunityListPresenter) presenter).setStamptime("");
                ((CarCommunityListPresenter) presenter).loadPosts(getContext(), false, type);
                // The listener is told only after the page-1 request has been issued.
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                ((CarCommunityListPresenter) presenter).setRefreshing(false);
                // On the last page no request is sent and the footer switches to its no-more-data
                // state.
                if (!((CarCommunityListPresenter) presenter).getLastPage()) {
                    ((CarCommunityListPresenter) presenter).setLoadingMore(true);
                    ((CarCommunityListPresenter) presenter).setPageNo(((CarCommunityListPresenter) presenter).getPageNo() + 1);
                    // The next page is keyed on the stamp time of the last row shown; with no rows
                    // no request is sent.
                    if (adapter.getData().size() != 0) {
                        // continue paging from the stamp time of the last loaded item
                        ((CarCommunityListPresenter) presenter).setStamptime(
                                ((CarCommunityBean) adapter.getData().get(adapter.getData().size() - 1)).getStamptime());
                        ((CarCommunityListPresenter) presenter).loadPosts(getContext(), false, type);
                    }
                } else {
                    CarCommunityAllFragment.this.refreshLayout.finishLoadMoreWithNoMoreData();
                }


            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Pauses only when the detached row holds the adapter's playing player.
                MyJz videoPlayer = adapter.getVideoPlayer();
                // Compares object identity, so only the row that holds the adapter's playing
                // player triggers the pause; other rows detach without effect.
                if (videoPlayer != null && videoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING
                        && view.findViewById(R.id.jzStd) == videoPlayer) {
                    JZVideoPlayer.goOnPlayOnPause();
                }
            }
        });

        // The listener both slides the tag bar and starts videos once scrolling stops.
        recyclerView.addOnScrollListener(new AutoPlayScrollListener(getContext()));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // ignore clicks that follow the previous one within clickIntervalMillis
                if (System.currentTimeMillis() - lastClickTime > clickIntervalMillis) {
                    lastClickTime = System.currentTimeMillis();
                    // Remembered so onActivityResult knows which row to update or remove.
                    clickedPosition = position;
                    CarCommunityBean itemData = (CarCommunityBean) baseQuickAdapter.getData().get(position);
                    ActivityNavigator.INSTANCE.openCarCommunityDetail(
                            getActivity(),
                            requestCode,
                            itemData.getItemType(), itemData);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                int i = view.getId();
                // Only the comment-count view is handled; it opens the same detail screen with
                // extra options true and "fromlist".
                if (i == R.id.ll_commentCounts) {
                    clickedPosition = position;
                    CarCommunityBean itemData = (CarCommunityBean) baseQuickAdapter.getData().get(position);
                    ActivityNavigator.INSTANCE.openCarCommunityDetailWithOptions(
                            getActivity(),
                            requestCode,
                            itemData.getItemType(),
                            itemData, true, "fromlist");
                }
            }
        });

        // Restarts at page 1 with the chosen tag as label; the label stays set for later pages and
        // refreshes.
        tagView.setOnItemClickListener(new CarCommunityTagView.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                ((CarCommunityListPresenter) presenter).setPageNo(1);
                ((CarCommunityListPresenter) presenter).setRefreshing(true);
                ((CarCommunityListPresenter) presenter).setLoadingMore(false);
                ((CarCommunityListPresenter) presenter).setLabel(tag);
                ((CarCommunityListPresenter) presenter).setStamptime("");
                ((CarCommunityListPresenter) presenter).loadPosts(getContext(), true, type);
            }
        });

        // A blank 40 dp view, converted to pixels by DensityUtil, is added as the adapter's footer
        // below the last row.
        View emptyHeaderView = new View(context);
        emptyHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, new DensityUtil().dip2px(40.0F)));
        adapter.addFooterView(emptyHeaderView);
    }

    /**
     * Protected hook; subclasses can return a differently configured presenter.
     */
    protected CarCommunityListPresenter<CarCommunityView> newPresenter() {
        return new CarCommunityListPresenter<>();
    }

    /**
     * Records the visible range in onScrolled and uses it when the list comes to rest.
     */
    private class AutoPlayScrollListener extends RecyclerView.OnScrollListener {

        private Context context;

        public AutoPlayScrollListener(Context context) {
            this.context = context;
        }

        private int firstVisiblePos = 0;
        private int lastVisiblePos = 0;
        private int visibleCount = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);


            // Only the idle state triggers playback, so videos never start mid-fling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                playVisibleVideo(recyclerView, ScrollAction.TAG_AUTO_PLAY_VIDEO);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A 5 px dead zone: dy of -10 shows the tag bar, 10 hides it, 3 leaves it alone.
            if (dy < -5) {
                animateTagViews(true);
            } else if (dy > 5) {
                animateTagViews(false);
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisiblePos = linearLayoutManager.findLastVisibleItemPosition();
                // Example: first 3 and last 5 give 3. The count stays 0 until the first onScrolled
                // call, so an idle state before any scroll plays nothing.
                visibleCount = lastVisiblePos - firstVisiblePos + 1;
            }

        }

        // acts on the first video player that is fully visible
        private void playVisibleVideo(RecyclerView recyclerView, ScrollAction action) {
            // getChildAt indexes attached child views, not adapter positions, so the loop walks
            // the first visibleCount children on screen.
            for (int i = 0; i < visibleCount; i++) {
                if (recyclerView != null && recyclerView.getChildAt(i) != null &&
                        recyclerView.getChildAt(i).findViewById(R.id.jzStd) != null) {
                    MyJz jz = (MyJz) recyclerView.getChildAt(i).findViewById(R.id.jzStd);
                    Rect rect = new Rect();
                    jz.getLocalVisibleRect(rect);
                    int videoH = jz.getHeight();
                    // Fully visible means the local visible rect spans the whole player. Example:
                    // height 400 with rect 0 to 400 plays; 0 to 250, clipped at the bottom, is
                    // skipped.
                    if (rect.top == 0 && rect.bottom == videoH) {
                        performAction(action, jz);
                        break;
                    }
                }
            }
        }

        private void performAction(ScrollAction action, MyJz jz) {
            switch (action) {
                case TAG_AUTO_PLAY_VIDEO:
                    // Starting only when not already playing keeps an idle event from restarting a
                    // running video.
                    if (jz.currentState != MyJz.CURRENT_STATE_PLAYING) {
                        jz.startVideo();
                    }
                    break;
                case TAG_PAUSE_VIDEO:
                    if (jz.currentState != MyJz.CURRENT_STATE_PLAYING) {
                        jz.startButton.performClick();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private enum ScrollAction {
        TAG_AUTO_PLAY_VIDEO, TAG_PAUSE_VIDEO
    }

    @Override
    public void showCarCommunities(List<CarCommunityBean> carCommunities) {
        // Loading-more is checked first; otherwise a refresh clears the stored posts before the
        // new page arrives.
        if (((CarCommunityListPresenter) presenter).getLoadingMore()) {
            refreshLayout.finishLoadMore();
        } else if (((CarCommunityListPresenter) presenter).getRefreshing()) {
            ((CarCommunityListPresenter) presenter).getPostList().clear();
            refreshLayout.finishRefresh();
        }

        if (carCommunities != null && carCommunities.size() > 0) {
            // Page 1 scrolls to the top and replaces all rows; later pages are appended. A null or
            // empty result changes no rows here.
            if (((CarCommunityListPresenter) presenter).getPageNo() == 1) {
                recyclerView.scrollToPosition(0);
                recyclerView.scrollBy(0, 0);
                adapter.replaceData(carCommunities);
            } else {
                adapter.addData(carCommunities);
            }
        }
        // An empty first page shows the empty layout and turns off load-more; any other outcome
        // turns load-more back on.
        if (((CarCommunityListPresenter) presenter).getPostList().size() == 0
                && ((CarCommunityListPresenter) presenter).getPageNo() == 1) {
            adapter.replaceData(carCommunities);
            adapter.setEmptyView(R.layout.layout_empty, recyclerView);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
    }

    @Override
    public void showError(String error) {
        // Stops whichever indicator the presenter's flags say is active, so the spinner never
        // keeps running after a failure.
        if (((CarCommunityListPresenter) presenter).getLoadingMore()) {
            refreshLayout.finishLoadMore();
        } else if (((CarCommunityListPresenter) presenter).getRefreshing()) {
            refreshLayout.finishRefresh();
        }
        // Existing rows stay visible on error; only an empty list switches to the empty view and
        // disables load-more.
        if (((CarCommunityListPresenter) presenter).getPostList().size() == 0) {
            adapter.setEmptyView(R.layout.layout_empty, recyclerView);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Minimum gap between accepted row clicks, used by the item click listener.
     */
    private long clickIntervalMillis = 1 * 1000;

    private long lastClickTime = 0;

    @Override
    public void onPause() {
        super.onPause();
        // Null checks are needed because the adapter is created in initLogic and may not exist yet.
        if (adapter != null) {
            if (adapter.getVideoPlayer() != null) {
                MyJz videoPlayer = adapter.getVideoPlayer();
                // Releasing on every pause stops playback whenever the fragment leaves the
                // foreground.
                videoPlayer.releaseAllVideos();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only hiding releases videos; showing again starts nothing until the next scroll comes to
        // rest.
        if (hidden) {
            if (adapter != null) {
                if (adapter.getVideoPlayer() != null) {
                    MyJz videoPlayer = adapter.getVideoPlayer();
                    videoPlayer.releaseAllVideos();
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, a non-OK code or no intent are ignored.
        if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            if(adapter != null && adapter.getData().size() > 0 && clickedPosition > -1) {
                // A "delete" extra of "1" removes the clicked row; otherwise the returned item
                // replaces that row and only that row is redrawn.
                if("1".equals(data.getStringExtra("delete"))) {
                    adapter.remove(Integer.valueOf(clickedPosition).intValue());
                } else {
                    CarCommunityBean itemData = (CarCommunityBean) data.getSerializableExtra("itemData");
                    adapter.getData().set(clickedPosition, itemData);
                    adapter.notifyItemChanged(clickedPosition);
                }
                clickedPosition = -1;
            }else if(adapter != null && adapter.getData().size() > 0 && clickedPosition == -1) {
                if("1".equals(data.getStringExtra("delete"))) {
                    CarCommunityBean itemData = (CarCommunityBean) data.getSerializableExtra("itemData");
                    if (itemData != null) {
                        adapter.getData().remove(itemData);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    // slides the tag bar in or out and moves the list along with it
    private void animateTagViews(boolean isShow) {
        // Both running animators are cancelled so the new ones start from the views' current
        // translations.
        if (tagAnimator != null && tagAnimator.isRunning()) {
            tagAnimator.cancel();
        }
        if (refreshAnimator != null && refreshAnimator.isRunning()) {
            refreshAnimator.cancel();
        }

        // Example with a 120 px tag bar: showing moves the tag bar to 0 and the list to 120;
        // hiding moves the tag bar to -120 and the list to 0.
        if (isShow) {
            tagAnimator = ObjectAnimator.ofFloat(tagView, "translationY", tagView.getTranslationY(), 0);
            refreshAnimator = ObjectAnimator.ofFloat(refreshLayout, "translationY", refreshLayout.getTranslationY(), tagViewHeight);
        } else {
            tagAnimator = ObjectAnimator.ofFloat(tagView, "translationY", tagView.getTranslationY(), -tagViewHeight);
            refreshAnimator = ObjectAnimator.ofFloat(refreshLayout, "translationY", refreshLayout.getTranslationY(), 0);
        }

        tagAnimator.start();
        refreshAnimator.start();
    }
}
