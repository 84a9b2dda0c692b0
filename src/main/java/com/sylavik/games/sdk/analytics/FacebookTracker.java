/*
 * Forwards purchases and events to the Facebook library, adding the logged-in user's open_id to
 * each. init must run first, because both track methods call appEventsLogger, which only init
 * assigns.
 */
package com.sylavik.games.sdk.analytics;

import android.app.Application;
import android.os.Bundle;

import com.facebook.B;
import com.facebook.a.p;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.bean.OrderInfo;
import com.sylavik.games.sdk.launch.SdkManager;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;

/**
 * Facebook分析
 */
public class FacebookTracker implements AnalyticsTracker {

    private p appEventsLogger;

    @Override
    public void stop() {
        B.b(false);
        B.a(false);
    }

    @Override
    public void init(Application application) {
        B.b(true);
        B.c(false);
        B.a(true);
        appEventsLogger = p.b(application);
    }

    @Override
    public void trackPurchase(OrderInfo info,String orderId) {
        // The price from getPrice goes through String.valueOf and parseDouble into a BigDecimal
        // and is sent unchanged, with USD as the currency and the order id as fb_order_id.
        double price = Double.parseDouble(String.valueOf(info.getPrice()));
        BigDecimal purchaseAmount = BigDecimal.valueOf(price);
        Bundle parameters = new Bundle();
        parameters.putString("fb_order_id", orderId);
        //读取用户openId
        LoginResult loginResult = SdkManager.getInstance().getLoginResult();
        if (null != loginResult && loginResult.isLoggedIn()) {
            parameters.putString("open_id", loginResult.getOpenId());
        }
        appEventsLogger.a(purchaseAmount, Currency.getInstance(Locale.US), parameters);
    }

    @Override
    public void trackEvent(String key, Map<String, Object> values) {
        Bundle bundle = new Bundle();
        //读取用户openId
        LoginResult loginResult = SdkManager.getInstance().getLoginResult();
        if (null != loginResult && loginResult.isLoggedIn()) {
            bundle.putString("open_id", loginResult.getOpenId());
        }
        // Values are added after open_id and turned into strings with String.valueOf, so a caller
        // key "open_id" overrides the login value and a null value becomes "null".
        if (null != values) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        appEventsLogger.a(key, bundle);
    }
}
