/*
 * Hosts the app's bottom-tab screen, swapping five tab fragments in one container and showing only
 * one at a time. Each fragment is tagged with its tab title, and the tag currently shown is kept
 * in the presenter through setCityCode, together with the selected index, so tab switches and
 * recreation can hide the old fragment and show or add the new one. Tab icons come from a cached
 * image directory when it is complete and from bundled drawables otherwise. EventBus login and
 * tab-bar events, activity results and presenter callbacks are fanned out to whichever fragments
 * exist. The accelerometer drives video fullscreen while the activity is resumed.
 */
package com.welmenix.etc.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.bean.LoginEvent;
import com.welmenix.etc.base.bean.MessageEvent;
import com.welmenix.etc.base.util.FileUtils;
import com.welmenix.etc.base.util.PathUtils;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.base.view.dialog.CommonDialog;
import com.welmenix.etc.base.view.tabbar.CommonTabLayout;
import com.welmenix.etc.base.view.tabbar.TabEntity;
import com.welmenix.etc.base.view.tabbar.listener.OnTabSelectListener;
import com.welmenix.etc.bean.HomePemissionResponse;
import com.welmenix.etc.mvp.carcommunity.view.CarCommunityListFragment;
import com.welmenix.etc.mvp.etc.model.LoanDetailResponse;
import com.welmenix.etc.mvp.etc.view.LoanDetailActivity;
import com.welmenix.etc.mvp.home.view.HomeFragment;
import com.welmenix.etc.mvp.information.view.VesselInformationFragment;
import com.welmenix.etc.mvp.message.view.MessageListActivity;
import com.welmenix.etc.mvp.navigation.view.ServiceFragment;
import com.welmenix.etc.mvp.presenter.HomePresenter;
import com.welmenix.etc.mvp.serve.model.HighwayMianLunboResponse;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.UserSession;
import com.welmenix.etc.view.GuideView;
import com.welmenix.etc.view.MyJz;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the HomeView for HomePresenter and receives fullscreen changes from MyJz; both roles
 * only write flags into the presenter or forward data to fragments.
 */
public class MainActivity extends BaseActivity implements MyJz.FullScreenChangeListener, HomeView {

    private CommonTabLayout tabLayout;
    //内容
    private FragmentManager fragmentManager = null;
    /**
     * Fragment fields stay null until first shown or found by tag after recreation, so every use
     * below checks for null.
     */
    private HomeFragment homeFragment;
    private VesselInformationFragment vesselInfoFragment;
    private CarCommunityListFragment communityFragment;
    private ServiceFragment serviceFragment;
    private MineFragment mineFragment;

    // 传感器监听视频横、竖屏切换
    private SensorManager sensorManager;
    /**
     * Created in initData and registered in onResume, so initData must have run before the first
     * onResume or the sensor calls throw NullPointerException.
     */
    private JZVideoPlayer.JZAutoFullscreenListener autoFullscreenListener;

    /**
     * The titles are also the fragment tags and the keys matched in onTabSelect; normalIcons and
     * selectedIcons are parallel arrays, so index i of each belongs to title i.
     */
    private String[] tabTitles = {"首页", "服务", "社区", "资讯", "我的"};
    private int[] normalIcons = {R.drawable.icon_home_normal, R.drawable.icon_service_normal, R.drawable.icon_commu_normal,
            R.drawable.icon_information_mormal, R.drawable.icon_mine_normal};
    private int[] selectedIcons = {R.drawable.icon_home_selected, R.drawable.icon_service_selected, R.drawable.icon_commu_selected,
            R.drawable.icon_information_selected, R.drawable.icon_mine_selected};
    /**
     * Rebuilt by loadTabsFromCache and loadDefaultTabs; positions from the tab layout index into
     * this list, so it must match what was last passed to setTabData.
     */
    private ArrayList<TabEntity> tabEntities = new ArrayList<>();

    /**
     * Gates only the cached-icon path; loadDefaultTabs always adds all five titles.
     */
    private boolean communityTabEnabled = false;

