// Stand-in for Google Play Billing's Purchase (the class the SDK once named `i`): a().a() is the order id
// (developer payload), b() the purchase data, c() the purchase token, d() the signature.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    String orderId;
    private final String token;
    private final String data;
    private final String signature;

    Purchase(String orderId, String token, String data, String signature) {
        this.orderId = orderId;
        this.token = token;
        this.data = data;
        this.signature = signature;
    }

    public Ids a() {
        return new Ids();
    }

    public String b() {
        return data;
    }

    public String c() {
        return token;
    }

    public String d() {
        return signature;
    }

    public class Ids {
        public String a() {
            return orderId;
        }
    }

    public static class PurchasesResult {
        private final int code;
        private final List<Purchase> purchases;

        PurchasesResult(int code, List<Purchase> purchases) {
            this.code = code;
            this.purchases = purchases;
        }

        public List<Purchase> b() {
            return purchases;
        }

        public int c() {
            return code;
        }
    }
}
