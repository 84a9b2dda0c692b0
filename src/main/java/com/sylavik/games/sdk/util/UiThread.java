/*
 * Moves work between the main thread and one shared background thread. runOnUiThread runs a task
 * at once when already on the main thread and otherwise posts it to the main looper's Handler.
 * runAsync queues work on the single worker.
 */
package com.sylavik.games.sdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主线程 / 后台线程切换
 */
public class UiThread {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * With one worker, background tasks run one at a time in the order submitted, so a slow task
     * delays every later one.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the task finishes before this method returns; from other threads it
        // runs later, in order with other posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runAsync(Runnable runnable) {
        executor.execute(runnable);
    }
}
