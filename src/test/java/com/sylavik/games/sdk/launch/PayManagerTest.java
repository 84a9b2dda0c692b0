/*
 * Tests Google Play payments made through SdkManager.googlePay against the BillingClient and the
 * test server. An unpaid order is cancelled, a granted purchase is consumed and completed, and a
 * repeated game order id is refused. Orders and purchases left in LocalStore or the billing client
 * are finished at the next start and login. Every pay callback status is recorded in order, and
 * the test polls server order states (made, cancelled, completed) and the LocalStore tables until
 * background work settles.
 */
package com.sylavik.games.sdk.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.SdkTestCase;
import com.sylavik.games.sdk.UJoyPayCallback;
import com.sylavik.games.sdk.api.ResultCallback;
import com.sylavik.games.sdk.api.SdkApi;
import com.sylavik.games.sdk.bean.GameAccount;
import com.sylavik.games.sdk.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayManagerTest extends SdkTestCase {
    /**
     * Appended to System.nanoTime so that every game order id is new, even when two are made in
     * the same nanosecond, because the server refuses a repeated id.
     */
    private static int serial;
    /** Every pay_callback status, in order (data keeps only the last one). */
    private final List<Integer> statuses = new ArrayList<>();

    @Before
    public void clearStoreAndRecord() {
        // A purchase left from another test would be picked up as paid, so the list is cleared
        // both before and after each test.
        BillingClient.purchases().clear();
        recordPayStatuses();
    }

    private void recordPayStatuses() {
        // The SDK's own callback is kept and called after recording, so events and data still see
        // each result. The restore test installs the wrapper again after startSdk.
        final UJoyPayCallback sdk = PayState.getPayCallback();
        PayState.setPayCallback((status, msg, orderId) -> {
            statuses.add(status);
            sdk.payFinish(status, msg, orderId);
        });
    }

    @After
    public void clearStore() {
        BillingClient.purchases().clear();
    }

    private static String newGameOrderId() {
        return "game-order-" + System.nanoTime() + "-" + ++serial;
    }

    private static String order(String gameOrderId) {
        // Only the game order id changes. The product is always gems100 at 0.99 with isAudit 0.
        return "{\"gameOrderId\":\"" + gameOrderId + "\",\"productId\":\"gems100\",\"price\":0.99,"
                + "\"extra\":\"x\",\"gameServerId\":1,\"gameRoleId\":\"role1\",\"isAudit\":0}";
    }

    /** Pays through SdkManager and waits for its first pay_callback; returns its last result. */
    private JSONObject pay(String gameOrderId) throws Exception {
        // Both lists are cleared so that statuses holds only this pay and await matches this pay's
        // callback.
        events.clear();
        statuses.clear();
        SdkManager.googlePay(order(gameOrderId));
        // Returns at the first pay_callback, but later statuses can still arrive, so callers that
        // expect more wait for them.
        await("pay_callback");
        return (JSONObject) data.get("pay_callback");
    }

    @Test
    public void unpaidOrderFailsAndIsCancelled() throws Exception {
        login();
        JSONObject result = pay(newGameOrderId());
        String orderId = result.getString("orderId");
        // An unpaid order reports 21 and then 1, with the user-cancel message.
        assertEquals(List.of(21, 1), statuses);
        assertEquals(activity.getString(R.string.ujoy_string_user_cancel), result.getString("msg"));
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount()); // no loading view
        // The cancel reaches the server in the background, and only then does the test expect the
        // saved order to leave LocalStore.
        waitFor(() -> "cancelled".equals(server.orderState(orderId)));
        waitFor(() -> LocalStore.getInstance().getOrders() == null);
    }

    @Test
    public void paidOrderIsConsumedAndCompleted() throws Exception {
        login();
        BillingClient.grantPurchase(null, "{\"purchase\":1}", "sig+/=");
        String orderId = pay(newGameOrderId()).getString("orderId");
        // The first callback carries 21. The test waits until 20 and 10 follow, giving 21, 20, 10.
        waitFor(() -> statuses.size() == 3);
        assertEquals(List.of(21, 20, 10), statuses);
        assertEquals(orderId, ((JSONObject) data.get("pay_callback")).getString("orderId"));
        assertEquals("completed", server.orderState(orderId));
        assertTrue(BillingClient.purchases().isEmpty());
        assertNull(LocalStore.getInstance().getPurchases());
        assertNull(LocalStore.getInstance().getOrders());
        // The purchase has been consumed, so the next pay finds none. It starts with 21 and its
        // order is cancelled.
        pay(newGameOrderId());
        assertEquals(21, (int) statuses.get(0));
        waitFor(() -> LocalStore.getInstance().getOrders() == null); // its cancel is done
    }

    @Test
    public void payNeedsLoginAndANewGameOrderId() throws Exception {
        String gameOrderId = newGameOrderId();
        // Without a login the pay stops at a toast and never reaches pay_callback.
        SdkManager.googlePay(order(gameOrderId));
        idle();
        assertEquals(activity.getString(R.string.ujoy_string_guest_restrict_login_hint),
                ShadowToast.getTextOfLatestToast());
        assertFalse(events.contains("pay_callback"));

        login();
        pay(gameOrderId);
        assertEquals(List.of(21, 1), statuses);
        // Paying again with the same id reports only 1, with the GAME_ORDER_REPEAT message. The
        // repeat is refused before the 21 step.
        JSONObject repeated = pay(gameOrderId);
        assertEquals(List.of(1), statuses);
        assertEquals(activity.getString(ErrorCodes.getErrorStringRes(ErrorCodes.GAME_ORDER_REPEAT)),
                repeated.getString("msg"));
        pay(newGameOrderId());
        assertEquals(21, (int) statuses.get(0));
        waitFor(() -> LocalStore.getInstance().getOrders() == null); // its cancel is done
    }

    @Test
    public void queuedPurchasesCompareByOrderIdAndOpenId() {
        GameAccount a = new GameAccount();
        GameAccount b = new GameAccount();
        assertFalse(a.equals(null) || a.equals("UJ1"));
        assertTrue(a.equals(b));
        assertEquals(a.hashCode(), b.hashCode());
        b.setOrderId("UJ1");
        assertFalse(a.equals(b) || b.equals(a));
    }

    /**
     * Creates a server order directly through SdkApi, outside the pay flow, and returns its id.
     * The one-element array lets the anonymous callback pass the id back, and a failure fails the
     * test with the server's code.
     */
    private String createOrder() throws InterruptedException {
        OrderInfo info = new OrderInfo();
        info.setGameOrderId(newGameOrderId());
        info.setProductId("gems100");
        info.setPrice(0.99f);
        final String[] orderId = new String[1];
        SdkApi.createOrder(info, new ResultCallback<String>() {
            @Override
            public void onSuccess(String id) {
                orderId[0] = id;
            }

            @Override
            public void onFailure(Throwable error, int code) {
                fail("createOrder " + code);
            }
        });
        waitFor(() -> orderId[0] != null);
        return orderId[0];
    }

    @Test
    public void nextGameStartRestoresUnfinishedOrders() throws Exception {
        login();
        String openId = SdkManager.getInstance().getLoginResult().getOpenId();
        // This openId gets three orders in the states a restart must finish. unfinished is only a
        // saved order, saved has a purchase in LocalStore, and unconsumed has a purchase still in
        // the billing client.
        String unfinished = createOrder();
        String saved = createOrder();
        String unconsumed = createOrder();
        LocalStore.getInstance().saveOrder(unfinished);
        GameAccount purchase = new GameAccount();
        purchase.setOpenId(openId);
        purchase.setPayType(PayConstants.PAY_GOOGLE);
        purchase.setOrderId(saved);
        purchase.setPurchaseData("{\"purchase\":2}");
        purchase.setSignature("sig2");
        LocalStore.getInstance().savePurchase(purchase);
        BillingClient.grantPurchase(unconsumed, "{\"purchase\":3}", "sig3");
        // The purchase object is reused, so only its openId and orderId change for the other
        // account's saved purchase.
        String othersOrder = createOrder();
        purchase.setOpenId("another-openId");
        purchase.setOrderId(othersOrder);
        LocalStore.getInstance().savePurchase(purchase);

        // The restore runs on start and login. The status recorder is installed again after
        // startSdk.
        startSdk();
        recordPayStatuses();
        login();
        waitFor(() -> "cancelled".equals(server.orderState(unfinished))
                && "completed".equals(server.orderState(saved))
                && "completed".equals(server.orderState(unconsumed)));
        waitFor(() -> LocalStore.getInstance().getOrders() == null && LocalStore.getInstance().getPurchases() == null);
        assertTrue(BillingClient.purchases().isEmpty());
        assertEquals("made", server.orderState(othersOrder)); // only this openId's purchases
        // Exactly one callback, status 10, is reported, and it belongs to the purchase found in
        // the billing client. The LocalStore purchase completes without a callback.
        waitFor(() -> statuses.equals(List.of(10)));
        assertEquals(unconsumed, ((JSONObject) data.get("pay_callback")).getString("orderId"));
    }
}
