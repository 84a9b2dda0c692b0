// Stand-in for Google Play Billing's BillingFlowParams: the product and developer payload of a purchase flow.
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails skuDetails;
    final String payload;

    private BillingFlowParams(SkuDetails skuDetails, String payload) {
        this.skuDetails = skuDetails;
        this.payload = payload;
    }

    public static Builder e() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private String payload;

        public Builder a(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder a(String payload) {
            this.payload = payload;
            return this;
        }

        public BillingFlowParams a() {
            return new BillingFlowParams(skuDetails, payload);
        }
    }
}
