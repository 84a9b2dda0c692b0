// Stand-in for Google Play Billing's SkuDetailsParams: the product ids to look up.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    final List<String> skus;

    private SkuDetailsParams(List<String> skus) {
        this.skus = skus;
    }

    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private final List<String> skus = new ArrayList<>();

        public Builder a(List<String> skus) {
            this.skus.addAll(skus);
            return this;
        }

        /**
         * The type is dropped here, unlike the library, which queries by it.
         */
        public Builder a(String skuType) {
            return this;
        }

        public SkuDetailsParams a() {
            return new SkuDetailsParams(skus);
        }
    }
}
