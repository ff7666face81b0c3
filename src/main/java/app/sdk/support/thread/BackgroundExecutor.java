/*
 * Runs submitted work on one shared cached thread pool, which reuses idle threads and starts new
 * ones when all are busy, so tasks may run concurrently and in no fixed order.
 */
package app.sdk.support.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 后台线程执行SDK的耗时操作(蓝牙、读卡、发卡)
public class BackgroundExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
