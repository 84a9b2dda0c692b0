/*
 * Fixes an Activity's orientation to landscape or portrait and hides its title bar and status bar.
 */
package com.sylavik.games.sdk.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Window;
import android.view.WindowManager;

/**
 * 界面横竖屏与全屏设置
 */
public class ScreenUtils {

    public static void setupScreen(Activity activity, boolean landscape) {
        // The sensor variants still let the screen turn between the two landscape (or portrait)
        // directions.
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // requestWindowFeature has to come before the Activity's content is added, so setupScreen
        // must run before setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
