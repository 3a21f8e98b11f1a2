/*
 * Runs the settings screen. onCreate loads preferences and billing state, applies the stored
 * theme, binds the layout, and then wires each row to a fragment, a dialog, a system screen or a
 * child activity. Results from the purchase and photo activities are held in pendingResult and
 * handled on the next onResume, where RESULT_OK becomes this activity's own RESULT_OK. Picking a
 * new theme stores it and recreates the activity after a short delay. onSaveInstanceState marks
 * that recreation so the new instance reports a changed_status extra to its caller. The destroyed
 * flag keeps dialog, delayed and consent-form callbacks from acting after onDestroy.
 */
package com.bramemex.list.settings

import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentTransaction

import com.bramemex.list.BuildConfig
import com.bramemex.list.R
import com.bramemex.list.billing.BillingManager
import com.bramemex.list.billing.SkuActivity
import com.bramemex.list.widget.ActionDialogFragment
import com.bumptech.glide.Glide
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentStatus

import app.databinding2.SettingsBaseBinding
import app.model.Theme
import app.util.AppMenuFactory
import app.util.AppPreferences
import app.util.DeviceUtils
import app.util.InsetsHelper
import app.util.JsonCodec
import app.util.ThemeHelper

import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList

class SettingsActivity : AppCompatActivity(),
    SettingsListener {

    private lateinit var binding: SettingsBaseBinding

    /**
     * Premium entitlement, read once in initHelpers, that decides whether the premium rows are
     * visible.
     */
    private var premium = false

    /**
     * Result from request 401 or 501, stored in onActivityResult and consumed in onResume, then
     * cleared so a later resume does not apply it again.
     */
    private var pendingResult: Instrumentation.ActivityResult? = null

    /**
     * The changed_status data of a recreation, kept in each later result.
     */
    private var resultData: Intent? = null

    /**
     * Assigned at the start of setupListeners, before loadThemeImage loads into it, so nothing may
     * use it earlier.
     */
    private lateinit var imageTheme: ImageView

    /**
     * Theme id last applied, compared in setSelectedTheme; it stays 0 until initHelpers reads the
     * preference.
     */
    private var selectedThemeId = 0L
    /**
     * Taken from the settings_update_direct intent extra; the value 1 makes onCreate open
     * SkuActivity at once.
     */
    private var updateDirect = 0

    /**
     * Kept in a field so the loaded callback can show the same form that load() was called on.
     */
    private var consentForm: ConsentForm? = null

    /**
     * Set in onDestroy and checked by dialog, delayed-runnable and consent callbacks that can
     * arrive after teardown.
     */
    private var destroyed = false

    /**
     * Receives the theme dialog's answer; only request code 20 with a SELECTED_LIST_ID extra is
     * acted on, while negative and delete do nothing.
     */
    private val dialogListener: ActionDialogFragment.Listener = object :
        ActionDialogFragment.Listener {
        override fun onPositive(requestCode: Int, which: Int, extras: Bundle?) {
            if(destroyed) return
            when (requestCode) {
                20 -> if (extras != null && extras.containsKey(ActionDialogFragment.SELECTED_LIST_ID)) {
                    val selectedThemeId = extras.getLong(ActionDialogFragment.SELECTED_LIST_ID)
                    setSelectedTheme(selectedThemeId)
                }
            }
        }

        override fun onNegative(requestCode: Int, which: Int, extras: Bundle?) {}

        override fun onDelete(requestCode: Int, which: Int, extras: Bundle?) {}
    }

    private lateinit var prefsHelper: AppPreferences
    private lateinit var billingHelper: BillingManager
    private lateinit var listHelper: AppMenuFactory

    /**
     * Must run before setTheme and setContentView in onCreate, since listHelper, prefsHelper and
     * premium are used there and in setupListeners. A missing extra leaves updateDirect at 0.
     */
    private fun initHelpers() {
        prefsHelper = AppPreferences(this)
        billingHelper = BillingManager(prefsHelper)
        listHelper = AppMenuFactory(this, prefsHelper)
        premium = billingHelper.hasPremiumEntitlement()
        // Holds the current theme id, so picking the same theme again is a no-op in
        // setSelectedTheme.
        selectedThemeId = prefsHelper.getThemes()

        val bundle = intent.extras
        if (bundle != null && bundle.containsKey("settings_update_direct")) {
            updateDirect = bundle.getInt("settings_update_direct", 0)
        }
    }

    /**
     * The layout flags let content extend under the navigation bar, which is why insets are then
     * applied to the root layout and scroll view.
     */
    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        binding.rootLayout.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

        InsetsHelper.applyEndInsets(
            binding.rootLayout,
            binding.scrollView,
            null
        )
    }

    /**
     * Binds every row of the screen and relies on initHelpers having set the helpers and premium.
     */
    private fun setupListeners() {
        imageTheme = binding.imageTheme
        binding.settingsDisplay.setOnClickListener {
            showFragment(3)
        }
        loadThemeImage()
        binding.settingsDarkTheme.setOnClickListener { showThemeDialog() }

        // Build flavor "au" only
        if (BuildConfig.FLAVOR == "au" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Hiding both header and row removes the reminder entry in this case, while the click
            // listener below is still attached.
            binding.settingsReminderSubHeader.visibility = View.GONE
            binding.linearLayoutSettingsReminder.visibility = View.GONE
        }
        binding.linearLayoutSettingsReminder.setOnClickListener {
            // From API 26 reminders open the system notification settings for channel id primary;
            // older versions show the in-app reminder fragment, id 4.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                intent.putExtra(
                    Settings.EXTRA_APP_PACKAGE,
                    this@SettingsActivity.packageName
                )
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, "primary")
                this@SettingsActivity.startActivity(intent)
            } else {
                showFragment(4)
            }
        }

        if (premium) {
            binding.linearLayoutPremium.visibility = View.VISIBLE
            binding.linearLayoutPremiumHeader.visibility = View.VISIBLE
        } else {
            binding.linearLayoutPremium.visibility = View.GONE
            binding.linearLayoutPremiumHeader.visibility = View.GONE
        }
        // Request code 401 routes the purchase result through onActivityResult into pendingResult.
        binding.linearLayoutPremium.setOnClickListener {
            val intent = Intent(this@SettingsActivity, SkuActivity::class.java)
            startActivityForResult(intent, 401)
        }

        binding.settingsBackup.setOnClickListener {
            val intent = Intent(this@SettingsActivity, BackupActivity::class.java)
            startActivity(intent)
        }

        binding.settingsPhoto.setOnClickListener {
            val intent = Intent(this@SettingsActivity, PhotoActivity::class.java)
            // Request 501 is handled exactly like 401, so a RESULT_OK from the photo screen also
            // marks settings as changed.
            startActivityForResult(intent, 501)
        }

        // In the au flavor a version name such as 1.2 is shown as 1.2a.
        var versionName = DeviceUtils.getVersionName(this)
        if (BuildConfig.FLAVOR == "au") {
            versionName += "a"
        }

        binding.versionText.text = versionName

        // The shared no-op listener makes the version row clickable without giving it an action.
        binding.settingsVersion.setOnClickListener(NoOpClickListener)

        binding.settingsAbout.setOnClickListener {
            val intent = Intent(this@SettingsActivity, LicenseActivity::class.java)
            intent.putExtra(
                LicenseActivity.KEY_REQUEST_CODE_WEB_VIEW,
                LicenseActivity.PAGE_TYPE_LICENSE
            )
            this@SettingsActivity.startActivity(intent)
        }

        binding.policy.setOnClickListener {
            val intent = Intent(this@SettingsActivity, LicenseActivity::class.java)
            intent.putExtra(
                LicenseActivity.KEY_REQUEST_CODE_WEB_VIEW,
                LicenseActivity.PAGE_TYPE_POLICY
            )
            this@SettingsActivity.startActivity(intent)
        }

        // The ad-consent row is handled only for EEA users. It is shown when there is no premium
        // subscription, no stored premium and a premium entitlement, and hidden otherwise. Outside
        // the EEA its visibility stays as the layout sets it.
        if (prefsHelper.isGeoEea()) {
            if (billingHelper.hasPremiumSubscription() ||
                billingHelper.hasStoredPremium() ||
                !billingHelper.hasPremiumEntitlement()
            ) {
                binding.linearLayoutAdSettings.visibility = View.GONE
            } else {
                binding.linearLayoutAdSettings.visibility = View.VISIBLE
                binding.linearLayoutAdSettings.setOnClickListener {
                    // A new form is built on each click and stored before load(), because
                    // onConsentFormLoaded shows whatever consentForm holds.
                    consentForm = buildConsentForm(this@SettingsActivity)
                    consentForm?.load()
                }
            }
        }
    }

    /**
     * Reads the stored preference rather than the field; an id outside the five listed leaves the
     * image unchanged. The drawable is found by the name from getThemeKey, and getIdentifier gives
     * 0 when no drawable has that name.
     */
    private fun loadThemeImage() {
        val selectedThemeId = prefsHelper.getThemes()
        if (selectedThemeId == 101L ||
            selectedThemeId == 102L ||
            selectedThemeId == 201L ||
            selectedThemeId == 202L ||
            selectedThemeId == 301L
        ) {
            val resId = resources.getIdentifier(
                listHelper.getThemeKey(selectedThemeId), "drawable", packageName
            )
            Glide.with(applicationContext).load(resId).into(imageTheme)
        }
    }

    /**
     * Passes the theme list to ActionDialogFragment as JSON in its extras; request code 20 ties
     * the answer back to dialogListener.
     */
    private fun showThemeDialog() {
        val themes = ArrayList<Theme>()
        val sapphireDay =
            Theme(
                101L,
                listHelper.getThemeTitle(101L),
                listHelper.getThemeKey(101L)
            )
        val sapphireNight =
            Theme(
                102L,
                listHelper.getThemeTitle(102L),
                listHelper.getThemeKey(102L)
            )
        val sherbetDay =
            Theme(
                201L,
                listHelper.getThemeTitle(201L),
                listHelper.getThemeKey(201L)
            )
        val sherbetNight =
            Theme(
                202L,
                listHelper.getThemeTitle(202L),
                listHelper.getThemeKey(202L)
            )
        val dark =
            Theme(
                301L,
                listHelper.getThemeTitle(301L),
                listHelper.getThemeKey(301L)
            )

        // The first two themes are offered only on API 29 and above, so older devices see three
        // choices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            themes.add(sapphireDay)
            themes.add(sapphireNight)
        }
        themes.add(sherbetDay)
        themes.add(sherbetNight)
        themes.add(dark)

        val themeExtras = Bundle()
        themeExtras.putString(ActionDialogFragment.THEMES, JsonCodec.themesToJson(themes))
        val dialogFragment = ActionDialogFragment.Builder(this)
            .setTitleRes(R.string.list_item_title_dark_theme)
            .setNegativeLabelRes(android.R.string.cancel)
            .setRequestCode(20)
            .setDialogType(ActionDialogFragment.THEME_DIALOG_REQUEST_ID)
            .setExtras(themeExtras)
            .create()
        dialogFragment.setListener(dialogListener)
        // Skipped after onDestroy so the dialog is not shown for a torn-down activity.
        if(!destroyed) dialogFragment.showForActivity(this, 20)
    }

    /**
     * Reports RESULT_OK to the caller; when resultData is null the result carries no data.
     */
    override fun onSettingsChanged() {
        // resultData keeps a changed_status extra set earlier in the result.
        setResult(Activity.RESULT_OK, resultData)
    }

    /**
     * Only RESULT_OK counts as a change; cancel or any other code leaves the current result
     * untouched.
     */
    private fun handleResultCode(resultCode: Int) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                onSettingsChanged()
            }
        }
    }

    /**
     * Only stores the result and defers handling to onResume; other request codes are ignored
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            401,
            501 -> {
                pendingResult = Instrumentation.ActivityResult(resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initHelpers()
        // The theme is set before setContentView so the inflated views pick it up.
        setTheme(listHelper.getThemeResId(false))

        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings)

        setupToolbar()
        setupListeners()

        // The flag is set only by onSaveInstanceState, so any restored instance, including a theme
        // recreate, reports changed_status 11. It also keeps that intent in resultData so later
        // results carry it.
        if (savedInstanceState != null && savedInstanceState.getBoolean("saved_instance_re_create")) {
            val intent = Intent()
            intent.putExtra("changed_status", 11)
            resultData = intent
            setResult(Activity.RESULT_OK, intent)
        }

        // Opens the purchase screen at once when the launching intent asked for it; its result
        // comes back through request 401, as a manual tap's would.
        if (updateDirect == 1) {
            startActivityForResult(Intent(this@SettingsActivity, SkuActivity::class.java), 401)
        }
    }

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow acts like back and returns whatever result has been set.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {

        // Runs before super.onResume, and clearing after handling means each stored result is
        // applied once.
        if (pendingResult != null) {
            handleResultCode(pendingResult!!.resultCode)
            pendingResult = null
        }

        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read in onCreate to tell a recreated instance from a fresh start.
        outState.putBoolean("saved_instance_re_create", true)
    }

    /**
     * Ids 3 and 4 map to the display and reminder fragments; other ids do nothing. A fragment
     * already present under its tag is shown again instead of a second one being added, and new
     * ones are added without a container view.
     */
    private fun showFragment(fragmentId: Int) {
        var transaction: FragmentTransaction
        when (fragmentId) {
            3 -> {
                val fm = this.supportFragmentManager
                transaction = fm.beginTransaction()
                val displayFragment =
                    fm.findFragmentByTag("SettingsDisplayFragment") as DisplaySettingsFragment?
                if (displayFragment != null) {
                    transaction.show(displayFragment)
                } else {
                    transaction.add(
                        DisplaySettingsFragment(),
                        "SettingsDisplayFragment"
                    )
                }
                transaction.commit()
            }
            4 -> {
                val fm = this.supportFragmentManager
                transaction = fm.beginTransaction()
                val reminderFragment =
                    fm.findFragmentByTag("SettingsReminderFragment") as ReminderSettingsFragment?
                if (reminderFragment != null) {
                    transaction.show(reminderFragment)
                } else {
                    transaction.add(
                        ReminderSettingsFragment(),
                        "SettingsReminderFragment"
                    )
                }
                transaction.commit()
            }
        }
    }

    /**
     * Selecting the current id returns early, so choosing the same theme again does not recreate.
     * A known id is saved and previewed at once, then after 150 ms the theme mode is applied and
     * the activity recreated, unless it was destroyed meanwhile. For example, current 201 with
     * selection 301 stores 301 and recreates, while an unknown id only updates the field.
     */
    private fun setSelectedTheme(selectedThemeId: Long) {
        if (selectedThemeId == this.selectedThemeId) {
            return
        }
        this.selectedThemeId = selectedThemeId
        when (this.selectedThemeId) {
            101L, 102L,
            201L, 202L, 301L -> {
                prefsHelper.setThemes(this.selectedThemeId)
                loadThemeImage()
                val handler = Handler()
                val runnable = Runnable {
                    if(!destroyed) {
                        ThemeHelper.setThemeMode(selectedThemeId)
                        recreate()
                    }
                }
                handler.postDelayed(runnable, 150)
            }
        }
    }

    /**
     * A MalformedURLException leaves url null, and the builder then receives null.
     */
    private fun buildConsentForm(context: Context): ConsentForm {
        var url: URL?
        try {
            url = URL("https://app-policy.example/list/privacy.php")
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            url = null
        }

        return ConsentForm.Builder(context, url)
            .withListener(object : ConsentFormListener() {
                // Shows the form only while the activity is alive and consentForm holds the
                // instance set by the click.
                override fun onConsentFormLoaded() {
                    super.onConsentFormLoaded()
                    Log.d("logListA", "Consent form loaded successfully.")
                    if (destroyed) return
                    if (consentForm != null) {
                        consentForm!!.show()
                    }
                }

                override fun onConsentFormError(reason: String?) {
                    super.onConsentFormError(reason)
                    Log.d("logListA", "Consent form error. $reason")
                }

                // Maps the closing status to the stored values 1, 2 and 3. With UNKNOWN the screen
                // stays open only when the user prefers ad-free; otherwise the activity finishes.
                // A null status stores nothing.
                override fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
                    super.onConsentFormClosed(consentStatus, userPrefersAdFree)
                    when (consentStatus) {
                        ConsentStatus.PERSONALIZED -> {
                            Log.d("logListA", "Consent form was closed. 1")
                            prefsHelper.setConsentAds(1)
                        }
                        ConsentStatus.NON_PERSONALIZED -> {
                            Log.d("logListA", "Consent form was closed. 2")
                            prefsHelper.setConsentAds(2)
                        }
                        ConsentStatus.UNKNOWN -> {
                            Log.d("logListA", "Consent form was closed. 3")
                            prefsHelper.setConsentAds(3)
                            if (userPrefersAdFree!!) {
                                Log.d("logListA", "Consent form was closed. userPrefersAdFree")
                            } else {
                                finish()
                            }
                        }
                        null -> Log.d("logListA", "Consent form was closed. 0")
                    }
                }
            })
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .build()
    }
}
