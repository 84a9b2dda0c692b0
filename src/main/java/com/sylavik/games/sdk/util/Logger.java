/*
 * Writes to the Android log under one tag at debug, warning or error level. Every call checks
 * logOpen in PayState's configuration at that moment. Until a configuration is loaded, messages
 * are dropped, not queued.
 */
package com.sylavik.games.sdk.util;

import android.util.Log;

import com.sylavik.games.sdk.bean.SdkConfig;
import com.sylavik.games.sdk.launch.PayState;

/**
 * SDK 日志，仅在配置 logOpen 打开时输出
 */
public class Logger {

    private static final String TAG = "UJoySDK";

    private static boolean isOpen() {
        SdkConfig config = PayState.getConfig();
        return config != null && config.logOpen;
    }

    public static void log(String msg) {
        if (isOpen()) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (isOpen()) {
            Log.w(TAG, msg);
        }
    }

    public static void logError(String msg) {
        if (isOpen()) {
            Log.e(TAG, msg);
        }
    }

    public static void logError(String msg, Throwable tr) {
        if (isOpen()) {
            Log.e(TAG, msg, tr);
        }
    }
}
