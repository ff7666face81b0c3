/*
 * Lists usage guides that UserGuidePresenter loads into a list the adapter shares, and opens a
 * detail screen or a full-screen video for an entry. Item clicks on type "1" entries pass the
 * whole list as JSON, plus the position, to UserGuideDetailActivity. Child clicks start MyJz
 * full-screen playback of the entry's clickurl. The activity registers itself as MyJz's static
 * full-screen listener, uses the presenter's guidesLoaded flag to track whether video is full
 * screen, and forwards back presses, pause and resume to MyJz.
 */
package com.welmenix.etc.mvp.setting.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jzvd.FullscreenVideoPlayer;
import cn.jzvd.JZVideoPlayer;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.UserGuideAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.mvp.setting.presenter.UserGuidePresenter;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.view.MyJz;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;

public final class UserGuideActivity extends BaseActivity<LifecycleView, UserGuidePresenter> implements MyJz.FullScreenChangeListener, LifecycleView {
    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_user_guide);
    }

    private UserGuideAdapter adapter;

    @Override
    protected void initViews() {
        UserGuideActivity.this.getTitleBarView().getTitle().setText("畅行高速使用手册");
        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        this.adapter = new UserGuideAdapter();

        // Guides are loaded later, in initLogic. showGuides and refreshGuideList only call
        // notifyDataSetChanged, so the adapter must already read the presenter's guide list.
        this.adapter.setNewData(this.presenterOf(this).getGuides());
        RecyclerView recycler_list = (RecyclerView) findCachedViewById(R.id.recycler_list);
        recycler_list.setLayoutManager(layoutManager);
        // The second lookup returns the cached RecyclerView, so both calls act on the same view.
        recycler_list = (RecyclerView) findCachedViewById(R.id.recycler_list);

        recycler_list.setAdapter(this.adapter);

        this.adapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter quickAdapter, View view, int position) {
                // Entries of any other type, including a null type, ignore item clicks. The
                // position indexes the presenter's list, which is the same list the adapter
                // displays.
                if ("1".equals(presenterOf(UserGuideActivity.this).getGuides().get(position).getType())) {
                    Intent intent = new Intent(UserGuideActivity.this, UserGuideDetailActivity.class);
                    intent.putExtra("guide_user_url", JsonUtils.toJson(presenterOf(UserGuideActivity.this).getGuides()));
                    intent.putExtra("guide_user_postion", position);
                    UserGuideActivity.this.startActivity(intent);
                }
            }
        });
        // This is a static registration; onDestroy clears it only while it still points at this
        // instance.
        MyJz.fullScreenChangeListener = this;
        this.adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter quickAdapter, View view, int position) {
                // Child views of a row start full-screen playback of that row's clickurl using
                // FullscreenVideoPlayer.
                MyJz.startFullscreen(UserGuideActivity.this, FullscreenVideoPlayer.class, presenterOf(UserGuideActivity.this).getGuides().get(position).getClickurl());
            }
        });
        ((RelativeLayout) this.findCachedViewById(R.id.etc_guide_view)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ActivityNavigator.INSTANCE.openEtcGuide(UserGuideActivity.this);
            }
        });
    }

    @Override
    protected void initLogic() {
        ((UserGuidePresenter) this.presenter).loadGuides(this);
    }

    public static final UserGuidePresenter presenterOf(UserGuideActivity activity) {
        return (UserGuidePresenter) activity.presenter;
    }

    protected UserGuidePresenter newPresenter() {
        return new UserGuidePresenter();
    }

    @Override
    public UserGuidePresenter createPresenter() {
        return this.newPresenter();
    }

    @Override
    public void showGuides() {
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshGuideList() {
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void enterFullScreen() {
        ((UserGuidePresenter) this.presenter).setGuidesLoaded(false);
        this.initImmersionBar();
        ImmersionBar immersionBar = com.gyf.barlibrary.ImmersionBar.with(this);
        immersionBar.reset();
        immersionBar.transparentStatusBar();
        immersionBar.init();
    }

    @Override
    public void exitFullScreen() {
        ((UserGuidePresenter) this.presenter).setGuidesLoaded(true);
        ImmersionBar immersionBar = com.gyf.barlibrary.ImmersionBar.with(this);
        immersionBar.reset();
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardEnable(true);
        immersionBar.statusBarDarkFont(com.gyf.barlibrary.ImmersionBar.isSupportStatusBarDarkFont());
        immersionBar.statusBarColor(R.color.white);
        immersionBar.init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the full-screen state applies the transparent bar again on a configuration change;
        // in the normal state the bar is left as it is.
        if (!((UserGuidePresenter) this.presenter).isGuidesLoaded()) {
            ImmersionBar immersionBar = com.gyf.barlibrary.ImmersionBar.with(this);
            immersionBar.reset();
            immersionBar.transparentStatusBar();
            immersionBar.init();
        }

    }

    /**
     * When MyJz.backPress returns false, all videos are released and the activity finishes. When
     * it returns true, nothing else happens here, and super.onBackPressed is never called.
     */
    private final void handleBackPress() {
        if (!MyJz.backPress()) {
            MyJz.releaseAllVideos();
            this.finish();
        }

    }

    /**
     * Playback is paused and resumed through MyJz in step with the activity's own pause and
     * resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MyJz.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyJz.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the static listener only if this instance still owns it, so the registration of a
        // newer UserGuideActivity is kept.
        if (MyJz.fullScreenChangeListener == this) {
            MyJz.fullScreenChangeListener = null;
        }
        super.onDestroy();
    }

    private HashMap viewCache;

    /**
     * Works the same way as the settings screen's cached lookup: null results are stored but
     * searched for again on the next call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View v = (View) viewCache.get(id);

        if (v == null) {
            v = findViewById(id);
            viewCache.put(id, v);
        }

        return v;
    }
}
