package com.sylavik.games.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sylavik.games.sdk.analytics.AnalyticsManager;
import com.sylavik.games.sdk.analytics.EventLogUploader;
import com.sylavik.games.sdk.launch.LocalStore;
import com.sylavik.games.sdk.launch.PayConstants;
import com.sylavik.games.sdk.launch.PayManager;
import com.sylavik.games.sdk.launch.SdkManager;
import com.sylavik.games.sdk.util.LocalStorage;
import com.ujoy.stub.GameServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the SDK the way a game does (SdkManager.init on an activity) against the stand-in server,
 * and records what the SDK reports through its ValueCallback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected GameServer server;
    protected Activity activity;
    protected final List<String> events = new ArrayList<>();
    protected final Map<String, Object> data = new HashMap<>();

    /** Starts the game: also a new start on the same storage, e.g. after the router's settings changed. */
    @Before
    public void startSdk() throws Exception {
        // Each test gets a new server; restart then drops the static singletons the previous test
        // left.
        server = GameServer.start();
        restart();
        // Cleared before init so await sees only events from this start.
        events.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.init(activity, "{}", (type, value) -> {
            events.add(type);
            data.put(type, value);
        });
        // Every test begins after init has succeeded, so the server config is applied.
        await("init_success");
    }

    /** A new start of the game: the SDK's singletons are dropped, its storage stays. */
    protected static void restart() throws Exception {
        // Reset by reflection, so these field names must match the classes; preferences are not
        // cleared.
        for (Class<?> c : new Class<?>[]{SdkManager.class, PayManager.class, LocalStore.class,
                AnalyticsManager.class, EventLogUploader.class}) {
            setStatic(c, "instance", null);
        }
        // Cleared with the instances so a later startSdk begins in the same state as the first.
        setStatic(SdkManager.class, "initialized", false);
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the SDK has reported the event. */
    protected void await(String event) throws InterruptedException {
        waitFor(() -> events.contains(event));
    }

    /** Runs the main looper until the condition holds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 10 s limit; each round idles the main looper and sleeps 20 ms, so background work can
        // post its results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; events " + events);
            }
            idle();
        }
    }

    protected void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /** Quick login with the agreement already accepted: a guest account for this device. */
    protected void login() throws InterruptedException {
        // The stored agreement flag skips the dialog, so quickLogin goes straight to login.
        LocalStorage.putBoolean(activity, PayConstants.KEY_LOGIN_PRIVACY, true);
        // Cleared so await does not match a login_success from an earlier login.
        events.clear();
        SdkManager.quickLogin();
        await("login_success");
    }
}
