/*
 * Exposes a billing repository to the UI as three LiveData streams (product list, purchase result,
 * error message) and forwards purchase actions to it. On creation it queries purchases if the
 * repository is ready; otherwise it connects and requests in-app product details. Consume and
 * refresh both go through queryPurchases: consume passes a product id and refresh passes an empty
 * string.
 */
package app.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.model.Sku
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.bramemex.list.billing.BillingRepository
import com.bramemex.list.billing.SkuActivity

class BillingViewModel(application: Application) : AndroidViewModel(application) {

    private val billingRepository = BillingRepository.getInstance(application)

    init {
        if (billingRepository.isReady) {
            billingRepository.queryPurchases("")
        } else {
            billingRepository.connect()
            billingRepository.querySkuDetails(BillingClient.SkuType.INAPP, SkuActivity.getSkuIds())
        }
    }

    val skuDetailsList: LiveData<List<Sku>> = billingRepository.skus
    val purchaseState: LiveData<Int> = billingRepository.purchaseResult
    val errorState: LiveData<Int> = billingRepository.toastMessage

    fun launchPurchase(activity: Activity, skuDetails: SkuDetails) {
        billingRepository.launchBilling(activity, skuDetails)
    }

    fun consumePurchase(oneShotConsumableSku: String) {
        billingRepository.queryPurchases(oneShotConsumableSku)
    }

    fun refreshPurchases() {
        billingRepository.queryPurchases("")
    }

    override fun onCleared() {
        // Disconnects before the superclass cleanup runs.
        billingRepository.disconnect()
        super.onCleared()
    }

}
