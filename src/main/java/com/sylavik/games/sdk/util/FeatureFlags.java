/*
 * Reads device and app facts from a Context: network state, app label, version name, locale, files
 * directory and status bar height. It also decides two switches from the configuration that
 * PayState holds. Both switches return false while PayState has no configuration, so anything they
 * gate stays off until one is loaded.
 */
package com.sylavik.games.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sylavik.games.sdk.bean.SdkConfig;
import com.sylavik.games.sdk.launch.PayState;

import java.io.File;

/**
 * 设备 / 应用信息与功能开关
 */
public class FeatureFlags {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the lack of an active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks for no extra package details; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // An unknown package or any other failure yields an empty version instead of an
            // exception.
            return "";
        }
    }

    public static String getLocale(Context context) {
        // Locale.toString joins language and country with an underscore, for example en_US.
        return context.getResources().getConfiguration().locale.toString();
    }

    public static File getCrashDir(Context context) {
        // Crash files go straight into the app's private files directory, not into a subfolder.
        return context.getFilesDir();
    }

    // 上传崩溃日志需要已加载的配置（gameId、channel）和网络，否则保留文件下次再传
    public static boolean isCrashUploadEnabled(Context context) {
        return PayState.getConfig() != null && isNetworkAvailable(context);
    }

    // 灰度开关：本地缓存上报模式（saveLocally）打开时才上传缓存的事件
    public static boolean isEnabled(Context context) {
        SdkConfig config = PayState.getConfig();
        return config != null && config.saveLocally;
    }

    public static int getStatusBarHeight(Context context) {
        // The platform dimension is looked up by name; getIdentifier gives 0 when it is not found,
        // and the height then falls back to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
