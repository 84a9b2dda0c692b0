package com.sylavik.games.sdk.platform;

import android.app.Activity;
import android.content.Intent;

public interface PlatformLogin {

    /**
     * Google login expects an Activity as context. Twitter login casts context to Activity
     * directly.
     */
    void login(Object context, LoginCallback callback);

    boolean isSupported(int loginType);

    boolean isLoggedIn();

    /**
     * share image with a message
     * @param imagePath share image path
     * @param message message to share
     */
    void share(Activity activity, String imagePath, String message);

    /**
     * Hosts must forward their activity results. Google login only acts on request code 1000.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
    
    void release();
}
