/*
 * Receives the Twitter tweet composer's broadcasts for upload success, upload failure and compose
 * cancel. Each one goes to the single share callback held in PayState and then clears it, so a
 * repeated broadcast finds no callback and does nothing. Only success is tracked in analytics, and
 * each handled case ends with a matching toast.
 */
package com.sylavik.games.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.analytics.AnalyticsManager;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.util.SdkUtils;

public class TwitterShareReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            // Without a pending callback the broadcast is ignored entirely, with no toast and no
            // analytics.
            if (PayState.getShareCallback() == null) {
                return;
            }
            PayState.getShareCallback().shareSuccess();
            AnalyticsManager.getInstance().trackEvent("share_success", null);
            // The callback is cleared after use, so one share yields at most one result.
            PayState.setShareCallback(null);
            SdkUtils.showToast(context.getApplicationContext(), context.getApplicationContext().getString(R.string.ujoy_string_share_success));
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            if (PayState.getShareCallback() == null) {
                return;
            }
            // Failure and cancel both call shareFail and differ only in the message and the toast.
            PayState.getShareCallback().shareFail("UPLOAD FAILURE");
            PayState.setShareCallback(null);
            SdkUtils.showToast(context.getApplicationContext(), context.getApplicationContext().getString(R.string.ujoy_string_share_fail));
        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
            if (PayState.getShareCallback() == null) {
                return;
            }
            PayState.getShareCallback().shareFail("Share cancel");
            PayState.setShareCallback(null);
            SdkUtils.showToast(context.getApplicationContext(), context.getApplicationContext().getString(R.string.ujoy_string_share_cancel));
        }
    }
}
