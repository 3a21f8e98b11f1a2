/*
 * Shows a help-and-feedback screen. Its rows open LicenseActivity on a chosen web page, send the
 * user to the store listing, launch a language-specific feedback form in a Custom Tab, or share
 * the app through a chooser. onCreate fixes the order of setup. The menu helper and device
 * language are read first, and the helper's theme is applied before the layout is inflated. Only
 * then are the toolbar and click listeners wired to the binding. The language is read once per
 * onCreate and later decides which form URL opens.
 */
package com.bramemex.list.feedback

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.bramemex.list.BuildConfig
import com.bramemex.list.R
import app.databinding2.FeedbackBinding
import com.bramemex.list.settings.LicenseActivity
import app.util.AppMenuFactory
import app.util.AppPreferences
import app.util.InsetsHelper
import com.bramemex.list.web.customtabs.helper.CustomTabsHelper
import java.util.Locale

class FeedbackActivity : AppCompatActivity() {
    private lateinit var binding: FeedbackBinding
    /**
     * Created in initHelperAndLanguage; onCreate uses it only to pick the theme.
     */
    private lateinit var listHelper: AppMenuFactory
    /**
     * Replaced by the device language in onCreate; only the value "ja" changes behavior, in
     * openFeedbackForm.
     */
    private var language: String = "en"

    private fun initHelperAndLanguage() {
        listHelper =
            AppMenuFactory(this, AppPreferences(this))
        // This is the language code of the default locale, for example "ja" on a Japanese device.
        // It is not read again until onCreate runs again.
        language = Locale.getDefault().language
    }

    private fun setUpToolbar() {
        // Set toolbar.
        setSupportActionBar(binding.toolbar)

        // Get a support ActionBar corresponding to this toolbar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Lay out behind the navigation bar
        val relativeLayout = binding.rootLayout
        relativeLayout.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

        InsetsHelper.applyEndInsets(relativeLayout, binding.appBarLayout, null)
    }

    private fun setUpClickListeners() {
        binding.linearLayoutSettingsHowToUse.setOnClickListener {
            val intent = Intent(this, LicenseActivity::class.java)
            // Both rows open LicenseActivity and differ only in this extra: the how-to-use page
            // here, the FAQ page for the FAQ row.
            intent.putExtra(LicenseActivity.KEY_REQUEST_CODE_WEB_VIEW, LicenseActivity.PAGE_TYPE_HOW_TO_USE)
            startActivity(intent)
        }

        binding.linearLayoutSettingsFaq.setOnClickListener {
            val intent = Intent(this, LicenseActivity::class.java)
            intent.putExtra(LicenseActivity.KEY_REQUEST_CODE_WEB_VIEW, LicenseActivity.PAGE_TYPE_FAQ)
            startActivity(intent)
        }

        binding.linearLayoutSettingsReview.setOnClickListener {
            // The store link is built from the runtime package name, so it points at whichever
            // application id this build was installed under.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id=$packageName"
                    )
                )
            )
        }

        binding.linearLayoutSettingsFeedback.setOnClickListener {
            openFeedbackForm(this)
        }

        binding.linearLayoutShareAppFeedBack.setOnClickListener {
            shareApp()
        }

        // Build flavor check: these entries are hidden in the "au" flavor.
        if (BuildConfig.FLAVOR == "au") {
            // Only the four feedback-section rows are hidden; the how-to-use and FAQ rows stay
            // visible in every flavor.
            binding.linearLayoutSettingsFeedbackHeader.visibility = View.GONE
            binding.linearLayoutSettingsReview.visibility = View.GONE
            binding.linearLayoutSettingsFeedback.visibility = View.GONE
            binding.linearLayoutShareAppFeedBack.visibility = View.GONE
        }
    }

    private fun shareApp() {
        // This is a plain-text ACTION_SEND with a subject and the text "LIST - " followed by the
        // store URL. Wrapping it in createChooser makes the system list the share targets each
        // time instead of reusing a default.
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            resources.getText(R.string.google_play_app_name)
        )
        sharingIntent.putExtra(
            Intent.EXTRA_TEXT,
            "LIST - " + resources.getText(R.string.google_play_url)
        )
        sharingIntent.type = "text/plain"
        startActivity(
            Intent.createChooser(
                sharingIntent,
                resources.getText(R.string.drawer_title_share_app)
            )
        )
    }

    private fun openFeedbackForm(context: Context) {
        // Any language other than "ja" falls back to the English form.
        val url: String = if (language == "ja") {
            "https://feedback.example/forms/ja"
        } else {
            "https://feedback.example/forms/en"
        }

        val uri = Uri.parse(url)

        // The tab is pinned, through setPackage below, to the package returned by
        // CustomTabsHelper; setShowTitle and the toolbar color only style the tab.
        val packageName = CustomTabsHelper.getPackageNameToUse(context)
        val customTabsIntent = CustomTabsIntent.Builder().let {
            with(it) {
                setShowTitle(true)
                setToolbarColor(ContextCompat.getColor(context, R.color.customTabsBackground))
            }
            it.build()
        }
        customTabsIntent.intent.setPackage(packageName)
        customTabsIntent.launchUrl(context, uri)
    }

    // -------------------------------------------------------------------------------------------
    // Android lifecycle
    // -------------------------------------------------------------------------------------------
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initHelperAndLanguage()
        // setTheme must run before setContentView so the inflated layout uses that theme.
        setTheme(listHelper.getThemeResId(false))

        // binding is lateinit, so it has to be assigned here before setUpToolbar and
        // setUpClickListeners read its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_feedback)

        setUpToolbar()
        setUpClickListeners()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Respond to the action bar's Up/Home button
            android.R.id.home -> {
                // Up behaves like Back and returns to the previous screen, and the item is
                // reported as handled.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
