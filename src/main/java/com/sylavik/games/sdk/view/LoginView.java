/*
 * Runs the login and account-binding flow by swapping Fragments in the ujoy_fragment_login
 * container, acting as the listener for those fragments and the view for a LoginPresenter.
 * setActionType must be called before the view is attached; on attach it clears any leftover
 * fragment and opens either the home screen (login) or the password screen (bind mode). Fragment
 * actions go to the presenter behind a loading flag, and answers come back through onLoginResult
 * or onFail. finishLogin is the only method here that removes the view; it reports a cancel if no
 * result arrived and resets the shared PayState flag.
 */
package com.sylavik.games.sdk.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.activity.UjoyProtocalActivity;
import com.sylavik.games.sdk.analytics.AnalyticsManager;
import com.sylavik.games.sdk.api.ApiUrls;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.callback.CloseCallback;
import com.sylavik.games.sdk.callback.UserCallbacks;
import com.sylavik.games.sdk.fragment.BaseFragment;
import com.sylavik.games.sdk.fragment.ForgotPasswordFragment;
import com.sylavik.games.sdk.fragment.LoginBindCodeFragment;
import com.sylavik.games.sdk.fragment.LoginHomeFragment;
import com.sylavik.games.sdk.fragment.PasswordLoginFragment;
import com.sylavik.games.sdk.fragment.RegisterFragment;
import com.sylavik.games.sdk.launch.ErrorCodes;
import com.sylavik.games.sdk.launch.PayConstants;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.launch.RequestThrottle;
import com.sylavik.games.sdk.launch.SdkManager;
import com.sylavik.games.sdk.login.LoginPresenter;
import com.sylavik.games.sdk.login.PlatformLoginView;
import com.sylavik.games.sdk.util.LocalStorage;
import com.sylavik.games.sdk.util.SdkUtils;

/**
 * 登录游戏弹窗
 */
public class LoginView extends RelativeLayout implements UserCallbacks.ManagerCallback {
    /**
     * Read by the switch in initLoginFlow on attach; switching on a null String throws, so it has
     * to be set first.
     */
    private String actionType;
    /**
     * Invoked only after a successful bind, not after a plain login.
     */
    private CloseCallback closeCallback;

    /**
     * Looked up in onAttachedToWindow, so showLoading and hideLoading depend on the view having
     * been attached.
     */
    private View loadingView;
    /**
     * Only set when the context is an Activity; the fragment methods dereference it, so the view
     * must be built with an Activity context.
     */
    private FragmentManager fragmentManager;
    /**
     * Selects whether results go to the bind callbacks or to the login ones, and which mode the
     * register and password screens get.
     */
    private boolean bindMode;
    /**
     * Makes finishLogin run once even when close, back and a result all call it.
     */
    private boolean finished;
    /**
     * Set once a success or a bind failure has been reported, so finishLogin does not also report
     * a cancel.
     */
    private boolean resultReceived;
    /**
     * While true, the submit handlers return early, so a double tap sends one request.
     */
    private boolean loading;
    /**
     * Created lazily in initLoginFlow and cleared in finishLogin.
     */
    private UserCallbacks.DialogCallback presenter;

    /**
     * The tags name the screen now in the container; handleBack and onFail read them to decide
     * what to do.
     */
    private final String tagHome = "home";
    private final String tagLogin = "login";
    private final String tagRegist = "regist";
    private final String tagForgot = "forgot";
    private final String tagBindcode = "bindcode";

    public LoginView(Context context) {
        this(context, null);
    }

    public LoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        finished = false;

