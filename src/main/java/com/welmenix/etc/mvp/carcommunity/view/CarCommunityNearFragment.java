/*
 * Shows nearby community posts once a location is known. initLogic builds the list at once when
 * the session holds a location; otherwise it asks for location permission, gets one fix through
 * LocationHelper, passes it to the presenter and then builds the list. The presenter owns the post
 * list and the paging state: page number, refreshing and loading-more flags, stamptime and label.
 * The fragment sets that state before each loadPosts call and reads it back in showCarCommunities
 * and showError to finish the right spinner and to replace or append rows. Scrolling slides the
 * tag bar in or out and auto-plays the first fully visible video, and results from detail screens
 * remove or replace the row that opened them.
 */
package com.welmenix.etc.mvp.carcommunity.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.amap.api.location.AMapLocation;
import com.welmenix.etc.R;
import com.welmenix.etc.adapter.CarCommunityAdapter;
import com.welmenix.etc.base.BaseFragment;
import com.welmenix.etc.base.bean.LoginEvent;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.DialogManager;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnRefreshListener;
import com.welmenix.etc.base.view.smartrefreshlayout.util.DensityUtil;
import com.welmenix.etc.mvp.carcommunity.model.CarCommunityBean;
import com.welmenix.etc.mvp.carcommunity.poi.CarCommunityListPresenter;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.LocationHelper;
import com.welmenix.etc.util.UserSession;
import com.welmenix.etc.util.permission.PermissionHelper;
import com.welmenix.etc.view.CarCommunityTagView;
import com.welmenix.etc.view.MyJz;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CarCommunityNearFragment extends BaseFragment implements CarCommunityView {
    /**
     * Each instance keeps the layout that initViews or setupList assigned last.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Static, so every instance of this fragment shares the last measured tag bar height. It stays
     * 0 until a first-page load in showCarCommunities measures the bar, so animateTagBar moves
     * both views to 0 before then.
     */
    private static int tagHeight;
    private CarCommunityAdapter adapter;
    private RecyclerView recyclerView;
    private CarCommunityTagView tagView;
    private LocationHelper locationHelper;
    /**
     * Both animators are kept so a new slide can cancel the running one on the same view before it
     * starts.
     */
    private Animator tagAnimator;
    private Animator refreshAnimator;

    // 视频播放枚举标签
    private enum PlayTag {
        TAG_AUTO_PLAY_VIDEO,
        TAG_PAUSE_VIDEO
    }

    /**
     * Request code for the detail screen; onActivityResult handles only this code or 2000, the
     * code used when returning from settings screens.
     */
    protected int requestCode = 1001;
    /**
     * Adapter position of the row whose detail screen was opened, or -1 when there is none.
     * onActivityResult uses it to remove or replace that row and then resets it.
     */
    private int selectedPosition = -1;
    private RefreshListener refreshListener;
    /**
     * Sent with every loadPosts call; it is protected like newPresenter and loadMore.
     */
    protected String listType = "near";

    /**
     * Row clicks within clickInterval ms of the last accepted click are dropped. For example, with
     * the 1000 ms interval, a second tap 400 ms after the first opens nothing.
     */
    private long lastClickTime = 0;
    private long clickInterval = 1000;

    @Override
    protected WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    /**
     * Restarts the list from page 1 with an empty stamptime, the same steps as pull-to-refresh,
     * but only when the session already holds a location. Without one the event is ignored.
     */
    public void onLoginEvent(LoginEvent event){
        if(UserSession.INSTANCE.getLocation() != null&& !TextUtils.isEmpty(UserSession.INSTANCE.getLocation().getLongitude()+"")){
            ((CarCommunityListPresenter) presenter).setPageNo(1);
            ((CarCommunityListPresenter) presenter).setRefreshing(true);
            ((CarCommunityListPresenter) presenter).setLoadingMore(false);
            ((CarCommunityListPresenter)presenter).setStamptime("");
            ((CarCommunityListPresenter) presenter).loadPosts(getContext(),false,listType);
        }
    }

    /**
     * Optional listener told after each pull-to-refresh has sent its reload request; it may stay
     * null.
     */
    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    protected void initLogic() {

        // With a stored location the list is built at once. Otherwise the permission and location
        // flow ends either in setupList or in the location-fail or empty view.
        if(UserSession.INSTANCE.getLocation() != null&& !TextUtils.isEmpty(UserSession.INSTANCE.getLocation().getLongitude()+"")){
            setupList();
        }else {
            requestLocationPermission();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_list_near;
    }

    @Override
    protected void initViews() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        tagView = (CarCommunityTagView) findView(R.id.tagView);
    }

    /**
     * Shows the loading dialog before asking. The denied path and both location callbacks dismiss
     * it. On denial the location-fail view is hidden and the empty view is shown, with a button
     * that opens this app's settings page.
     */
    private void requestLocationPermission() {
        DialogManager.showDialog(getContext(), false, null);
        new PermissionHelper(getActivity(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionsGranted(String... permissions) {
                startLocation();
            }


            @Override
            public void onPermissionsDenied(String... permissions) {
                DialogManager.dismissDialog();
                findView(R.id.locationfail_view).setVisibility(View.GONE);
                findView(R.id.par_attention_empty).setVisibility(View.VISIBLE);
                findView(R.id.tv_gosetting).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent appSettingsIntent = PermissionHelper.PermissionIntents.getAppSettingsIntent(getActivity().getPackageName());
                        getActivity().startActivityForResult(appSettingsIntent, 2000);
                    }
                });

            }


        }).requestLocationPermission(1999);
    }

    /**
     * The helper is created on the first call and reused afterwards, and each call starts a new
     * fix. Its callbacks close the dialog opened by requestLocationPermission.
     */
    private void startLocation() {
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getContext(), new LocationHelper.LocationCallback() {
                @Override
                public void onLocationReceived(AMapLocation aMapLocation) {
                    ((CarCommunityListPresenter) presenter).updateLocation(aMapLocation);
                    // Stopping at the first fix makes this a one-shot request, so setupList runs
                    // once per startLocation call.
                    locationHelper.stopLocation();
                    DialogManager.dismissDialog();
                    setupList();
                }


                @Override
                public void onLocationError(int errorCode) {
                    DialogManager.dismissDialog();
                    findView(R.id.par_attention_empty).setVisibility(View.GONE);
                    View  locationFailView = findView(R.id.locationfail_view);
                    // For error code 12 the button opens the system location settings. Any other
                    // code hides that button and shows a generic failure text instead.
                    if(errorCode == 12){
                        ((View)locationFailView.findViewById(R.id.to_set)).setOnClickListener(new ThrottleClickListener() {
                            @Override
                            protected void onValidClick(View v) {
                                Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Using code 2000 makes onActivityResult run
                                // requestLocationPermission again when the user comes back from
                                // settings.
                                startActivityForResult(locationIntent,2000);
                            }
                        });
                    }else {
                        ((View)locationFailView.findViewById(R.id.to_set)).setVisibility(View.GONE);
                        ((TextView)locationFailView.findViewById(R.id.tv_tips)).setText("获取定位失败");
                    }
                    locationFailView.setVisibility(View.VISIBLE);
                    // Location is stopped on error too, so a failed attempt does not keep retrying
                    // in the background.
                    locationHelper.stopLocation();
                }
            });
        }

        locationHelper.startLocation();
    }



    /**
     * Runs once a location is known. It shows the near container, gives the adapter the
     * presenter's post list, starts the first load, then wires refresh, load-more, video, row,
     * comment and tag listeners and adds a 40 dp blank footer under the last row.
     */
    private void setupList() {
        findView(R.id.locationfail_view).setVisibility(View.GONE);
        findView(R.id.par_attention_empty).setVisibility(View.GONE);
        findView(R.id.ll_near).setVisibility(View.VISIBLE);

        // 设置LayoutManager
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));

        // 设置Adapter
        adapter = new CarCommunityAdapter(((CarCommunityListPresenter) presenter).getPostList());
        recyclerView.setAdapter(adapter);
         ((CarCommunityListPresenter) presenter).setStamptime("");
        ((CarCommunityListPresenter) presenter).loadPosts(getContext(),true,listType);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        // 设置下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // When the host is CarCommunityListActivity, that activity's loadData also runs on
                // every pull-to-refresh.
                if (getActivity() instanceof CarCommunityListActivity) {
                    ((CarCommunityListActivity) getActivity()).loadData();
                }
                // The callback parameter hides the field, so the field is named through the
                // enclosing instance.
                CarCommunityNearFragment.this.refreshLayout.resetNoMoreData();
                ((CarCommunityListPresenter) presenter).setPageNo(1);
                ((CarCommunityListPresenter) presenter).setRefreshing(true);
                ((CarCommunityListPresenter) presenter).setLoadingMore(false);
                ((CarCommunityListPresenter) presenter).setStamptime("");
                ((CarCommunityListPresenter) presenter).loadPosts(getContext(),false,listType);
                // Runs right after the reload request is sent, not when its result arrives.
                if(refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        // Load-more is delegated to loadMore, which subclasses can override.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        //  优化videoView关联
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Only the row that holds the adapter's player pauses it, if it is playing, when
                // that row leaves the window.
                MyJz jzVideoPlayerStandard = adapter.getVideoPlayer();
                if (jzVideoPlayerStandard != null && jzVideoPlayerStandard.currentState == JZVideoPlayer
                        .CURRENT_STATE_PLAYING && view.findViewById(R.id.jzStd) == jzVideoPlayerStandard) {
                    JZVideoPlayer.goOnPlayOnPause();
                }


            }
        });

        // 设置滚动监听处理视频自动播放
        recyclerView.addOnScrollListener(new VideoScrollListener(getContext()));

        // 设置条目点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // Accepted clicks remember the position so onActivityResult can update that row, then
            // open the detail screen with requestCode. Here adapter is the callback parameter, so
            // getData is the list the row came from.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(System.currentTimeMillis() - lastClickTime > clickInterval){
                    lastClickTime = System.currentTimeMillis();
                    selectedPosition = position;
                    CarCommunityBean item = (CarCommunityBean) adapter.getData().get(position);
                    ActivityNavigator.INSTANCE.openCarCommunityDetail(getActivity(),requestCode, item.getItemType(), item);
                }
            }
        });
        // Only the comment-count area reacts, and it is not throttled like the row click. It opens
        // the detail screen with the extra options true and "fromlist".
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId() == R.id.ll_commentCounts){
                    selectedPosition = position;
                    CarCommunityBean item = (CarCommunityBean) adapter.getData().get(position);
                    ActivityNavigator.INSTANCE.openCarCommunityDetailWithOptions(getActivity(),requestCode,item.getItemType(),item,true,"fromlist");
                }
            }
        });
        //  tagView 标签点击事件

        tagView.setOnItemClickListener(new CarCommunityTagView.OnTagClickListener() {
            // Choosing a tag resets paging to page 1, sets the tag as label and clears stamptime.
            // Because refreshing is true, showCarCommunities then clears the presenter's list and
            // replaces the rows.
            @Override
            public void onTagClick(String tagName) {
                ((CarCommunityListPresenter) presenter).setPageNo(1);
                ((CarCommunityListPresenter) presenter).setRefreshing(true);
                ((CarCommunityListPresenter) presenter).setLoadingMore(false);
                ((CarCommunityListPresenter) presenter).setLabel(tagName);
                ((CarCommunityListPresenter) presenter).setStamptime("");
                ((CarCommunityListPresenter) presenter).loadPosts(getContext(),true,listType);

            }
        });

        // 列表底部留白
        View footerView = new View(context);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                new DensityUtil().dip2px(40.0F)));
        adapter.addFooterView(footerView);


    }

    // 滚动监听处理视频自动播放
    private class VideoScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Updated on each onScrolled call; autoPlayVideo reads only visibleCount, so it is 0
         * before the first scroll and nothing plays.
         */
        private int firstVisible;
        private int lastVisible;
        private int visibleCount;
        private Context context;

        VideoScrollListener(Context context) {
            firstVisible = 0;
            lastVisible = 0;
            visibleCount = 0;
            this.context = context;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Auto-play is tried only once scrolling settles, not on every scroll step.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                autoPlayVideo(recyclerView, PlayTag.TAG_AUTO_PLAY_VIDEO);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // dy > 0 向下滚动，dy < 0 向上滚动
            if (dy < -5) {
                // Moves of 5 px or less either way leave the bar alone, so small jitter does not
                // toggle it. For example, a dy of -10 shows the bar and a dy of 10 hides it.
                animateTagBar(true);
            } else if (dy > 5) {
                animateTagBar(false);
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // With any other layout manager, the counts keep their last values.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                // For example, positions 3 to 6 give 4, so autoPlayVideo looks at child indexes 0
                // to 3.
                visibleCount = lastVisible - firstVisible + 1;
            }
        }


        // 视频自动播放的处理逻辑
        private void autoPlayVideo(RecyclerView recyclerView, PlayTag tag) {
            // The loop walks attached child indexes from 0 and returns at the first player whose
            // visible rect covers its full height, so at most one video is started each time
            // scrolling stops.
            for (int i = 0; i < visibleCount; i++) {
                if (recyclerView != null && recyclerView.getChildAt(i) != null && recyclerView.getChildAt(i).findViewById(R.id.jzStd) != null) {
                    MyJz myVideoPlayer = (MyJz) recyclerView.getChildAt(i).findViewById(R.id.jzStd);
                    // 当前子项的视频显示框矩形（上下左右的坐标）
                    Rect videoRect = new Rect();
                    // A fully shown 300 px player gives a rect with top 0 and bottom 300. A player
                    // cut off at the top gives top greater than 0 and is skipped.
                    myVideoPlayer.getLocalVisibleRect(videoRect);
                    // 该view的高度
                    int videoHeight = myVideoPlayer.getHeight();

                    // 完全显示则自动播放视频
                    if (videoRect.top == 0 && videoRect.bottom == videoHeight) {
                        handlePlayTag(tag, myVideoPlayer);
                        return;
                    }
                }
            }
        }

        private void handlePlayTag(PlayTag playTag, MyJz video) {
            switch (playTag) {
                case TAG_AUTO_PLAY_VIDEO:
                    // A player that is already playing is left alone, so a settled scroll does not
                    // restart it.
                    if (video.currentState != JZVideoPlayer.CURRENT_STATE_PLAYING) {
                        video.startVideo();
                    }

                    break;
                case TAG_PAUSE_VIDEO:
                    if (video.currentState != JZVideoPlayer.CURRENT_STATE_PLAYING) {
                        video.startButton.performClick();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the flags set before the request. Load-more ends the footer spinner; refresh clears
     * the presenter's list and ends the header spinner. Non-empty results replace the rows on page
     * 1 and are appended on later pages.
     */
    @Override
    public void showCarCommunities(List<CarCommunityBean> communities) {
        findView(R.id.locationfail_view).setVisibility(View.GONE);
        findView(R.id.par_attention_empty).setVisibility(View.GONE);
        if (((CarCommunityListPresenter) presenter).getLoadingMore()) {
            refreshLayout.finishLoadMore();
        } else if (((CarCommunityListPresenter) presenter).getRefreshing()) {
            ((CarCommunityListPresenter) presenter).getPostList().clear();
            refreshLayout.finishRefresh();

        }

        if(communities != null && communities.size()>0){
            if (((CarCommunityListPresenter) presenter).getPageNo() == 1) {
                // Posted to the tag view's queue so its height is read after pending layout, then
                // the refresh layout slides down by that height to sit below the bar.
                tagView.post(new Runnable() {
                    @Override
                    public void run() {
                        tagHeight = tagView.getHeight();
                        if (refreshAnimator != null && refreshAnimator.isRunning()) {
                            refreshAnimator.cancel();
                        }
                        refreshAnimator = ObjectAnimator.ofFloat(refreshLayout, "translationY",
                                refreshLayout.getTranslationY(), tagHeight);
                        refreshAnimator.start();
                    }
                });
                // Page 1 always goes back to the top before its rows are replaced.
                recyclerView.scrollToPosition(0);
                recyclerView.scrollBy(0, 0);
                adapter.replaceData(communities);
            } else {
                adapter.addData(communities);
            }
        }

        // For example, a refresh that returns no posts has just cleared the list and is on page 1,
        // so the empty layout shows and load-more is switched off. Every other outcome turns
        // load-more back on.
        if (((CarCommunityListPresenter) presenter).getPostList().size() == 0 && ((CarCommunityListPresenter) presenter).getPageNo() == 1) {
            adapter.replaceData(((CarCommunityListPresenter) presenter).getPostList());
            adapter.setEmptyView(R.layout.layout_empty, recyclerView);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }



    }

    /**
     * Override point for the presenter type; createPresenter returns whatever this builds.
     */
    protected CarCommunityListPresenter<CarCommunityView> newPresenter() {
        return new CarCommunityListPresenter<>();
    }

    /**
     * Uses the same flags as showCarCommunities to end the active spinner. Only an empty list gets
     * the empty view, no-more-data and disabled load-more, so a failed later page keeps the posts
     * already shown.
     */
    @Override
    public void showError(String errorMessage) {
        if (((CarCommunityListPresenter) presenter).getLoadingMore()) {
            refreshLayout.finishLoadMore();
        } else if (((CarCommunityListPresenter) presenter).getRefreshing()) {
            refreshLayout.finishRefresh();
        }
        // 无数据时显示空布局
        if (((CarCommunityListPresenter) presenter).getPostList().size() == 0) {
            adapter.setEmptyView(R.layout.layout_empty, recyclerView);
            refreshLayout.setNoMoreData(true);
            refreshLayout.setEnableLoadMore(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // Releases all players whenever the adapter holds one, so video does not keep playing
        // while the page is paused.
        super.onPause();
        // 页面不可见时，释放资源
        if (adapter != null && adapter.getVideoPlayer() != null) {
            adapter.getVideoPlayer();
            MyJz.releaseAllVideos();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a location request that may still be running once the views are gone.
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
    }

    /**
     * Clears refreshing first so the result is appended rather than clearing the list. On the last
     * page the footer ends in the no-more-data state. Otherwise the page number goes up and the
     * last row's stamptime is sent; for example, page 2 after 20 rows carries the 20th row's
     * stamptime.
     */
    protected void loadMore() {
        ((CarCommunityListPresenter) presenter).setRefreshing(false);
        if (!((CarCommunityListPresenter) presenter).getLastPage()) {
            ((CarCommunityListPresenter) presenter).setLoadingMore(true);
            ((CarCommunityListPresenter) presenter).setPageNo(((CarCommunityListPresenter) presenter).getPageNo() + 1);
            // A request is sent only when the adapter holds at least one row to take the stamptime
            // from.
            if(adapter.getData().size() != 0){
                ((CarCommunityListPresenter) presenter).setStamptime(((CarCommunityBean) adapter.getData().get(adapter.getData().size() - 1)).getStamptime());
                ((CarCommunityListPresenter) presenter).loadPosts(getContext(),false,listType);
            }

        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onActivityResult(int req, int res, Intent back) {
        super.onActivityResult(req, res, back);
        // Detail results count only with requestCode, RESULT_OK and an intent; code 2000 is the
        // return from a settings screen.
        if (req == requestCode && res == Activity.RESULT_OK && back != null) {
            // 处理回传的数据
            if (adapter != null && adapter.getData().size() > 0 && selectedPosition > -1) {
                String isDeleted = back.getStringExtra("delete");
                // A delete extra of "1" removes the row. Otherwise the itemData extra replaces the
                // row at selectedPosition and only that row is redrawn.
                if ("1".equals(isDeleted)) {
                    // 删除当前条目
                    adapter.remove(selectedPosition);
                } else {
                    // 接收更新后的数据
                    CarCommunityBean updatedData = (CarCommunityBean) back.getSerializableExtra("itemData");
                    // 更新列表数据源
                    adapter.getData().set(selectedPosition, updatedData);
                    // 局部刷新列表项
                    adapter.notifyItemChanged(selectedPosition);
                }
                // Reset so a later result without a new row click goes to the branch below.
                selectedPosition = -1;
            } else if (adapter != null && adapter.getData().size()>0 && (selectedPosition ==-1) && "1".equals(back.getStringExtra("delete"))) {
                // With no remembered row, a delete result removes the matching object from the
                // adapter's data; List.remove matches it with equals.
                CarCommunityBean updatedData = (CarCommunityBean) back.getSerializableExtra("itemData");
                if(updatedData != null){
                    // 先移除后刷新
                    adapter.getData().remove(updatedData);
                    adapter.notifyDataSetChanged();
                }
            }
        }else if(req == 2000){
            // Coming back from either settings screen asks for permission again, which restarts
            // the whole location flow.
            requestLocationPermission();
        }

    }

    // 切换Tag标签栏的显示和隐藏
    private void animateTagBar(boolean isShow) {
        // 如果动画已经在运行，先取消它
        if (tagAnimator != null && tagAnimator.isRunning()) {
            // A cancelled ObjectAnimator stops at its current value, and the new one starts from
            // getTranslationY, so quick direction changes do not jump.
            tagAnimator.cancel();
        }
        if (refreshAnimator != null && refreshAnimator.isRunning()) {
            refreshAnimator.cancel();
        }

        // For example, with tagHeight 120, showing moves the bar to 0 and the list down to 120;
        // hiding moves the bar to -120 and the list up to 0, so the list takes over the bar's
        // space.
        if (isShow) {
            // 向上滑动时，Tag标签栏显示
                tagAnimator = ObjectAnimator.ofFloat(tagView, "translationY",
                        tagView.getTranslationY(), 0);
                refreshAnimator = ObjectAnimator.ofFloat(refreshLayout, "translationY",
                        refreshLayout.getTranslationY(), tagHeight);
        } else {
            // 向下滑动时，Tag标签栏隐藏
                tagAnimator = ObjectAnimator.ofFloat(tagView, "translationY",
                        tagView.getTranslationY(), -tagHeight);
                refreshAnimator = ObjectAnimator.ofFloat(refreshLayout, "translationY",
                        refreshLayout.getTranslationY(), 0);
        }
        // 启动动画
        tagAnimator.start();
        refreshAnimator.start();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment releases videos the same way onPause does; showing it again does
        // nothing here.
        if(hidden){
            if (adapter != null && adapter.getVideoPlayer() != null) {
                adapter.getVideoPlayer();
                MyJz.releaseAllVideos();
            }
        }
    }
}
