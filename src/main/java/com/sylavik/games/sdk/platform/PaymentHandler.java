package com.sylavik.games.sdk.platform;

import android.app.Activity;

import com.sylavik.games.sdk.bean.OrderInfo;

public interface PaymentHandler {

    /**
     * return if supports the given pay type
     * @param payType pay type
     * @return true if supports
     */
    boolean isSupported(int payType);

    /**
     * In the Google Play implementation, orderId travels with the purchase as its developer
     * payload.
     */
    void startPurchase(Activity activity, OrderInfo orderInfo, String orderId, PurchaseCallback listener);

    void restorePurchases();

    void release();
}
