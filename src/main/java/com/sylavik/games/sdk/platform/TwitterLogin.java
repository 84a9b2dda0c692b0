/*
 * Signs in with Twitter and shares an image with text through the Twitter composer. Login and
 * share use one TwitterAuthClient, created lazily and reused. Authorization results arrive only
 * when the host forwards onActivityResult here, where they are passed to that client. share first
 * looks up a session through TwitterCore; when that returns null it authorizes and then calls
 * itself again. Share failures go to the share callback held by PayState.
 */
package com.sylavik.games.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.sylavik.games.sdk.analytics.AnalyticsManager;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.launch.SdkManager;
import com.sylavik.games.sdk.util.Logger;

import java.io.File;

public class TwitterLogin implements PlatformLogin {
    TwitterAuthClient authClient;

    private void authorize(Object context, final LoginCallback callback) {
        // A non-Activity context makes this cast throw ClassCastException, and no callback is
        // made.
        final Activity activity = (Activity) context;
        if (authClient == null) {
            authClient = new TwitterAuthClient();
        }
        authClient.a(activity, new Callback<TwitterSession>() {

            @Override
            public void failure(TwitterException exception) {
                Logger.logError("twitter exception", exception);
                // With a null callback, both outcomes are dropped after logging.
                if (callback != null) {
                    callback.onError(0, exception.getMessage());
                }
            }

            @Override
            public void success(Result<TwitterSession> result) {
                TwitterAuthToken authToken = result.a.a();
                StringBuilder builder = new StringBuilder();
                // The token string joins the two auth token fields with a comma; for example,
                // values "abc" and "xyz" give "abc,xyz".
                builder.append(authToken.b).append(",").append(authToken.c);
                String id = String.valueOf(result.a.c());
                if (callback != null) {
                    callback.onSuccess(id, builder.toString());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before any login or share the client is null, and the result is dropped.
        if (authClient != null) {
            authClient.a(requestCode, resultCode, data);
        }
    }

    @Override
    public void share(final Activity activity, final String imagePath, final String message) {
        TwitterSession session = TwitterCore.e().f().b();
        if (session == null) {
            // Log in first, then share again
            if (authClient == null) {
                // A client created here is the one onActivityResult forwards to, so the host's
                // forwarding must be in place for the retry to happen.
                authClient = new TwitterAuthClient();
            }
            authClient.a(activity, new Callback<TwitterSession>() {

                @Override
                public void failure(TwitterException exception) {
                    if (PayState.getShareCallback() != null) {
                        PayState.getShareCallback().shareFail(exception.getMessage());
                    }
                }

                @Override
                public void success(Result<TwitterSession> result) {
                    // The retry repeats the session lookup; if it still returns null, the retry
                    // starts another authorization instead of opening the composer.
                    share(activity, imagePath, message);
                }
            });
        } else {
            try {
                ComposerActivity.Builder builder = new ComposerActivity.Builder(activity.getApplicationContext());
                builder.a(session);
                // A null imagePath makes the File constructor throw, which the catch reports as a
                // share failure.
                Uri uri = Uri.fromFile(new File(imagePath));
                builder.a(uri);
                builder.a(message);
                activity.startActivity(builder.a());
                // The event is recorded as soon as the composer starts, not when the user posts.
                AnalyticsManager.getInstance().trackEvent("share_show", null);
            } catch (Exception e) {
                e.printStackTrace();
                if (PayState.getShareCallback() != null) {
                    PayState.getShareCallback().shareFail(e.getMessage());
                }
            }
        }
    }

    @Override
    public void release() {
        // Dropping the client also drops any authorization still waiting for onActivityResult.
        authClient = null;
    }

    @Override
    public void login(Object context, LoginCallback callback) {
        authorize(context, callback);
    }

    @Override
    public boolean isSupported(int loginType) {
        // Type 3 matches the Twitter case in PlatformFactory.
        return loginType == 3;
    }

    @Override
    public boolean isLoggedIn() {
        LoginResult loginResult = SdkManager.getInstance().getLoginResult();
         // As in GoogleLogin, login state comes from the SDK's stored login result rather than a
         // Twitter session.
         return loginResult!= null && !TextUtils.isEmpty(loginResult.getTwitterId());
    }
}
