// Stand-in for Google sign-in's GoogleSignInAccount: k() the account id, l() the id token.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String k() {
        return id;
    }

    public String l() {
        return idToken;
    }
}
