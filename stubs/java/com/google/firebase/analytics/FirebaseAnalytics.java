// Stand-in for FirebaseAnalytics: one instance; while collection is enabled it records logged events in the
// lists names / params.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final List<String> names = new ArrayList<>();
    public final List<Bundle> params = new ArrayList<>();
    private boolean enabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Events are only kept in memory here; the library sends them off.
     */
    public synchronized void logEvent(String name, Bundle bundle) {
        if (enabled) {
            names.add(name);
            params.add(bundle == null ? new Bundle() : new Bundle(bundle));
        }
    }
}