        if (context instanceof Activity) {
            fragmentManager = ((Activity) context).getFragmentManager();
        }
    }

    /**
     * Skips the replace when this instance is already added or a fragment with the tag exists, so
     * a repeated tap does not stack a second copy. executePendingTransactions applies the swap at
     * once, so findFragmentById sees the new screen right away.
     */
    private void showFragment(Fragment f, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 如果Fragment已经添加，或者tag对应的Fragment已经存在，不进行replace
        if (!f.isAdded() && fragmentManager.findFragmentByTag(tag) == null) {
            transaction.replace(R.id.ujoy_fragment_login, f, tag);
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down outside the focused EditText, the keyboard is hidden and focus cleared;
        // in every case the event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Activity activity = (Activity) getContext();
            View currentFocus = activity.getCurrentFocus();
            if (isTouchOutside(currentFocus, ev)) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    currentFocus.clearFocus();
                    onWindowFocusChanged(true);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows the message only when PayState has a login callback. In bind mode it also marks a
     * result and forwards the failure, while in login mode resultReceived stays false, so closing
     * later still reports a cancel.
     */
    private void notifyBindFail(String msg) {
        if (PayState.getLoginCallback() != null) {
            SdkUtils.showToast(getContext().getApplicationContext(), msg);
            if (bindMode) {
                resultReceived = true;
                if (PayState.getLoginCallback() != null) {
                    PayState.getLoginCallback().onBindFail(msg);
                }
            }
        }
    }

    private boolean isTouchOutside(View view, MotionEvent ev) {
        // A null or non-EditText focus returns false, leaving the keyboard as it is.
        if (view == null || !(view instanceof EditText)) {
            return false;
        }
        int[] location = {0, 0};
        view.getLocationInWindow(location);
        // 获取现在拥有焦点的控件view的位置，即EditText
        int left = location[0],
                top = location[1],
                bottom = top + view.getHeight(),
                right = left + view.getWidth();
        // 判断我们手指点击的区域是否落在EditText上，如果不是，则返回true，否则返回false
        return !((ev.getX() > left && ev.getX() < right
                && ev.getY() > top && ev.getY() < bottom));
    }

    private void showHomeFragment() {
        LoginHomeFragment f = new LoginHomeFragment();
        f.setCallback(this);
        showFragment(f, tagHome);
    }

    private void showForgotFragment() {
        BaseFragment f = new ForgotPasswordFragment();
        f.setListener(this);
        showFragment(f, tagForgot);
    }

    private void showRegisterFragment() {
        RegisterFragment f = new RegisterFragment();
        // In bind mode the register screen gets the bind type; otherwise it gets the normal type.
        f.setMode(bindMode ? PayConstants.TYPE_ACTION_ONE_FLAG : PayConstants.TYPE_ACTION_TWO);
        f.setListener(this);
        showFragment(f, tagRegist);
    }

    /**
     * Order: stop repeat runs, clear the request throttle, remove the view, then drop the
     * fragment. A cancel is reported only when no result arrived and SdkManager holds no logged-in
     * result, going to the bind callback or to handleLoginFail according to bindMode.
     */
    private void finishLogin() {
        if (finished) {
            return;
        }
        RequestThrottle.clear();

        SdkUtils.removeView(this);
        finished = true;

        removeCurrentFragment();
        LoginResult result = SdkManager.getInstance().getLoginResult();
        boolean loginSuccess = (result != null && result.isLoggedIn());
        if (!resultReceived && !loginSuccess) {
            String msg = getContext().getApplicationContext().getString(R.string.ujoy_string_user_cancel);
            if (bindMode) {
                if (PayState.getLoginCallback() != null) {
                    PayState.getLoginCallback().onBindFail(msg);
                }
            } else {
                SdkManager.getInstance().handleLoginFail(msg);
            }
        }
        // Resets the shared in-progress flag and drops the presenter whatever the outcome.
        PayState.payInProgress = false;
        presenter = null;
    }

    /**
     * Used on attach to clear a fragment left from an earlier showing, and on finish to empty the
     * container.
     */
    private void removeCurrentFragment() {
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.ujoy_fragment_login);
        if (currentFragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(currentFragment);
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    private void initLoginFlow() {
        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        // Any other action type leaves the container empty.
        switch (actionType) {
            case PayConstants.ACTION_LOGIN:
                bindMode = false;
                showHomeFragment();
                break;
            case PayConstants.ACTION_BIND_UJOY:
                bindMode = true;
                // In bind mode the password screen is the entry screen, so handleBack closes from
                // there.
                showLoginFragment(PayConstants.TYPE_ACTION_ONE_FLAG);
                break;
            default:
                break;
        }
    }

    private void showLoginFragment(int loginType) {
        PasswordLoginFragment f = new PasswordLoginFragment();
        f.setListener(this);
        f.setLoginType(loginType);
        showFragment(f, tagLogin);
    }

    /**
     * Maps the current screen to the previous one: home closes, login closes in bind mode and
     * otherwise returns home, forgot and register return to login, and bind code returns home.
     * With nothing in the container it does nothing.
     */
    private void handleBack() {
        if (fragmentManager.findFragmentById(R.id.ujoy_fragment_login) == null) {
            return;
        }
        String tag = fragmentManager.findFragmentById(R.id.ujoy_fragment_login).getTag();

        switch (tag) {
            case tagHome:
                finishLogin();
                break;
            case tagLogin:
                if (bindMode) {
                    finishLogin();
                } else {
                    showHomeFragment();
                }
                break;
            case tagForgot:
            case tagRegist:
                showLoginFragment(bindMode ? PayConstants.TYPE_ACTION_ONE_FLAG : PayConstants.TYPE_ACTION_TWO);
                break;
            case tagBindcode:
                showHomeFragment();
                break;
        }
    }

    @Override
    public void onUjoyLoginRequested() {
        AnalyticsManager.getInstance().trackEvent("click_ujoy", null);
        bindMode = false;
        showLoginFragment(PayConstants.TYPE_ACTION_TWO);
    }

    @Override
    public void onPlatformLogin(final int platformId) {
        // Wraps SdkManager's platform login in an adapter that sends loading, errors and success
        // into this view's own handlers.
        SdkManager.getInstance().loginWithType(getContext(), platformId, false, new PlatformLoginView() {
            @Override
            public void showLoading() {
                LoginView.this.showLoading();
            }

            @Override
            public void onError(int code, String msg) {
                LoginView.this.onFail(code, msg);
            }

            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                LoginView.this.onLoginResult(loginResult);
            }
        });
    }

    /**
     * Picks the message shown: the guest-bind restriction only toasts; a wrong account or password
     * on the bind-code screen gets its own hint; other positive codes map to string resources;
     * anything else uses the server message.
     */
    @Override
    public void onFail(int code, String msg) {
        hideLoading();
        if (code == ErrorCodes.GUEST_BIND_RESTRICTED) {
            SdkUtils.showToast(getContext().getApplicationContext(), ErrorCodes.getErrorStringRes(code));
        } else if (code == ErrorCodes.ACCOUNT_OR_PWD_ERR && fragmentManager.findFragmentById(R.id.ujoy_fragment_login) != null
                && fragmentManager.findFragmentById(R.id.ujoy_fragment_login).getTag() == tagBindcode) {
            notifyBindFail(getContext().getApplicationContext().getString(R.string.ujoy_string_uid_bindcode_err_hint));
        } else if (code > 0) {
            notifyBindFail(getContext().getApplicationContext().getString(ErrorCodes.getErrorStringRes(code)));
        } else {
            notifyBindFail(msg);
        }
    }

    @Override
    public void onLoginResult(LoginResult result) {
        hideLoading();

        // Mode 4 matches the password login sent from onLoginSubmit; the email is kept as the
        // account name only when remember is set, and is otherwise cleared to an empty string.
        if (result.getMode() == 4) {
            boolean rememberPassword = LocalStorage.getBoolean(getContext().getApplicationContext(), PayConstants.KEY_IS_REMEMBER);
            LocalStorage.putString(getContext().getApplicationContext(), PayConstants.KEY_ACCOUNT_NAME, rememberPassword ? result.getEmail() : "");
        }
        // Set before finishLogin so it does not report a cancel on top of this result.
        resultReceived = true;
        if (!bindMode) {
            SdkManager.getInstance().handleLoginSuccess(result);
        } else {
            SdkManager.getInstance().handleBindSuccess(result);
            if (closeCallback != null) {
                closeCallback.onClose();
            }
        }

        finishLogin();
    }

    /**
     * The loading guard drops a repeated tap while a request is in flight.
     */
    @Override
    public void onRegisterSubmit(String loginName, String password) {
        if (loading) {
            return;
        }
        showLoading();

        presenter.register(loginName, password, bindMode);
    }

    /**
     * The reply comes back through onPasswordReset or onFail.
     */
    @Override
    public void onResetPasswordSubmit(String account, String password, String captcha) {
        showLoading();
        presenter.resetPassword(account, password, captcha);
    }

    /**
     * close ends the whole flow; otherwise handleBack steps back one screen.
     */
    @Override
    public void onCloseOrBack(boolean close) {
        if (close) {
            finishLogin();
        } else {
            handleBack();
        }
    }

    @Override
    public void onBindCodeLoginRequested() {
        AnalyticsManager.getInstance().trackEvent("click_bindcode", null);
        LoginBindCodeFragment f = new LoginBindCodeFragment();
        f.setListener(this);
        showFragment(f, tagBindcode);
    }

    @Override
    public void onForgotPasswordRequested() {
        showForgotFragment();
    }

    @Override
    public void showLoading() {
        loading = true;
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading = false;
        loadingView.setVisibility(GONE);
    }

    /**
     * The loading view is looked up first because initLoginFlow and later callbacks use it; the
     * leftover fragment is cleared before the first screen is shown.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadingView = findViewById(R.id.ujoy_loading_layout);

        removeCurrentFragment();
        initLoginFlow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Resets the loading flag so a later attach starts unblocked.
        super.onDetachedFromWindow();
        hideLoading();
    }

    /**
     * Accepted values are ACTION_LOGIN and ACTION_BIND_UJOY; it must be set before the view is
     * attached.
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * 绑定模式下登录成功后调用
     */
    public void setCloseCallback(CloseCallback callback) {
        this.closeCallback = callback;
    }

    @Override
    public void onAgreementRequested() {
        Activity activity = (Activity) getContext();
        Intent intent = new Intent(activity, UjoyProtocalActivity.class);
        // The activity gets the agreement page address under the webUrl key.
        intent.putExtra("webUrl", ApiUrls.agreementUrl());
        activity.startActivity(intent);
    }

    @Override
    public void onLoginSubmit(String loginName, String password) {
        if (loading) {
            return;
        }
        // Empty fields only show a hint, without starting loading or a request.
        if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(password)) {
            SdkUtils.showToast(getContext().getApplicationContext(), R.string.ujoy_string_login_empty_hint);
        } else {
            showLoading();
            // Mode 4 is checked again in onLoginResult to store the account name.
            presenter.login(bindMode, 4, loginName, password);
        }
    }

    @Override
    public void onPasswordReset() {
        hideLoading();
        SdkUtils.showToast(getContext().getApplicationContext(), R.string.ujoy_string_find_password_success);
        // Always returns to the plain login screen, whatever bindMode is.
        showLoginFragment(PayConstants.TYPE_ACTION_TWO);
    }

    @Override
    public void onBindCodeSubmit(String loginName, String code) {
        if (loading) {
            return;
        }
        showLoading();
        // Mode 5 with bind mode false, so a bind-code login always ends as a normal login.
        presenter.login(false, 5, loginName, code);
    }

    @Override
    public void onRegisterRequested() {
        showRegisterFragment();

    }

}
