/*
 * Provides one lazily created Handler bound to the main Looper, so runnables posted through
 * handler run on the UI thread; the holder class defers creation until getInstance is first
 * called.
 */
package app.sdk.support.thread;

import android.os.Handler;
import android.os.Looper;

// 把结果回调投递到主线程
public class MainThreadPoster {
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadPoster getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static final MainThreadPoster instance = new MainThreadPoster();
    }
}
