// Stand-in for Google Play Billing's BillingClient: connects at once, knows every product it is asked
// about, and ends a purchase flow user-cancelled (code 1) unless a test granted a purchase first with
// grantPurchase. Granted purchases stay in purchases() until consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingClient {
    private static final List<Purchase> purchases = new ArrayList<>();
    private static int tokens;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    // orderId null: the next purchase flow is paid (the purchase takes that flow's payload);
    // orderId set: a paid, not yet consumed purchase for that order.
    public static void grantPurchase(String orderId, String purchaseData, String signature) {
        synchronized (purchases) {
            purchases.add(new Purchase(orderId, "token" + (++tokens), purchaseData, signature));
        }
    }

    public static List<Purchase> purchases() {
        return purchases;
    }

    public static Builder a(Context context) {
        return new Builder();
    }

    /**
     * Setup finishes inside this call here, while the library connects asynchronously and reports
     * through the listener later.
     */
    public void a(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(0));
    }

    public void a() {
        ready = false;
    }

    public void a(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onSkuDetailsResponse(new BillingResult(-1), null);
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(0), details);
    }

    /**
     * The outcome goes only to the listener and nothing is returned, while the library's launch
     * call also returns a result.
     */
    public void a(Activity activity, BillingFlowParams params) {
        if (!ready || params.skuDetails == null) {
            listener.onPurchasesUpdated(new BillingResult(ready ? 5 : -1), null);
            return;
        }
        Purchase paid = null;
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                if (purchase.orderId == null) {
                    purchase.orderId = params.payload;
                    paid = purchase;
                    break;
                }
            }
        }
        if (paid == null) {
            listener.onPurchasesUpdated(new BillingResult(1), null);
        } else {
            List<Purchase> list = new ArrayList<>();
            list.add(paid);
            listener.onPurchasesUpdated(new BillingResult(0), list);
        }
    }

    /**
     * skuType is ignored and every purchase with an order is returned, while the library filters
     * purchases by product type.
     */
    public Purchase.PurchasesResult a(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(-1, null);
        }
        List<Purchase> owned = new ArrayList<>();
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                if (purchase.orderId != null) {
                    owned.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(0, owned);
    }

    public void a(ConsumeParams params, ConsumeResponseListener consumeListener) {
        int code = ready ? 8 : -1;
        synchronized (purchases) {
            for (Iterator<Purchase> it = purchases.iterator(); ready && it.hasNext(); ) {
                Purchase purchase = it.next();
                if (purchase.orderId != null && purchase.c().equals(params.token)) {
                    it.remove();
                    code = 0;
                    break;
                }
            }
        }
        consumeListener.onConsumeResponse(new BillingResult(code), params.token);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder b() {
            return this;
        }

        public Builder a(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient a() {
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener is required");
            }
            return new BillingClient(listener);
        }
    }
}
