// Stand-in for the Twitter kit's TwitterAuthToken: b the token, c the secret.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String b;
    public final String c;

    public TwitterAuthToken(String b, String c) {
        this.b = b;
        this.c = c;
    }
}
