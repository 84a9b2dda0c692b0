package com.sylavik.games.sdk.platform;

import android.app.Activity;

import com.sylavik.games.sdk.bean.OrderInfo;

public interface PaymentHandler {

    /**
     * return if supports the given pay tier
     * @param payTier pay tier
     * @return true if supports
     */
    boolean isSupported(int payTier);

    void startPurchase(Activity activity, OrderInfo orderInfo, String param, PurchaseCallback listener);

    void restorePurchases();

    void release();
}
