// Stand-in for the Twitter kit's TwitterAuthClient: a(activity, callback) starts ACTION_AUTHORIZE for result
// (REQUEST_CODE); a(requestCode, resultCode, data) reads the result: RESULT_OK with EXTRA_USER_ID (long),
// EXTRA_TOKEN and EXTRA_SECRET signs in, anything else fails (message EXTRA_ERROR if given).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final int REQUEST_CODE = 140;
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.core.identity.AUTHORIZE";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_SECRET = "secret";
    public static final String EXTRA_ERROR = "error";
    private Callback<TwitterSession> pending;

    /**
     * Unlike the Twitter kit, nothing is checked: it throws IllegalArgumentException for a null
     * activity or callback, skips a finishing activity and refuses a second authorization in
     * progress, which here replaces the first.
     */
    public void a(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), REQUEST_CODE);
    }

    public void a(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_USER_ID)) {
            TwitterSession session = new TwitterSession(new TwitterAuthToken(data.getStringExtra(EXTRA_TOKEN),
                    data.getStringExtra(EXTRA_SECRET)), data.getLongExtra(EXTRA_USER_ID, 0));
            TwitterCore.e().f().a(session);
            callback.success(new Result<>(session));
        } else {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            callback.failure(new TwitterException(error != null ? error : "Authorization cancelled"));
        }
    }
}
