/*
 * Keeps one CountDownTimer per tag in a static map. start creates and registers a timer, stop
 * removes and cancels it, and a timer removes itself when it finishes, so isRunning tells whether
 * a tag's countdown is still under way.
 */
package com.welmenix.etc.util.countdown;

import android.os.CountDownTimer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 按 tag 管理的倒计时：页面关闭后倒计时继续，同一 tag 再次 start 时只换上新的回调。
 */
public class CountDownManager {

    private static final Map<String, Task> tasks = new HashMap<>();

    public static boolean isRunning(String tag) {
        return tasks.containsKey(tag);
    }

    /**
     * A second start for a running tag keeps the remaining time and ignores the new durations. For
     * example, a reopened page calling start("sms", 60000, 1000, l2) after 20 s gets ticks from
     * about 40 s down.
     */
    public static void start(String tag, long millisInFuture, long countDownInterval, CountDownListener listener) {
        Task running = tasks.get(tag);
        if (running != null) {
            running.listener = new WeakReference<>(listener);
            return;
        }
        Task task = new Task(tag, millisInFuture, countDownInterval, listener);
        tasks.put(tag, task);
        task.start();
    }

    public static void stop(String tag) {
        Task task = tasks.remove(tag);
        if (task != null) {
            task.cancel();
        }
    }

    private static final class Task extends CountDownTimer {
        private final String tag;
        /**
         * Held weakly so a closed page can be collected; ticks then go nowhere until a new start
         * for the tag swaps in a fresh listener.
         */
        WeakReference<CountDownListener> listener;

        Task(String tag, long millisInFuture, long countDownInterval, CountDownListener listener) {
            super(millisInFuture, countDownInterval);
            this.tag = tag;
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            CountDownListener target = listener.get();
            if (target != null) target.updateCountdown(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Removed before resetCountdown runs, so the listener can start the same tag again
            // from inside that callback.
            tasks.remove(tag);
            CountDownListener target = listener.get();
            if (target != null) target.resetCountdown();
        }
    }
}
