/*
 * Shows one web page in a WebView, chosen by an integer page type from the launching intent: a
 * bundled license page, or a remote page with a query string for language, version, product and
 * dark mode. onCreate must build the menu helper and read the extras before applying the theme and
 * inflating the layout. The toolbar setup assigns the WebView before view binding configures it
 * and the URL is loaded. An inner WebViewClient keeps two flags and calls updateViewState to
 * switch between a progress bar, the page and an empty view with a retry button. It also turns
 * mailto links into email intents carrying device details.
 */
package com.bramemex.list.settings

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.bramemex.list.BuildConfig
import com.bramemex.list.R
import com.bumptech.glide.Glide
import app.databinding2.ActivityLicenseBinding
import app.util.AppMenuFactory
import app.util.AppPreferences
import app.util.DeviceUtils
import app.util.InsetsHelper
import java.util.Locale

class LicenseActivity : AppCompatActivity() {
    private lateinit var webView: WebView
    /**
     * Stays 0 when no extra is passed; 0 matches no page constant, so the title and URL both fall
     * to their else branches and the license page is shown.
     */
    private var pageType = 0
    private lateinit var emptyView: LinearLayout
    private lateinit var emptyImage: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var context: Context
    private lateinit var binding: ActivityLicenseBinding
    private lateinit var listHelper: AppMenuFactory

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order matters: the helper must exist before setTheme, and pageType must be read
        // before the toolbar title is chosen. setTheme must run before setContentView so the
        // layout inflates with that theme.
        initListHelper()
        readIntentExtras()
        setTheme(listHelper.getThemeResId(false))
        binding = DataBindingUtil.setContentView(this, R.layout.activity_license)
        // This call assigns the lateinit webView, so it must run before bindViews and loadPageUrl
        // touch it, or they throw UninitializedPropertyAccessException.
        setupToolbar()
        bindViews()
        loadPageUrl(webView)
    }

    /**
     * Back first steps through the WebView's own history. It reaches the default key handling only
     * when there is no earlier page.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(webView.canGoBack()){
                webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun setupToolbar(){
        val toolbar = binding.toolbar
        when(pageType){
            PAGE_TYPE_FAQ -> toolbar.title = getString(R.string.list_item_title_faq)
            PAGE_TYPE_HOW_TO_USE -> toolbar.title = getString(R.string.list_item_title_how_to_use)
            PAGE_TYPE_POLICY -> toolbar.title = getString(R.string.list_item_title_policy)
            PAGE_TYPE_ABOUT_AUTO_BACKUP -> toolbar.setTitle(R.string.title_activity_about_auto_backup)
            else -> toolbar.title = getString(R.string.title_activity_license)
        }
        // Set up the Toolbar
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // Lets the layout extend under the navigation bar while keeping a stable layout.
        binding.coordinatorLayout.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        webView = binding.contentLicense.webView
        InsetsHelper.applyEndInsets(binding.coordinatorLayout, webView
            ,binding.contentLicense.centerView)
    }

    private fun initListHelper() {
        val prefsHelper = AppPreferences(this)
        listHelper = AppMenuFactory(this, prefsHelper)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun bindViews(){
        context = this
        progressBar = binding.contentLicense.progressLicense
        emptyView = binding.contentLicense.relativeLayoutEmptyInternet
        emptyImage = binding.contentLicense.imageViewEmptyLicense

        // Handle ui state when invoke onPageStarted and onPageFinished
        webView.webViewClient = LicenseWebViewClient()
        webView.isVerticalScrollBarEnabled = false
        // Passing true also drops the disk cache, so each opening fetches the page again instead
        // of showing a stored copy.
        webView.clearCache(true)
        // Kept hidden until onPageFinished reports a successful load.
        webView.visibility = View.GONE
        // Set up reload button to load url again
        binding.contentLicense.buttonRetry.setOnClickListener { webView.reload() }
    }

    /**
     * Handle ui state for onPageStarted and onPageFinished
     */
    private inner class LicenseWebViewClient: WebViewClient() {
        /**
         * Set on every page start and cleared by a main-frame error, so onPageFinished can tell a
         * successful load from a failed one.
         */
        private var started = false
        /**
         * True after a successful finish, so later starts, such as following a link, do not hide
         * the page behind the progress bar.
         */
        private var wasLoaded = false

        /**
         * A mailto link that contains "body" anywhere opens the feedback email, and any other
         * mailto link opens the app version email. Returning true stops the WebView from loading
         * it. A null request becomes the text "null", which matches neither, so false lets the
         * WebView load every non-mailto URL itself.
         */
        override fun  shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            if(url.startsWith("mailto:") && url.contains("body")){
                sendFeedbackEmail(context)
                return true
            } else if(url.startsWith("mailto:")){
                sendAppVersionEmail(context)
                return true
            }
            return false
        }

        /**
         * Trace: start sets started, finish shows the content and sets wasLoaded. After a
         * main-frame error resets started, the finish shows the error view instead.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Check for started loading
            wasLoaded = if(started) {
                updateViewState(VIEW_STATE_DISPLAYING_CONTENT)
                true
            } else {
                updateViewState(VIEW_STATE_ERROR)
                false
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Check if the page already loaded
            started = true
            if(!wasLoaded){
                updateViewState(VIEW_STATE_LOADING)
            }
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)

            // Check if error is for main frame
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (request != null && request.isForMainFrame) {
                    started = false
                    wasLoaded = false
                }
            }
        }
    }

    /**
     * Returns the premium purchase status from preferences, or an empty string when it is null.
     */
    private fun getSystemInfo(context: Context): String {
        // Add system info
        return AppPreferences(context).getPurchaseStatusPremium() ?: ""
    }

    private fun sendFeedbackEmail(context: Context) {
        // No feedback email on the AU release
        if (RELEASE_TYPE_AU == RELEASE_TYPE) {
            return
        }
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:" + context.getString(R.string.mail_to))
        var text = ""
        text += "\n\n\n"
        text += "\n---- System info ----"
        // trimIndent drops the blank first and last lines of the raw string and cuts the indent,
        // leaving a line break and then "Ver.<version> - ". With the next lines this gives
        // "Ver.<version> - <brand>, <model>, <sdk>, <status>".
        text += """
        
        Ver.${DeviceUtils.instance.getVersionName(context)} - 
        """.trimIndent()
        text += Build.BRAND + ", "
        text += Build.MODEL + ", "
        text += Build.VERSION.SDK_INT.toString() + ", "
        text += getSystemInfo(context)
        text += "\n---- End of system info ----"
        text += "\n\n" + context.getString(R.string.mail_text_annotation_bottom)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        // Both emails start with blank lines for the user to type in, above the info block.
        val chooser = Intent.createChooser(intent, null)
        // The chooser starts only if some app handles SENDTO. Otherwise nothing happens and the
        // user sees no message.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(chooser)
        }
    }

    /**
     * Unlike the feedback email, this one adds no purchase status and no comma after the SDK
     * level. The au flavor uses its own address and subject, and the other flavors get no subject.
     */
    private fun sendAppVersionEmail(context: Context) {
        val intent = Intent(Intent.ACTION_SENDTO)
        // Set up send email by release type
        if (RELEASE_TYPE_AU == RELEASE_TYPE) {
            intent.data = Uri.parse("mailto:" + context.getString(R.string.mail_to_au))
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.mail_subject_au))
        } else {
            intent.data = Uri.parse("mailto:" + context.getString(R.string.mail_to))
        }
        var text = ""
        text += "\n\n\n"
        text += "\n---- App version ----"
        text += """
        
        Ver.${DeviceUtils.instance.getVersionName(context)} - 
        """.trimIndent()
        text += Build.BRAND + ", "
        text += Build.MODEL + ", "
        text += Build.VERSION.SDK_INT
        text += "\n---- End of app version ----"
        text += "\n\n" + context.getString(R.string.mail_text_annotation_bottom)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        val chooser = Intent.createChooser(intent, null)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(chooser)
        }
    }

    /**
     * Any state other than loading or content falls to the error branch. The other branches clear
     * the Glide image so the empty picture is released when hidden.
     */
    private fun updateViewState(state: Int) {
        when(state){
            VIEW_STATE_LOADING -> {
                // Show progress bar
                webView.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
                Glide.with(applicationContext).clear(emptyImage)
                emptyView.visibility = View.GONE
            }
            VIEW_STATE_DISPLAYING_CONTENT -> {
                // Show webView
                webView.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                Glide.with(applicationContext).clear(emptyImage)
                emptyView.visibility = View.GONE
            }
            else -> {
                // Show empty view
                Log.d("logList", "onReceivedError3")
                webView.visibility = View.GONE
                progressBar.visibility = View.GONE
                Glide.with(applicationContext).load(R.drawable.empty15).into(emptyImage)
                emptyView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Example: default language Japanese, version code 42, a flavor other than au, dark mode gives
     * "?hl=ja&header=false&ver=42&product=1&dark=true". Every language other than "ja" gets
     * "hl=en".
     */
    private fun buildQueryString(): String {
        var query = ""
        val locale = Locale.getDefault()
        query += if(locale.language == "ja"){
            "?hl=ja" // Display japanese
        } else {
            "?hl=en" // Otherwise, display English
        }
        query += "&header=false" // Don't show header on the page
        query += "&ver=" + DeviceUtils.instance.getVersionCode(this)
        query += "&product=" + getProductCode()
        if(listHelper.getDayNightMode() == DAY_NIGHT_MODE_DARK){
            query += "&dark=true"
        } else {
            query += "&dark=false"
        }
        return query
    }

    private fun getProductCode(): String{
        // The au flavor reports product "2"; every other flavor reports "1".
        return if(RELEASE_TYPE_AU == RELEASE_TYPE){
            "2"
        } else {
            "1"
        }
    }

    private fun readIntentExtras() {
        val extras = intent.extras
        if (extras != null) {
            // pageType changes only when the key is present, so an intent without it keeps the
            // default of 0.
            if(extras.containsKey(KEY_REQUEST_CODE_WEB_VIEW)){
                pageType = intent.getIntExtra(KEY_REQUEST_CODE_WEB_VIEW,PAGE_TYPE_LICENSE)
            }
        }
    }

    private fun loadPageUrl(webView: WebView?) {
        val query = buildQueryString()
        // Remote pages get the query string. The license page is a local asset picked by dark mode
        // and gets no query.
        val pageUrl = when(pageType) {
            PAGE_TYPE_FAQ -> URL_FAQ + query
            PAGE_TYPE_HOW_TO_USE -> URL_GUIDE + query
            PAGE_TYPE_POLICY -> URL_POLICY + query
            PAGE_TYPE_ABOUT_AUTO_BACKUP -> URL_ABOUT_AUTO_BACKUP + query
            else -> {
                if(listHelper.getDayNightMode() == DAY_NIGHT_MODE_DARK){
                    URL_LICENSE_DARK
                } else {
                    URL_LICENSE
                }
            }
        }
        // Show progress bar when load url
        updateViewState(VIEW_STATE_LOADING)
        // Load url to WebView
        webView?.loadUrl(pageUrl)
    }

    companion object {
        /**
         * Extra key under which callers pass one of the PAGE_TYPE values.
         */
        const val KEY_REQUEST_CODE_WEB_VIEW = "request_code_web_view"

        const val PAGE_TYPE_LICENSE = 1
        const val PAGE_TYPE_FAQ = 2
        const val PAGE_TYPE_POLICY = 3
        const val PAGE_TYPE_HOW_TO_USE = 4
        const val PAGE_TYPE_ABOUT_AUTO_BACKUP = 5

        private const val VIEW_STATE_LOADING = 1
        private const val VIEW_STATE_DISPLAYING_CONTENT = 2
        private const val VIEW_STATE_ERROR = 3

        // Day/night mode value of the list helper that selects the dark theme
        private const val DAY_NIGHT_MODE_DARK = 3

        /**
         * The build flavor name; comparing it with "au" decides the email address, the subject,
         * the product code and whether the feedback email is skipped.
         */
        private const val RELEASE_TYPE = BuildConfig.FLAVOR
        private const val RELEASE_TYPE_AU = "au"

        private const val URL_FAQ = "https://app.example/faq.php"
        private const val URL_GUIDE = "https://app.example/guide.php"
        private const val URL_POLICY = "https://app.example/privacy.php"
        private const val URL_ABOUT_AUTO_BACKUP = "https://app.example/about-auto-backup.php"
        private const val URL_LICENSE = "file:///android_asset/license.html"
        private const val URL_LICENSE_DARK = "file:///android_asset/license-dark.html"
    }
}
