/*
 * Decides whether ads may be shown and reports the outcome as a numeric status through a LiveData,
 * starting the Mobile Ads SDK at most once per ViewModel. Callers use requestAdStatus, which runs
 * the decision on viewModelScope. The decision reads premium flags from the application's
 * billingRepository and the stored ad consent from preferences. The billing manager is started in
 * init and its connection is ended in onCleared, so it spans this ViewModel's lifetime.
 */
package app.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.AppPreferences
import com.bramemex.list.billing.BillingManager
import com.bramemex.list.billing.BillingRepository
import com.bramemex.list.common.BasicApp
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import kotlinx.coroutines.launch

class BillingAndAdViewModel (application: Application): AndroidViewModel(application) {

    private val appContext = application
    private val adManager: BillingManager
    private val consentManager: AppPreferences
    private val billingManager: BillingRepository

    init {
        val myApp = application as BasicApp
        adManager = myApp.billingRepository
        consentManager = myApp.getPreferences()
        billingManager = myApp.billingManager
        // Paired with endConnection() in onCleared, so the billing manager stays active for the lifetime
        // of this ViewModel.
        billingManager.startBilling()
    }

    // Ad Status
    private val _adStatusLiveData = MutableLiveData<Int>()
    fun getAdStatus() = _adStatusLiveData
    fun clearAdStatus() { _adStatusLiveData.value = 0 }

    // Ad Loading
    private fun decideAdLoading() {
        // The consent branch is taken only when both premium checks are false and
        // hasPremiumEntitlement is true. Every other combination posts 115 without reading
        // consent.
        if (!adManager.hasPremiumSubscription() && !adManager.hasStoredPremium() && adManager.hasPremiumEntitlement()) {
            Log.d("logListA", "Judgement ad is true ...")
            // Consent 1 and 2 both initialize the SDK and differ only in the status posted (111 or
            // 112). Consent 3 posts 113, and any other value, such as 0, posts 114; neither
            // initializes the SDK.
            when (consentManager.getConsentAds()) {
                1 -> {
                    Log.d("logListA", "Loading ad, consent is 1 ...")
                    if (!adLoadRequested) {
                        initMobileAds()
                        adLoadRequested = true
                    }
                    _adStatusLiveData.value = 111
                }
                2 -> {
                    Log.d("logListA", "Loading ad, consent is 2 ...")
                    if (!adLoadRequested) {
                        initMobileAds()
                        adLoadRequested = true
                    }
                    _adStatusLiveData.value = 112
                }
                3 -> {
                    Log.d("logListA", "No loading ad, consent is unknown.")
                    _adStatusLiveData.value = 113
                }
                else -> {
                    Log.d("logListA", "No loading ad, consent has not been checked yet.")
                    _adStatusLiveData.value = 114
                }
            }
        } else {
            Log.d("logListA", "Judgement ad is false ...")
            _adStatusLiveData.value = 115
        }
    }
    /**
     * This guards initMobileAds, so repeated requestAdStatus calls or a switch between consent 1
     * and 2 initialize the SDK only once. It is never reset.
     */
    private var adLoadRequested = false
    // Initialize the Mobile Ads SDK with a listener that does nothing on completion
    private fun initMobileAds() {
        MobileAds.initialize(appContext, NoOpAdListener)
    }

    private object NoOpAdListener : OnInitializationCompleteListener {
        override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        }
    }

    // Billing
    override fun onCleared() {
        super.onCleared()
        billingManager.endConnection()
    }

    fun requestAdStatus() {
        // viewModelScope runs on the main dispatcher, which the LiveData.value assignments in
        // decideAdLoading require.
        viewModelScope.launch { decideAdLoading() }
    }
}
