/*
 * Runs Google sign-in behind PlatformLogin. login() stores the callback and starts sign-in from an
 * Activity, and the host must pass the result back through onActivityResult with request code
 * 1000. The client is built once from the server client id in PayState's config and then reused.
 * Each sign-in first calls j() on the client and launches the sign-in intent from that call's
 * completion listener. share does nothing here.
 */
package com.sylavik.games.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import c.a.a.c.e.h;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.launch.SdkManager;
import com.sylavik.games.sdk.util.Logger;

public class GoogleLogin implements PlatformLogin {

    private Activity activity;
    private LoginCallback listener;
    private GoogleSignInClient signInClient;

    private void handleSignInResult(h<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.a(ApiException.class);

            if (listener != null) {
                listener.onSuccess(account.k(), account.l());
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            e.printStackTrace();
            if (listener != null) {
                // The code passed to the callback is always 0; only the message text depends on
                // the exception.
                listener.onError(0, GoogleSignInStatusCodes.a(e.a()));
            }
        }
    }

    private void startSignIn(Object context) {
        if (context instanceof Activity) {
            // Given a non-Activity argument, the field keeps whatever activity an earlier call
            // stored.
            activity = (Activity) context;
        } else {
            Logger.log("ujoy_login_google login failed, the object is invalid, " + context);
        }

        if (signInClient == null) {
            buildClient();
        }

        signInClient.j().a(activity, new c.a.a.c.e.c<Void>() {
            @Override
            public void onComplete(h<Void> task) {
                Intent signInIntent = signInClient.h();
                // Request code 1000 must match the check in onActivityResult, or the result is
                // never handled.
                activity.startActivityForResult(signInIntent, 1000);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored, so the host may forward every activity
        // result here.
        if (requestCode == 1000) {
            h<GoogleSignInAccount> task = GoogleSignIn.a(data);
            handleSignInResult(task);
        }
    }

    @Override
    public void share(Activity activity, String imagePath, String message) {

    }

    private void buildClient() {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.f);
        builder.b();
        builder.d();
        builder.a(PayState.getConfig().googleServerClientId);
        builder.a(PayState.getConfig().googleServerClientId, false);
        GoogleSignInOptions gso = builder.a();

        // The client is tied to the activity stored at the first sign-in; neither later calls nor
        // release rebuild it.
        signInClient = GoogleSignIn.a(activity, gso);
    }

    @Override
    public void release() {
        activity = null;
        listener = null;
    }

    @Override
    public void login(Object context, LoginCallback listener) {
        this.listener = listener;
        startSignIn(context);
    }

    @Override
    public boolean isSupported(int loginType) {
        // Type 2 matches the Google case in PlatformFactory.
        return loginType == 2;
    }

    @Override
    public boolean isLoggedIn() {
        LoginResult loginResult = SdkManager.getInstance().getLoginResult();
        // Logged-in state comes from the SDK's stored login result, not from the Google client.
        return loginResult!= null && !TextUtils.isEmpty(loginResult.getGoogleId());
    }
}
