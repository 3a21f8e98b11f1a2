package app.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.model.Sku
import com.android.billingclient.api.SkuDetails
import com.bramemex.list.billing.BillingManager2

class BillingViewModel(application: Application) : AndroidViewModel(application) {

    private val billingRepository = BillingManager2.getInstance(application)

    /**
     * If the client is already connected, only the purchases are queried again. Otherwise it
     * connects first and then requests the SKU details.
     */
    init {
        if (billingRepository.isReady()) {
            billingRepository.queryPurchases()
        } else {
            billingRepository.connect()
            billingRepository.querySkuDetails()
        }
    }

    val skuDetailsList: LiveData<List<Sku>> = billingRepository.skuDetailsList
    val purchaseState: LiveData<Int> = billingRepository.purchaseState
    val errorState: LiveData<Int> = billingRepository.errorState

    fun launchPurchase(activity: Activity, skuDetails: SkuDetails) {
        billingRepository.launchPurchase(activity, skuDetails)
    }

    fun consumePurchase(oneShotConsumableSku: String) {
        billingRepository.consumePurchase(oneShotConsumableSku)
    }

    fun refreshPurchases() {
        billingRepository.refreshPurchases()
    }

    /**
     * Releases the billing connection when this ViewModel is destroyed.
     */
    override fun onCleared() {
        billingRepository.disconnect()
        super.onCleared()
    }

}
