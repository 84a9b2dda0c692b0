package com.sylavik.games.sdk.callback;

import com.sylavik.games.sdk.bean.LoginResult;

public interface UserCallbacks {

    interface DialogCallback {

        void onCodeSent(String account, String codeType, String code);

        void onBind(String account, String password, boolean bindUpgrade);

        void onResult(boolean isSuccess, int code, String message, String data);


    }

    interface ManagerCallback {

        void onLoginResult(LoginResult loginResult);

        void showLoading();

        void onAccountBound(String account, String title);

        void onDismiss();

        void onCompleted();

        void onRegister(String account, String password, String fromActivity);

        void onCancel();

        void onFail(int errorCode, String message);

        void onSucceed(String account, String password);

        void onUpdated(boolean hasBind);

        void onRetry();

        void hideLoading();

        void onRegisterRequested();

        void onAccountSubmit(String account, String password);

        void onError(int result);

        void onPasswordReset();


    }
}
