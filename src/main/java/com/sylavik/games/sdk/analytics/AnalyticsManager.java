/*
 * Keeps one shared list of analytics trackers and fans purchases and events out to it.
 * initTrackers adds a tracker for each vendor library whose class loads and then initialises them
 * all. removeDisabledTrackers stops and drops the Facebook or Firebase tracker once the closed
 * channel list names it, and stop shuts them all down and clears the list. Before initTrackers or
 * after stop the list is null, so every track call does nothing, server-side events included.
 */
package com.sylavik.games.sdk.analytics;

import android.app.Application;

import com.sylavik.games.sdk.api.ApiUrls;
import com.sylavik.games.sdk.bean.OrderInfo;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.util.Logger;
import com.sylavik.games.sdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 分析管理类
 */
public class AnalyticsManager {

    private static AnalyticsManager instance;

    private List<AnalyticsTracker> trackers;

    /**
     * Keys sent to the server instead of the trackers when server events are enabled.
     */
    private final List<String> standardEvents = Arrays.asList("pay", "pvp", "pve", "login", "logout", "create", "resource", "mall", "guide");

    private AnalyticsManager() {
    }

    /**
     * Creates the single instance lazily under the class lock, so concurrent first calls share one
     * object.
     */
    public static AnalyticsManager getInstance() {
        synchronized (AnalyticsManager.class) {
            if (null == instance) {
                instance = new AnalyticsManager();
            }
        }
        return instance;
    }

    /**
     * 停止并移除被禁用的上报器
     */
    public void removeDisabledTrackers() {
        if (trackers == null) {
            return;
        }

        // Matches are removed after the loop, since removing from trackers inside the for-each
        // would throw ConcurrentModificationException.
        List<AnalyticsTracker> targetTrackers = new ArrayList<>();
        // Only Facebook and Firebase are checked; an AppsFlyer tracker stays whatever the list
        // says.
        for (AnalyticsTracker t : trackers) {
            //fb
            if (t instanceof FacebookTracker) {
                if (SdkUtils.containsItem(ApiUrls.getClosedAdChannels(), "facebook")) {
                    t.stop();
                    targetTrackers.add(t);
                }
            }
            //firebase
            if (t instanceof FirebaseTracker) {
                if (SdkUtils.containsItem(ApiUrls.getClosedAdChannels(), "firebase")) {
                    t.stop();
                    targetTrackers.add(t);
                }
            }
        }

        for (AnalyticsTracker t : targetTrackers) {
            trackers.remove(t);
        }
    }

    /**
     * 初始化上报器
     */
    public void initTrackers(Application application) {
        // An existing list is reused, so a second call appends another tracker per vendor and
        // inits every entry again.
        if (null == trackers) {
            trackers = new ArrayList<>();
        }

        //初始化facebook
        boolean hasFbClass = false;
        try {
            // A missing vendor class is only logged, so the app runs without that tracker.
            Class.forName("com.facebook.a.p");
            hasFbClass = true;
        } catch (ClassNotFoundException e) {
            Logger.w("facebook AppEvent sdk is not exist");
        }
        if (hasFbClass) {
            //初始化FacebookSDK
            FacebookTracker facebookTracker = new FacebookTracker();
            trackers.add(facebookTracker);
        }

        //初始化firebase analytics
        boolean hasFirebaseClass = false;
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            hasFirebaseClass = true;
        } catch (ClassNotFoundException e) {
            Logger.w("Firebase analytics sdk is not exist");
        }
        if (hasFirebaseClass) {
            FirebaseTracker tracker = new FirebaseTracker();
            trackers.add(tracker);
        }

        //初始化 appsflyers anaytics
        boolean hasAfClass = false;
        try {
            Class.forName("com.appsflyer.AppsFlyerLib");
            hasAfClass = true;
        } catch (ClassNotFoundException e) {
            Logger.w("Appflyers is not exist");
        }
        if (hasAfClass) {
            AppsFlyerTracker tracker = new AppsFlyerTracker();
            trackers.add(tracker);
        }

        //初始化
        if (null != trackers && !trackers.isEmpty()) {
            // Init runs after all trackers are added, in the order Facebook, Firebase, AppsFlyer.
            for (AnalyticsTracker t : trackers) {
                t.init(application);
            }
        }
    }

    /**
     * 上报付费事件
     */
    public void trackPurchase(OrderInfo orderInfo,String orderId) {
        //发送到所有的上报器中
        if (null == trackers) {
            return;
        }
        for (AnalyticsTracker t : trackers) {
            t.trackPurchase(orderInfo , orderId);
        }
    }

    /**
     * 上报普通事件
     */
    public void trackEvent(String key, Map<String, Object> values) {
        Logger.log("logEvent {key:" + key + ",values:" + (null == values ? "null" : values.toString()) + "}");

        if (null == trackers) {
            return;
        }

        // Example: with serverEventEnabled on, "pay" goes only to EventReporter while "level_up"
        // goes to every tracker; with it off, every key goes to the trackers.
        if (PayState.getConfig().serverEventEnabled && standardEvents.contains(key)) {
            //服务器端上报
            EventReporter.reportEvent(key, values);
        } else {
            //发送到所有的上报器中
            for (AnalyticsTracker t : trackers) {
                t.trackEvent(key, values);
            }
        }
    }

    /**
     * 关闭上报器
     */
    public void stop() {
        if (null == trackers) {
            return;
        }
        for (AnalyticsTracker t : trackers) {
            t.stop();
        }
        // A null list makes later track calls return early and lets initTrackers start with a
        // fresh list.
        trackers = null;
    }

}
