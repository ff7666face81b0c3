/*
 * Resolves the running Application once, when the class is first loaded, by calling
 * ActivityThread.currentActivityThread() and then getApplication() through reflection. Any failure
 * aborts class initialization with IllegalStateException, and every later use of the class then
 * fails as well.
 */
package app.recharge.network;

import android.annotation.SuppressLint;
import android.app.Application;
import android.util.Log;

import java.lang.reflect.Method;

public class AppHolder {
    @SuppressLint("StaticFieldLeak")
    public static final Application application;

    static {
        try {
            Object activityThread = null;
            try {
                Class<?> threadClass = Class.forName("android.app.ActivityThread");
                Method method = threadClass.getMethod("currentActivityThread");
                method.setAccessible(true);
                activityThread = method.invoke((Object) null);
            } catch (Exception e) {
                // The lookup failure is only logged, which leaves activityThread null. The next
                // statement then throws, and the outer catch wraps that throw.
                Log.w("tag", e);
            }

            application = (Application) activityThread.getClass().getMethod("getApplication").invoke(activityThread);
        } catch (Throwable t) {
            throw new IllegalStateException("Can not access Application context by magic code, boom!", t);
        }
    }
}
