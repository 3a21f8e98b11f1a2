// Stand-in for Play Billing 3.x (com.android.billingclient.api): the callback of consumeAsync.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
