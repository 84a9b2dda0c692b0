// Stand-in for Google Play Billing's BillingResult: the response code (0 OK, 1 user cancelled, -1 disconnected,
// 5 developer error, 8 item not owned).
package com.android.billingclient.api;

public class BillingResult {
    private final int code;

    BillingResult(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
