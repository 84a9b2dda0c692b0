/*
 * The callbacks a third-party login flow reports to: loading start, an error with a code, and
 * success.
 */
package com.sylavik.games.sdk.login;

import com.sylavik.games.sdk.bean.LoginResult;

public interface PlatformLoginView {
    void showLoading();
    void onError(int errorCode, String msg);
    void onLoginSuccess(LoginResult result);
}
