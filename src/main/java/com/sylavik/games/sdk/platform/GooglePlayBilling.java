/*
 * Drives an in-app purchase through the Play billing client. startPurchase records the product,
 * activity, callback and order id, connects if needed, then queries details for that one product
 * and launches the purchase flow for the matching entry. Results arrive in onPurchasesUpdated,
 * which reports to the callback and then passes each purchase to PayManager and consumes it;
 * restorePurchases reuses that handling for purchases already held. The connected flag decides
 * whether a call first builds a new client. The fields set by startPurchase are read later from
 * asynchronous listeners, so a second startPurchase before the first finishes overwrites them.
 */
package com.sylavik.games.sdk.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.bean.OrderInfo;
import com.sylavik.games.sdk.launch.PayConstants;
import com.sylavik.games.sdk.launch.PayManager;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayBilling implements PaymentHandler, PurchasesUpdatedListener, ConsumeResponseListener {
    private BillingClient billingClient;
    private Activity activity;
    private PurchaseCallback purchaseCallback;
    /**
     * Set true only after setup returns 0; a disconnect clears it, so the next call builds a fresh
     * client.
     */
    private boolean connected = false;
    private String productId;
    private String developerPayload;


    private void notifyError(int code, String errorMsg) {
        if (purchaseCallback != null) {
            purchaseCallback.onError(code, errorMsg);
        }
        // The activity is cleared on every reported error, while the callback stays set until
        // release.
        activity = null;
    }

    private void handlePurchase(final Purchase purchase) {
        // PayManager hears of the purchase before consumption is requested, and only when
        // notifyPurchase finds its two fields non-empty.
        notifyPurchase(purchase);

        ConsumeParams.Builder consumeParams = ConsumeParams.b();
        consumeParams.a(purchase.c());

        // The outcome arrives in onConsumeResponse, which only logs it, so a failed consume is not
        // retried here.
        billingClient.a(consumeParams.a(), this);
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        int responseCode = billingResult.a();
        Logger.log("onConsumeResponse " + responseCode);
    }

    private void launchPurchaseFlow(SkuDetails skuDetails) {
        BillingFlowParams.Builder builder = BillingFlowParams.e();
        builder.a(skuDetails);
        builder.a(developerPayload);

        BillingFlowParams params = builder.a();
        billingClient.a(activity, params);
    }

    private void startConnection(final boolean querySkuOnConnect) {
        // Each call while disconnected builds a new client that simply replaces the previous one.
        BillingClient.Builder builder = BillingClient.a(PayState.getAppContext());
        builder.b();
        builder.a(this);
        billingClient = builder.a();
        billingClient.a(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.a();
                Logger.log("onBillingSetupFinished " + responseCode);
                if (responseCode == 0) {
                    connected = true;
                    // startPurchase passes true and restorePurchases passes false, so one
                    // connection path serves both.
                    if (querySkuOnConnect) {
                        querySkuDetails();
                    } else {
                        queryPurchases();
                    }
                } else {
                    connected = false;
                    // A failed setup is reported to the callback only for a purchase; a failed
                    // restore leaves only the log line.
                    if (querySkuOnConnect) {
                        notifyError(0, describeError(responseCode));
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.log("onBillingServiceDisconnected");
                connected = false;
            }
        });
    }

    private void queryPurchases() {
        // Purchases are handled only when c() returns 0 and the list is non-null; any other
        // outcome is dropped without notice.
        Purchase.PurchasesResult result = billingClient.a("inapp");
        if (result.c() == 0) {
            List<Purchase> purchases = result.b();
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }
    }

    /**
     * Turns a billing response code into text for the callback: 1 and any unlisted code read
     * localized strings from resources, and the rest give constant names. For example, 7 gives
     * "ITEM_ALREADY_OWNED", while 0 or 6 fall to the default.
     */
    private String describeError(int code) {
        String errorStr;
        switch (code) {
            case 2:
                errorStr = "SERVICE_UNAVAILABLE";
                break;
            case 3:
                errorStr = "BILLING_UNAVAILABLE";
                break;
            case 4:
                errorStr = "ITEM_UNAVAILABLE";
                break;
            case 1:
                errorStr = PayState.getAppContext().getString(R.string.ujoy_string_user_cancel);
                break;
            case -1:
                errorStr = "SERVICE_DISCONNECTED";
                break;
            case -2:
                errorStr = "FEATURE_NOT_SUPPORTED";
                break;
            case 7:
                errorStr = "ITEM_ALREADY_OWNED";
                break;
            case 8:
                errorStr = "ITEM_NOT_OWNED";
                break;
            case -3:
                errorStr = "SERVICE_TIMEOUT";
                break;
            case 5:
                errorStr = "DEVELOPER_ERROR";
                break;
            default:
                errorStr = PayState.getAppContext().getString(R.string.ujoy_string_unknow_err);
                break;
        }
        return errorStr;
    }

    @Override
    public void startPurchase(Activity activity, OrderInfo orderInfo, String orderId, PurchaseCallback listener) {
        this.purchaseCallback = listener;
        // The id sent to Play is the package name plus the order's product id; for example,
        // "com.example.game" and "gem100" give "com.example.game.gem100".
        this.productId = activity.getPackageName() + "." + orderInfo.getProductId();
        this.activity = activity;
        this.developerPayload = orderId;
        // Details are queried at once only when already connected; otherwise the setup listener
        // queries them after connecting.
        if (!connected) {
            startConnection(true);
        } else {
            querySkuDetails();
        }
    }

    @Override
    public boolean isSupported(int payType) {
        return payType == PayConstants.PAY_GOOGLE;
    }

    @Override
    public void restorePurchases() {
        if (!connected) {
            startConnection(false);
        } else {
            queryPurchases();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.a();
        Logger.log("onPurchasesUpdated  code:" + responseCode);
        // Success needs code 0 and a non-null list; the callback gets onSuccess once before any
        // purchase is handled, and an empty list still counts as success.
        if (responseCode == 0 && purchases != null) {
            if (purchaseCallback != null) {
                purchaseCallback.onSuccess();
                activity = null;
            }
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            // Code 0 with a null list also lands here, and describeError turns 0 into its default
            // text.
            notifyError(0, describeError(responseCode));
        }
    }

    public void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder builder = SkuDetailsParams.c();
        builder.a(skuList);
        builder.a("inapp");
        SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                int responseCode = billingResult.a();
                Logger.log("onPurchasesQuery  code:" + responseCode);
                if (responseCode == 0 && skuDetailsList != null) {
                    // An empty result is reported with the localized product-does-not-exist
                    // message.
                    if (skuDetailsList.isEmpty()) {
                        notifyError(0, PayState.getAppContext().getString(R.string.ujoy_string_err_product_no_exist));
                    } else {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            // Only entries whose a() equals productId launch a flow; if none
                            // match, the callback hears nothing.
                            if (skuDetails.a().equals(productId)) {
                                launchPurchaseFlow(skuDetails);
                            }
                        }
                    }
                } else {
                    notifyError(0, describeError(responseCode));
                }
            }
        };
        billingClient.a(builder.a(), listener);
    }

    @Override
    public void release() {
        if (billingClient != null) {
            billingClient.a();
        }
        billingClient = null;
        purchaseCallback = null;
        activity = null;
    }

    private void notifyPurchase(Purchase purchase) {
        if (!TextUtils.isEmpty(purchase.b())
                && !TextUtils.isEmpty(purchase.d())) {
            PayManager.getInstance().onPurchase(purchase);
        }
    }
}
