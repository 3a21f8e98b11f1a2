// Stand-in for Play Billing 3.x (com.android.billingclient.api): the product a
// launchBillingFlow call is for.
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;

    public String getSku() { return skuDetails == null ? null : skuDetails.getSku(); }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) { this.skuDetails = skuDetails; return this; }

        /**
         * Builds with no SkuDetails here, unlike Play Billing, which throws
         * IllegalArgumentException.
         */
        public BillingFlowParams build() {
            BillingFlowParams params = new BillingFlowParams();
            params.skuDetails = skuDetails;
            return params;
        }
    }
}
