/*
 * Base screen for the app's pages. onCreate registers the page with BaseApplication, binds a
 * presenter to it, applies the status bar style, then runs the subclass hooks in a fixed order. It
 * can wrap content in a title bar. It pairs enter and exit animations through a "start_type"
 * intent extra, which finish reads again. It keeps font scale at the default and reports create,
 * resume, pause and destroy to BaseApplication for foreground tracking. While resumed, a page also
 * hosts the shared floating audio control and wires its buttons to the audio player singleton.
 */
package com.welmenix.etc.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.protocol.ProtocolNavigator;
import com.welmenix.etc.base.util.DensityUtil;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.TitlebarLayout;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.base.view.TitlebarView;
import com.welmenix.etc.base.view.floatingview.FloatWindowInfo;
import com.welmenix.etc.base.view.floatingview.FloatViewManager;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.message.PushAgent;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity<V, T extends WeakReferenceHolder<V>> extends AppCompatActivity {

    private TitlebarView titleBarView;
    protected T presenter;

    /**
     * Transition code this page was opened with, read from the intent in onCreate; finish uses it
     * to play the mirrored exit animation, and 0 means no custom animation.
     */
    private int startType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startType = getIntent().getIntExtra("start_type", 0);
        BaseApplication.addActivity(this);

        // The presenter is created and handed this page before any layout or init hook runs, so
        // every hook can use it; a null presenter is allowed and simply skipped.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.setRef((V) this);
        }

        //沉浸换
        initImmersionBar();

        // Hook order matters: the layout is bound first so views exist, then intent extras are
        // read, views looked up, data loaded with the saved state, and logic started last.
        bindLayout();

        initIntentData();
        initViews();
        initData(savedInstanceState);
        initLogic();

        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.onAppStart();

        // BaseApplication counts page creations here; the first one triggers onAppStart.
        BaseApplication.getInstance().onActivityStarted(this);

    }

    /**
     * 初始化沉浸式
     */
    protected void initImmersionBar() {
        //沉浸式设置
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont())
                .statusBarColor(R.color.white)
                .init();
    }

    protected void initIntentData() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected abstract void bindLayout();

    protected abstract void initViews();

    protected abstract void initLogic();

    protected abstract T createPresenter();

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so layout attributes on the XML root are ignored; the result
        // goes through the View overload.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Every setContentView route ends here; null params means the framework's default layout
        // params are used.
        if (params == null) super.setContentView(view);
        else super.setContentView(view, params);

    }

    private View attachTitleBar(View view) {
        // Wraps the content in the title bar layout and caches the TitlebarView found in the
        // result, so getTitleBarView stays null for pages that never call a setTitle method.
        View resultView = TitlebarLayout.addTitlebar(this, view);

        titleBarView = (TitlebarView) resultView.findViewById(R.id.bocop_titlebar_view);
        return resultView;
    }

    //带标题栏
    public void setTitleContentView(View view) {
        setTitleContentView(view, null);
    }

    public void setTitleLayout(int layoutId) {
        setTitleContentView(getLayoutInflater().inflate(layoutId, null));
    }

    public void setTitleContentView(View view, ViewGroup.LayoutParams params) {
        setContentView(attachTitleBar(view), params);
    }

    public TitlebarView getTitleBarView() {
        return titleBarView;
    }

    protected void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    protected <T extends View> T findView(int viewID) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) findViewById(viewID);
    }

    public void openInBrowser(String url) {
        // Hands the URL to whatever app handles ACTION_VIEW; the startActivity override still
        // runs, but this intent has no start_type, so no custom animation plays.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    //====================切换动画===========
    public void startActivityWithType(Intent intent, int startType) {
        // The code travels in the intent so both pages agree: startActivity plays the entry
        // animation now, and the opened page stores the code in onCreate for its finish.
        intent.putExtra("start_type", startType);
        startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start, including plain ones, applies the animation named by the intent's
        // start_type; overridePendingTransition only affects the transition when called right
        // after the start call.
        super.startActivity(intent);
        applyEnterTransition(intent.getIntExtra("start_type", 0));
    }


    public void startActivityForResultWithType(Intent intent, int requestCode, int startType) {
        intent.putExtra("start_type", startType);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        applyEnterTransition(intent.getIntExtra("start_type", 0));
    }

    /**
     * 针对页面过渡效果的编写
     */
    private void applyEnterTransition(int startType) {
        // Maps the code to an (enter, exit) animation pair; 0 for a side means no animation there,
        // and unknown codes keep the system default. Example: 2 slides the new page in from the
        // right while this one leaves to the left.
        switch (startType) {
            case 1:
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case 2:
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case 3:
                overridePendingTransition(R.anim.in_from_top, 0);
                break;
            case 4:
                overridePendingTransition(R.anim.in_from_bottom2, R.anim.anim_no);
                break;
            case 5:
                overridePendingTransition(R.anim.in_from_left, 0);
                break;
            case 6:
                overridePendingTransition(R.anim.in_from_right, 0);
                break;
            default:
                break;
        }
    }

    private void applyExitTransition(int startType){
        // Mirror of applyEnterTransition for closing: with code 2 the previous page comes back
        // from the left and this one leaves to the right, undoing the entry slide.
        switch(startType){
            case 1:
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
                break;
            case 2:
                overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_to_right);
                break;
            case 3:
                overridePendingTransition(0, R.anim.out_to_top);
                break;
            case 4:
                overridePendingTransition(R.anim.anim_no, R.anim.out_to_bottom);
                break;
            case 5:
                overridePendingTransition(0, R.anim.out_to_left);
                break;
            case 6:
                overridePendingTransition(0, R.anim.out_to_right);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The override has to follow super.finish() to apply to this close.
        applyExitTransition(startType);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //沉浸式设置
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont()).statusBarColor(R.color.white).init();
        // A font scale other than 1 is pushed back to defaults through getResources before the
        // framework handles the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }


    //修改字体大小
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Whenever the system font scale is not 1, the resources get a fresh default
        // Configuration, so text ignores the user's font size setting; this check runs on every
        // getResources call.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this page current and counts a resume; BaseApplication pairs this count with a
        // delayed pause message to tell when the app goes to the background.
        BaseApplication.getInstance().setCurrentActivity(this);

        BaseApplication.getInstance().onActivityResumed(this);

        // The floating control is one shared view, so each resumed page attaches it to itself and
        // rebinds its buttons to this page; subclasses opt out through isFloatWindowEnabled.
        if (isFloatWindowEnabled() && FloatWindowInfo.getInstance().isEnabled()) {
            FloatViewManager.getInstance().attach(this);
            bindFloatWindowListeners();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (isFloatWindowEnabled() && FloatWindowInfo.getInstance().isEnabled()) {
            // Detaching on pause frees the view for the next page's onResume, and the
            // keep-screen-on flag set by showFloatWindow goes with it.
            clearKeepScreenOn();
            FloatViewManager.getInstance().detach(this);
        }

        BaseApplication.getInstance().onActivityPaused(this);
        // Clears the current page only if it is still this one, so a page that has already marked
        // itself current keeps that mark.
        if (this.equals(BaseApplication.getInstance().getCurrentActivity())) {
            BaseApplication.getInstance().setCurrentActivity(null);
        }
    }

    protected void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden whichever view holds
        // focus.
        inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(),
                0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's reference to this page, removes it from the activity list and
        // counts it as stopped; the last page destroyed triggers onAppStop.
        if (presenter != null) {
            presenter.clearRef();
        }
        BaseApplication.removeActivity(this);
        ImmersionBar.with(this).destroy();

        BaseApplication.getInstance().onActivityStopped(this);

        if (this.equals(BaseApplication.getInstance().getCurrentActivity())) {
            BaseApplication.getInstance().setCurrentActivity(null);
        }
    }

    public void showToastMessage(String message) {
        ToastUtil.showToast(this, message);
    }

    /**
     * 需要悬浮框效果就调用此方法
     */
    public void showFloatWindow() {

        // Nothing is shown while the float window is globally disabled, but the buttons are still
        // bound below if the view already exists.
        if (FloatWindowInfo.getInstance().isEnabled()) {
            FloatViewManager.getInstance().attach(this);

            FloatWindowInfo.getInstance().setShown(true);
            FloatViewManager.getInstance().show();

            // The screen stays on while the control is shown; onPause clears the flag again.
            keepScreenOn();
        }

        bindFloatWindowListeners();
    }

    private void bindFloatWindowListeners() {
        // Binds the pause, close and detail buttons of the shared view to this page; nothing
        // happens if the view has not been created yet.
        if (FloatViewManager.getInstance().getView() != null) {

            FloatViewManager.getInstance().getView().findViewById(R.id.iv_pause).setOnClickListener(new ThrottleClickListener() {
                @Override
                protected void onValidClick(View view) {
                    // Flips the shared playing flag first and then acts on the new value: playing
                    // wraps the player's current sound in a one-item schedule list and plays it,
                    // pausing pauses the player, and the icon is refreshed last.
                    FloatWindowInfo.getInstance().setPlaying(!FloatWindowInfo.getInstance().isPlaying());
                    if (FloatWindowInfo.getInstance().isPlaying()) {
                        Logger.log("floatview", "点击了" + "---" + "开启播放");
                        if (XmPlayerManager.getInstance(BaseActivity.this) != null) {

                            Schedule currentScheduler = (Schedule) XmPlayerManager.getInstance(BaseActivity.this).getCurrSound();
                            if (currentScheduler != null) {
                                List<Schedule> scheduleList = new ArrayList<>();
                                scheduleList.add(currentScheduler);
                                XmPlayerManager.getInstance(BaseActivity.this).playSchedule(scheduleList, -1);
                            }
                        }
                    } else {
                        XmPlayerManager.getInstance(BaseActivity.this).pause();
                        Logger.log("floatview", "点击了" + "---" + "开启暂停");
                    }
                    FloatViewManager.getInstance().getView().updatePlayState(FloatWindowInfo.getInstance().isPlaying());

                }
            });

            FloatViewManager.getInstance().getView().findViewById(R.id.iv_layout_close).setOnClickListener(new ThrottleClickListener() {
                @Override
                protected void onValidClick(View view) {
                    // Close hides the view, clears both shared flags and stops playback.
                    FloatViewManager.getInstance().dismiss();
                    FloatWindowInfo.getInstance().setPlaying(false);
                    FloatWindowInfo.getInstance().setShown(false);
                    XmPlayerManager.getInstance(BaseActivity.this).stop();
                }
            });

            FloatViewManager.getInstance().getView().findViewById(R.id.rl_audio).setOnClickListener(new ThrottleClickListener() {
                @Override
                protected void onValidClick(View view) {
                    openDetailPage();
                }
            });
        }
    }

    protected void openDetailPage() {
        Bundle bundle = new Bundle();
        // Opens the detail page by its registered name with request code 100 and a "from" value of
        // "float_window".
        bundle.putString("from", "float_window");
        ProtocolNavigator.navigateForResult(this, "XMLYDetailActivity", bundle, 100);
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 创建一个标签按钮
     */
    protected TextView createTagButton(String text, ThrottleClickListener onClickListener) {
        // Builds a 60 by 24 dp button with centered white 14sp text and the btn_selector
        // background, sized with LinearLayout params.
        int width = DensityUtil.dp2px(60);
        int height = DensityUtil.dp2px(24);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(14);
        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        textView.setBackground(getResources().getDrawable(R.drawable.btn_selector));
        textView.setOnClickListener(onClickListener);
        return textView;
    }


    public void updateFloatWindow(boolean isPlaying) {
        // Refreshes the shared view from the player's current sound; it does nothing without a
        // current sound or a created view.
        if (XmPlayerManager.getInstance(this) != null) {
            Schedule currentSchedule = (Schedule) XmPlayerManager.getInstance(this).getCurrSound();
            if (currentSchedule != null && FloatViewManager.getInstance().getView() != null) {
                FloatViewManager.getInstance().getView().setIconImage(currentSchedule.getRelatedProgram().getBackPicUrl());
                // With both names present, the radio name gets a colon suffix: radio "News" and
                // program "Morning" show "News:" and "Morning". Otherwise each name is set only
                // when it is non-empty.
                if (StringUtils.isNotEmpty(currentSchedule.getRelatedProgram().getProgramName()) && StringUtils.isNotEmpty(FloatWindowInfo.getInstance().getRadioName())) {
                    FloatViewManager.getInstance().getView().setRadioName(FloatWindowInfo.getInstance().getRadioName() + ":");
                    FloatViewManager.getInstance().getView().setProgramName(currentSchedule.getRelatedProgram().getProgramName());
                } else {
                    if (StringUtils.isNotEmpty(FloatWindowInfo.getInstance().getRadioName())) {
                        FloatViewManager.getInstance().getView().setRadioName(FloatWindowInfo.getInstance().getRadioName());
                    }

                    if (StringUtils.isNotEmpty(currentSchedule.getRelatedProgram().getProgramName())) {
                        FloatViewManager.getInstance().getView().setProgramName(currentSchedule.getRelatedProgram().getProgramName());
                    }
                }
                FloatViewManager.getInstance().getView().updatePlayState(isPlaying);
            }
        }
    }

    /**
     * 默认悬浮框效果 返回true
     */
    protected boolean isFloatWindowEnabled() {
        // Subclasses return false to keep the floating control off their page during resume and
        // pause.
        return true;
    }

}
