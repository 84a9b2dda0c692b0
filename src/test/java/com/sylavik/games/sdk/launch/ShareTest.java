/*
 * Tests SdkManager.shareToTwitter. With a TwitterSession passed to TwitterCore.e().f().a, it opens
 * ComposerActivity with the text and an image file Uri. Without one, it first starts the authorize
 * activity and opens the composer after onActivityResult returns a token. ComposerActivity's
 * broadcasts then decide between share_success and share_fail, each with a toast. The @After call
 * with null keeps one test's session out of the next.
 */
package com.sylavik.games.sdk.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.SdkTestCase;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends SdkTestCase {

    @After
    public void signOut() {
        TwitterCore.e().f().a(null);
    }

    @Test
    public void shareWithASessionOpensTheComposerAndReportsSuccess() throws Exception {
        TwitterCore.e().f().a(new TwitterSession(new TwitterAuthToken("t", "s"), 7L));
        SdkManager.shareToTwitter("hello", "/sdcard/shot.png");
        assertComposer("hello", "/sdcard/shot.png");

        // The SDK turns the UPLOAD_SUCCESS broadcast into share_success and the success toast.
        activity.sendBroadcast(new Intent(ComposerActivity.UPLOAD_SUCCESS));
        await("share_success");
        assertEquals(activity.getString(R.string.ujoy_string_share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWithoutASessionSignsInFirst() throws Exception {
        SdkManager.shareToTwitter("hello", "/sdcard/shot.png");
        // The authorize intent is started for a result, and its answer must come back through
        // SdkManager's onActivityResult.
        Intent auth = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TwitterAuthClient.ACTION_AUTHORIZE, auth.getAction());
        // RESULT_OK with user id, token and secret extras completes the sign-in. The composer then
        // opens with the text and image given before it.
        SdkManager.getInstance().onActivityResult(TwitterAuthClient.REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra(TwitterAuthClient.EXTRA_USER_ID, 7L).putExtra(TwitterAuthClient.EXTRA_TOKEN, "t")
                .putExtra(TwitterAuthClient.EXTRA_SECRET, "s"));
        assertComposer("hello", "/sdcard/shot.png");

        activity.sendBroadcast(new Intent(ComposerActivity.UPLOAD_FAILURE));
        await("share_fail");
        // share_fail carries a message per broadcast: "UPLOAD FAILURE" for a failed upload and
        // "Share cancel" for a cancelled composer.
        assertEquals("UPLOAD FAILURE", data.get("share_fail"));
        assertEquals(activity.getString(R.string.ujoy_string_share_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSignInOrCancelledComposerFailsTheShare() throws Exception {
        SdkManager.shareToTwitter("hello", "/sdcard/shot.png");
        // A cancelled sign-in with a null intent fails the share at once.
        SdkManager.getInstance().onActivityResult(TwitterAuthClient.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        await("share_fail");
        // no composer after the sign-in
        assertEquals(TwitterAuthClient.ACTION_AUTHORIZE, shadowOf(activity).getNextStartedActivity().getAction());

        // events is cleared so the next await matches the composer's share_fail and not the one
        // from the sign-in.
        events.clear();
        TwitterCore.e().f().a(new TwitterSession(new TwitterAuthToken("t", "s"), 7L));
        SdkManager.shareToTwitter("hello", "/sdcard/shot.png");
        activity.sendBroadcast(new Intent(ComposerActivity.TWEET_COMPOSE_CANCEL));
        await("share_fail");
        assertEquals("Share cancel", data.get("share_fail"));
        assertEquals(activity.getString(R.string.ujoy_string_share_cancel), ShadowToast.getTextOfLatestToast());
    }

    private void assertComposer(String text, String image) {
        // getNextStartedActivity removes the intent it returns, so each check looks at a newer
        // start. The image path must come back as the file Uri in EXTRA_STREAM.
        Intent composer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposerActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals(text, composer.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File(image)), composer.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
