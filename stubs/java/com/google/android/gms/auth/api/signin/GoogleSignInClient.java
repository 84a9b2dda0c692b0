// Stand-in for Google sign-in's GoogleSignInClient: j() signs out (nothing is cached, so it is done at once),
// h() is the sign-in Intent (action GoogleSignIn.ACTION_SIGN_IN, the server client id in EXTRA_CLIENT_ID).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import c.a.a.c.e.h;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public h<Void> j() {
        return new h<>(null, null);
    }

    public Intent h() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra(GoogleSignIn.EXTRA_CLIENT_ID, options.clientId);
    }
}
