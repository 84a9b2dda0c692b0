/*
 * Debounces repeated taps per view: a view ID counts as rate-limited if its last accepted call
 * came less than 500 ms earlier. Timestamps live in a shared map guarded by synchronizing on it.
 */
package com.sylavik.games.sdk.launch;

import java.util.HashMap;
import java.util.Map;

public class RequestThrottle {

    private static int minIntervalMs = 500;
    private static final Map<String, Long> lastCallTimes = new HashMap<>();

    public static void clear() {
        synchronized (lastCallTimes) {
            lastCallTimes.clear();
        }
    }

    public static boolean isRateLimited(int viewId) {
        String id = String.valueOf(viewId);
        // Example: accepted at t=0, then t=300 is limited and not recorded, and t=600 is accepted
        // because 600-0 ≥ 500.
        return checkAndRecord(id, minIntervalMs);
    }

    private static boolean checkAndRecord(String id, int minIntervalMs) {
        if (id == null || id.length() <= 0) {
            return true;
        }
        synchronized (lastCallTimes) {
            Long lastTime = lastCallTimes.get(id);
            if (lastTime != null && System.currentTimeMillis() - lastTime < minIntervalMs) {
                return true;
            }
            // The time is stored only for accepted calls, so a burst of rejected taps does not
            // push the window forward.
            lastCallTimes.put(id, System.currentTimeMillis());
            return false;
        }
    }

}
