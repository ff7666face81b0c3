package com.welmenix.etc.crash;

import android.content.Context;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.permission.PermissionRequester;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.crash.bean.CrashInfoCriteria;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

/**
 * Listener set by CrashUtils.init. It runs on the crashing thread, saves the crash when the
 * permissions are held, and ends the process.
 */
public class CrashExitHandler implements CrashHandler.CrashListener {
    @Override
    public void onCrashed(String crashInfo) {
        Logger.info("IOnCrashedListener", crashInfo);

        // Uses the BaseApplication context, not the one stored in CrashManager.
        Context appContext = BaseApplication.getInstance().getApplicationContext();

        // 崩溃停掉音频播放
        if (XmPlayerManager.getInstance(appContext).isPlaying()) {
            XmPlayerManager.getInstance(appContext).stop();
        }

        // 崩溃时判断权限,有存储权限才会走保存日志逻辑
        if (PermissionRequester.hasPermission(appContext, "android.permission.WRITE_EXTERNAL_STORAGE")
                && PermissionRequester.hasPermission(appContext, "android.permission.READ_EXTERNAL_STORAGE")) {
            // 1.保存 崩溃悄息到文件
            CrashInfoCriteria criteria = new CrashInfoCriteria();

            // fillCriteria reads crashPage, which extractStackTrace set for this crash before the
            // listener was called.
            CrashUtils.fillCriteria(appContext, crashInfo, criteria);
            CrashUtils.saveCrashInfo(appContext, criteria);
        }

        // 退出
        BaseApplication.finishAllActivities();

        // This exit runs whether or not the crash was saved; the previous default handler does not
        // run.
        System.exit(0);
    }
}
