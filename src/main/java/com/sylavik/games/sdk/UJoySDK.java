/*
 * Static entry points a game calls, each handing work to SDK singletons. initSdk prepares local
 * state in a fixed order and ends with a server config fetch, whose answer reaches the caller's
 * UjoyInitCallback. quickLogin gates login on a stored agreement flag, then picks auto or guest
 * login from the login result SdkManager cached at init. The account pages and switchAccount also
 * depend on that login result. The pay, login and share callbacks are handed to PayState by their
 * setters rather than passed to the calls that use them.
 */
package com.sylavik.games.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sylavik.games.sdk.activity.UjoyProtocalActivity;
import com.sylavik.games.sdk.activity.UserManagerActivity;
import com.sylavik.games.sdk.analytics.AnalyticsManager;
import com.sylavik.games.sdk.api.ApiUrls;
import com.sylavik.games.sdk.api.ResultCallback;
import com.sylavik.games.sdk.api.SdkApi;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.bean.OrderInfo;
import com.sylavik.games.sdk.bean.ServerConfig;
import com.sylavik.games.sdk.launch.CrashHandler;
import com.sylavik.games.sdk.launch.ErrorCodes;
import com.sylavik.games.sdk.launch.HelpshiftHelper;
import com.sylavik.games.sdk.launch.LocalStore;
import com.sylavik.games.sdk.launch.PayConstants;
import com.sylavik.games.sdk.launch.PayManager;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.launch.SdkManager;
import com.sylavik.games.sdk.util.LocalStorage;
import com.sylavik.games.sdk.util.SdkUtils;
import com.sylavik.games.sdk.view.AgreementDialog;
import com.sylavik.games.sdk.view.LoginView;

import java.util.Map;
import java.util.UUID;

/**
 * SDK 对外接口
 */
public class UJoySDK {

