/*
 * Groups two callback contracts for the login flow. DialogCallback carries submitted credentials
 * for password reset, registration and login, with flags for bind mode. ManagerCallback reports
 * login results, loading changes and failures with an error code. It also relays submissions and
 * requests to move between login, registration, password reset, bind-code, agreement and platform
 * login.
 */
package com.sylavik.games.sdk.callback;

import com.sylavik.games.sdk.bean.LoginResult;

public interface UserCallbacks {

    interface DialogCallback {

        void resetPassword(String account, String password, String captcha);

        void register(String account, String password, boolean bindMode);

        void login(boolean binding, int loginType, String account, String password);


    }

    interface ManagerCallback {

        void onLoginResult(LoginResult loginResult);

        void showLoading();

        void onRegisterSubmit(String account, String password);

        void onBindCodeLoginRequested();

        void onAgreementRequested();

        void onResetPasswordSubmit(String account, String password, String captcha);

        void onUjoyLoginRequested();

        void onFail(int errorCode, String message);

        void onLoginSubmit(String account, String password);

        void onCloseOrBack(boolean close);

        void onForgotPasswordRequested();

        void hideLoading();

        void onRegisterRequested();

        void onBindCodeSubmit(String uid, String bindCode);

        void onPlatformLogin(int platformId);

        void onPasswordReset();


    }
}
