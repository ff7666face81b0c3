package com.welmenix.etc.mvp;

import android.app.Activity;
import android.content.Intent;

import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The runner of the account screens' tests, with the helper that starts a screen by its class name (the tests were
 * written while those screens were still out of the build).
 */
public class ScreensInBuildRunner extends RobolectricTestRunner {

    public ScreensInBuildRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** Starts a screen named by class name. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(String name, Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
