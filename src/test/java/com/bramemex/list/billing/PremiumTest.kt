/*
 * Robolectric tests for the premium screen and for the ad decisions that stored states drive.
 * Tests write state through AppPreferences, BillingManager and BillingClient's test-only purchase
 * methods, then launch the app with StartApp. They read the results back from view visibility,
 * toasts, dialogs and log tags. Some states take effect only at the next launch, so the order of
 * writing and launching matters. The last test calls BillingAndAdViewModel directly to check which
 * code each combination of states yields.
 */
package com.bramemex.list.billing

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import app.util.AppPreferences
import app.viewmodel.BillingAndAdViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.bramemex.list.AppReset
import com.bramemex.list.R
import com.bramemex.list.StartApp
import com.bramemex.list.common.BasicApp
import com.bramemex.list.fromDrawer
import com.bramemex.list.settings.SettingsActivity
import com.bramemex.list.started
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Premium (SkuActivity through the billing stand-in) and the ads its stored states allow (ads and consent stand-ins). */
@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    @get:Rule val reset = AppReset()

    private val app = RuntimeEnvironment.getApplication() as BasicApp
    private val prefs = AppPreferences(app)
    /**
     * A getter, so BillingManager.getInstance(prefs) is called on every use.
     */
    private val billing get() = BillingManager.getInstance(prefs)

    /**
     * Empties the purchases that tests add with addPurchaseForTest.
     */
    @After fun emptyStore() = BillingClient.clearPurchasesForTest()

    private fun openSettings(main: Activity): SettingsActivity {
        fromDrawer(main, app.getString(R.string.title_fragment_settings))
        return started(SettingsActivity::class.java)
    }

    /** Two checked items: the next start stores the state that shows ads (and offers premium). */
    private fun twoItemsChecked() { prefs.setFirstCountChecked(true); prefs.setCountChecked(2) }

    /**
     * Returns the visibility constant, compared against View.GONE and View.VISIBLE.
     */
    private fun adBar(main: Activity) = main.findViewById<View>(R.id.linearLayout_ad_activity).visibility

    @Test
    fun premiumRowListsTheSkuAndBuyingLeavesTheAppUnpaid() {
        twoItemsChecked()
        val settings = openSettings(StartApp.launch().get())
        settings.findViewById<View>(R.id.linearLayout_premium).performClick()
        val sku = started(SkuActivity::class.java)
        val buy = app.getString(R.string.button_buy)
        assertTrue(StartApp.visibleTexts(sku).containsAll(listOf("premium", buy)))   // the stand-in's SKU: id as description
        sku.findViewById<View>(R.id.Button_sku).performClick()
        StartApp.idle()
        // PreVerifyData holds no signed sample (none in the source), so the pre-check refuses before any flow
        assertEquals(app.getString(R.string.toast_message_billing_unavailable), ShadowToast.getTextOfLatestToast())
        // After the refusal the buy button is still shown, and no premium state is stored.
        assertTrue(buy in StartApp.visibleTexts(sku))
        assertFalse(billing.hasStoredPremium())
    }

    @Test
    fun aPurchaseOnlyATestAddsIsRefusedByTheSignatureCheck() {
        val json = """{"orderId":"GPA.1","productId":"premium","purchaseToken":"t1","purchaseState":0,"acknowledged":false}"""
        // The signature passed with this purchase does not verify. The screen therefore shows the
        // failed message instead of a buy button, and nothing is stored.
        BillingClient.addPurchaseForTest(BillingClient.SkuType.INAPP, Purchase(json, "c2lnbmF0dXJl"))
        StartApp.launch()
        val sku = Robolectric.buildActivity(SkuActivity::class.java).setup().get()
        StartApp.idle()
        val texts = StartApp.visibleTexts(sku)
        assertTrue(texts.toString(), app.getString(R.string.toast_message_billing_purchased_failed) in texts)
        assertFalse(app.getString(R.string.button_buy) in texts)
        assertFalse(billing.hasStoredPremium())
    }

    @Test
    fun closingThePremiumScreenKeepsTheBillingProcessingPurchases() {
        StartApp.launch()
        // The first screen is set up, idled and destroyed. The log is then cleared so that only
        // lines from the second screen count.
        Robolectric.buildActivity(SkuActivity::class.java).setup().also { StartApp.idle() }.destroy()
        ShadowLog.clear()
        Robolectric.buildActivity(SkuActivity::class.java).setup()
        StartApp.idle()
        assertTrue(ShadowLog.getLogsForTag("logListB").any { it.msg.startsWith("Process purchases") })
    }

    @Test
    fun storedStatesGateTheAdBarAndTheSettingsRows() {
        val fresh = StartApp.launch().get()
        // On a fresh start neither the ad bar nor the premium row is shown.
        assertEquals(View.GONE, adBar(fresh))
        assertEquals(View.GONE, openSettings(fresh).findViewById<View>(R.id.linearLayout_premium).visibility)

        twoItemsChecked()
        val ads = StartApp.launch().get()
        assertEquals(View.VISIBLE, adBar(ads))
        assertEquals(View.VISIBLE, ads.findViewById<View>(R.id.relativeLayout_ad).visibility)
        assertEquals(View.VISIBLE, openSettings(ads).findViewById<View>(R.id.linearLayout_premium).visibility)

        // an owned purchase, as BillingRepository stores it (each start re-queries the store and revokes it)
        billing.grantEntitlement("premium", "GPA.1")
        prefs.setGeoEea(true)
        // Opening another list makes the screen re-read the states written on the two lines above.
        fromDrawer(ads, app.getString(R.string.title_fragment_schedule_list))   // another list opens
        assertEquals(View.GONE, adBar(ads))
        // With an entitlement stored, the ad bar goes away and the ad settings row is hidden too.
        assertEquals(View.GONE, openSettings(ads).findViewById<View>(R.id.linearLayout_ad_settings).visibility)
    }

    @Test
    fun unknownConsentShowsTheFormAndItsAnswerRequestsTheBanner() {
        twoItemsChecked()
        // This first launch stores the state from twoItemsChecked. Consent 3 is then written for
        // the second launch, which shows the form.
        StartApp.launch()
        prefs.setConsentAds(3)   // in the EEA, nothing answered yet
        val main = StartApp.launch().get()
        val form = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(form.isShowing)
        form.listView.performItemClick(null, 0, 0)   // personalised ads
        StartApp.idle()
        assertEquals(1, prefs.consentAds)
        // the banner asked the ads stand-in, which fills nothing: the placeholder stays in the ad bar
        assertTrue(ShadowLog.getLogsForTag("logListA").any { it.msg.startsWith("Failed to Load ad") })
        // The ad bar stays visible while the ad view frame is hidden.
        assertEquals(View.VISIBLE, adBar(main))
        assertEquals(View.GONE, main.findViewById<View>(R.id.frameLayout_adView).visibility)

        prefs.setConsentAds(3)
        val again = StartApp.launch().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)   // ad-free
        StartApp.idle()
        val settings = shadowOf(again).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, settings.component!!.className)
        // The ad-free answer opens settings with settings_update_direct set to 1.
        assertEquals(1, settings.getIntExtra("settings_update_direct", 0))
    }

    @Test
    fun adDecisionFollowsTheStoredStatesThenTheConsent() {
        val vm = BillingAndAdViewModel(app)
        // Requests a decision and reads the LiveData value straight back.
        fun decision(): Int? { vm.requestAdStatus(); return vm.getAdStatus().value }
        billing.setPremiumState(false)
        // With premium state false the code is 115 whatever the consent.
        assertEquals(115, decision())
        billing.setPremiumState(true)
        for ((consent, code) in listOf(0 to 114, 1 to 111, 2 to 112, 3 to 113)) {
            prefs.setConsentAds(consent)
            assertEquals("consent $consent", code, decision())
        }
        prefs.setConsentAds(1)
        // commit() writes synchronously, so the next decision already sees the flag. It yields 115
        // even with consent 1, and clearing it brings 111 back.
        app.getSharedPreferences("list_preference_remote", 0).edit().putBoolean("force_settings_review", true).commit()
        assertEquals(115, decision())   // a premium subscription
        app.getSharedPreferences("list_preference_remote", 0).edit().clear().commit()
        assertEquals(111, decision())
        billing.grantEntitlement("premium", "GPA.1")
        assertEquals(115, decision())   // a stored purchase
    }
}
