/*
 * Shows live highway traffic: a flipping strip of road-condition messages for a chosen province or
 * the whole country, and a paged list of traffic items for the highways the user follows. The
 * activity only wires views. The presenter, reached through the inherited presenter field cast to
 * LiveTrafficPresenter, holds the item list, page, city, loading, no-more-data and white-style
 * state, and calls back the HighwayInfoView methods here. initLogic requests the followed highways
 * and the road messages; showAttentionResult then starts page 1 of highway info, and
 * onHighwayInfoLoaded or showError close the load-more footer and choose between the list and one
 * shared empty view. initViews must run before initLogic and the callbacks, since they read
 * mAdapter and emptyView, which only initViews assigns.
 */
package com.welmenix.etc.mvp.serve.view;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.welmenix.etc.R;
import com.welmenix.etc.adapter.LiveTrafficAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.NoScrollRecycleView;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener;
import com.welmenix.etc.base.view.smartrefreshlayout.util.ColorUtils;
import com.welmenix.etc.base.view.smartrefreshlayout.util.DensityUtil;
import com.welmenix.etc.mvp.serve.model.HighWayInfoResponse;
import com.welmenix.etc.mvp.serve.model.HighwayAttionResponse;
import com.welmenix.etc.mvp.serve.presenter.LiveTrafficPresenter;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.UserSession;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;

/**
 * Implements the HighwayInfoView callbacks. Each of them changes views, so Android requires them
 * to run on the main thread.
 */
public final class LiveTrafficActivity extends BaseActivity implements HighwayInfoView {
    /**
     * Single empty-state layout, inflated once in initViews and reused. showAttentionResult,
     * onHighwayInfoLoaded, showError and showNoFollowedHighways each rewrite its icon, its message
     * and the visibility of its tv_add link before handing it to the adapter, so whichever of them
     * ran last decides what it shows.
     */
    private View emptyView;
    /**
     * Adapter for rv_live_traffic. It is created in initViews and given the presenter's item list,
     * and the list callbacks refresh it with notifyDataSetChanged after that list changes.
     */
    private LiveTrafficAdapter mAdapter;
    /**
     * Raw map from view id to the View found for it. It is filled only by findCachedViewById.
     */
    private HashMap viewCache;

    /**
     * Static accessor that lets the anonymous listeners reach the presenter as a
     * LiveTrafficPresenter.
     */
    public static final LiveTrafficPresenter getPresenter(LiveTrafficActivity activity) {
        // Throws ClassCastException if the presenter is not a LiveTrafficPresenter;
        // createPresenter returns one through newPresenter.
        return (LiveTrafficPresenter) activity.presenter;
    }

    @Override
    protected void bindLayout() {
        // All ids passed to findCachedViewById live in this layout. tv_add, iv_icon and tv_empty
        // belong to the separately inflated empty layout, and tv_messages belongs to each flipper
        // message view.
        setContentView(R.layout.activity_live_traffic);
    }

