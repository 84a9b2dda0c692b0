/*
 * Turns login dialog actions into SdkApi requests and reports the outcome to a ManagerCallback
 * view. Successful logins and registrations go through deliverLoginResult, and most failures pass
 * the server's code and the exception message to view.onFail. Password reset instead hides loading
 * and shows a toast with the message ErrorCodes maps for the code.
 */
package com.sylavik.games.sdk.login;

import com.sylavik.games.sdk.api.ApiUrls;
import com.sylavik.games.sdk.api.ResultCallback;
import com.sylavik.games.sdk.api.SdkApi;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.callback.UserCallbacks;
import com.sylavik.games.sdk.launch.ErrorCodes;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.util.SdkUtils;

import java.util.HashMap;

public class LoginPresenter implements UserCallbacks.DialogCallback {

    private UserCallbacks.ManagerCallback view;

    public LoginPresenter(UserCallbacks.ManagerCallback view) {
        this.view = view;
    }

    private void showError(int errorCode, String msg) {
        view.onFail(errorCode,msg);
    }

    private void deliverLoginResult(LoginResult result){
        view.onLoginResult(result);
    }


    @Override
    public void resetPassword(String email, String pwd, String code) {
        // The keys email, password and captcha are the request field names the reset endpoint
        // receives.
        HashMap params = new HashMap<>();
        params.put("email", email);
        params.put("password", pwd);
        params.put("captcha", code);
        SdkApi.postRequest(ApiUrls.forgetUrl(), params, new ResultCallback<String>() {

            @Override
            public void onSuccess(String s) {
                view.onPasswordReset();
            }

            @Override
            public void onFailure(Throwable err, int errorCode) {
                view.hideLoading();
                // The code goes through ErrorCodes, so an unmapped value shows the generic
                // unknown-error text.
                SdkUtils.showToast(PayState.getAppContext(), PayState.getAppContext().getString(ErrorCodes.getErrorStringRes(errorCode)));
            }
        });


    }

    @Override
    public void register(final String account, String pwd, boolean bindMode) {
        // Bind mode registers through loginByType with type 4 and the second flag set, and the
        // email becomes the result's bind value. Plain mode calls the email registration endpoint
        // instead.
        if(bindMode){
            SdkApi.loginByType(true, true, account, pwd, 4, new ResultCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult obj) {
                   obj.setBindValue(account);
                   deliverLoginResult(obj);
                }

                @Override
                public void onFailure(Throwable err, int errorCode) {
                   showError(errorCode, err.getMessage());
                }
            });
        } else{
            SdkApi.registerByEmail(account,pwd, new ResultCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult obj) {
                   deliverLoginResult(obj);
                }

                @Override
                public void onFailure(Throwable err, int errorCode) {
                    showError(errorCode,err.getMessage());
                }
            });
        }
    }

    @Override
    public void login(final boolean binding,int type, final String account, String pwd) {
        // Only binding copies the account into the result as its bind value; plain login delivers
        // it unchanged.
        SdkApi.loginByType(binding,false,account,pwd,type, new ResultCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult obj) {
                if(binding){
                    obj.setBindValue(account);
                }
                deliverLoginResult(obj);
            }

            @Override
            public void onFailure(Throwable err, int errorCode) {
                showError(errorCode,err.getMessage());
            }
        });
    }


}
