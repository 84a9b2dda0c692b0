// Stand-in for AppsFlyerLib: one instance; keeps the dev key and conversion listener given to init, and while
// tracking (startTracking, until stopTracking(true)) records events in the lists names / values.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    public final List<String> names = new ArrayList<>();
    public final List<Map<String, Object>> values = new ArrayList<>();
    public String devKey;
    public AppsFlyerConversionListener listener;
    private boolean tracking;
    private String uid;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public synchronized void startTracking(Application application) {
        tracking = devKey != null;
    }

    public synchronized void stopTracking(boolean stop, Context context) {
        tracking = !stop && devKey != null;
    }

    public synchronized void unregisterConversionListener() {
        listener = null;
    }

    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            // The id here is random for each process, while the library keeps one stored id on the
            // device.
            uid = UUID.randomUUID().toString();
        }
        return uid;
    }

    public synchronized void trackEvent(Context context, String name, Map<String, Object> eventValues) {
        if (tracking) {
            names.add(name);
            values.add(eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues));
        }
    }
}
