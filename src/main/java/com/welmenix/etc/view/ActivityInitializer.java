package com.welmenix.etc.view;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.welmenix.etc.util.UserSession;

/**
 * The checks the main screen starts with: whether a newer app version is out, and, when signed in, the user's loan status.
 */
public class ActivityInitializer {
    private final Activity activity;

    public ActivityInitializer(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        String versionName = "";
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UserSession.INSTANCE.checkAppVersion(activity, versionName);
        if (UserSession.INSTANCE.hasToken()) {
            UserSession.INSTANCE.checkLoanStatus(activity);
        }
    }
}
