package com.sylavik.games.sdk.platform;

/**
 * Reports whether a purchase flow succeeded, or gives its error code and message.
 */
public interface PurchaseCallback {
    void onSuccess();
    
    void onError(int code, String msg);
}
