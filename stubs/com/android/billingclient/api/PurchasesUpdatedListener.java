// Stand-in for Play Billing 3.x (com.android.billingclient.api): where a purchase flow reports its outcome.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
