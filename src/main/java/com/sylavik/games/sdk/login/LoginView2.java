package com.sylavik.games.sdk.login;

import com.sylavik.games.sdk.bean.LoginResult;

public interface LoginView2 {
    void showLoading();
    void onError(int errorCode, String msg);
    void onLoginSuccess(LoginResult result);
}
