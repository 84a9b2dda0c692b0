/*
 * Tests how SdkManager.trackEvent and AnalyticsManager.trackPurchase pass events to p,
 * FirebaseAnalytics and AppsFlyerLib, and how some event types are saved in LocalStore and then
 * uploaded to the test server. Each test starts with the recorder lists cleared. Where an open id
 * is needed, the test logs in with the inherited login(). It then looks up recorded parameters by
 * the index of the event name, or counts server.events() entries and LocalStore rows while it
 * waits for background uploads. Server settings and ApiUrls fields are changed inside single tests
 * through server.setClosed and setStatic.
 */
package com.sylavik.games.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.B;
import com.facebook.a.p;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylavik.games.sdk.SdkTestCase;
import com.sylavik.games.sdk.api.ApiUrls;
import com.sylavik.games.sdk.bean.OrderInfo;
import com.sylavik.games.sdk.bean.StringTriple;
import com.sylavik.games.sdk.launch.LocalStore;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.launch.SdkManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class AnalyticsTest extends SdkTestCase {
    /**
     * The tests read this instance's names and values lists. They are parallel: the event name and
     * its parameter map sit at the same index.
     */
    private final AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
    /**
     * Set in clearTrackers because getInstance needs the activity.
     */
    private FirebaseAnalytics firebase;

    @Before
    public void clearTrackers() {
        firebase = FirebaseAnalytics.getInstance(activity);
        // These lists outlive a single test, so they are cleared first. That way indexOf finds
        // only this test's events.
        p.names.clear();
        p.params.clear();
        firebase.names.clear();
        firebase.params.clear();
        appsFlyer.names.clear();
        appsFlyer.values.clear();
    }

    @Test
    public void otherEventGoesToEveryTrackerWithTheOpenId() throws Exception {
        login();
        String openId = SdkManager.getInstance().getLoginResult().getOpenId();
        // Each key of the params JSON, here level, is added as a parameter next to open_id in
        // every tracker.
        SdkManager.trackEvent("level_up", "{\"level\":\"3\"}");

        Bundle fb = p.params.get(p.names.indexOf("level_up"));
        assertEquals(openId, fb.getString("open_id"));
        assertEquals("3", fb.getString("level"));
        // Firebase records the name with an F_ prefix, so level_up is looked up as F_level_up.
        assertEquals(openId, firebase.params.get(firebase.names.indexOf("F_level_up")).getString("open_id"));
        Map<String, Object> af = appsFlyer.values.get(appsFlyer.names.indexOf("level_up"));
        assertEquals(openId, af.get("open_id"));
        assertEquals("3", af.get("level"));
    }

    @Test
    public void trackerClosedByTheRouterIsStoppedAtInit() throws Exception {
        // The facebook channel is closed only for this startSdk call. The finally block reopens it
        // even if startup throws, so later tests start with every channel open.
        server.setClosed("CLOSE_AD_CHANNEL", "facebook");
        try {
            startSdk();
        } finally {
            server.setClosed("CLOSE_AD_CHANNEL");
        }
        assertFalse(B.a || B.b);
        SdkManager.trackEvent("level_up", null);
        // The closed channel stops events from reaching p's names, while Firebase still records
        // them.
        assertFalse(p.names.contains("level_up"));
        assertTrue(firebase.names.contains("F_level_up"));
    }

    @Test
    public void standardEventIsStoredUploadedAndRemoved() throws Exception {
        login();
        // server.events() also holds earlier tests' uploads, so the check compares against the
        // count taken before this event.
        int sent = count("pvp");
        SdkManager.trackEvent("pvp", "{\"pvpId\":\"9\"}");
        waitFor(() -> count("pvp") == sent + 1);
        // Once the upload succeeds the stored row is removed. An empty table reads as null, not as
        // an empty list.
        waitFor(() -> LocalStore.getInstance().getEvents() == null);
        assertFalse(p.names.contains("pvp"));
    }

    @Test
    public void mallAndResourceWaitForTenOrALogout() throws Exception {
        login();
        int mall = count("mall");
        // Nine mall events stay below a batch of ten, so they are stored but not sent.
        for (int i = 0; i < 9; i++) {
            SdkManager.trackEvent("mall", "{\"mallType\":\"1\",\"level\":\"3\"}");
        }
        waitFor(() -> stored("mall") == 9);
        assertEquals(mall, count("mall"));
        List<StringTriple> list = LocalStore.getInstance().getEvents();
        // The last stored row's second field is its JSON body. Its extraInfo keeps mallType but
        // not level, giving {"mallType":"1"}.
        JSONObject body = new JSONObject(list.get(list.size() - 1).getSecond());
        assertEquals("{\"mallType\":\"1\"}", body.getString("extraInfo"));

        // A logout event flushes the nine waiting mall rows even though ten were never reached.
        SdkManager.trackEvent("logout", null);
        waitFor(() -> count("mall") == mall + 9);

        int resource = count("resource");
        // Ten resource events fill a batch, so they are sent without a logout and the table
        // empties.
        for (int i = 0; i < 10; i++) {
            SdkManager.trackEvent("resource", "{\"changeType\":\"2\"}");
        }
        waitFor(() -> count("resource") == resource + 10);
        waitFor(() -> LocalStore.getInstance().getEvents() == null);
    }

    @Test
    public void eventErrorPaths() throws Exception {
        // before a login a standard event is dropped; an empty type is ignored
        SdkManager.trackEvent("guide", null);
        SdkManager.trackEvent("", "{}");
        assertNull(LocalStore.getInstance().getEvents());
        assertTrue(p.names.isEmpty());

        // an event an earlier run left in the table is sent at the next start; the server's errors go to logstash
        LocalStore.getInstance().saveEvent(new StringTriple("1", "{\"eventTime\":\"1\"}", "pve"));
        // The crash count is taken before login, so skip(crashes) looks only at reports from this
        // start.
        int crashes = server.crashes().size();
        login();
        waitFor(() -> server.crashes().stream().skip(crashes).anyMatch(m -> m.contains("event type missing")));

        // bad params JSON still sends the event; without saveLocally it is posted to /v1/event
        PayState.getConfig().saveLocally = false;
        int guide = count("guide");
        SdkManager.trackEvent("guide", "{not json");
        waitFor(() -> count("guide") == guide + 1);
    }

    @Test
    public void batchTheServerRefusesIsReportedAndKept() throws Exception {
        login();
        // the server answers HTTP 200 with a non-zero code
        setStatic(ApiUrls.class, "eventUrl", "https://collection.sdkservice.example/v1/none");
        // The refused batch is reported with its type in the message, and its single pvp row stays
        // in LocalStore.
        int reported = server.crashes().size();
        SdkManager.trackEvent("pvp", "{\"pvpId\":\"9\"}");
        waitFor(() -> server.crashes().stream().skip(reported).anyMatch(m -> m.contains("pvp")));
        assertEquals(1, stored("pvp"));
    }

    @Test
    public void purchaseGoesToAppsFlyerAndFacebook() throws Exception {
        login();
        OrderInfo order = new OrderInfo();
        // A price of 499 becomes af_revenue 499 / 100 = 4.99.
        order.parseJsonObject(new JSONObject("{\"price\":499}"));
        // UJ1 is the order id that comes back as both af_order_id and fb_order_id.
        AnalyticsManager.getInstance().trackPurchase(order, "UJ1");

        Map<String, Object> af = appsFlyer.values.get(appsFlyer.names.indexOf("af_purchase"));
        assertEquals(4.99, (Double) af.get("af_revenue"), 0.001);
        assertEquals("UJ1", af.get("af_order_id"));
        Bundle fb = p.params.get(p.names.indexOf("fb_mobile_purchase"));
        assertEquals("UJ1", fb.getString("fb_order_id"));
        assertEquals(SdkManager.getInstance().getLoginResult().getOpenId(), fb.getString("open_id"));
    }

    /**
     * Counts how many times the test server has received this event type. A type that was never
     * sent gives 0.
     */
    private int count(String event) {
        return Collections.frequency(server.events(), event);
    }

    /**
     * Counts LocalStore event rows whose third field equals type. The null check in the loop
     * condition makes an empty table, where getEvents is null, count as 0.
     */
    private int stored(String type) {
        List<StringTriple> list = LocalStore.getInstance().getEvents();
        int n = 0;
        for (int i = 0; list != null && i < list.size(); i++) {
            n += type.equals(list.get(i).getThird()) ? 1 : 0;
        }
        return n;
    }

}
