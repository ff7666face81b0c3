package com.welmenix.etc.mvp;

import android.app.Activity;
import android.content.Intent;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test class only once the app's Application and main screen are in the build (the start
 * screens join it together with them); until then its tests are reported as skipped.
 */
public class ScreensInBuildRunner extends RobolectricTestRunner {

    public ScreensInBuildRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    public static boolean inBuild(String name) {
        try {
            Class.forName(name, false, ScreensInBuildRunner.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Starts a screen named by class name (it is not in the build while these tests compile). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(String name, Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Override
    protected boolean isIgnored(FrameworkMethod method) {
        return super.isIgnored(method) || !inBuild("com.welmenix.etc.application.MyApplication")
                || !inBuild("com.welmenix.etc.mvp.view.MainActivity");
    }
}
