// Stand-in for Play Billing 3.x (com.android.billingclient.api), which is not served. It has no
// Play Store behind it: it connects at once, answers SKU details for the SKUs asked (title and
// description are the SKU id, price "0"), and answers unpaid. No purchase exists unless a test's
// own call to addPurchaseForTest puts one in the store; a purchase flow started from the app never
// makes one (the listener hears USER_CANCELED, or ITEM_ALREADY_OWNED when the store already holds
// that SKU). Consume and acknowledge work on what the store holds.
// Callbacks arrive on the main thread, as with the real library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    /**
     * Only INAPP is defined here, while the library's SkuType also has SUBS for subscriptions.
     */
    public @interface SkuType {
        String INAPP = "inapp";
    }

    /**
     * Only these codes exist here; the library also defines FEATURE_NOT_SUPPORTED,
     * SERVICE_TIMEOUT, SERVICE_UNAVAILABLE and ITEM_UNAVAILABLE.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Owned purchases by SKU type. Filled only by tests, through addPurchaseForTest. */
    private static final Map<String, List<Purchase>> STORE = new HashMap<>();

    /** Test hook: make the store own this purchase (of type SkuType.INAPP). */
    public static void addPurchaseForTest(String skuType, Purchase purchase) {
        synchronized (STORE) {
            List<Purchase> owned = STORE.get(skuType);
            if (owned == null) {
                owned = new ArrayList<>();
                STORE.put(skuType, owned);
            }
            owned.add(purchase);
        }
    }

    /** Test hook: empty the store. */
    public static void clearPurchasesForTest() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored, so build() never rejects a null context as the library's builder
     * does.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup always succeeds at once because no service is bound, so onBillingServiceDisconnected
     * is never called, unlike the library, whose connection can fail or drop.
     */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(null);
        }
        List<Purchase> owned = new ArrayList<>();
        synchronized (STORE) {
            List<Purchase> stored = STORE.get(skuType);
            if (stored != null) owned.addAll(stored);
        }
        return new Purchase.PurchasesResult(owned);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            postSkuDetails(listener, result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."), null);
            return;
        }
        String type = params.getSkuType();
        if (type == null || type.isEmpty()) {
            postSkuDetails(listener, result(BillingResponseCode.DEVELOPER_ERROR, "SKU type can't be empty."), null);
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                JSONObject json = new JSONObject()
                        .put("productId", sku)
                        .put("title", sku)
                        .put("description", sku)
                        .put("price", "0");
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            postSkuDetails(listener, result(BillingResponseCode.ERROR, e.toString()), null);
            return;
        }
        postSkuDetails(listener, result(BillingResponseCode.OK, ""), details);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult outcome;
        if (!ready) {
            outcome = result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
        } else if (removeOwned(token)) {
            outcome = result(BillingResponseCode.OK, "");
        } else {
            outcome = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(outcome, token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        final BillingResult outcome;
        if (!ready) {
            outcome = result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
        } else if (acknowledgeOwned(params.getPurchaseToken())) {
            outcome = result(BillingResponseCode.OK, "");
        } else {
            outcome = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(outcome);
            }
        });
    }

    /**
     * There is no Play Store to pay in, so the flow makes no purchase: the listener hears
     * USER_CANCELED, or ITEM_ALREADY_OWNED when the store already owns the SKU.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is never used, so no purchase screen opens as it would with the library.
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
        }
        final BillingResult outcome = owns(params.getSku())
                ? result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.")
                : result(BillingResponseCode.USER_CANCELED, "No purchase can be made with the billing stand-in.");
        post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(outcome, null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    private static boolean owns(String sku) {
        synchronized (STORE) {
            for (List<Purchase> owned : STORE.values()) {
                for (Purchase p : owned) {
                    if (p.getSku().equals(sku)) return true;
                }
            }
        }
        return false;
    }

    private static boolean removeOwned(String token) {
        synchronized (STORE) {
            for (List<Purchase> owned : STORE.values()) {
                for (int i = 0; i < owned.size(); i++) {
                    if (owned.get(i).getPurchaseToken().equals(token)) {
                        owned.remove(i);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean acknowledgeOwned(String token) {
        synchronized (STORE) {
            for (List<Purchase> owned : STORE.values()) {
                for (int i = 0; i < owned.size(); i++) {
                    if (owned.get(i).getPurchaseToken().equals(token)) {
                        owned.set(i, owned.get(i).acknowledgedCopy());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void postSkuDetails(final SkuDetailsResponseListener listener, final BillingResult outcome,
                                final List<SkuDetails> details) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(outcome, details);
            }
        });
    }

    private void post(Runnable callback) {
        mainHandler.post(callback);
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
