/*
 * Application class holding app-wide state for the base pages. It keeps a static list of live
 * activities, the title bar and refresh header/footer defaults, the screen size, and
 * foreground/background detection. onCreate starts the speech SDK in every process but returns
 * before the rest, including setting instance, outside the main process. BaseActivity drives the
 * two counters: page creation and destruction feed activityStartCount for app start and stop,
 * while resumes and delayed pause messages feed pendingStopCount for foreground and background.
 */
package com.welmenix.etc.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import com.welmenix.etc.base.util.AppInstallChecker;
import com.welmenix.etc.base.util.DensityUtil;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.base.view.TitlebarView;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshFooter;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshFooterCreator;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshHeader;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshHeaderCreator;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.footer.ClassicsFooter;
import com.welmenix.etc.base.view.smartrefreshlayout.header.ClassicsHeader;
import com.iflytek.cloud.SpeechUtility;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {

    private String channel;
    /**
     * Activities in creation order; BaseActivity adds itself in onCreate and removes itself in
     * onDestroy.
     */
    public static LinkedList<Activity> activityStack = new LinkedList<>();
    public boolean initialized = true;
    /**
     * Pixel size read once in onCreate, so later rotations do not update it.
     */
    public static int screenWidth, screenHeight;
    /**
     * Null until onCreate reaches the main-process branch, and stays null in other processes.
     */
    public static BaseApplication instance;

    static {
        // 设置全局默认配置
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new RefreshHeaderCreator() {
            // Any SmartRefreshLayout without its own header gets a ClassicsHeader; the footer
            // creator below works the same way.
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //指定为经典Header
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new RefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context);//指定为经典Footer
            }
        });
    }


    @Override
    public void onCreate() {
        //科大讯飞语音启动
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
        super.onCreate();

        // remove this if you want initialize modules in secondary process
        //如果要初始化二级进程中的模块，请删除此联
        if (isSecondaryProcess()) return;

        // Only the main process sets instance, so getInstance returns null in secondary processes.
        instance = this;
        //init modules
        initTitleBar();
        Logger.setDebug(true);
        initScreenSize();
    }

    private void initScreenSize() {
        final DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public String getChannel() {
        // The channel is looked up on first use and cached; an empty result is looked up again on
        // the next call.
        if (StringUtils.isEmpty(channel)) {
            channel = AppInstallChecker.getChannel();
        }
        return channel;
    }

    /**
     * 判断是否是二级进程
     */
    protected boolean isSecondaryProcess() {
        // The main process is named after the package, so any other name means a secondary
        // process; a null name from getProcessName also counts as secondary.
        int pid = android.os.Process.myPid();
        String processName = getProcessName(getApplicationContext(), pid);
        return !getPackageName().equals(processName);
    }

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    //结束所有Activity
    public static void finishAllActivities() {
        // Calls finish on each tracked page; each page removes itself later in its own onDestroy,
        // not during this loop.
        for (Activity activity : activityStack) {
            if (activity == null)
                continue;
            activity.finish();
        }
    }

    //移除指定的Activity
    public static void removeActivity(Activity activity) {
        Iterator<Activity> iterator = activityStack.iterator();
        // Removes by identity, dropping every entry of that instance.
        while (iterator.hasNext()) {
            Activity current = iterator.next();
            if (current == activity) {
                iterator.remove();
            }
        }
    }

    //结束指定class的Activity
    public static void finishActivitiesByClass(Class<?> clazz) {
        for (Activity activity : activityStack) {
            // Matches by simple class name, so classes sharing a simple name in different packages
            // are finished together.
            if (activity.getClass().getSimpleName().equals(clazz.getSimpleName())) {
                if (activity == null)
                    continue;
                activity.finish();
            }
        }
    }

    /**
     * Sets the shared title bar layout, its view ids and a 44 dp height before any page builds a
     * title bar.
     */
    private void initTitleBar() {
        TitlebarView.TitlebarConfig config = new TitlebarView.TitlebarConfig();
        config.setLayoutId(R.layout.title_bar);
        config.setBackImageId(R.id.back);
        config.setRightTextId(R.id.right_text);
        config.setTitleId(R.id.title1);
        config.setActionLayoutId(R.id.ll_right);
        config.setTitleHeight(DensityUtil.dp2px(44));
        TitlebarView.setConfig(config);

    }

    public static BaseApplication getInstance(){
        return instance;
    }

    /**
     * 获取进程名称
     *
     * @param context 上下文
     * @param pid     进程号
     * @return 进程名称
     */
    @Nullable
    public String getProcessName(Context context, int pid) {
        // Scans the running processes for the pid; the result is null when the service, the list
        // or a match is missing.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return null;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null || runningAppProcesses.isEmpty()) return null;
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }

        return null;
    }

    /**
     * BaseActivity instances created and not yet destroyed.
     */
    private static int activityStartCount = 0;
    /**
     * Resumes not yet matched by a delayed pause message.
     */
    private static int pendingStopCount = 0;

    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Runs 100 ms after each pause and reports the app paused only when the count hits
                // 0. Example: A resumes (1, onAppResume), A pauses, B resumes (2), the message
                // drops it to 1, so switching pages raises no pause; once B pauses with nothing
                // resumed, it reaches 0.
                if (--pendingStopCount == 0) {
                    getInstance().onAppPause();
                }
            }
        }
    };

    public void onAppStart() {
        // 应用启动
        Logger.info("Application::onApplicationStart");
    }

    public void onAppResume() {
        // 应用进入前台
        Logger.debug("Application::onApplicationResume");
    }

    public void onAppPause() {
        // 应用进入后台
        Logger.debug("Application::onApplicationPause");
    }

    public void onAppStop() {
        // 应用退出
        Logger.debug("Application::onApplicationStop");
    }

    private BaseActivity currentActivity;

    public void setCurrentActivity(BaseActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public void onActivityStarted(Activity activity) {
        // Post-increment, so the page that takes the count from 0 triggers onAppStart.
        if (activityStartCount++ == 0) {
            onAppStart();
        }
    }

    public void onActivityResumed(Activity activity) {
        if (pendingStopCount++ == 0) {
            onAppResume();
        }
    }

    public void onActivityPaused(Activity activity) {
        // Delaying by 100 ms lets a page resumed right after this pause be counted first.
        handler.sendEmptyMessageDelayed(1, 100);
    }

    public void onActivityStopped(Activity activity) {
        // Called from BaseActivity.onDestroy; the page that brings the count back to 0 triggers
        // onAppStop.
        if (--activityStartCount == 0) {
            onAppStop();
        }
    }
}
