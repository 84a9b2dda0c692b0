/*
 * A static bridge between a host layer, which receives named events through one ValueCallback, and
 * UJoySDK. init stores the activity weakly and the callback, and it registers pay and login
 * listeners that turn SDK results into events such as "login_success" or "pay_callback". Most
 * static entry points fetch the stored activity, do nothing if it is gone, and delegate to
 * UJoySDK, some of them through the UI thread. The singleton half keeps one cached third-party
 * PlatformLogin and the current LoginResult, which is mirrored into LocalStorage under
 * "account_user". Login flows through loginWithType, then prepareLogin, then platformLogin.login,
 * then SdkApi.loginByType, then the PlatformLoginView.
 */
package com.sylavik.games.sdk.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.UJoyLoginCallback;
import com.sylavik.games.sdk.UJoyPayCallback;
import com.sylavik.games.sdk.UJoySDK;
import com.sylavik.games.sdk.UjoyInitCallback;
import com.sylavik.games.sdk.UjoyShareCallback;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.bean.OrderInfo;
import com.sylavik.games.sdk.callback.ValueCallback;
import com.sylavik.games.sdk.util.UiThread;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK交互逻辑管理
 */
public class SdkManager {

    /**
     * Held weakly so the activity can be collected; once it is, getActivity returns null and each
     * delegate method below quietly returns.
     */
    public static WeakReference<Activity> activityRef;

    /**
     * Set only in onInitSuccess, so after a failed init a later init call runs in full again.
     */
    private static boolean initialized;

    /**
     * Shared by mLoginCallback and shareToTwitter. It stays null until init runs, and until then
     * those events are dropped.
     */
    private static ValueCallback eventCallback;

    /**
     * Each login event is forwarded under a fixed name: a JSON object on login success, the
     * message on failures, and an empty string for logout and bind success.
     */
    private static UJoyLoginCallback mLoginCallback = new UJoyLoginCallback() {
        @Override
        public void onLoginSuccess(LoginResult result) {
            if (null != eventCallback) {
                eventCallback.onEvent("login_success", result.toJsonObject(null));
            }
        }

        @Override
        public void onLoginFail(String msg) {
            if (null != eventCallback) {
                eventCallback.onEvent("login_fail", msg);
            }
        }

        @Override
        public void onLogoutSuccess() {
            if (null != eventCallback) {
                eventCallback.onEvent("logout_success", "");
            }
        }

        @Override
        public void onBindFail(String msg) {
            if (null != eventCallback) {
                eventCallback.onEvent("bind_fail", msg);
            }
        }

        @Override
        public void onBindSuccess() {
            if (null != eventCallback) {
                eventCallback.onEvent("bind_success", "");
            }
        }
    };