    /**
     * 初始化透明状态栏
     */
    @Override
    protected void initViews() {
        // Resets any previous status bar settings before making it transparent, the state the home
        // tab starts in.
        ImmersionBar.with(this).reset().statusBarColor(R.color.transparent).init();
        tabLayout = (CommonTabLayout) findView(R.id.bottom_layout);
        // Registration here pairs with unregister in onDestroy, so the @Subscribe methods receive
        // events for the whole lifetime of the activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered on every resume and removed in onPause, so orientation-driven
        // fullscreen only runs while the activity is in the foreground.
        Sensor mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(autoFullscreenListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        ((HomePresenter) presenter).loadHighwayBanners(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here stops accelerometer updates while another screen covers this one.
        sensorManager.unregisterListener(autoFullscreenListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can carry a tab title under "tag"; a missing or empty tag returns early,
        // which also skips the notification and new-user handling below.
        if (intent != null) {
            String tabTag = intent.getStringExtra("tag");
            if (tabTag == null || tabTag.isEmpty()) {
                return;
            }
            // Tabs are found by title: the cached-icon tab set has no 社区 tab, so positions shift.
            for (int i = 0; i < tabEntities.size(); i++) {
                // The loop does not stop at the first match; titles are unique within tabEntities,
                // so at most one tab is selected.
                if (tabTag.equals(tabEntities.get(i).title)) {
                    tabLayout.setCurrentTab(i);
                }
            }
            // Opens the message list when the intent came from a notification click, after the tab
            // switch.
            handleNotifyIntent(intent);
        }
        // Reads is_new_user from getIntent(), which is still the launch intent unless setIntent
        // has been called.
        showNewUserDialog();
    }

    /**
     * 处理消息中心
     */
    @Override
    protected void initIntentData() {
        super.initIntentData();
        // Covers launch from a notification; later notification clicks arrive through onNewIntent.
        handleNotifyIntent(getIntent());
    }

    /**
     * Starts MessageListActivity only when the umeng_notify_click extra is true; a missing extra
     * defaults to false and does nothing.
     */
    private void handleNotifyIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        boolean isFromNotify = intent.getBooleanExtra("umeng_notify_click", false);
        if (isFromNotify) {
            Intent i = new Intent(this, MessageListActivity.class);
            startActivity(i);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Runs before super.initData so whatever ActivityInitializer sets up is in place before
        // the base class continues.
        com.welmenix.etc.view.ActivityInitializer initializer = new com.welmenix.etc.view.ActivityInitializer(MainActivity.this);
        initializer.init();
        super.initData(savedInstanceState);
        // After recreation the FragmentManager has already restored the tab fragments, so the
        // fields are re-pointed at those instances by tag instead of creating duplicates.
        if (savedInstanceState != null) {
            homeFragment = (com.welmenix.etc.mvp.home.view.HomeFragment) getSupportFragmentManager().findFragmentByTag("首页");
            vesselInfoFragment = (VesselInformationFragment) getSupportFragmentManager().findFragmentByTag("资讯");
            serviceFragment = (ServiceFragment) getSupportFragmentManager().findFragmentByTag("服务");
            communityFragment = (CarCommunityListFragment) getSupportFragmentManager().findFragmentByTag("社区");
            mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag("我的");
            // Restores the values onSaveInstanceState wrote; getInt yields 0 and getString yields
            // null if a key is missing.
            if (presenter != null) {
                ((HomePresenter) presenter).setIndex(savedInstanceState.getInt("currentIndex"));
                ((HomePresenter) presenter).setCityCode(savedInstanceState.getString("currentTag"));
            }
        }
        // Shown only when the launch intent carries is_new_user set to true.
        showNewUserDialog();

        // 通过传感器切换视频横竖屏
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        autoFullscreenListener = new JZVideoPlayer.JZAutoFullscreenListener();
    }

    @Override
    protected void initLogic() {
        // fragmentManager must be set before addHomeFragment and tab selection, which both use it.
        fragmentManager = getSupportFragmentManager();
        // The home fragment is always added or shown first, whichever tab was restored.
        addHomeFragment();
        // While the presenter's hasLoan flag is false the cached icons are read now;
        // loadTabsFromCache sets it true when the cache is used, so a later tabbar_loaded event
        // will not rebuild the tabs.
        if (!((HomePresenter) presenter).hasLoan) {
            Logger.debug("MainActivity", "inittab");
            loadTabsFromCache();
        }
        // The listener is attached before setCurrentTab so the restored index reaches onTabSelect
        // through the same hide-and-show path as a user tap.
        tabLayout.setOnTabSelectListener(tabSelectListener);
        tabLayout.setCurrentTab(((HomePresenter) presenter).getIndex());

        // Loan details are requested only for a logged-in user who has not yet been shown the
        // apply-success dialog; showLoanDetail receives the result.
        if (!UserSession.INSTANCE.isApplySuccessShown() && UserSession.INSTANCE.hasToken()) {
            Logger.debug("wzc--->", "hydAlert ddd");
            ((HomePresenter) presenter).loadLoanDetail(this);
        }
    }

    /**
     * Hides the fragment whose tag the presenter holds (after recreation this can be any tab),
     * then shows the existing home fragment or adds a new one tagged 首页.
     */
    private void addHomeFragment() {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        if (((HomePresenter) presenter).getCityCode() != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(((HomePresenter) presenter).getCityCode());
            if (fragment != null) {
                beginTransaction.hide(fragment);
            }
        }
        // Looked up by tag rather than through homeFragment, because after recreation the field
        // may not match what the manager holds.
        Fragment fragment = fragmentManager.findFragmentByTag("首页");
        if (fragment == null) {
            homeFragment = new HomeFragment();
            beginTransaction.add(R.id.main_tab_fl, homeFragment, "首页");
        } else {
            beginTransaction.show(fragment);
        }
        // executePendingTransactions runs the commit at once, so a findFragmentByTag straight
        // after sees the home fragment.
        beginTransaction.commit();
        fragmentManager.executePendingTransactions();
        ((HomePresenter) presenter).setCityCode("首页");
    }

    @Override
    protected HomePresenter<HomeView> createPresenter() {
        return new HomePresenter<>();
    }

    /**
     * Builds the dialog from a plain layout; its window is styled after show(), and each button
     * dismisses it, with sure first opening real-name verification.
     */
    private void showNewUserDialog() {
        // Only the launch intent's extra is checked, so each call while that extra is true shows
        // the dialog again.
        boolean isNewUser = getIntent().getBooleanExtra("is_new_user", false);
        if (isNewUser) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_realname_layout);
            dialog.show();
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.dialog_scale_animstyle);
            AppCompatTextView cancel = window.findViewById(R.id.cancel);
            AppCompatTextView sure = window.findViewById(R.id.sure);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.INSTANCE.openRealName(MainActivity.this);
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // Exit needs two presses within 2000 ms. With a stored timestamp of 10000, a press at
        // 12500 gives 2500 > 2000, so the toast shows and 12500 is stored; a press at 13900 gives
        // 1400 and exits.
        if (currentTimeMillis - ((HomePresenter) presenter).getTimestamp() > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            ((HomePresenter) presenter).setTimestamp(currentTimeMillis);
        } else { // 退出APP
            // Finishes every activity tracked by BaseApplication before this one so the whole app
            // closes, not just this screen.
            BaseApplication.finishAllActivities();
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed by hand to fragments that exist; fragments normally only get results
        // for requests they started themselves.
        if (serviceFragment != null) {
            serviceFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (homeFragment != null) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
        // The community fragment gets the result only while it is the visible tab.
        if (communityFragment != null && !communityFragment.isHidden()) {
            communityFragment.onActivityResult(requestCode, resultCode, data);
        }
        // A result code of 1 from any request, with a logged-in user, refreshes permissions, which
        // arrive in showPermission.
        if (resultCode == 1 && UserSession.INSTANCE.hasToken()) {
            ((HomePresenter) presenter).loadHomePermission(this);
        }
    }


    /**
     * Switches tabs by hiding the fragment under the presenter's current tag and showing or adding
     * the one for the chosen title, then storing the new tag.
     */
    OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            // Selecting the tab already shown returns early, which prevents adding the same
            // fragment twice or reapplying the status bar.
            if (tabEntities.get(position).title.equals(((HomePresenter) presenter).getCityCode())) {
                return;
            }
            ((HomePresenter) presenter).setIndex(position);
            // The index is stored before the transaction, so onSaveInstanceState writes the tab
            // position even if the fragment work is still pending.
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            if (((HomePresenter) presenter).getCityCode() != null) {
                Fragment f = fragmentManager.findFragmentByTag(((HomePresenter) presenter).getCityCode());
                if (f != null) {
                    beginTransaction.hide(f);
                }
            }

            Fragment fragment = null;
            String tag = null;
            // Selection is by title, not position, because the cached-icon tab set can lack the
            // community tab and shift later positions down.
            switch (tabEntities.get(position).title) {
                case "首页":
                    tag = "首页";
                    if (homeFragment != null) {
                        homeFragment.updateStatusBar();
                    }
                    // Messages are refreshed only for a logged-in user and only if the home
                    // fragment already exists; a newly created one is not refreshed here.
                    if (((HomePresenter) presenter).isLoggedIn() && homeFragment != null) {
                        homeFragment.refreshMessages();
                    }
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                    }
                    fragment = homeFragment;
                    break;
                case "服务":
                    tag = "服务";
                    ImmersionBar.with(MainActivity.this).reset().statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont()).statusBarColor(R.color.color_common_bg).init();
                    if (serviceFragment == null) {
                        serviceFragment = new ServiceFragment();
                    }
                    fragment = serviceFragment;
                    break;
                case "社区":
                    tag = "社区";
                    ImmersionBar.with(MainActivity.this).reset().statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont()).statusBarColor(R.color.white).init();
                    if (communityFragment == null) {
                        communityFragment = new CarCommunityListFragment();
                    }
                    fragment = communityFragment;
                    break;
                case "资讯":
                    tag = "资讯";
                    ImmersionBar.with(MainActivity.this).reset().statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont()).statusBarColor(R.color.white).init();
                    if (vesselInfoFragment == null) {
                        vesselInfoFragment = new VesselInformationFragment();
                    }
                    fragment = vesselInfoFragment;
                    break;
                case "我的":
                    tag = "我的";
                    ImmersionBar.with(MainActivity.this).reset().statusBarDarkFont(false).transparentStatusBar().init();
                    if (mineFragment == null) {
                        mineFragment = new MineFragment();
                    }
                    fragment = mineFragment;
                    break;
            }

            // The manager is checked by tag because the field may hold an instance that was never
            // added; add is used only when nothing carries the tag yet.
            Fragment tagFragment = fragmentManager.findFragmentByTag(tag);
            if (tagFragment == null) {
                beginTransaction.add(R.id.main_tab_fl, fragment, tag);
            } else {
                beginTransaction.show(tagFragment);
            }
            beginTransaction.commit();//提交事务
            // Flushes the commit so the tag stored next already refers to a fragment the manager
            // can find.
            fragmentManager.executePendingTransactions();
            ((HomePresenter) presenter).setCityCode(tag);

        }

        @Override
        public void onTabReselect(int position) {

        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the visible community fragment hosts inline video, so the status bar is reapplied
        // only then.
        if (communityFragment != null && !communityFragment.isHidden()) {
            // The presenter's visible flag is false while video is fullscreen (set by
            // enterFullScreen); that branch resets ImmersionBar before applying white, the other
            // applies white on top of current settings.
            if (!((HomePresenter) presenter).isVisible()) {   //全屏
                //需要重新设置状态栏
                Log.d("hui----", "onConfigurationChanged---");
                ImmersionBar.with(MainActivity.this).reset().fitsSystemWindows(false).statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont())
                        .statusBarColor(R.color.white)
                        .init();
            } else {  //非全屏
                ImmersionBar.with(MainActivity.this).fitsSystemWindows(false).statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont())
                        .statusBarColor(R.color.white)//视频小屏时，状态栏颜色
                        .init();
            }
        }

        // The visible home fragment reapplies its own status bar style after rotation.
        if (homeFragment != null && !homeFragment.isHidden()) {
            homeFragment.updateStatusBar();
        }

    }

    /**
     * The MyJz callbacks only record fullscreen state; onConfigurationChanged reads it.
     */
    @Override
    public void enterFullScreen() {
        ((HomePresenter) presenter).setVisible(false);
    }

    @Override
    public void exitFullScreen() {
        ((HomePresenter) presenter).setVisible(true);
    }

    /**
     * The list is stored in the presenter and forwarded only to fragments created so far.
     */
    @Override
    public void showBanners(List<HighwayMianLunboResponse.Data.HighItem> list) {
        ((HomePresenter) presenter).setHighItems(list);
        if (homeFragment != null) {
            homeFragment.showBroadcasts(list);
        }
        if (serviceFragment != null) {
            serviceFragment.showHighwayInfo(list);
        }
    }

    @Override
    public void showEmptyBanner() {
        if (homeFragment != null) {
            homeFragment.showNoBroadcast();
        }
        if (serviceFragment != null) {
            serviceFragment.showNoRoadInfo();
        }
    }

    @Override
    public void showPermission(HomePemissionResponse response) {
        // Permissions are stored and forwarded only when data and rolelist are both present;
        // otherwise nothing changes.
        if (response != null && response.getData() != null && response.getData().getRolelist() != null) {
            UserSession.INSTANCE.setPermission(response);
            // isAdded skips instances that exist but are not attached to this activity.
            if (homeFragment != null && homeFragment.isAdded()) {
                homeFragment.onPermissionResponse(response);
            }
            if (mineFragment != null && mineFragment.isAdded()) {
                mineFragment.updateAssignmentVisibility(response);
            }
        }

    }

    /**
     * Gives fragments typed access to the shared presenter holding tab and session state.
     */
    public HomePresenter getPresenter() {
        return (HomePresenter) presenter;
    }

    /**
     * MAIN thread mode runs the handler on the UI thread, so fragments can be updated directly
     * whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLoginEvent(LoginEvent loginEvent) {
        if (UserSession.INSTANCE.hasToken()) {
            ((HomePresenter) presenter).loadHomePermission(this);
        }

        // Same check as in initLogic, so logging in can trigger the apply-success dialog without
        // restarting the activity.
        if (!UserSession.INSTANCE.isApplySuccessShown() && UserSession.INSTANCE.hasToken()) {
            Logger.debug("wzc--->", "hydAlert111");
            ((HomePresenter) presenter).loadLoanDetail(this);
        }

        // Forwarded only to fragments attached to the activity.
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.onLoginEvent(loginEvent);
        }
        if (mineFragment != null && mineFragment.isAdded()) {
            mineFragment.handleLoginEvent(loginEvent);
        }
        if (communityFragment != null && communityFragment.isAdded()) {
            communityFragment.onLoginEvent(loginEvent);
        }
    }

    /**
     * A tabbar_loaded message means the icon files may now be on disk; other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTab(MessageEvent messageEvent) {
        if ("tabbar_loaded".equals(messageEvent.getMessage())) {
            // Skipped once cached icons have been applied, so the tab bar is built from the cache
            // at most once per presenter state.
            if (!((HomePresenter) presenter).hasLoan) {
                Logger.debug("MainActivity", "refreshTab");
                loadTabsFromCache();
            }

        }
    }


    /**
     * Builds the tabs from downloaded images, falling back to bundled icons when the directory is
     * incomplete or any file is empty.
     */
    private void loadTabsFromCache() {
        List<File> fileList = FileUtils.listFilesInDir(PathUtils.getTabbarDir(this));
        tabEntities.clear();
        // The cache counts as complete only with exactly two images per title, one selected and
        // one unselected: 5 titles give 10 files. A null listing or any other count falls back to
        // the bundled icons through loadDefaultTabs. tabEntities is cleared first, so neither path
        // appends to an old list.
        if (fileList == null || fileList.size() != tabTitles.length * 2) {
            loadDefaultTabs();
            return;
        }
        // Any zero-length file makes the whole set unusable, so one empty image switches every tab
        // to the bundled icons.
        boolean isLost = false;
        for (int i = 0; i < fileList.size(); i++) {
            long length = FileUtils.getFileLength(fileList.get(i));
            if (length == 0) {
                isLost = true;
                break;
            }
        }
        if (isLost) {
            loadDefaultTabs();
            return;
        }
        // The current icon version is saved and hasLoan set only after both checks pass, so a
        // failed cache does not record this version as applied.
        SpUtils.putString("spInfo", "tabPicVersion", UserSession.INSTANCE.getTabPicVersion());
        ((HomePresenter) presenter).setHasLoan(true);
        // Paths start empty; a file whose name matches none of the ten expected names is ignored,
        // leaving that tab's path empty.
        String homeSelected = "", homeUnselected = "", serviceSelected = "", serviceUnselected = "", comSelected = "",
                comUnselected = "", informationSelected = "", informationUnselected = "", mineSelected = "", mineUnselected = "";

        // The zero-length check repeats per name, so a path is taken only from a non-empty file.
        for (int i = 0; i < fileList.size(); i++) {
            String name = fileList.get(i).getName();
            if ("home_unselected.png".equals(name)) {
                long length = FileUtils.getFileLength(fileList.get(i));
                if (length > 0) {
                    homeUnselected = fileList.get(i).getAbsolutePath();
                }
            } else if ("home_selected.png".equals(name)) {
                long length = FileUtils.getFileLength(fileList.get(i));
                if (length > 0) {
                    homeSelected = fileList.get(i).getAbsolutePath();
                }
            } else if ("service_unselected.png".equals(name)) {
                long length = FileUtils.getFileLength(fileList.get(i));
                if (length > 0) {
                    serviceUnselected = fileList.get(i).getAbsolutePath();
                }
            } else if ("service_selected.png".equals(name)) {
                long length = FileUtils.getFileLength(fileList.get(i));
                if (length > 0) {
                    serviceSelected = fileList.get(i).getAbsolutePath();
                }
            } else if ("com_unselected.png".equals(name)) {
                long length = FileUtils.getFileLength(fileList.get(i));
                if (length > 0) {
                    comUnselected = fileList.get(i).getAbsolutePath();
                }
            } else if ("com_selected.png".equals(name)) {
                long length = FileUtils.getFileLength(fileList.get(i));
                if (length > 0) {
                    comSelected = fileList.get(i).getAbsolutePath();
                }
            } else if ("info_unselected.png".equals(name)) {
                long length = FileUtils.getFileLength(fileList.get(i));
                if (length > 0) {
                    informationUnselected = fileList.get(i).getAbsolutePath();
                }
            } else if ("info_selected.png".equals(name)) {
                long length = FileUtils.getFileLength(fileList.get(i));
                if (length > 0) {
                    informationSelected = fileList.get(i).getAbsolutePath();
                }
            } else if ("mine_unselected.png".equals(name)) {
                long length = FileUtils.getFileLength(fileList.get(i));
                if (length > 0) {
                    mineUnselected = fileList.get(i).getAbsolutePath();
                }
            } else if ("mine_selected.png".equals(name)) {
                long length = FileUtils.getFileLength(fileList.get(i));
                if (length > 0) {
                    mineSelected = fileList.get(i).getAbsolutePath();
                }
            }
        }


        TabEntity homeTabEntity = new TabEntity(tabTitles[0], homeSelected, homeUnselected);
        homeTabEntity.setUnselectedIconRes(normalIcons[0]);
        homeTabEntity.setSelectedIconRes(selectedIcons[0]);
        tabEntities.add(homeTabEntity);
        TabEntity serviceTabEntity = new TabEntity(tabTitles[1], serviceSelected, serviceUnselected);
        serviceTabEntity.setSelectedIconRes(selectedIcons[1]);
        serviceTabEntity.setUnselectedIconRes(normalIcons[1]);
        tabEntities.add(serviceTabEntity);

        // Without this entry the later tabs sit one position lower, which is why other code finds
        // tabs by title.
        if (communityTabEnabled) {
            TabEntity communityTabEntity = new TabEntity(tabTitles[2], comSelected, comUnselected);
            communityTabEntity.setUnselectedIconRes(normalIcons[2]);
            communityTabEntity.setSelectedIconRes(selectedIcons[2]);
            tabEntities.add(communityTabEntity);
        }
        TabEntity informationTabEntity = new TabEntity(tabTitles[3], informationSelected, informationUnselected);
        informationTabEntity.setUnselectedIconRes(normalIcons[3]);
        informationTabEntity.setSelectedIconRes(selectedIcons[3]);
        tabEntities.add(informationTabEntity);
        TabEntity mineTabEntity = new TabEntity(tabTitles[4], mineSelected, mineUnselected);
        mineTabEntity.setUnselectedIconRes(normalIcons[4]);
        mineTabEntity.setSelectedIconRes(selectedIcons[4]);
        tabEntities.add(mineTabEntity);

        // Hands the rebuilt list to the layout; positions reported to onTabSelect index into this
        // list.
        tabLayout.setTabData(tabEntities);
    }

    /**
     * Appends the five bundled-icon tabs to tabEntities without clearing it; loadTabsFromCache
     * clears the list before calling this.
     */
    public void loadDefaultTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            TabEntity tabEntity = new TabEntity(tabTitles[i], selectedIcons[i], normalIcons[i]);
            tabEntities.add(tabEntity);
        }
        tabLayout.setTabData(tabEntities);
    }


    /**
     * 保存当前选中的标签，页面重建时在 initData 中恢复
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The saved index and tag are read back in initData after recreation.
        outState.putInt("currentIndex", ((HomePresenter) presenter).getIndex());
        outState.putString("currentTag", ((HomePresenter) presenter).getCityCode());
        super.onSaveInstanceState(outState);
    }

    /**
     * Kept in a field so the button listener built during the Builder chain can hide the same
     * instance.
     */
    private GuideView guideView;

    public void showGuideView() {
        // Index 1 is the service tab in both tab sets, because the optional community tab comes
        // after it.
        if (tabLayout.getTabView(1) != null) {
            RelativeLayout layout = (RelativeLayout) View.inflate(MainActivity.this, R.layout.float_page_three, null);
            // Anchors the overlay layout to the service tab view; sure_btn hides it through a
            // ThrottleClickListener.
            guideView = new GuideView.Builder(MainActivity.this)
                    .setTargetView(tabLayout.getTabView(1))
                    .setCustomView(layout)
                    .setOffset(30)
                    .setDirection(2)
                    .setOnClickListener(R.id.sure_btn, new ThrottleClickListener() {
                        @Override
                        protected void onValidClick(View v) {
                            guideView.hide();
                        }
                    })
                    .build();
            guideView.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showLoanDetail(LoanDetailResponse model) {
        // The dialog appears only when loanremflag equals "1"; any other value, including null,
        // shows nothing.
        if ("1".equals(model.getData().getLoanremflag())) {
            showApplySuccessDialog(this);
        }
    }

    /**
     * 展示申請成功的dialog
     */
    private void showApplySuccessDialog(Activity context) {
        // Built full width and centered with the apply-success layout; the buttons and the layout
        // listener below wire it up before show.
        CommonDialog dialogFragment = new CommonDialog.DialogBuilder(context)
                .setLayout(R.layout.dialog_etc_apply_success).setFullWidth()
                .setGravityCenter().build();
        dialogFragment.setOnClickListener(R.id.iv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
            }
        });
        // Height depends on the measured width, which is only known after a layout pass, hence the
        // global layout listener.
        dialogFragment.getView(R.id.rl_dialog).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams dialogParams = (RelativeLayout.LayoutParams) dialogFragment.getView(R.id.rl_dialog).getLayoutParams();
                // Height is measured width divided by 0.8, so an 800 px width gives 1000 px. Set once:
                // setLayoutParams asks for another layout pass, which would call the listener again.
                dialogParams.height = (int) ((dialogFragment.getView(R.id.rl_dialog).getMeasuredWidth()) / 0.8);
                dialogFragment.getView(R.id.rl_dialog).setLayoutParams(dialogParams);
                dialogFragment.getView(R.id.rl_dialog).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Opens loan details and closes the dialog.
        dialogFragment.setOnClickListener(R.id.bt_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoanDetailActivity.class);
                context.startActivity(intent);
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UserSession.INSTANCE.setApplySuccessShown(false);
            }
        });
        // The shown flag is set before show, so initLogic and getLoginEvent skip the loan request
        // while it stays true.
        UserSession.INSTANCE.setApplySuccessShown(true);
        dialogFragment.show();
    }
}
