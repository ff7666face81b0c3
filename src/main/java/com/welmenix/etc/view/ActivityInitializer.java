package com.welmenix.etc.view;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.welmenix.etc.util.UserSession;

/**
 * The checks the main screen starts with: whether a newer app version is out, and the user's loan status.
 */
public class ActivityInitializer {
    private final Activity activity;

    public ActivityInitializer(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        // the checks answer on the current screen, which the main screen becomes only once it resumes
        activity.getWindow().getDecorView().post(this::check);
    }

    private void check() {
        String versionName = "";
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UserSession.INSTANCE.checkAppVersion(activity, versionName);
        // The loan status is a signed-in user's (MainActivity guards the same query with hasToken):
        // asked by a guest, the server's session error sends the guest to the login screen.
        if (UserSession.INSTANCE.hasToken()) {
            UserSession.INSTANCE.checkLoanStatus(activity);
        }
    }
}