    /**
     * 初始化
     */
    public static void init(final Activity activity, String configJson, final ValueCallback callback) {
        if (initialized || null == activity) {
            return;
        }
        // The activity is stored before initSdk, so entry points called during initialization can
        // already find it.
        setActivity(activity);
        eventCallback = callback;
        UJoySDK.initSdk(activity, configJson, new UjoyInitCallback() {

            @Override
            public void onInitSuccess() {
                initialized = true;
                if (null != callback) {
                    callback.onEvent("init_success", "init success");
                }
            }

            @Override
            public void onInitFail(String msg) {
                if (null != callback) {
                    callback.onEvent("init_fail", msg);
                }
            }
        });

        // Uses the callback passed to init, captured here, not the eventCallback field. Example:
        // status 0, msg "ok", orderId null sends {"payStatus":0,"msg":"ok","orderId":""}.
        UJoySDK.setPayCallback(new UJoyPayCallback() {
            @Override
            public void payFinish(int status, String errorMsg, String orderId) {
                if (null != callback) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("payStatus", status);
                        result.put("msg", errorMsg);
                        result.put("orderId", null == orderId ? "" : orderId);
                        callback.onEvent("pay_callback", result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        UJoySDK.setLoginCallback(mLoginCallback);
    }

    /**
     * Parses the order JSON on the UI thread. If parsing fails, the failure is reported with
     * status 1, the parser message and an empty order ID through whichever pay callback PayState
     * holds.
     */
    public static void googlePay(final String configJson) {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        UiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OrderInfo orderInfo = new OrderInfo();
                try {
                    orderInfo.parseJsonObject(new JSONObject(configJson));
                    UJoySDK.googlePay(activity, orderInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (PayState.getPayCallback() != null) {
                        PayState.getPayCallback().payFinish(1, e.getMessage(), "");
                    }
                }
            }
        });
    }

    /**
     * 记录事件
     */
    public static void trackEvent(String type, String params) {
        // An empty event type is dropped without any SDK call.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // map stays null when params is empty, unparsable or has no keys, so UJoySDK.trackEvent
        // may receive null. Every value is converted to a string, so {"level":5} becomes
        // {"level":"5"}; if parsing fails partway, the keys read so far are still sent.
        Map<String, Object> map = null;
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    String value = jsonObject.getString(next);
                    if (map == null) map = new HashMap<>();
                    map.put(next, value);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        UJoySDK.trackEvent(type, map);
    }

    /**
     * Passing A and then B clears the reference to A and wraps B. Passing the same activity again
     * keeps the existing reference, and a reference whose activity was collected is replaced.
     */
    public static void setActivity(Activity activity) {
        if (null == activity) {
            return;
        }
        if (null == activityRef) {
            activityRef = new WeakReference<>(activity);
        } else {
            if (null != activityRef.get() && activityRef.get() != activity) {
                activityRef.clear();
            }
            if (null == activityRef.get()) {
                activityRef = new WeakReference<>(activity);
            }
        }
    }

    /**
     *
     * 通过反射，获得当前所在的activity
     *
     */
    public static Activity findResumedActivity(){
        // Reads the framework's ActivityThread internals by reflection and returns the first
        // activity record whose paused flag is false. If several are unpaused, the map's iteration
        // order decides which one is returned. Any failure, including a missing field, returns
        // null.
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);

            Field activitiesField = activityThreadClass
                    .getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            Map<Object, Object> activities = (Map<Object, Object>) activitiesField
                    .get(activityThread);

            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass
                            .getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }
        }catch (Throwable e){

        }
        return null;
    }

    public static void quickLogin() {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        // quickLogin, switchAccount and googlePay post to the UI thread, while modifyPassword,
        // bindAccount, subscribeTopic, shareToTwitter, showConversation and showFaqs call UJoySDK
        // on the caller's thread.
        UiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UJoySDK.quickLogin(activity);
            }
        });
    }

    public static void modifyPassword() {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        UJoySDK.modifyPwd(activity);
    }

    public static Activity getActivity() {
        return null == activityRef ? null : activityRef.get();
    }

    public static void bindAccount() {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        UJoySDK.accountBind(activity);
    }

    public static void subscribeTopic(String topic) {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        UJoySDK.subscribeToTopic(activity, topic);
    }

    public static void shareToTwitter(String content, String imgPath) {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        // Share results go to eventCallback, not to a callback passed by the caller.
        UJoySDK.shareToTwitter(activity, content, imgPath, new UjoyShareCallback() {

            @Override
            public void shareSuccess() {
                if (null != eventCallback) {
                    eventCallback.onEvent("share_success", "");
                }
            }

            @Override
            public void shareFail(String msg) {
                if (null != eventCallback) {
                    eventCallback.onEvent("share_fail", msg);
                }
            }
        });
    }

    public static void showConversation() {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        UJoySDK.showConversation(activity);
    }

    public static void switchAccount() {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        UiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UJoySDK.switchAccount(activity);
            }
        });
    }

    public static void showFaqs() {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        UJoySDK.showFaqs(activity);
    }

    /**
     * At most one platform object is cached; prepareLogin releases and replaces it when a
     * different platform is requested.
     */
    private com.sylavik.games.sdk.platform.PlatformLogin platformLogin;
    private LoginResult loginResult;
    private static SdkManager instance;

    /**
     * Private constructor; instances come only from getInstance.
     */
    private SdkManager(){
    }

    /**
     * 检查网络并准备指定平台的登录对象。
     *
     * @return true 表示网络可用且平台对象已就绪，否则返回 false。
     */
    private boolean prepareLogin(int platformId) {
        // Connectivity is checked first, so no platform object is created or released while
        // offline.
        if (!com.sylavik.games.sdk.util.FeatureFlags.isNetworkAvailable(PayState.getAppContext())) {
            com.sylavik.games.sdk.util.SdkUtils.showToast(PayState.getAppContext(), R.string.ujoy_string_http_exception);
            return false;
        }

            /*
            校验：
            1）检查平台是否被支持。
            2）检查缓存的平台对象是否支持指定的平台。
            3）动态调用。
             */

        if (!com.sylavik.games.sdk.platform.PlatformFactory.isPlatformAvailable(platformId)) {
            // An unsupported platform drops the cached reference, so onActivityResult no longer
            // forwards anything.
            platformLogin = null;
            com.sylavik.games.sdk.util.Logger.logError("doThirdSdkLogin, the third login sdk is not exist. ");
            com.sylavik.games.sdk.util.SdkUtils.showToast(
                    PayState.getAppContext(),
                    com.sylavik.games.sdk.platform.PlatformFactory.getPlatformName(platformId) + " is not supported");
            return false;
        }

        // Example: with a cached Google (2) object, a request for Twitter (3) fails
        // isSupported(3), so the Google object is released and createLogin(3) builds a new one.
        if (platformLogin != null
                && !platformLogin.isSupported(platformId)) {
            releasePlatformLogin();
        }

            /*
             * 进行动态调用。
             */
        if (platformLogin == null) {
            platformLogin = com.sylavik.games.sdk.platform.PlatformFactory.createLogin(platformId);
        }
        // createLogin can return null even for an available platform; callers rely on the false
        // result and must not touch platformLogin in that case.
        if (platformLogin == null) {
            com.sylavik.games.sdk.util.Logger.logError("doThirdSdkLogin, fail to create third sdk delegate object.");
            com.sylavik.games.sdk.util.SdkUtils.showToast(
                    PayState.getAppContext(),
                    com.sylavik.games.sdk.platform.PlatformFactory.getPlatformName(platformId) + " is not supported");
            return false;
        }
        return true;
    }

    /**
     * 清除缓存的登录结果。
     */
    private void clearCachedLogin() {
        // The token is cleared and the record rewritten before the in-memory reference is dropped,
        // so a later loadCachedLogin restores the account without its token.
        if (loginResult != null && !TextUtils.isEmpty(loginResult.getToken())) {
            loginResult.clearToken();
            com.sylavik.games.sdk.util.LocalStorage.putString(PayState.getAppContext(), "account_user", loginResult.toJson());
        }
        loginResult = null;
    }

    /**
     * Creation is lazy and done under the class lock, so concurrent first calls share one
     * instance.
     */
    public static SdkManager getInstance(){
        synchronized (SdkManager.class){
            if (instance == null){
                instance = new SdkManager();
            }
        }
        return instance;
    }

    public LoginResult getLoginResult(){
        return loginResult;
    }

    /**
     * 处理用户登录或绑定相关的 Activity 回调。
     *
     * @param requestCode the request code.
     * @param resultCode  the result code.
     * @param data        the data.
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results reach the platform object only through this call, and only while one is
        // cached.
        if (platformLogin != null) {
            platformLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Twitter 平台的分享。
     */

    public void share(Activity activity, String imagePath, String message) {
        // Sharing goes through prepareLogin with platform 3, so it needs network access and may
        // replace a cached object for another platform.
        if (!prepareLogin(3)) {
            return;
        }

        platformLogin.share(activity, imagePath, message);
    }

    /**
     * Empty stored data leaves the current loginResult untouched rather than clearing it;
     * cacheLoginResult(null) writes an empty string, which is read back here as "no cache".
     */
    public void loadCachedLogin(Context context){
        if (context == null) {
            throw new IllegalArgumentException(
                    "Context is null, can't get any data from cache.");
        }
        String cachedData = com.sylavik.games.sdk.util.LocalStorage.getString(context, "account_user");
        if (!TextUtils.isEmpty(cachedData)) {
            LoginResult temp = new LoginResult();
            temp.fromJson(cachedData);
            loginResult = temp;
        }
    }

    /**
     * Click analytics are sent only for plain logins, not binds. In bind mode, a platform that is
     * already logged in stops with a "has bound" toast before loading is shown. After the platform
     * login succeeds, the server call uses the platform's userId and openId, and a successful bind
     * is cached through handleBindSuccess before loginView.onLoginSuccess runs.
     */
    public void loginWithType(Context context, final int platformId, final boolean isBind, final com.sylavik.games.sdk.login.PlatformLoginView loginView) {
        if (!isBind) {
            // 点击 twitter 登录
            if (platformId == 3) {
                com.sylavik.games.sdk.analytics.AnalyticsManager.getInstance().trackEvent("click_twitter", null);
            } // 点击 google 登录
            else if (platformId == 2) {
                com.sylavik.games.sdk.analytics.AnalyticsManager.getInstance().trackEvent("click_google", null);
            }
        }

        if (!prepareLogin(platformId)) {
            return;
        }

        if (isBind && platformLogin.isLoggedIn()) {
            com.sylavik.games.sdk.util.SdkUtils.showToast(PayState.getAppContext(), R.string.ujoy_string_user_has_bound);
            return;
        }
        /*
         * 准备平台对象成功后：
         * 1、启动加载进度；
         * 2、开始第三方登录流程。
         */
        loginView.showLoading();
        platformLogin.login(context, new com.sylavik.games.sdk.platform.LoginCallback() {
            @Override
            public void onSuccess(final String userId, String openId) {
                // 向服务端发送请求
                com.sylavik.games.sdk.api.SdkApi.loginByType(isBind, false, userId, openId, platformId, new com.sylavik.games.sdk.api.ResultCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        // 绑定成功,需要传userId
                        if (isBind){
                            // The platform's userId is stored as the bind value before the result
                            // is cached.
                            result.setBindValue(userId);
                            handleBindSuccess(result);
                        }
                        loginView.onLoginSuccess(result);
                    }

                    @Override
                    public void onFailure(Throwable t, int responseCode) {
                        if (loginView != null) {
                            loginView.onError(responseCode, t.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onError(final int errorCode, final String description) {
                // Only platform-side errors are posted to the UI thread; server failures call
                // loginView.onError from the callback's own thread.
                com.sylavik.games.sdk.util.UiThread.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginView.onError(errorCode, description);
                    }
                });
            }
        });
    }

    /**
     * 处理登陆成功后返回的账号信息，初始化购买状态，保存登陆信息，调用登陆回调。
     */
    public void handleLoginSuccess(LoginResult loginResult) {
        // 初始化购买信息
        PayState.setPayType(-1);
        // The result is cached before any callback runs, so code called below that reads
        // getLoginResult already sees the new account.
        cacheLoginResult(loginResult);

        // "new_complete" is tracked only when getIsNew() returns 1, while "join_complete" is
        // tracked for every non-null result.
        if (loginResult != null) {
            // 新用户注册
            if (loginResult.getIsNew()==1){
                com.sylavik.games.sdk.analytics.AnalyticsManager.getInstance().trackEvent("new_complete",null);
            }
            // 登录进度
            com.sylavik.games.sdk.analytics.AnalyticsManager.getInstance().trackEvent("join_complete",null);
        }

        // 初始化回调
        if (PayState.getLoginCallback() != null) {
            // Once the login callback has run, the success toast, the pending-order restore and
            // the "af_info" report follow in that order.
            PayState.getLoginCallback().onLoginSuccess(loginResult);
        }
        // 登录成功提示
        com.sylavik.games.sdk.util.SdkUtils.showToast(PayState.getAppContext(), R.string.ujoy_string_login_success);

        // 拉取失败的订单
        PayManager.getInstance().restorePendingOrders();

        // 上报 af_info 事件
        com.sylavik.games.sdk.analytics.EventReporter.reportEvent("af_info",null);
    }

    /**
     * 处理登录失败后的业务，调用登陆回调。
     *
     * @param message 失败信息
     */
    public void handleLoginFail(String message) {
        // 初始化回调
        if (PayState.getLoginCallback() != null) {
            PayState.getLoginCallback().onLoginFail(message);
        }
        // A failed login also clears the payment-in-progress flag.
        PayState.payInProgress = false;
    }

    /**
     * 释放第三方平台类。
     */
    public void releasePlatformLogin() {
        // Nulling the reference after release makes the next prepareLogin create a fresh object.
        if (platformLogin != null) {
            platformLogin.release();
            platformLogin = null;
        }
    }

    /**
     * A null result is stored as an empty string, which loadCachedLogin treats as having no cached
     * account.
     */
    public void cacheLoginResult(LoginResult result) {
        loginResult = result;
        if (loginResult != null) {
            final String jsonString = loginResult.toJson();
            com.sylavik.games.sdk.util.LocalStorage.putString(PayState.getAppContext(), "account_user", jsonString);
        } else {
            com.sylavik.games.sdk.util.LocalStorage.putString(PayState.getAppContext(), "account_user", "");
        }
    }

    /**
     * Logout;
     */
    public void logout() {
        // Only the in-memory result is changed here, and onLogoutSuccess fires even when no
        // account was logged in.
        if (loginResult != null && loginResult.isLoggedIn()) {
            loginResult.logout();
        }
        // 回调登出成功方法
        if (PayState.getLoginCallback() != null) {
            PayState.getLoginCallback().onLogoutSuccess();
        }
    }

    /**
     * 处理绑定成功后返回的账号信息，保存登陆信息，调用登陆回调。
     */
    public void handleBindSuccess(LoginResult loginResult) {
        // 缓存绑定结果
        cacheLoginResult(loginResult);
        // 初始化回调
        if (PayState.getLoginCallback() != null) {
            // The bind success callback fires only after the result has been persisted.
            PayState.getLoginCallback().onBindSuccess();
        }
        // Shows a generic success toast rather than a bind-specific one.
        com.sylavik.games.sdk.util.SdkUtils.showToast(PayState.getAppContext(), R.string.ujoy_string_success);
    }
}
