// Stand-in for Google sign-in's GoogleSignIn: makes the client, and reads the result Intent the host activity
// got back: extras EXTRA_ID (+ EXTRA_ID_TOKEN) give the account; EXTRA_STATUS (non-zero), or no Intent / no id
// (cancelled, 12501), give an ApiException.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import c.a.a.c.e.h;

import com.google.android.gms.common.api.ApiException;

public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_CLIENT_ID = "client_id";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_STATUS = "status";

    public static GoogleSignInClient a(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static h<GoogleSignInAccount> a(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        int status = data == null ? 0 : data.getIntExtra(EXTRA_STATUS, 0);
        if (status == 0 && id == null) {
            status = 12501;
        }
        if (status != 0) {
            return new h<>(null, new ApiException(status));
        }
        return new h<>(new GoogleSignInAccount(id, data.getStringExtra(EXTRA_ID_TOKEN)), null);
    }
}
