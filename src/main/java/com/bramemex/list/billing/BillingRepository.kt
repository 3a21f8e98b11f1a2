/*
 * Wraps the Play Billing client as a single per-process repository that connects, loads in-app
 * product details and owned purchases, and publishes results through LiveData. startBilling must
 * run first: it builds the coroutine scope, the entitlement helper and the client, then starts the
 * connection. Once setup succeeds, product details go to skus, and owned purchases flow through
 * processPurchases. There they are consumed, acknowledged or rejected, and each outcome ends in
 * updatePremiumEntitlement plus a code posted to purchaseResult. Purchase-flow results arrive in
 * onPurchasesUpdated and take the same path, and endConnection cancels pending coroutine work
 * before closing the client.
 */
package com.bramemex.list.billing

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.model.Sku
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.bramemex.list.R
import com.bramemex.list.common.BasicApp
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A data source for billing.
 */
class BillingRepository private constructor(private val application: Application) :
    PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Created by startBilling; every coroutine this class launches runs in this scope, so
     * cancelling billingJob stops them all.
     */
    private lateinit var billingScope: CoroutineScope
    private lateinit var billingJob: CompletableJob
    private lateinit var billingHelper: BillingManager

    /**
     * Assigned only in setupBillingClient, so isReady, connect and every query throw
     * UninitializedPropertyAccessException if called before startBilling.
     */
    private lateinit var billingClient: BillingClient

    /** SKU details of the queried in-app products */
    val skus = MutableLiveData<List<Sku>>()
    /**
     * Holds BillingResponseCode.OK (0) after the entitlement is revoked or a consumable is
     * disbursed, 201 after a non-consumable grant and 401 after an invalid purchase.
     */
    val purchaseResult = MutableLiveData<Int>()
    /**
     * Holds a string resource id for a toast, or 0 after resetToastMessage.
     */
    val toastMessage = MutableLiveData<Int>()

    /**
     * Whether the billing client is connected.
     */
    val isReady: Boolean get() = billingClient.isReady

    /**
     * Setup results are reported to this object through onBillingSetupFinished and
     * onBillingServiceDisconnected.
     */
    fun connect() {
        billingClient.startConnection(this)
    }

    /**
     * Closes only the client connection; unlike endConnection, it leaves billingJob and any
     * launched coroutines running.
     */
    fun disconnect() {
        billingClient.endConnection()
    }

    /**
     * Must be the first call on a new instance, because it initialises all lateinit fields in
     * dependency order: the helper and scope first, then the client that uses them.
     */
    fun startBilling() {
        Log.d("logListB", "Billing start.")
        billingHelper = BillingManager.getInstance((application as BasicApp).preferences)
        billingJob = Job()
        billingScope = CoroutineScope(billingJob + Dispatchers.IO)
        setupBillingClient()
    }

    private fun setupBillingClient() {
        billingClient = BillingClient
            .newBuilder(application.applicationContext)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        // Returns true when a connection attempt was started and false when the client was already
        // ready.
        reconnectIfNeeded()
    }

    private fun reconnectIfNeeded(): Boolean {
        if (!billingClient.isReady) {
            connect()
            return true
        }
        return false
    }

    /**
     * Called when billing setup finishes; on success queries SKU details and owned purchases.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Unless setup succeeds, skus is set to an empty list so observers waiting for products
        // still receive a value.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                Log.d("logListB", billingResult.debugMessage)
                skus.value = ArrayList()
            }
            BillingClient.BillingResponseCode.OK -> {
                // Product details and owned purchases are requested together; their results arrive
                // independently in skus and purchaseResult.
                querySkuDetails(BillingClient.SkuType.INAPP, SkuActivity.getSkuIds())
                queryPurchases("")
            }
            else -> {
                Log.d("logListB", billingResult.debugMessage)
                skus.value = ArrayList()
            }
        }
    }

    /**
     * Reconnects when the billing service disconnects.
     */
    override fun onBillingServiceDisconnected() {
        reconnectIfNeeded()
    }

    // Consumption

    /**
     * Revokes the premium entitlement when no purchases were found.
     */
    private fun disburseNonPurchases() {
        // Passing OK routes updatePremiumEntitlement to revokeEntitlement, and the same code is
        // then posted to observers on the main thread.
        billingScope.launch {
            updatePremiumEntitlement("premium", "None", BillingClient.BillingResponseCode.OK)
            withContext(Dispatchers.Main) {
                purchaseResult.value = BillingClient.BillingResponseCode.OK
            }
        }
    }

    // Purchases

    /**
     * Sorts purchased items into consumables, signature-verified non-consumables and invalid
     * purchases and handles each group. Used by [onPurchasesUpdated] and [queryPurchases].
     */
    private fun processPurchases(allPurchases: Set<Purchase>, oneShotConsumableSku: String) =
        billingScope.launch {
            // Each set is pre-sized to the input count, since in the worst case every purchase
            // lands in one group.
            val consumables = HashSet<Purchase>(allPurchases.size)
            val nonConsumables = HashSet<Purchase>(allPurchases.size)
            val invalidPurchases = HashSet<Purchase>(allPurchases.size)
            // Purchases in any state other than PURCHASED or PENDING match no branch and are
            // dropped without being grouped.
            allPurchases.forEach { purchase ->
                when (purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        val sku = purchase.sku
                        // The consumable check comes before signature verification, so a purchase
                        // matching oneShotConsumableSku is consumed without its signature being
                        // checked.
                        if (sku == oneShotConsumableSku) {
                            consumables.add(purchase)
                        } else if (isSignatureValid(purchase)) {
                            nonConsumables.add(purchase)
                        } else {
                            invalidPurchases.add(purchase)
                        }
                    }
                    Purchase.PurchaseState.PENDING -> {
                        Log.d("logListB", "Received a pending purchase of SKU: ${purchase.sku}")
                    }
                }
            }
            if (consumables.isNotEmpty()) {
                val consumable = consumables.toList()
                Log.d("logListB", "Process purchases [consumables content] $consumable")
                consumePurchases(consumable)
            }
            if (nonConsumables.isNotEmpty()) {
                val nonConsumable = nonConsumables.toList()
                Log.d("logListB", "Process purchases [non-consumables content] $nonConsumable")
                acknowledgePurchases(nonConsumable)
            }
            if (invalidPurchases.isNotEmpty()) {
                val invalidPurchase = invalidPurchases.toList()
                Log.d("logListB", "Process purchases [invalid content] $invalidPurchase")
                disburseInvalidPurchases(invalidPurchase)
            }
            // Pending purchases fill no group, so a purchase list holding only one pending
            // purchase reaches this branch and revokes the entitlement, just as an empty list
            // does.
            if (consumables.isEmpty() && nonConsumables.isEmpty() && invalidPurchases.isEmpty()) {
                Log.d("logListB", "Process purchases [None]")
                disburseNonPurchases()
            }
        }

    /**
     * Queries the owned in-app purchases and processes them.
     */
    fun queryPurchases(oneShotConsumableSku: String) {
        val purchasesResult = HashSet<Purchase>()
        // This call is synchronous and runs on the caller's thread; a null result or list leaves
        // the set empty, which processPurchases treats as owning nothing.
        var result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        Log.d("logListB", "Query purchases async size: ${result?.purchasesList?.size}")
        result?.purchasesList?.apply { purchasesResult.addAll(this) }
        processPurchases(purchasesResult, oneShotConsumableSku)
    }

    /**
     * Disburses the consumable once its consumption has succeeded.
     */
    private class ConsumeListener(
        private val purchase: Purchase,
        private val repository: BillingRepository
    ) : ConsumeResponseListener {
        override fun onConsumeResponse(
            billingResult: BillingResult,
            purchaseToken: String?
        ) {
            // On failure the purchase is only logged and not disbursed.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d("logListB", "Done consume.")
                repository.disburseConsumable(purchase)
            } else {
                Log.w("logListB", billingResult.debugMessage)
            }
        }
    }

    private fun consumePurchases(iterable: List<Purchase>) {
        iterable.forEach { purchase ->
            val consumeParams =
                ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                        .build()

            // A fresh listener is created per purchase so the callback knows which purchase to
            // disburse when consumption finishes.
            billingClient.consumeAsync(consumeParams, ConsumeListener(purchase, this))
        }
    }

    private fun disburseConsumable(purchase: Purchase): Job {
        return billingScope.launch {
            // Only the "premium" SKU has an effect; any other SKU completes the coroutine without
            // changing anything.
            when (purchase.sku) {
                "premium" -> {
                    updatePremiumEntitlement(purchase.sku, purchase.orderId, BillingClient.BillingResponseCode.OK)
                    // LiveData.value may only be set on the main thread, so the update switches
                    // there after the IO work.
                    withContext(Dispatchers.Main) {
                        purchaseResult.value = BillingClient.BillingResponseCode.OK
                    }
                }
            }
        }
    }

    // Non-Consumable

    /**
     * Acknowledges purchases that are not acknowledged yet and disburses the others.
     */
    private fun acknowledgePurchases(iterable: List<Purchase>) {
        iterable.forEach { purchase ->
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, PurchaseAcknowledgeListener(purchase, this))
            } else {
                Log.d("logListB", "Already acknowledge.")
                disburseNonConsumable(purchase)
            }
        }
    }

    private class PurchaseAcknowledgeListener(
        private val purchase: Purchase,
        private val repository: BillingRepository
    ) : AcknowledgePurchaseResponseListener {
        /**
         * A failed acknowledgement is logged and the entitlement is left unchanged.
         */
        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d("logListB", "Done acknowledge.")
                repository.disburseNonConsumable(purchase)
            } else {
                Log.w("logListB", billingResult.debugMessage)
            }
        }
    }

    /**
     * For "premium", code 201 makes updatePremiumEntitlement call grantEntitlement, and the same
     * 201 is posted to purchaseResult.
     */
    private fun disburseNonConsumable(purchase: Purchase): Job {
        return billingScope.launch {
            when (purchase.sku) {
                "premium" -> {
                    updatePremiumEntitlement(
                        purchase.sku,
                        purchase.orderId,
                        201
                    )
                    withContext(Dispatchers.Main) {
                        purchaseResult.value = 201
                    }
                }
            }
        }
    }

    private fun disburseInvalidPurchases(iterable: List<Purchase>) {
        iterable.forEach { purchase ->
            disburseInvalidPurchase(purchase)
        }
    }

    /**
     * For "premium", code 401 leads to revokeEntitlementWithError, and 401 is posted to observers.
     */
    private fun disburseInvalidPurchase(purchase: Purchase): Job {
        return billingScope.launch {
            when (purchase.sku) {
                "premium" -> {
                    updatePremiumEntitlement(
                        purchase.sku,
                        purchase.orderId,
                        401
                    )
                    withContext(Dispatchers.Main) {
                        purchaseResult.value = 401
                    }
                }
            }
        }
    }

    /**
     * Stores the entitlement: 201 grants it, 0 revokes it, 401 revokes it as invalid.
     */
    suspend fun updatePremiumEntitlement(sku: String, orderId: String, code: Int) =
        withContext(Dispatchers.IO) {
            // Codes other than 201, 0 and 401 match no branch and change nothing.
            when (code) {
                201 -> {
                    billingHelper.grantEntitlement(sku, orderId)
                }
                BillingClient.BillingResponseCode.OK -> {
                    billingHelper.revokeEntitlement(sku, orderId)
                }
                401 -> {
                    billingHelper.revokeEntitlementWithError(sku, orderId)
                }
            }
        }

    // SKU Details

    /**
     * Queries the SKU details of the given type and SKUs and publishes them in [skus].
     */
    fun querySkuDetails(@SkuType skuType: String, skuList: List<String>) {
        // The same skuType is stored in each resulting Sku, so callers can tell which type a
        // detail came from.
        val params =
            SkuDetailsParams.newBuilder()
                    .setSkusList(skuList).setType(skuType)
                    .build()
        billingClient.querySkuDetailsAsync(params,
            object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
                    // A null list is treated like an empty one, so failure, null and empty all
                    // publish an empty list rather than leaving skus unset.
                    val resultList = skuDetailsList ?: emptyList()
                    when {
                        billingResult.responseCode != BillingClient.BillingResponseCode.OK -> {
                            Log.e("logListB", billingResult.debugMessage)
                            skus.value = ArrayList()
                        }
                        resultList.isNotEmpty() -> {
                            skus.value = resultList.map { skuDetails -> Sku(skuDetails, skuType) }
                        }
                        else -> {
                            skus.value = ArrayList()
                        }
                    }
                }
            })
    }

    // In-Apps Nav

    /**
     * Launch billing flow after the pre-checks pass.
     */
    fun launchBilling(activity: Activity, skuDetails: SkuDetails) {
        // Both pre-checks must pass before the purchase UI opens; either failure sets the
        // unavailable toast and returns without contacting the client.
        if (!billingHelper.isEntitlementValid()) {
            Log.w("logListB", "Error preVerifyCheck.")
            toastMessage.value = R.string.toast_message_billing_unavailable
            return
        }
        if (!isPreSignatureValid) {
            Log.w("logListB", "Error isPreSignatureValid.")
            toastMessage.value = R.string.toast_message_billing_unavailable
            return
        }
        startBillingFlow(activity, skuDetails)
    }

    /**
     * The result of the flow is not handled here; it arrives later through onPurchasesUpdated.
     */
    private fun startBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        val billingParams =
            BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()

        billingClient.launchBillingFlow(activity, billingParams)
    }

    /**
     * Handles purchase updates from the billing flow.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        Log.d("logListB", "On purchases updated.")
        // Only OK and ITEM_ALREADY_OWNED lead to purchase processing, and the second re-reads
        // owned purchases so the stored entitlement catches up with what the store already holds.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.d("logListB", "User canceled. ${billingResult.debugMessage}")
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.d("logListB", "Item already owned. ${billingResult.debugMessage}")
                toastMessage.value = R.string.toast_message_billing_own
                queryPurchases("")
            }
            BillingClient.BillingResponseCode.OK -> {
                if (purchases != null) {
                    processPurchases(purchases.toSet(), "")
                } else {
                    // An OK result without a purchase list is reported to the user as a
                    // cancellation.
                    toastMessage.value = R.string.toast_message_billing_canceled
                }
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                // A disconnection during the flow only triggers a reconnect; the purchase is not
                // retried.
                reconnectIfNeeded()
            }
            else -> {
                Log.i("logListB", billingResult.debugMessage)
            }
        }
    }

    // Miscellaneous

    /**
     * Clean up the billing client.
     */
    fun endConnection() {
        // The job is cancelled before the client closes, so queued disbursement coroutines stop
        // before any further client use.
        billingJob.cancel()
        billingClient.endConnection()
        Log.d("logListB", "Billing end.")
    }

    /**
     * Reset toast status.
     */
    fun resetToastMessage() {
        toastMessage.value = 0
    }

    /**
     * Clear the LiveData values.
     */
    fun clearData() {
        // Setting null lets observers tell cleared data apart from an empty SKU list or the 0
        // toast reset value.
        skus.value = null
        purchaseResult.value = null
        toastMessage.value = null
    }

    // Security

    private val isPreSignatureValid: Boolean
        get() {
            // Recomputed on every read, so each launchBilling call verifies this fixed data
            // afresh.
            val base64PublicKey = PreVerifyData.getLicenseKey()
            val signedData = PreVerifyData.getSignedData()
            val signature = PreVerifyData.getSignature()
            return SignatureVerifier.verify(base64PublicKey, signedData, signature)
        }

    /**
     * Verifies the purchase's original JSON against its signature, using the key from
     * BillingConstants.
     */
    private fun isSignatureValid(purchase: Purchase): Boolean {
        val base64PublicKey = BillingConstants.getLicenseKey()
        val signedData = purchase.originalJson
        val signature = purchase.signature
        return SignatureVerifier.verify(base64PublicKey, signedData, signature)
    }

    /**
     * Creation runs inside synchronized, so concurrent first calls share one instance. The
     * application from the first call is kept and later arguments are ignored.
     */
    companion object {
        @Volatile
        private var instance: BillingRepository? = null

        fun getInstance(application: Application) =
            synchronized(this) {
                instance ?: BillingRepository(application).also { instance = it }
            }
    }
}
