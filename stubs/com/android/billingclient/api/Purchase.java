// Stand-in for Play Billing 3.x (com.android.billingclient.api): a purchase read from its
// original JSON and signature, as Play hands them over. The stand-in BillingClient never makes
// one; only a test's own call (BillingClient.addPurchaseForTest) puts one in its store.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    /** Purchase states as the library reports them. */
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    /** Set by the stand-in client once the purchase was acknowledged through it. */
    private final boolean acknowledgedByClient;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this(jsonPurchaseInfo, signature, false);
    }

    Purchase(String jsonPurchaseInfo, String signature, boolean acknowledgedByClient) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
        this.acknowledgedByClient = acknowledgedByClient;
    }

    /** A copy that reports itself acknowledged; JSON and signature stay as they were. */
    Purchase acknowledgedCopy() {
        try {
            return new Purchase(originalJson, signature, true);
        } catch (JSONException e) {
            throw new IllegalStateException(e); // parsed once already
        }
    }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }

    public String getSku() { return json.optString("productId"); }

    public String getOrderId() { return json.optString("orderId"); }

    public String getPurchaseToken() { return json.optString("token", json.optString("purchaseToken")); }

    /** JSON purchaseState 0 is purchased and 4 pending, as Play writes it. */
    public int getPurchaseState() {
        switch (json.optInt("purchaseState", 1)) {
            case 0: return PurchaseState.PURCHASED;
            case 4: return PurchaseState.PENDING;
            default: return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    /**
     * Acknowledging through this stub changes only this flag, so getOriginalJson still holds the
     * old "acknowledged" value, whereas purchases the library queries afresh carry it in their
     * JSON.
     */
    public boolean isAcknowledged() {
        return acknowledgedByClient || json.optBoolean("acknowledged", false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Purchase)) return false;
        Purchase other = (Purchase) o;
        return originalJson.equals(other.originalJson)
                && (signature == null ? other.signature == null : signature.equals(other.signature));
    }

    @Override
    public int hashCode() { return originalJson.hashCode(); }

    /** What queryPurchases answers: the purchases owned (null when it failed). */
    public static class PurchasesResult {
        /**
         * The library's PurchasesResult also carries a response code and BillingResult, but here a
         * failure shows only as a null list.
         */
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() { return purchasesList; }
    }
}
