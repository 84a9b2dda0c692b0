// Stand-in for the Twitter kit's tweet composer: Builder.a() gives the Intent that opens it, carrying the text
// (Intent.EXTRA_TEXT), the image Uri (Intent.EXTRA_STREAM) and the user id (EXTRA_USER_ID); the composer
// reports back by broadcasting one of the three actions below.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity {
    public static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    public static final String UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";
    public static final String TWEET_COMPOSE_CANCEL = "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL";
    public static final String EXTRA_USER_ID = "user_id";

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Uri image;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder a(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder a(Uri image) {
            this.image = image;
            return this;
        }

        public Builder a(String text) {
            this.text = text;
            return this;
        }

        public Intent a() {
            if (session == null) {
                throw new IllegalStateException("A TwitterSession is required");
            }
            return new Intent(context, ComposerActivity.class).putExtra(EXTRA_USER_ID, session.c())
                    .putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_STREAM, image);
        }
    }
}
