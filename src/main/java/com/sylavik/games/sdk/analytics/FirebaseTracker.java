/*
 * Sends events to Firebase Analytics with the key prefixed "F_", and enables or disables
 * collection in init and stop.
 */
package com.sylavik.games.sdk.analytics;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.bean.OrderInfo;
import com.sylavik.games.sdk.launch.SdkManager;

import java.util.Map;

/**
 * Firebase分析
 */
public class FirebaseTracker implements AnalyticsTracker {

    /**
     * Assigned only by init; trackEvent and stop need it set.
     */
    private FirebaseAnalytics analytics;

    @Override
    public void stop() {
        analytics.setAnalyticsCollectionEnabled(false);
    }

    @Override
    public void init(Application application) {
        analytics = FirebaseAnalytics.getInstance(application);
        analytics.setAnalyticsCollectionEnabled(true);
    }

    @Override
    public void trackPurchase(OrderInfo info,String orderId) {
    }

    @Override
    public void trackEvent(String key, Map<String, Object> values) {
        Bundle bundle = new Bundle();
        //读取用户openId
        LoginResult loginResult = SdkManager.getInstance().getLoginResult();
        if (null != loginResult && loginResult.isLoggedIn()) {
            bundle.putString("open_id", loginResult.getOpenId());
        }
        // Values are stringified after open_id is set, so a caller's "open_id" wins and null
        // values become "null".
        if (null != values) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Example: key "login" is logged as "F_login".
        analytics.logEvent("F_" + key, bundle);
    }
}
