/*
 * Runs submitted tasks on one shared background thread, one at a time in submission order; null
 * tasks are ignored.
 */
package com.sylavik.games.sdk.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpExecutor {
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}
