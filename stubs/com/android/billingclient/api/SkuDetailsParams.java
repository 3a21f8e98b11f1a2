// Stand-in for Play Billing 3.x (com.android.billingclient.api): the SKUs and type a
// querySkuDetailsAsync call asks about.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    private List<String> skusList;
    private String skuType;

    public List<String> getSkusList() { return skusList; }

    public String getSkuType() { return skuType; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private List<String> skusList;
        private String skuType;

        public Builder setSkusList(List<String> skusList) { this.skusList = new ArrayList<>(skusList); return this; }

        public Builder setType(String type) { this.skuType = type; return this; }

        /**
         * Builds with no SKU list or type here, unlike Play Billing, which throws
         * IllegalArgumentException.
         */
        public SkuDetailsParams build() {
            SkuDetailsParams params = new SkuDetailsParams();
            params.skusList = skusList;
            params.skuType = skuType;
            return params;
        }
    }
}
