/*
 * Adapts the AppsFlyer library to the tracker contract. init registers a conversion listener that
 * only logs attribution data, starts tracking and stores the AppsFlyer UID in PayState. Purchases
 * and events both pass through send, which adds the logged-in user's open_id before handing the
 * event to AppsFlyerLib. Without an afKey, init returns early, and the null context then makes
 * send drop every event.
 */
package com.sylavik.games.sdk.analytics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.bean.OrderInfo;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.launch.SdkManager;
import com.sylavik.games.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * appsflyer 分析
 */
public class AppsFlyerTracker implements AnalyticsTracker {

    /**
     * Set only when init gets past the afKey check; send treats null here as AppsFlyer never
     * having started.
     */
    private Context context;

    @Override
    public void stop() {
        AppsFlyerLib.getInstance().unregisterConversionListener();
        // Called whether or not init got past the afKey check.
        AppsFlyerLib.getInstance().stopTracking(true, PayState.getAppContext());
    }

    @Override
    public void init(Application application) {
        if (TextUtils.isEmpty(PayState.getConfig().afKey)) {
            return;
        }
        context = application.getApplicationContext();
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Logger.log("AppsFlyerSDK attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Logger.log("AppsFlyerSDK error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Logger.log("AppsFlyerSDK attribute: " + attrName + " = " +
                            conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger.log("AppsFlyerSDK error onAttributionFailure : " + errorMessage);
            }
        };
        AppsFlyerLib.getInstance().init(PayState.getConfig().afKey, conversionListener, application);
        AppsFlyerLib.getInstance().startTracking(application);
        // The UID is read after startTracking and kept in PayState.
        PayState.setAppsFlyerUid(AppsFlyerLib.getInstance().getAppsFlyerUID(application));
    }

    @Override
    public void trackPurchase(OrderInfo info,String orderId) {
        Map<String, Object> values = new HashMap<>();
        // Going through String.valueOf and parseDouble accepts whatever numeric type getPrice
        // returns. The value is divided by 100, so a price of 499 gives 4.99, which is sent as
        // both revenue and price.
        double price = Double.parseDouble(String.valueOf(info.getPrice())) * 0.01;
        values.put(AFInAppEventParameterName.REVENUE, price);
        values.put(AFInAppEventParameterName.PRICE, price);
        values.put(AFInAppEventParameterName.ORDER_ID, orderId);
        send(AFInAppEventType.PURCHASE, values);
    }

    private void send(String key, Map<String, Object> values) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (null == context) {
            return;
        }
        //读取用户openId
        LoginResult loginResult = SdkManager.getInstance().getLoginResult();
        if (null != loginResult && loginResult.isLoggedIn()) {
            // A null map is replaced so open_id can be added; a non-null map is the caller's own
            // and gains the open_id entry.
            if (null == values) {
                values = new HashMap<>();
            }
            values.put("open_id", loginResult.getOpenId());
        }
        AppsFlyerLib.getInstance().trackEvent(context, key, values);
    }

    @Override
    public void trackEvent(String key, Map<String, Object> values) {
        send(key, values);
    }
}
