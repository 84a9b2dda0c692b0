/*
 * Receives the end of a payment with its status, message and order id.
 */
package com.sylavik.games.sdk;

/**
 * 支付回调
 */
public interface UJoyPayCallback {

    void payFinish(int status, String msg, String orderId);
}