    @Override
    protected void initViews() {
        // Starts with the default status bar style. The scroll listener in initLogic switches to a
        // dark status-bar font once the header has mostly faded in, and back again.
        ImmersionBar.with(this).reset().init();
        ((NoScrollRecycleView) findCachedViewById(R.id.rv_live_traffic)).setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The adapter's data comes from the presenter's items, which showAttentionResult and
        // onActivityResult also clear.
        this.mAdapter = new LiveTrafficAdapter();
        LiveTrafficAdapter adapter = this.mAdapter;
        // Throws UninitializedPropertyAccessException if mAdapter is null. The same guard comes
        // before each later read of mAdapter and emptyView.
        if (adapter == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        adapter.setNewData(((LiveTrafficPresenter) presenter).getItems());
        // Inflated with no parent, so it is attached nowhere and the root's layout params are not
        // resolved against a parent; it appears only once it is passed to setEmptyView.
        View emptyLayout = LayoutInflater.from(this).inflate(R.layout.layout_load_info_empty, (ViewGroup) null);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(emptyLayout, "LayoutInflater.from(this…ut_load_info_empty, null)");
        this.emptyView = emptyLayout;
        TextView textView = (TextView) findCachedViewById(R.id.tv_focus);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "tv_focus");
        // Opens the followed-highways screen with request code 100. onActivityResult treats that
        // code as a signal to reload everything, whatever the result code is.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(LiveTrafficActivity.this, MyFocusHighWayActivity.class);
                LiveTrafficActivity.this.startActivityForResult(intent, 100);
            }
        });
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "pull_layout");
        // Pull-to-refresh is off and load-more is on here. showAttentionResult turns load-more off
        // again until a page with items arrives, so the footer only works once there is a list to
        // extend.
        refreshLayout.setEnableRefresh(false);
        SmartRefreshLayout refreshLayout2 = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(refreshLayout2, "pull_layout");
        refreshLayout2.setEnableLoadMore(true);
        TextView textView2 = (TextView) findCachedViewById(R.id.tv_road_info);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView2, "tv_road_info");
        // Initial title. showHighwayInfo and showNoRoadInfo replace it with the presenter's city plus
        // the same suffix.
        textView2.setText("全国路况");
        NoScrollRecycleView noScrollRecycleView = (NoScrollRecycleView) findCachedViewById(R.id.rv_live_traffic);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(noScrollRecycleView, "rv_live_traffic");
        LiveTrafficAdapter adapter2 = this.mAdapter;
        if (adapter2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        noScrollRecycleView.setAdapter(adapter2);
        SmartRefreshLayout refreshLayout3 = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(refreshLayout3, "pull_layout");
        // Automatic load-more is off, so page requests go through the OnLoadMoreListener installed
        // in initLogic.
        refreshLayout3.setEnableAutoLoadMore(false);
    }

    /**
     * Starts both data requests and installs the listeners. loadHighwayQuery runs first, and its
     * answer comes back through showAttentionResult. The city is then set from the cached location
     * before loadRoadDetail, whose results arrive in showHighwayInfo or showNoRoadInfo and are
     * titled with getCity.
     */
    @Override
    protected void initLogic() {
        ((LiveTrafficPresenter) presenter).loadHighwayQuery(this, true);
        // A cached location with a non-empty province makes that province the city, and an empty
        // province gives the nationwide label. With no location, the presenter's city stays as it
        // was. getLocation is read again at each step, so a location that becomes null between
        // reads, or a null province, ends in a NullPointerException from throwNpe.
        if (UserSession.INSTANCE.getLocation() != null) {
            AMapLocation location = UserSession.INSTANCE.getLocation();
            if (location != null) {
                String province = location.getProvince();
                if (province != null) {
                    if (StringUtils.isNotEmpty(province)) {
                        LiveTrafficPresenter highwayInfoPresenter2 = (LiveTrafficPresenter) presenter;
                        AMapLocation location2 = UserSession.INSTANCE.getLocation();
                        if (location2 != null) {
                            String province2 = location2.getProvince();
                            if (province2 != null) {
                                highwayInfoPresenter2.setCity(province2);
                            } else {
                                kotlin.jvm.internal.Intrinsics.throwNpe();
                                throw null;
                            }
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwNpe();
                            throw null;
                        }
                    } else {
                        ((LiveTrafficPresenter) presenter).setCity("全国");
                    }
                } else {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }
        }
        ((LiveTrafficPresenter) presenter).loadRoadDetail(this);
        View view = this.emptyView;
        if (view == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
        }
        // tv_add inside the shared empty view opens the highway list with request code 100, so
        // adding a highway also triggers the reload in onActivityResult. The listener is set once
        // and survives every reconfiguration of the empty view, because the same view object is
        // reused.
        View findViewById = view.findViewById(R.id.tv_add);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(id)");
        ((TextView) findViewById).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ActivityNavigator.INSTANCE.openHighWayList(LiveTrafficActivity.this, 100);
            }
        });
        ImageView imageView = (ImageView) findCachedViewById(R.id.iv_back);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_back");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LiveTrafficActivity.this.finish();
            }
        });
        LiveTrafficAdapter adapter = this.mAdapter;
        if (adapter == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        // Rows fade in as the adapter binds them.
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        LiveTrafficAdapter adapter2 = this.mAdapter;
        if (adapter2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        // position indexes the presenter's item list directly, so the adapter's rows must line up
        // one-to-one with getItems. The detail screen gets that row's highway code and name as the
        // code and name extras.
        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                Intent intent = new Intent(LiveTrafficActivity.this, LiveTrafficDetailActivity.class);
                intent.putExtra("code",
                        LiveTrafficActivity.getPresenter(LiveTrafficActivity.this)
                        .getItems().get(position).getHighwaycode());
                intent.putExtra("name",
                        LiveTrafficActivity.getPresenter(LiveTrafficActivity.this)
                        .getItems().get(position).getHighwayname());
                LiveTrafficActivity.this.startActivity(intent);
            }
        });
        ((NestedScrollView) findCachedViewById(R.id.scroll_view)).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Follows the scroll position of scroll_view, the NestedScrollView around the list.
            // The title colour and the opacity of background_alpha track the ratio, and above 0.6
            // the bar switches to a dark status-bar font, black icons and a white background.
            @Override
            public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(nestedScrollView, "nestedScrollView");
                // Fade the title bar in over the first 120dp of scrolling
                float ratio = (float) nestedScrollView.getScrollY() / DensityUtil.dp2px(120.0F);
                // Worked example: if 120dp is 360px, scrollY 180 gives a ratio of 0.5, so the
                // title colour is halfway from white to color_1B273F and the background is half
                // opaque. scrollY 540 gives 1.5, which is clamped to 1.
                float max = 1;
                if (ratio > max) {
                    ratio = max;
                }
                double ratioValue = ratio;
                // A negative ratio fails this range check and changes nothing. After the clamp
                // above, the upper bound always holds.
                if (ratioValue >= 0.0 && ratioValue <= 1.0) {
                    int titleColor = ColorUtils.evaluate(LiveTrafficActivity.this.getResources().getColor(R.color.white),
                            LiveTrafficActivity.this.getResources().getColor(R.color.color_1B273F), ratio);
                    ((TextView) LiveTrafficActivity.this.findCachedViewById(R.id.tv_title)).setTextColor(titleColor);
                    View background = LiveTrafficActivity.this.findCachedViewById(R.id.background_alpha);
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(background, "background_alpha");
                    background.setVisibility(View.VISIBLE);
                    View background2 = LiveTrafficActivity.this.findCachedViewById(R.id.background_alpha);
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(background2, "background_alpha");
                    background2.setAlpha(ratio);
                    // The whiteStyle flag makes the dark switch happen only once per crossing of
                    // 0.6: the flag is cleared after switching and set again only by the lower
                    // branch. That lower branch has no such guard and re-applies the status bar
                    // and white icons on every scroll event at or below 0.6.
                    if (ratioValue > 0.6) {
                        if (LiveTrafficActivity.getPresenter(LiveTrafficActivity.this).isWhiteStyle()) {
                            ImmersionBar.with(LiveTrafficActivity.this).reset().statusBarDarkFont(true).init();
                            ((ImageView) LiveTrafficActivity.this.findCachedViewById(R.id.iv_back))
                                    .setImageResource(R.drawable.icon_arrow_black);
                            // background_alpha gets a solid white colour here, while its opacity
                            // still comes from setAlpha(ratio) above.
                            LiveTrafficActivity.this.findCachedViewById(R.id.background_alpha)
                                    .setBackgroundColor(LiveTrafficActivity.this.getResources().getColor(R.color.white));
                            ((ImageView) LiveTrafficActivity.this.findCachedViewById(R.id.iv_search))
                                    .setImageResource(R.drawable.search_icon_black);
                            LiveTrafficActivity.getPresenter(LiveTrafficActivity.this).setWhiteStyle(false);
                        }
                    } else {
                        ImmersionBar.with(LiveTrafficActivity.this).reset().init();
                        ((ImageView) LiveTrafficActivity.this.findCachedViewById(R.id.iv_back))
                                .setImageResource(R.drawable.icon_arrow_white);
                        ((ImageView) LiveTrafficActivity.this.findCachedViewById(R.id.iv_search))
                                .setImageResource(R.drawable.icon_search_white);
                        // Setting the flag here re-arms the dark switch for the next time the
                        // ratio passes 0.6.
                        LiveTrafficActivity.getPresenter(LiveTrafficActivity.this).setWhiteStyle(true);
                    }
                }
            }
        });
        ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout)).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Load-more sets the loading flag so that onHighwayInfoLoaded or showError closes the
                // load-more footer when the page is handled. Once the presenter reports no more
                // data, the footer shows its end state and nothing is requested.
                if (!LiveTrafficActivity.getPresenter(LiveTrafficActivity.this).isNoMoreData()) {
                    // showAttentionResult passes true after resetting the page to 1, and this
                    // follow-up path passes false. The loading flag tells the callbacks to call
                    // finishLoadMore.
                    LiveTrafficActivity.getPresenter(LiveTrafficActivity.this).setLoading(true);
                    LiveTrafficActivity.getPresenter(LiveTrafficActivity.this).loadHighwayInfo(LiveTrafficActivity.this, false);
                } else {
                    ((SmartRefreshLayout) LiveTrafficActivity.this.findCachedViewById(R.id.pull_layout)).finishLoadMoreWithNoMoreData();
                }
            }
        });
        ImageView imageView2 = (ImageView) findCachedViewById(R.id.iv_search);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(imageView2, "iv_search");
        // Taps reach onValidClick through ThrottleClickListener, which decides which taps count.
        imageView2.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                LiveTrafficActivity.this.startActivity(new Intent(LiveTrafficActivity.this, HighWaySearchActivity.class));
            }
        });
    }

    @Override
    public WeakReferenceHolder createPresenter() {
        // Each call builds a new presenter through newPresenter.
        return newPresenter();
    }

    /**
     * Builds the presenter that createPresenter hands to the base class.
     */
    protected LiveTrafficPresenter newPresenter() {
        return new LiveTrafficPresenter();
    }

    /**
     * Receives the followed-highway list. A non-empty list restarts paging: load-more is disabled,
     * tv_focus is shown, the page goes back to 1 and highway info is requested with true, and that
     * result arrives in onHighwayInfoLoaded or showError. Null data or an empty list instead
     * clears the items and shows the no-followed-highways empty view with its add link.
     */
    @Override
    public void showAttentionResult(HighwayAttionResponse highwayAttionResponse) {
        // Throws if the response is null.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(highwayAttionResponse, "response");
        HighwayAttionResponse.Data data = highwayAttionResponse.getData();
        // Example: data holding three highways takes the branch that requests page 1, while null
        // data or zero highways takes the final else branch.
        if (data != null && data.getHighwaylist() != null && !data.getHighwaylist().isEmpty()) {
            HighwayAttionResponse.Data data2 = highwayAttionResponse.getData();
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(data2, "response.data");
            if (data2.getHighwaylist().size() > 0) {
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "pull_layout");
                // Load-more stays off until onHighwayInfoLoaded or showError finds items and turns it back
                // on.
                refreshLayout.setEnableLoadMore(false);
                // tv_focus, the entry to the followed-highways screen, is visible only while the
                // user follows at least one highway; the empty branches hide it.
                TextView textView = (TextView) findCachedViewById(R.id.tv_focus);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "tv_focus");
                textView.setVisibility(View.VISIBLE);
                ((LiveTrafficPresenter) presenter).setPage(1);
                ((LiveTrafficPresenter) presenter).loadHighwayInfo(this, true);
                return;
            }
            SmartRefreshLayout refreshLayout2 = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(refreshLayout2, "pull_layout");
            refreshLayout2.setEnableLoadMore(false);
            LiveTrafficAdapter adapter = this.mAdapter;
            if (adapter == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            adapter.notifyDataSetChanged();
            TextView textView2 = (TextView) findCachedViewById(R.id.tv_focus);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView2, "tv_focus");
            textView2.setVisibility(View.GONE);
            View view = this.emptyView;
            if (view == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            View findViewById = view.findViewById(R.id.iv_icon);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(id)");
            ((ImageView) findViewById).setImageResource(R.drawable.icon_no_focus_data);
            View view2 = this.emptyView;
            if (view2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            View findViewById2 = view2.findViewById(R.id.tv_empty);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById2, "findViewById(id)");
            ((TextView) findViewById2).setText("暂无关注的高速公路~");
            View view3 = this.emptyView;
            if (view3 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            View findViewById3 = view3.findViewById(R.id.tv_add);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById3, "findViewById(id)");
            TextView textView3 = (TextView) findViewById3;
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView3, "emptyView.tv_add");
            textView3.setVisibility(View.VISIBLE);
            View view4 = this.emptyView;
            if (view4 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            View findViewById4 = view4.findViewById(R.id.tv_add);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById4, "findViewById(id)");
            TextView textView4 = (TextView) findViewById4;
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView4, "emptyView.tv_add");
            textView4.setText(Html.fromHtml("<u>去添加</u>"));
            LiveTrafficAdapter adapter2 = this.mAdapter;
            if (adapter2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            View view5 = this.emptyView;
            if (view5 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            adapter2.setEmptyView(view5);
        } else {
            // Items are cleared and the adapter notified so that rows from an earlier query do not
            // stay on screen beside the empty view. Load-more is off, so an empty list cannot be
            // paged.
            SmartRefreshLayout refreshLayout3 = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(refreshLayout3, "pull_layout");
            refreshLayout3.setEnableLoadMore(false);
            ((LiveTrafficPresenter) presenter).getItems().clear();
            LiveTrafficAdapter adapter3 = this.mAdapter;
            if (adapter3 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            adapter3.notifyDataSetChanged();
            TextView textView5 = (TextView) findCachedViewById(R.id.tv_focus);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView5, "tv_focus");
            textView5.setVisibility(View.GONE);
            View view6 = this.emptyView;
            if (view6 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            View findViewById5 = view6.findViewById(R.id.iv_icon);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById5, "findViewById(id)");
            ((ImageView) findViewById5).setImageResource(R.drawable.icon_no_focus_data);
            View view7 = this.emptyView;
            if (view7 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            View findViewById6 = view7.findViewById(R.id.tv_empty);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById6, "findViewById(id)");
            ((TextView) findViewById6).setText("暂无关注的高速公路~");
            View view8 = this.emptyView;
            if (view8 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            View findViewById7 = view8.findViewById(R.id.tv_add);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById7, "findViewById(id)");
            TextView textView6 = (TextView) findViewById7;
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView6, "emptyView.tv_add");
            textView6.setVisibility(View.VISIBLE);
            View view9 = this.emptyView;
            if (view9 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            View findViewById8 = view9.findViewById(R.id.tv_add);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById8, "findViewById(id)");
            TextView textView7 = (TextView) findViewById8;
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView7, "emptyView.tv_add");
            // Html.fromHtml turns the u tag into an underline span, so the link text shows
            // underlined.
            textView7.setText(Html.fromHtml("<u>去添加</u>"));
            LiveTrafficAdapter adapter4 = this.mAdapter;
            if (adapter4 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            View view10 = this.emptyView;
            if (view10 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            adapter4.setEmptyView(view10);
        }
    }

    /**
     * Rebuilds the flipper from scratch: it sets the title, removes old views, adds one message
     * view per entry and then calls startFlipping. startFlipping runs even when data is null or
     * empty, which leaves the flipper with no children.
     */
    @Override
    public void showHighwayInfo(HighWayInfoResponse highWayInfoResponse) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(highWayInfoResponse, "response");
        TextView textView = (TextView) findCachedViewById(R.id.tv_road_info);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "tv_road_info");
        textView.setText(((LiveTrafficPresenter) presenter).getCity() + "路况");
        ((ViewFlipper) findCachedViewById(R.id.vf_info)).removeAllViews();
        if (highWayInfoResponse.getData() != null) {
            HighWayInfoResponse.Data data = highWayInfoResponse.getData();
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(data, "response.data");
            if (!data.getData().isEmpty()) {
                HighWayInfoResponse.Data data2 = highWayInfoResponse.getData();
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(data2, "response.data");
                int size = data2.getData().size();
                for (int i = 0; i < size; i++) {
                    View messageView = LayoutInflater.from(this).inflate(R.layout.load_message_view, (ViewGroup) null);
                    View findViewById = messageView.findViewById(R.id.tv_messages);
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(id)");
                    TextView textView2 = (TextView) findViewById;
                    String message;
                    // An entry with empty info shows the no-traffic placeholder. Otherwise every
                    // newline is removed, so "A\nB" becomes "AB".
                    if (StringUtils.isEmpty(highWayInfoResponse.getData().getData().get(i).getHighwayinfo())) {
                        message = "暂无路况";
                    } else {
                        message = kotlin.text.StringsKt.replace(highWayInfoResponse.getData().getData().get(i).getHighwayinfo(), "\n", "", false);
                    }
                    textView2.setText(message);
                    // Each message opens the detail screen with only the name extra, set to the
                    // city read at click time. Unlike list rows, no code extra is sent.
                    messageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            Intent intent = new Intent(LiveTrafficActivity.this,
                                    LiveTrafficDetailActivity.class);
                            intent.putExtra("name", LiveTrafficActivity.getPresenter(LiveTrafficActivity.this).getCity());
                            LiveTrafficActivity.this.startActivity(intent);
                        }
                    });
                    ((ViewFlipper) findCachedViewById(R.id.vf_info)).addView(messageView);
                }
            }
        }
        ((ViewFlipper) findCachedViewById(R.id.vf_info)).startFlipping();
    }

    /**
     * Updates the title like showHighwayInfo, but the flipper gets a single placeholder view and
     * stops flipping, since one child has nothing to cycle to.
     */
    @Override
    public void showNoRoadInfo() {
        TextView textView = (TextView) findCachedViewById(R.id.tv_road_info);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "tv_road_info");
        textView.setText(((LiveTrafficPresenter) presenter).getCity() + "路况");
        ((ViewFlipper) findCachedViewById(R.id.vf_info)).removeAllViews();
        View messageView = LayoutInflater.from(this).inflate(R.layout.load_message_view, (ViewGroup) null);
        View findViewById = messageView.findViewById(R.id.tv_messages);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(id)");
        ((TextView) findViewById).setText("暂无路况");
        ((ViewFlipper) findCachedViewById(R.id.vf_info)).addView(messageView);
        ((ViewFlipper) findCachedViewById(R.id.vf_info)).stopFlipping();
    }

    /**
     * Runs after a page of highway info. It closes the footer if load-more started the request,
     * then picks the empty view or enables load-more depending on whether the items are empty.
     * Example: 0 items turns load-more off and shows the no-highway-info empty view with tv_add
     * hidden; 10 items turns load-more on, so pulling the footer reaches the OnLoadMoreListener.
     */
    @Override
    public void onHighwayInfoLoaded() {
        // The loading flag is set by onLoadMore and cleared by onActivityResult; this method does
        // not reset it.
        if (((LiveTrafficPresenter) presenter).isLoading()) {
            ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout)).finishLoadMore();
        }
        if (((LiveTrafficPresenter) presenter).getItems().size() == 0) {
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "pull_layout");
            refreshLayout.setEnableLoadMore(false);
            View view = this.emptyView;
            if (view == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            View findViewById = view.findViewById(R.id.iv_icon);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(id)");
            ((ImageView) findViewById).setImageResource(R.drawable.icon_no_highway_info);
            View view2 = this.emptyView;
            if (view2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            View findViewById2 = view2.findViewById(R.id.tv_empty);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById2, "findViewById(id)");
            ((TextView) findViewById2).setText("您关注的路段暂无新消息~");
            View view3 = this.emptyView;
            if (view3 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            View findViewById3 = view3.findViewById(R.id.tv_add);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById3, "findViewById(id)");
            TextView textView = (TextView) findViewById3;
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "emptyView.tv_add");
            // The add link is hidden here, because the user already follows highways that simply
            // have no messages.
            textView.setVisibility(View.GONE);
            LiveTrafficAdapter adapter = this.mAdapter;
            if (adapter == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            View view4 = this.emptyView;
            if (view4 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            adapter.setEmptyView(view4);
        } else {
            SmartRefreshLayout refreshLayout2 = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(refreshLayout2, "pull_layout");
            refreshLayout2.setEnableLoadMore(true);
        }
        LiveTrafficAdapter adapter2 = this.mAdapter;
        if (adapter2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        adapter2.notifyDataSetChanged();
    }

    @Override
    public void showError(String str) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(str, "s");
        // Handled the same way as onHighwayInfoLoaded. A failed page still closes the load-more footer,
        // and the empty view appears if nothing was loaded.
        if (((LiveTrafficPresenter) presenter).isLoading()) {
            ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout)).finishLoadMore();
        }
        if (((LiveTrafficPresenter) presenter).getItems().size() == 0) {
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "pull_layout");
            refreshLayout.setEnableLoadMore(false);
            View view = this.emptyView;
            if (view == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            View findViewById = view.findViewById(R.id.iv_icon);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(id)");
            ((ImageView) findViewById).setImageResource(R.drawable.icon_no_highway_info);
            View view2 = this.emptyView;
            if (view2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            View findViewById2 = view2.findViewById(R.id.tv_empty);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById2, "findViewById(id)");
            ((TextView) findViewById2).setText("您关注的路段暂无新消息~");
            View view3 = this.emptyView;
            if (view3 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            View findViewById3 = view3.findViewById(R.id.tv_add);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById3, "findViewById(id)");
            TextView textView = (TextView) findViewById3;
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "emptyView.tv_add");
            textView.setVisibility(View.GONE);
            LiveTrafficAdapter adapter = this.mAdapter;
            if (adapter == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            View view4 = this.emptyView;
            if (view4 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            }
            adapter.setEmptyView(view4);
        } else {
            SmartRefreshLayout refreshLayout2 = (SmartRefreshLayout) findCachedViewById(R.id.pull_layout);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(refreshLayout2, "pull_layout");
            refreshLayout2.setEnableLoadMore(true);
        }
        LiveTrafficAdapter adapter2 = this.mAdapter;
        if (adapter2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        adapter2.notifyDataSetChanged();
    }

    /**
     * Shows the same no-followed-highways empty view as the empty branch of showAttentionResult,
     * but leaves the items, the load-more state and the adapter's data as they are.
     */
    @Override
    public void showNoFollowedHighways() {
        TextView textView = (TextView) findCachedViewById(R.id.tv_focus);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "tv_focus");
        textView.setVisibility(View.GONE);
        View view = this.emptyView;
        if (view == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
        }
        View findViewById = view.findViewById(R.id.iv_icon);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(id)");
        ((ImageView) findViewById).setImageResource(R.drawable.icon_no_focus_data);
        View view2 = this.emptyView;
        if (view2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
        }
        View findViewById2 = view2.findViewById(R.id.tv_empty);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById2, "findViewById(id)");
        ((TextView) findViewById2).setText("暂无关注的高速公路~");
        View view3 = this.emptyView;
        if (view3 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
        }
        View findViewById3 = view3.findViewById(R.id.tv_add);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById3, "findViewById(id)");
        TextView textView2 = (TextView) findViewById3;
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView2, "emptyView.tv_add");
        textView2.setVisibility(View.VISIBLE);
        View view4 = this.emptyView;
        if (view4 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
        }
        View findViewById4 = view4.findViewById(R.id.tv_add);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById4, "findViewById(id)");
        TextView textView3 = (TextView) findViewById4;
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView3, "emptyView.tv_add");
        textView3.setText(Html.fromHtml("<u>去添加</u>"));
        LiveTrafficAdapter adapter = this.mAdapter;
        if (adapter == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        View view5 = this.emptyView;
        if (view5 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("emptyView");
        }
        adapter.setEmptyView(view5);
    }

    /**
     * tv_focus and tv_add both start their screens with request code 100. The result code and
     * intent are not checked, so returning by cancel also reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The order matters. The page returns to 1, and the items are cleared. loading is set
        // false so the next callback does not close a footer that is not loading. resetNoMoreData
        // re-arms the footer after finishLoadMoreWithNoMoreData. Finally loadHighwayQuery restarts
        // the chain through showAttentionResult. The adapter is not notified here; its rows
        // refresh when a later callback calls notifyDataSetChanged.
        if (requestCode == 100) {
            ((LiveTrafficPresenter) presenter).setPage(1);
            ((LiveTrafficPresenter) presenter).getItems().clear();
            ((LiveTrafficPresenter) presenter).setLoading(false);
            ((SmartRefreshLayout) findCachedViewById(R.id.pull_layout)).resetNoMoreData();
            ((LiveTrafficPresenter) presenter).loadHighwayQuery(this, true);
        }
    }

    // Looks up a view by id, caching the result
    public View findCachedViewById(int viewId) {
        // The map is created on the first lookup rather than when the activity is built.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        // A cached null looks the same as a miss, so an id that findViewById cannot find is
        // searched again on every call.
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(viewId);
        // Entries are never evicted, so the cache would return stale views if the content view
        // were replaced after the first lookups.
        this.viewCache.put(Integer.valueOf(viewId), findViewById);
        return findViewById;
    }
}