    /**
     * 初始化: 读取配置, 准备本地存储、崩溃收集、上报器和客服, 再拉取服务端配置
     */
    public static void initSdk(Activity activity, String configJson, final UjoyInitCallback callback) {
        // Stores and singletons get the application context, not the activity.
        Context context = activity.getApplicationContext();
        // Without a readable config the callback gets onInitFail and none of the setup below runs.
        if (!PayState.initConfig(context)) {
            callback.onInitFail("sdk config is missing");
            return;
        }
        // The device id is made once: an absent key reads as empty, so a random UUID is generated
        // and saved, and later starts reuse it.
        String deviceId = LocalStorage.getString(context, PayConstants.KEY_UID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            LocalStorage.putString(context, PayConstants.KEY_UID, deviceId);
        }
        PayState.setDeviceId(deviceId);
        LocalStore.getInstance().init(context);
        CrashHandler.getInstance().init(context);
        AnalyticsManager.getInstance().initTrackers(activity.getApplication());
        HelpshiftHelper.installHelpshift(activity.getApplication());
        // The last login is restored before the network call, so a quickLogin made after init can
        // choose auto login from it.
        SdkManager.getInstance().loadCachedLogin(context);
        // Init completes only when this fetch answers, and the callback is called from here, not
        // from initSdk itself.
        SdkApi.fetchDomains(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ServerConfig config = new ServerConfig();
                config.fromJson(result);
                // URLs and trackers are updated before onInitSuccess, so calls made in response to
                // it, such as quickLogin, already use the fetched config.
                ApiUrls.applyConfig(config);
                AnalyticsManager.getInstance().removeDisabledTrackers();
                callback.onInitSuccess();
            }

            @Override
            public void onFailure(Throwable t, int code) {
                // Any fetch failure reports only the throwable's message; the code is dropped.
                callback.onInitFail(t.getMessage());
            }
        });
    }

    public static void setPayCallback(UJoyPayCallback callback) {
        PayState.setPayCallback(callback);
    }

    public static void setLoginCallback(UJoyLoginCallback callback) {
        PayState.setLoginCallback(callback);
    }

    public static void googlePay(Activity activity, OrderInfo orderInfo) {
        PayManager.getInstance().startPay(activity, orderInfo, PayConstants.PAY_GOOGLE);
    }

    public static void trackEvent(String type, Map<String, Object> params) {
        AnalyticsManager.getInstance().trackEvent(type, params);
    }

    /**
     * 快速登录: 先同意用户协议, 有缓存账号时自动登录, 否则游客登录
     */
    public static void quickLogin(final Activity activity) {
        // The flag is read with a false default, so a first run always shows the agreement dialog;
        // once it is stored, login starts at once.
        if (LocalStorage.getBoolean(activity, PayConstants.KEY_LOGIN_PRIVACY)) {
            login(activity);
            return;
        }
        // Only onAgreeAll saves the flag and logs in; opening a document does neither.
        AgreementDialog dialog = new AgreementDialog(activity, new AgreementDialog.Callback() {
            @Override
            public void onAgreeAll() {
                LocalStorage.putBoolean(activity, PayConstants.KEY_LOGIN_PRIVACY, true);
                login(activity);
            }

            @Override
            public void onOpenDocument(int type) {
                Intent intent = new Intent(activity, UjoyProtocalActivity.class);
                // Type 1 opens the agreement page; any other type opens the privacy page.
                intent.putExtra("webUrl", type == 1 ? ApiUrls.agreementUrl() : ApiUrls.privacyUrl());
                activity.startActivity(intent);
            }
        });
        activity.addContentView(dialog, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Both login paths share one callback, so their results reach SdkManager the same way; a
     * failure code becomes a localized message through ErrorCodes.
     */
    private static void login(final Activity activity) {
        ResultCallback<LoginResult> callback = new ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                SdkManager.getInstance().handleLoginSuccess(result);
            }

            @Override
            public void onFailure(Throwable t, int code) {
                SdkManager.getInstance().handleLoginFail(activity.getString(ErrorCodes.getErrorStringRes(code)));
            }
        };
        LoginResult cached = SdkManager.getInstance().getLoginResult();
        // Auto login needs a cached result that reports logged in; with no cache it falls back to
        // a guest login.
        if (cached != null && cached.isLoggedIn()) {
            SdkApi.autoLogin(cached.getMode(), callback);
        } else {
            SdkApi.guestLogin(callback);
        }
    }

    public static void modifyPwd(Activity activity) {
        openUserManager(activity, PayConstants.ACTION_MODIFY_PWD);
    }

    public static void accountBind(Activity activity) {
        openUserManager(activity, PayConstants.ACTION_BIND);
    }

    /**
     * Shared gate for the account pages: without a logged-in result it shows the guest hint and
     * starts nothing, otherwise the action selects the page UserManagerActivity opens.
     */
    private static void openUserManager(Activity activity, String action) {
        LoginResult result = SdkManager.getInstance().getLoginResult();
        if (result == null || !result.isLoggedIn()) {
            SdkUtils.showToast(activity, R.string.ujoy_string_guest_restrict_login_hint);
            return;
        }
        activity.startActivity(new Intent(activity, UserManagerActivity.class).setAction(action));
    }

    public static void subscribeToTopic(Activity activity, String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public static void shareToTwitter(Activity activity, String content, String imgPath, UjoyShareCallback callback) {
        PayState.setShareCallback(callback);
        SdkManager.getInstance().share(activity, imgPath, content);
    }

    public static void showConversation(Activity activity) {
        HelpshiftHelper.showConversation(activity);
    }

    public static void showFaqs(Activity activity) {
        HelpshiftHelper.showFaqs(activity);
    }

    /**
     * 切换账号: 登出后弹出登录窗口
     */
    public static void switchAccount(Activity activity) {
        // Logout and the pay reset run before the login view is added.
        SdkManager.getInstance().logout();
        PayManager.getInstance().reset();
        // The layout's root must be a LoginView, or this cast throws.
        LoginView loginView = (LoginView) View.inflate(activity, R.layout.ujoy_view_login_root, null);
        loginView.setActionType(PayConstants.ACTION_LOGIN);
        activity.addContentView(loginView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
