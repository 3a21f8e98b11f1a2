// Stand-in for Play Billing 3.x (com.android.billingclient.api): the details of one product,
// read from its JSON. The stand-in BillingClient writes one for each SKU a query asks about.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() { return json.optString("productId"); }

    public String getTitle() { return json.optString("title"); }

    public String getDescription() { return json.optString("description"); }

    public String getPrice() { return json.optString("price"); }
}
