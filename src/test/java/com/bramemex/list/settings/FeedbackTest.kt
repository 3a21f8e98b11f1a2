/*
 * Drives the help-and-feedback screen and the web page activity (LicenseActivity) through
 * Robolectric, checking what each row starts and how a page loads, fails and recovers. The first
 * two tests reach the screens as a user does, through the drawer, while page builds
 * LicenseActivity straight from an intent carrying a request_code_web_view number. Robolectric's
 * WebView fetches nothing, so the offline and mail tests call the page's WebViewClient callbacks
 * by hand, and request supplies the request object those callbacks take. The After hook resets the
 * default night mode because the licence test stores the dark theme and that mode is process-wide
 * static state.
 */
package com.bramemex.list.settings

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import app.util.AppPreferences
import com.bramemex.list.AppReset
import com.bramemex.list.R
import com.bramemex.list.StartApp
import com.bramemex.list.common.BasicApp
import com.bramemex.list.feedback.FeedbackActivity
import com.bramemex.list.fromDrawer
import com.bramemex.list.started
import com.bramemex.list.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Drawer > Help & feedback, and the web pages (LicenseActivity) that it and the settings open. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @get:Rule val reset = AppReset()

    /**
     * The Robolectric application is cast to BasicApp so its app-specific members can be reached;
     * the cast throws if the test manifest names another Application class.
     */
    private val app = RuntimeEnvironment.getApplication() as BasicApp

    /**
     * AppCompatDelegate's default night mode is static and shared by every test in the process, so
     * a dark mode left by one test would carry into the next without this reset.
     */
    @After fun dayAgain() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    /**
     * setup() takes the activity through create, start and resume, so the page has already loaded
     * its URL when it is returned; the tests pass 2 for the FAQ page and 4 for the guide page, the
     * same numbers the feedback rows send.
     */
    private fun page(extra: Int) = Robolectric.buildActivity(LicenseActivity::class.java,
        Intent(app, LicenseActivity::class.java).putExtra("request_code_web_view", extra)).setup().get()

    /**
     * A main-frame GET with a gesture and no headers; onReceivedError and shouldOverrideUrlLoading
     * take a request object rather than a plain URL, so one is built for each link fed in.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * After opening the feedback screen from the drawer, each row is checked for what it starts:
     * the how-to and FAQ rows open LicenseActivity with pages 4 and 2, the review row a store URL,
     * the form row a custom tab, and the share row a send intent inside EXTRA_INTENT.
     */
    @Test
    fun feedbackScreenOpensHowToFaqRateTheFormAndShare() {
        val main = StartApp.launch().get()
        fromDrawer(main, app.getString(R.string.title_fragment_feedback))
        val feedback = started(FeedbackActivity::class.java)
        // nextStartedActivity removes the intent it returns from the shadow's queue, so every tap
        // must start exactly one activity or a later read gets a stale or null intent.
        fun opened(row: Int): Intent { tap(feedback.findViewById(row)); return shadowOf(feedback).nextStartedActivity }
        for ((row, page) in listOf(R.id.linearLayout_settings_how_to_use to 4, R.id.linearLayout_settings_faq to 2)) {
            val open = opened(row)
            // component!! fails the test if the row started an implicit intent instead of naming
            // an activity.
            assertEquals(LicenseActivity::class.java.name, open.component!!.className)
            // A default of 0 means a missing extra can match neither expected page.
            assertEquals(page, open.getIntExtra("request_code_web_view", 0))
        }
        assertEquals("https://play.google.com/store/apps/details?id=com.bramemex.list", opened(R.id.linearLayout_settings_review).dataString)
        val form = opened(R.id.linearLayout_settings_feedback)
        assertEquals("https://feedback.example/forms/en", form.dataString)
        // Only the presence of the custom-tabs session extra is checked, not its value.
        assertTrue(form.hasExtra("android.support.customtabs.extra.SESSION"))   // a custom tab
        // The share row starts a wrapper whose EXTRA_INTENT holds the real ACTION_SEND; the !!
        // fails the test if that inner intent is absent.
        val share = opened(R.id.linearLayout_share_app_feed_back).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("LIST - " + app.getString(R.string.google_play_url), share.getStringExtra(Intent.EXTRA_TEXT))
    }

    /**
     * Both the light and the dark page are built from the same About intent; the stored theme is
     * changed between the two builds, so the asset is chosen when the activity is created.
     */
    @Test
    fun licencePageIsTheAssetAndItsDarkCopyInTheDarkTheme() {
        val main = StartApp.launch()
        fromDrawer(main.get(), app.getString(R.string.title_fragment_settings))
        val about = started(SettingsActivity::class.java)
            .apply { tap(findViewById(R.id.linearLayout_settings_about)) }
            .let { shadowOf(it).nextStartedActivity }
        val light = Robolectric.buildActivity(LicenseActivity::class.java, about).setup().get()
        // lastLoadedUrl is the last URL the shadow saw passed to loadUrl.
        assertEquals("file:///android_asset/license.html", shadowOf(light.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(app.getString(R.string.title_activity_license), light.findViewById<Toolbar>(R.id.toolbar).title)
        // 301 is the theme that SettingsTest maps to MODE_NIGHT_YES; the light page built above is
        // left as it was.
        AppPreferences(app).setThemes(301L)
        val dark = Robolectric.buildActivity(LicenseActivity::class.java, about).setup().get()
        assertEquals("file:///android_asset/license-dark.html", shadowOf(dark.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // the web pages tell the site the language, version, product and dark mode
        val faq = shadowOf(page(2).findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // dark=true holds only because theme 301, stored above, is still in effect, so this check
        // depends on running after that step.
        assertEquals("https://app.example/faq.php?hl=en&header=false&ver=22&product=1&dark=true", faq)
    }

    /**
     * The callbacks are called in WebView's own order: start, then error, then finish. Visibility
     * is checked only after onPageFinished, and a clean start and finish cycle afterwards must
     * bring the page back, so the error state does not outlast the next load.
     */
    @Test
    fun offlinePageShowsRetryWhichReloads() {
        val activity = page(4)
        val web = activity.findViewById<WebView>(R.id.webView)
        val client = shadowOf(web).webViewClient
        client.onPageStarted(web, "https://app.example/guide.php", null)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progress_license).visibility)
        // ERROR_HOST_LOOKUP with a disconnected description is the no-network case; this overload
        // takes a WebResourceRequest and a WebResourceError rather than a code and a URL.
        client.onReceivedError(web, request("https://app.example/guide.php"), object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_INTERNET_DISCONNECTED"
        })
        client.onPageFinished(web, "https://app.example/guide.php")
        assertEquals(View.GONE, web.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.relativeLayout_empty_internet).visibility)
        tap(activity.findViewById(R.id.button_retry))
        // reloadInvocations counts reload() calls on the shadow, so exactly 1 means the retry tap
        // reloaded once and nothing reloaded earlier.
        assertEquals(1, shadowOf(web).reloadInvocations)
        // back online
        client.onPageStarted(web, "https://app.example/guide.php", null)
        client.onPageFinished(web, "https://app.example/guide.php")
        assertEquals(View.VISIBLE, web.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.relativeLayout_empty_internet).visibility)
    }

    /**
     * An owned premium purchase is stored first, so the purchase status can appear in the mail
     * text; the link with a body must carry both the device line and that status, while the bare
     * link carries only the device line.
     */
    @Test
    fun mailLinksWriteToSupportWithDeviceAndPurchaseDetails() {
        AppPreferences(app).setPurchaseStatus("premium", "owned")
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + app.getString(R.string.mail_to)))
        // Registers an activity for the support ACTION_SENDTO intent, so Robolectric's package
        // manager resolves the mail intent to an app.
        shadowOf(app.packageManager).addResolveInfoForIntent(mail,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "Compose" } })
        val activity = page(2)
        val web = activity.findViewById<WebView>(R.id.webView)
        // The expected device line combines the version text, then Robolectric's Build brand,
        // model and SDK level, joined exactly as the app writes them.
        val device = "Ver.2.2.0 - ${Build.BRAND}, ${Build.MODEL}, ${Build.VERSION.SDK_INT}"
        for ((link, details) in listOf("mailto:x?body=1" to "$device, owned", "mailto:x" to device)) {
            // true means the client handled the link itself instead of letting the WebView load
            // it.
            assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request(link)))
            val sent = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(mail.data, sent.data)
            // The full text is the failure message; the details must sit on a line of their own,
            // with a newline before and after.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), "\n$details\n" in sent.getStringExtra(Intent.EXTRA_TEXT)!!)
        }
    }
}
