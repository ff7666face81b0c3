/*
 * Turns the four protocol names it registers into Intents for the matching activities, with the
 * caller's bundle copied in as extras. The login protocol, and the finger-login protocol when
 * fingerprint login is refused, first clear the stored user session and then open the password
 * login screen. Fingerprint login is offered only on API 23 or later, and only when
 * canUseFingerLogin accepts the device's support and enrollment status and a per-phone preference
 * flag.
 */
package com.welmenix.etc;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import com.welmenix.etc.base.protocol.BaseModule;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.mvp.finger.activity.FingerLoginActivityNew;
import com.welmenix.etc.mvp.finger.manager.FingerManager;
import com.welmenix.etc.mvp.login.view.LoginActivity;
import com.welmenix.etc.mvp.view.MainActivity;
import com.welmenix.etc.mvp.xmly.view.XMLYDetailActivity;
import com.welmenix.etc.util.UserSession;

/**
 * Maps the shell's protocol names to the activities that handle them.
 */
public class ShellModule extends BaseModule {

    /**
     * Filled by the first call to canUseFingerLogin with the FingerManager singleton, and
     * re-assigned on every later call.
     */
    private FingerManager fingerManager;

    @Override
    public String getModuleName() {
        return ShellModule.class.getSimpleName();
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onStart() {

    }


    @Override
    public String[] getProtocols() {
        // Each name here needs a matching branch in createIntent.
        String[] protocols = new String[]{
                "MainActivity",
                "LoginActivity",
                "FingerLoginActivity",
                "XMLYDetailActivity",
        };

        return protocols;
    }
    @Override
    public Intent createIntent(Context context, String protocol, Bundle bundle) {
        Intent intent = null;
        if ("MainActivity".equals(protocol)) {
            intent = new Intent(context, MainActivity.class);
        }else if ("LoginActivity".equals(protocol)) {
            // Clears the session before building the login Intent, so the login screen starts with
            // no stored user data.
            UserSession.INSTANCE.clearUserData();
            intent = new Intent(context, LoginActivity.class);
        } else if ("FingerLoginActivity".equals(protocol)) {
            // The SDK check comes first and && short-circuits, so the API-23-only
            // canUseFingerLogin is never reached on older devices, which fall through to the
            // password login.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && canUseFingerLogin(context)) {
                intent = new Intent(context, FingerLoginActivityNew.class);
            } else {
                UserSession.INSTANCE.clearUserData();
                intent = new Intent(context, LoginActivity.class);
            }
        } else if ("XMLYDetailActivity".equals(protocol)) {
            intent = new Intent(context, XMLYDetailActivity.class);
        }
        Logger.log("aaa--->", "dealRedirectProtocol");
        intent.putExtras(bundle);

        return intent;
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private boolean canUseFingerLogin(Context context) {
        fingerManager = FingerManager.getInstance();
        // initialize runs before the status queries on every call, so the manager has this context
        // before it is asked anything.
        fingerManager.initialize(context);
        int supportStatus = fingerManager.getSupportStatus(context);
        int enrollStatus = fingerManager.getEnrollStatus(context); //判断是否录入指纹
        String phone = UserSession.INSTANCE.getMobi();
        // Either status of -1 rejects, as does enrollStatus 1 together with supportStatus 0.
        // Otherwise the "finger_package" flag stored under the current mobile number decides, and
        // it defaults to false. Example: support 1 and enroll 1 pass the first two tests, so the
        // result is the stored flag.
        return (supportStatus != -1 && enrollStatus != -1) && (enrollStatus != 1 || supportStatus != 0)
                && SpUtils.getBoolean("finger_package", phone, false)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
