/*
 * Runs the app-wide setup once per main process: it starts the module system with the shell
 * module, sets up crash capture and sends pending crash reports, registers for push, registers
 * with the WeChat SDK, and installs the session header provider on the shared HttpManager. The
 * static context and wxApi are filled here, so they stay null before onCreate and in any process
 * that returns early.
 */
package com.welmenix.etc.application;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.welmenix.etc.R;
import com.welmenix.etc.ShellModule;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.protocol.ModuleClassRegistry;
import com.welmenix.etc.base.protocol.ModuleManager;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.crash.CrashManager;
import com.welmenix.etc.base.net.HttpManager;
import com.welmenix.etc.base.network.params.UserSessionHeaderProvider;
import com.welmenix.etc.push.BocMessageHandler;
import com.welmenix.etc.push.BocNotificationClickHandler;
import com.welmenix.etc.push.BocPushIntentService;

public class MyApplication extends BaseApplication {

    public static Context context;
    public static IWXAPI wxApi;

    public static MyApplication getInstance() {
        return (MyApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes get only the base class setup; everything below, the static fields
        // included, is skipped there.
        if (isSecondaryProcess()) return;
        context = this;

        //注册模块
        ModuleClassRegistry.moduleClassNames.add(ShellModule.class.getName());
        ModuleManager.initModules();

        //崩溃日志
        CrashManager.init(this);
        CrashManager.uploadCrashInfo();

        initPush();

        //微信
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true);
        wxApi.registerApp(getString(R.string.wx_app_id));

        // 会话令牌随每个请求发送
        HttpManager.getInstance().setHeaderProvider(new UserSessionHeaderProvider());
    }

    private void initPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setMessageHandler(BocMessageHandler.Companion.getInstance());
        pushAgent.setNotificationClickHandler(BocNotificationClickHandler.Companion.getInstance());
        pushAgent.setPushIntentServiceClass(BocPushIntentService.class);
        // Registration reports back asynchronously; only a success stores the device token, under
        // "umeng_token" in the "umeng" store, while a failure is logged and stores nothing.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                SpUtils.putString("umeng", "umeng_token", deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.info("umeng", "register failure " + code + " " + message);
            }
        });
    }
}
