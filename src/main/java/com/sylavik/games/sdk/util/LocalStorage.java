/*
 * Thin wrapper over one private SharedPreferences file named by PayConstants.CACHE_NAME. Each call
 * looks the file up again. Reads return "" or false for absent keys. Writes use apply, so they
 * show in memory at once and reach disk later.
 */
package com.sylavik.games.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylavik.games.sdk.launch.PayConstants;

/**
 * SharedPreferences 本地缓存
 */
public class LocalStorage {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PayConstants.CACHE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
