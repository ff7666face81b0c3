/*
 * Shows the signed-in user's community posts (list type "own") in a pull-to-refresh RecyclerView
 * with a tag bar that slides away on scroll. Paging state (page number, refreshing and
 * loading-more flags, timestamp cursor, label, last-page flag, post list) lives in the presenter:
 * the refresh, load-more, tag and login paths write it before calling loadPosts, and
 * showCarCommunities or showError read it back to end the matching indicator. Login state decides
 * whether the list or a login prompt is shown, both at setup and on later login events. Inline
 * videos auto-play when scrolling stops and are paused or released when rows detach or the
 * fragment pauses or hides.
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
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.CarCommunityAdapter;
import com.welmenix.etc.base.BaseFragment;
import com.welmenix.etc.base.bean.LoginEvent;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnRefreshListener;
import com.welmenix.etc.base.view.smartrefreshlayout.util.DensityUtil;
import com.welmenix.etc.mvp.carcommunity.model.CarCommunityBean;
import com.welmenix.etc.mvp.carcommunity.poi.CarCommunityListPresenter;
import com.welmenix.etc.mvp.login.view.LoginActivity;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.UserSession;
import com.welmenix.etc.view.CarCommunityTagView;
import com.welmenix.etc.view.MyJz;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CarCommunityMineFragment extends BaseFragment implements CarCommunityView {
    /**
     * Belongs to this instance; initViews assigns it, and the null check in onLoginEvent catches
     * the case where initViews has not run yet.
     */
    private SmartRefreshLayout refreshLayout;
    private CarCommunityAdapter adapter;
    /**
     * Static; it is written once the tag bar has been laid out and is read by
     * every slide animation afterwards.
     */
    private static int tagHeight;
    /**
     * Sent with every detail-screen launch and matched in onActivityResult, so only results from
     * those launches change the list.
     */
    protected int requestCode = 1001;
    /**
     * Adapter position of the post opened through its comment-count button; -1 means none, which
     * sends onActivityResult down its match-by-object path.
     */
    private int selectedPosition = -1;
    private RecyclerView recyclerView;
    private CarCommunityTagView tagView;
    /**
     * The two animators are kept so a new slide can cancel a running one and start from the
     * current translationY instead of jumping.
     */
    private Animator tagAnimator;
    private Animator refreshAnimator;
    private RefreshListener refreshListener;
    protected String listType = "own";
    /**
     * Time of the last accepted item click; starting at 0 lets the first click through.
     */
    private long lastItemClickTime = 0L;
    private long itemClickInterval = 1000L;

    /**
     * Delegates to newPresenter so the presenter type can be swapped without changing this
     * factory.
     */
    @Override
    protected WeakReferenceHolder createPresenter() {
        CarCommunityListPresenter<CarCommunityView> presenter = newPresenter();
        return presenter;
    }

    /**
     * Reacts to login changes after setup: signing in hides the prompt and reloads from page one,
     * signing out disables refresh and load-more and shows the login link.
     */
    public void onLoginEvent(LoginEvent event) {
        /**
         * 取消登录时未初始化refreshLayout
         */
        if (refreshLayout == null) {
            return;
        }
        // Resets paging exactly as a pull-to-refresh does (page 1, refreshing on, loading-more
        // off, empty timestamp) so showCarCommunities clears the old list and ends the refresh
        // indicator.
        if (event.isLogin()) {
            findView(R.id.layout_unlogin).setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            ((CarCommunityListPresenter)presenter).setPageNo(1);
            ((CarCommunityListPresenter)presenter).setRefreshing(true);
            ((CarCommunityListPresenter)presenter).setLoadingMore(false);
            ((CarCommunityListPresenter)presenter).setStamptime("");
            ((CarCommunityListPresenter)presenter).loadPosts(getContext(), false,listType);
        } else {
            // The "from" extra is passed as "setting" to LoginActivity, the same value initLogic
            // uses.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            findView(R.id.layout_unlogin).setVisibility(View.VISIBLE);
            ((TextView) findView(R.id.tv_gologin)).setText(Html.fromHtml("<u>立即登录</u>"));
            findView(R.id.tv_gologin).setOnClickListener(new ThrottleClickListener() {
                @Override
                protected void onValidClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("from", "setting");
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Receiver for refresh notifications; it may stay null, and onRefresh checks for that.
     */
    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }


    /**
     * Forces the near-location container visible and the location-failure and location views gone,
     * then caches the views that initLogic and the listeners use.
     */
    @Override
    protected void initViews() {
        findView(R.id.ll_near).setVisibility(View.VISIBLE);
        findView(R.id.locationfail_view).setVisibility(View.GONE);
        findView(R.id.layout_location).setVisibility(View.GONE);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        tagView = (CarCommunityTagView) findView(R.id.tagView);
        // Posted so it runs after the tag bar is laid out; before that getHeight would return 0
        // and the list would not be pushed down.
        tagView.post(new Runnable() {
            @Override
            public void run() {
                tagHeight = tagView.getHeight();
                if (refreshAnimator != null && refreshAnimator.isRunning()) {
                    refreshAnimator.cancel();
                }
                // Slides the refresh layout down by the tag bar's height so the first row is not
                // hidden behind the bar.
                refreshAnimator = ObjectAnimator.ofFloat(refreshLayout, "translationY", new float[] {refreshLayout.getTranslationY(), tagHeight});
                refreshAnimator.start();
            }
        });
    }

    /**
     * Wires the adapter to the presenter's post list, picks the logged-in or logged-out state,
     * then registers refresh, paging, video, click and tag listeners.
     */
    @Override
    protected void initLogic() {
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        // The adapter is built on the presenter's list, which showCarCommunities and showError
        // later read to decide on the empty view.
        adapter = new CarCommunityAdapter(((CarCommunityListPresenter) presenter).getPostList());
        recyclerView.setAdapter(adapter);


                   // Only a stored token triggers the first load; without one the login prompt
                   // replaces the list.
                   if(UserSession.INSTANCE.hasToken()){
                       findView(R.id.layout_unlogin).setVisibility(View.GONE);
                       refreshLayout.setEnableRefresh(true);
                       refreshLayout.setEnableLoadMore(true);
                       ((CarCommunityListPresenter)presenter).setStamptime("");
                       ((CarCommunityListPresenter)presenter).loadPosts(getContext(),true,listType);
                   } else {
                       refreshLayout.setEnableRefresh(false);
                       refreshLayout.setEnableLoadMore(false);
                       findView(R.id.layout_unlogin).setVisibility(View.VISIBLE);
                       ((TextView) findView(R.id.tv_gologin)).setText(Html.fromHtml("<u>立即登录</u>"));
                       findView(R.id.tv_gologin).setOnClickListener(new ThrottleClickListener() {
                           @Override
                           protected void onValidClick(View v) {
                               Intent intent = new Intent(getActivity(), LoginActivity.class);
                               intent.putExtra("from", "setting");
                               startActivity(intent);
                           }
                       });
            // Without a token, refresh and load-more stay disabled until login; the listeners
            // below are still registered for this view.


        }
        refreshLayout.setNestedScrollingEnabled(false);
        // A pull resets paging to page 1 with an empty timestamp, tells the hosting
        // CarCommunityListActivity, if that is the host, and then the optional refresh listener.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (getActivity() instanceof CarCommunityListActivity) {
                    ((CarCommunityListActivity) getActivity()).onListRefresh();
                }
                // Clears any earlier "no more data" state so load-more can run again after the
                // refresh.
                CarCommunityMineFragment.this.refreshLayout.resetNoMoreData();
                ((CarCommunityListPresenter)presenter).setPageNo(1);
                ((CarCommunityListPresenter)presenter).setRefreshing(true);
                ((CarCommunityListPresenter)presenter).setLoadingMore(false);
                ((CarCommunityListPresenter)presenter).setStamptime("");
                ((CarCommunityListPresenter)presenter).loadPosts(getContext(), false,listType);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        // Paging is handled by loadMore, which advances the page and timestamp cursor.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

                // Pauses playback when the row scrolling out holds the adapter's current player
                // and it is playing; other rows detaching leave playback alone.
                MyJz videoPlayer = adapter.getVideoPlayer();
                if (videoPlayer!=null&&videoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING
                        && view.findViewById(R.id.jzStd) == videoPlayer) {
                    JZVideoPlayer.goOnPlayOnPause();
                }
            }
        });
        // Drives both the tag-bar slide and the auto-play on idle scroll.
        recyclerView.addOnScrollListener(new AutoPlayScrollListener(getContext()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks within 1000 ms of the last accepted one are dropped, e.g. clicks at t,
                // t+600 and t+1200 open the detail twice, at t and t+1200.
                if (System.currentTimeMillis() - lastItemClickTime > itemClickInterval) {
                    lastItemClickTime = System.currentTimeMillis();
                    CarCommunityBean carCommunityBean = (CarCommunityBean) adapter.getData().get(position);
                    ActivityNavigator.INSTANCE.openCarCommunityDetail(getActivity(), requestCode, carCommunityBean.getItemType(), carCommunityBean);
                }
            }
        });
        // Only the comment-count view reacts; it records the position so the result can update
        // that row in place.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ll_commentCounts) {
                    selectedPosition = position;
                    CarCommunityBean carCommunityBean = (CarCommunityBean) adapter.getData().get(position);
                    ActivityNavigator.INSTANCE.openCarCommunityDetailWithOptions(getActivity(), requestCode, carCommunityBean.getItemType(), carCommunityBean, true, "fromlist");
                }
            }
        });
        // Choosing a tag resets paging to page 1, stores the label in the presenter and reloads
        // the list for it.
        tagView.setOnItemClickListener(new CarCommunityTagView.OnTagClickListener() {
            @Override
            public void onTagClick(String fenyouquan) {
                ((CarCommunityListPresenter)presenter).setPageNo(1);
                ((CarCommunityListPresenter)presenter).setRefreshing(true);
                ((CarCommunityListPresenter)presenter).setLoadingMore(false);
                ((CarCommunityListPresenter)presenter).setLabel(fenyouquan);
                ((CarCommunityListPresenter)presenter).setStamptime("");
                ((CarCommunityListPresenter)presenter).loadPosts(getContext(), true,listType);
            }
        });

        // Adds a blank 40 dp view as a footer, leaving space below the last post.
        final View headerView = new View(context);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, new DensityUtil().dip2px(40.0F)));
        this.adapter.addFooterView(headerView);
    }

    /**
     * Returns a presenter typed for this view; createPresenter calls it.
     */
    protected CarCommunityListPresenter<CarCommunityView> newPresenter() {
        return new CarCommunityListPresenter<>();
    }

    /**
     * Ends whichever indicator the presenter flags say is active, then replaces the rows on page 1
     * or appends them on later pages.
     */
    @Override
    public void showCarCommunities(List<CarCommunityBean> carCommunityBeans) {
        // Loading-more is checked first; when a refresh is active the presenter list is cleared
        // before new rows arrive.
        if (((CarCommunityListPresenter) presenter).getLoadingMore()) {
            refreshLayout.finishLoadMore();
        } else if (((CarCommunityListPresenter) presenter).getRefreshing()) {
            ((CarCommunityListPresenter) presenter).getPostList().clear();
            refreshLayout.finishRefresh();
        }
        // Page 1 scrolls to the top before replacing data so the new first post is shown; e.g.
        // page 3 with 10 posts appends them below the existing rows.
        if (carCommunityBeans != null && carCommunityBeans.size() > 0) {
            if (((CarCommunityListPresenter) presenter).getPageNo() == 1) {
                recyclerView.scrollToPosition(0);
                recyclerView.scrollBy(0, 0);
                adapter.replaceData(carCommunityBeans);
            } else {
                adapter.addData(carCommunityBeans);
            }
        }
        // An empty list on page 1 shows the empty layout and disables load-more; any other outcome
        // enables load-more again.
        if (((CarCommunityListPresenter) presenter).getPostList().size() == 0 && ((CarCommunityListPresenter) presenter).getPageNo() == 1) {
            adapter.replaceData(carCommunityBeans);
            adapter.setEmptyView(R.layout.layout_empty, recyclerView);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
    }

    /**
     * Ends the active indicator; if no posts are held, shows the empty layout with refresh enabled
     * so the user can pull to retry, and disables load-more.
     */
    @Override
    public void showError(String msg) {
        if (((CarCommunityListPresenter) presenter).getLoadingMore()) {
            refreshLayout.finishLoadMore();
        } else if (((CarCommunityListPresenter) presenter).getRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (((CarCommunityListPresenter) presenter).getPostList().size() == 0) {
            adapter.setEmptyView(R.layout.layout_empty, recyclerView);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Releases all videos when the adapter holds a player, so playback does not go on while the
     * fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (adapter != null && adapter.getVideoPlayer()!=null) {
            MyJz videoPlayer = adapter.getVideoPlayer();
            MyJz.releaseAllVideos();
        }
    }

    /**
     * Same release as onPause, but only when the fragment becomes hidden; showing it again starts
     * nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            if (adapter != null && adapter.getVideoPlayer()!=null) {
                MyJz videoPlayer = adapter.getVideoPlayer();
                MyJz.releaseAllVideos();
            }
        }
    }

    /**
     * Records the visible range on each scroll and tries auto-play once scrolling settles.
     */
    private class AutoPlayScrollListener extends RecyclerView.OnScrollListener {
        private Context context;
        private int firstVisible = 0, lastVisible = 0, visibleCount = 0;

        public AutoPlayScrollListener(Context context) {
            this.context = context;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    autoPlayVideo(recyclerView, PlayAction.TAG_AUTO_PLAY_VIDEO);
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Movements of 5 px or less either way are ignored; scrolling up shows the tag bar,
            // scrolling down hides it.
            if (dy < -5) {
                animateTagBar(true);
            } else if (dy > 5) {
                animateTagBar(false);
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                // The number of positions from first to last visible, e.g. first 3 and
                // last 6 give 4, so autoPlayVideo checks attached children 0 to 3.
                visibleCount = lastVisible - firstVisible + 1;
            }
        }

        /**
         * Checks attached children 0 to visibleCount-1 and acts on the first one whose player is
         * fully on screen; rows without a player are skipped.
         */
        private void autoPlayVideo(RecyclerView view, PlayAction action) {
            for (int i = 0; i < visibleCount; i++) {
                if (null != view && null != view.getChildAt(i)) {
                    if (null == view.getChildAt(i).findViewById(R.id.jzStd)) {
                        continue;
                    }
                    MyJz jzVideoPlayerStandard = (MyJz) view.getChildAt(i).findViewById(R.id.jzStd);
                    Rect rect = new Rect();
                    jzVideoPlayerStandard.getLocalVisibleRect(rect);
                    int videoHeight = jzVideoPlayerStandard.getHeight();
                    // The local visible rect spans the player's full height only when none of it
                    // is clipped, e.g. a 300 px player needs top 0 and bottom 300.
                    if (rect.top == 0 && rect.bottom == videoHeight) {
                        performAction(action, jzVideoPlayerStandard);
                        break;
                    }
                }
            }
        }

        /**
         * Both branches act only on a player that is not currently playing: one calls startVideo,
         * the other clicks the start button.
         */
        private void performAction(PlayAction action, MyJz jzVideoPlayerStandard) {
            switch (action) {
                case TAG_PAUSE_VIDEO:
                    if (jzVideoPlayerStandard.currentState != JZVideoPlayer.CURRENT_STATE_PLAYING) {
                        jzVideoPlayerStandard.startButton.performClick();
                    }
                    break;
                case TAG_AUTO_PLAY_VIDEO:
                    if (jzVideoPlayerStandard.currentState != JZVideoPlayer.CURRENT_STATE_PLAYING) {
                        jzVideoPlayerStandard.startVideo();
                    }
                    break;
            }
        }
    }

    /**
     * Selects what performAction does with the chosen player.
     */
    private enum PlayAction {
        TAG_AUTO_PLAY_VIDEO,
        TAG_PAUSE_VIDEO
    }

    /**
     * Applies edits made on the detail screen: a "delete" extra of "1" removes the post, otherwise
     * the returned bean replaces the row.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && null != data) {
            // Position path: used when the comment-count button opened the detail; the row is
            // removed or replaced at the stored position.
            if (null != adapter && adapter.getData().size() > 0 && selectedPosition > -1) {
                if ("1".equals(data.getStringExtra("delete"))) {
                    adapter.remove(selectedPosition);
                } else {
                    CarCommunityBean carCommunityBean = (CarCommunityBean) data.getSerializableExtra("itemData");
                    adapter.getData().set(selectedPosition, carCommunityBean);
                    adapter.notifyItemChanged(selectedPosition);
                }
                selectedPosition = -1;
            } else if (null != adapter && adapter.getData().size() > 0 && selectedPosition == -1 ) {
                if ("1".equals(data.getStringExtra("delete"))) {
                    CarCommunityBean carCommunityBean = (CarCommunityBean) data.getSerializableExtra("itemData");
                    if (carCommunityBean != null) {
                        adapter.getData().remove(carCommunityBean);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        // Clears the stored position for any result of this request code, even a cancel, so a
        // later item click does not reuse it.
        if (requestCode == this.requestCode) {
            selectedPosition = -1;
        }
    }

    /**
     * Moves the tag bar and the refresh layout together so the list always starts at the bar's
     * lower edge.
     */
    private void animateTagBar(boolean show) {
        // Cancels running slides first so the new animators start from wherever the views
        // currently are.
        if (tagAnimator != null && tagAnimator.isRunning()) {
            tagAnimator.cancel();
        }
        if (refreshAnimator != null && refreshAnimator.isRunning()) {
            refreshAnimator.cancel();
        }
        // E.g. with tagHeight 120, hiding moves the bar from 0 to -120 and the list from 120 to 0;
        // showing reverses both.
        if (show) {
            tagAnimator = ObjectAnimator.ofFloat(tagView, "translationY", new float[] {tagView.getTranslationY(), 0});
            refreshAnimator = ObjectAnimator.ofFloat(refreshLayout, "translationY", new float[] {refreshLayout.getTranslationY(), tagHeight});
        } else {
            tagAnimator = ObjectAnimator.ofFloat(tagView, "translationY", new float[] {tagView.getTranslationY(), -tagHeight});
            refreshAnimator = ObjectAnimator.ofFloat(refreshLayout, "translationY", new float[] {refreshLayout.getTranslationY(), 0});
        }
        tagAnimator.start();
        refreshAnimator.start();
    }

    /**
     * Turns refreshing off, then either requests the next page or, when the presenter reports the
     * last page, marks the footer as having no more data.
     */
    protected void loadMore() {
        ((CarCommunityListPresenter)presenter).setRefreshing(false);
        if (!((CarCommunityListPresenter)presenter).getLastPage()) {
            ((CarCommunityListPresenter)presenter).setLoadingMore(true);
            int page = ((CarCommunityListPresenter)presenter).getPageNo() + 1;
            ((CarCommunityListPresenter)presenter).setPageNo(page);
            // The last loaded post's timestamp becomes the cursor for the next page; with no posts
            // the page number has advanced but no request is sent.
            if(adapter.getData().size()!=0) {
                ((CarCommunityListPresenter)presenter).setStamptime(((CarCommunityBean) adapter.getData().get(adapter.getData().size() - 1)).getStamptime());

                ((CarCommunityListPresenter) presenter).loadPosts(getContext(), false, listType);
            }

        } else {
            CarCommunityMineFragment.this.refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * The layout shared with the near-location list, which is why initViews adjusts its location
     * views.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_list_near;
    }
}
