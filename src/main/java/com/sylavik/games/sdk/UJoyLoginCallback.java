/*
 * Receives the outcome of login, logout and account binding, each failure with a message.
 */
package com.sylavik.games.sdk;

import com.sylavik.games.sdk.bean.LoginResult;

/**
 * 登录 / 绑定回调
 */
public interface UJoyLoginCallback {

    void onLoginSuccess(LoginResult result);

    void onLoginFail(String msg);

    void onLogoutSuccess();

    void onBindFail(String msg);

    void onBindSuccess();
}
