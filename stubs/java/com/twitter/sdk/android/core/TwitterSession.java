// Stand-in for the Twitter kit's TwitterSession: a() the auth token, c() the user id.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken token;
    private final long userId;

    public TwitterSession(TwitterAuthToken token, long userId) {
        this.token = token;
        this.userId = userId;
    }

    public TwitterAuthToken a() {
        return token;
    }

    public long c() {
        return userId;
    }
}
