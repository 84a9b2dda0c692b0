// Stand-in for Google Play Billing's ConsumeParams: the purchase token to consume.
package com.android.billingclient.api;

public class ConsumeParams {
    final String token;

    private ConsumeParams(String token) {
        this.token = token;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String token;

        public Builder a(String token) {
            this.token = token;
            return this;
        }

        public ConsumeParams a() {
            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            return new ConsumeParams(token);
        }
    }
}
