package com.sylavik.games.sdk.launch;

import android.app.Activity;
import android.text.TextUtils;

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

    public static WeakReference<Activity> activityRef;

    private static boolean initialized;

    private static ValueCallback eventCallback;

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
        if (TextUtils.isEmpty(type)) {
            return;
        }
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

}
