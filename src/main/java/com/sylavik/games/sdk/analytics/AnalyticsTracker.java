/*
 * Contract each vendor adapter implements so the manager can init, feed and stop them uniformly.
 */
package com.sylavik.games.sdk.analytics;

import android.app.Application;

import com.sylavik.games.sdk.bean.OrderInfo;

import java.util.Map;

public interface AnalyticsTracker {

    void stop();

    void init(Application application);

    void trackPurchase(OrderInfo orderInfo,String orderId);

    void trackEvent(String key, Map<String, Object> values);

}
