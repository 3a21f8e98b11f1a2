/*
 * Hosts the main screen, which pairs a navigation drawer of lists with a container fragment that
 * shows the selected list, and a banner ad area when the build flavor is not "au". onCreate sets
 * up, in order, the helpers, ads, saved preferences, drawer, RecyclerView and ViewModel observers.
 * It then either seeds a first list, runs one data-migration step or shows the saved list. Lists
 * travel from ShareViewModel.getLists through ActivityViewModel.loadCounts back into the drawer
 * adapter, and the ViewModels report outcomes as numeric event and info codes that the observers
 * handle and then clear. The selected list lives in selectedList and is persisted as a JSON
 * id/colour pair, and fragment replacement is postponed while the activity is not visible.
 */
package com.bramemex.list.list

import android.animation.LayoutTransition
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding2.ActivityListBinding
import app.listeners.ListSelectionListener
import app.license.LicenseDialogHelper
import app.model.ListEvent
import app.model.ListUnit
import app.model.ListUnitWithCount
import app.util.AppMenuFactory
import app.util.AppPreferences
import app.util.DeviceUtils
import app.util.InsetsHelper
import app.util.JsonCodec
import app.util.WidgetHelper
import app.util.updateWidgetData
import app.viewmodel.ActivityViewModel
import app.viewmodel.BillingAndAdViewModel
import app.viewmodel.ShareViewModel
import com.bramemex.list.BuildConfig
import com.bramemex.list.R
import com.bramemex.list.billing.BillingManager
import com.bramemex.list.common.BasicApp
import com.bramemex.list.feedback.FeedbackActivity
import com.bramemex.list.lists.ListsFragment
import com.bramemex.list.settings.SettingsActivity
import com.bramemex.list.widget.ActionDialogFragment
import com.bumptech.glide.Glide
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.net.MalformedURLException
import java.net.URL
import java.util.Calendar

/**
 * Implements DrawerListener through the overrides onDividerClick, onHeaderClick, onItemSelected
 * and onSettingsChanged below.
 */
class ListActivity : AppCompatActivity(), DrawerListener {

    // Properties
    private var appVersion: Int = 0
    /**
     * Version code stored in prefs at the last run. onCreate compares it with appVersion to choose
     * migration, and showListFragment overwrites the stored value when the two differ.
     */
    private var savedVersion: Int = 0
    /**
     * Read from isScheduleListPosition. When true, the schedule row sits at drawer index 1 and
     * user lists start at index 2. Otherwise user lists start at index 1 and the schedule row
     * follows the fixed top rows.
     */
    private var scheduleListVisible = false
    /**
     * Mirrors the ShareViewModel secret-mode value. The toggle writes to the LiveData, and only
     * the observer assigns this field.
     */
    private var secretListMode = false
    /**
     * Assigned in loadPreferences, which runs before anything reads it.
     */
    private lateinit var selectedList: ListUnit
    /**
     * Serialized item from an action launch of type 1. It is handed to the fragment once and
     * cleared in showListFragment.
     */
    private var pendingItem: String? = null
    private var pendingItemList: String? = null
    /**
     * Launch code consumed from prefs in loadPreferences. Type 1 restores a list plus a pending
     * item, types 2 and 3 restore a list, and type 4 sets needsUpdateDialog and shows a restore
     * toast. It resets to 0 after the first fragment is opened.
     */
    private var actionLaunch: Int = 0
    /**
     * Set only when the action launch is type 4, and read in finishLoadingLists.
     */
    private var needsUpdateDialog: Boolean = false

    // Components
    private lateinit var prefsHelper: AppPreferences
    private lateinit var listHelper: AppMenuFactory
    private lateinit var shareViewModel: ShareViewModel
    private lateinit var activityViewModel: ActivityViewModel
    private lateinit var billingAndAdViewModel: BillingAndAdViewModel
    private lateinit var binding: ActivityListBinding
    private lateinit var recyclerView: RecyclerView
    private lateinit var drawer: DrawerLayout
    private lateinit var migrationView: RelativeLayout
    /**
     * Nullable because onDestroy releases it. While it is null, updateDrawerItems builds nothing.
     */
    private var listAdapter: DrawerAdapter? = null
    private lateinit var adContainer: LinearLayout
    private lateinit var adArea: RelativeLayout
    private lateinit var adViewEmpty: ImageView
    /**
     * The frame is bound for every flavor, but adView exists only when the flavor is not "au".
     * Both are nulled in onDestroy.
     */
    private var adFrame: FrameLayout? = null
    private var adView: AdView? = null
    /**
     * Set just before each requestAdStatus call so openListFragment and the consent listener do
     * not send a second request. The load callbacks and status codes 113 to 115 clear it.
     */
    private var adRequested = false
    /**
     * Becomes true only in onAdLoaded and false in onAdFailedToLoad. A true value stops any
     * further request from openListFragment.
     */
    private var adLoaded: Boolean = false
    /**
     * Held in a field so the form's own onConsentFormLoaded callback can show the instance that
     * was loaded.
     */
    private var consentForm: ConsentForm? = null
    private lateinit var billingHelper: BillingManager

    /**
     * Set at the end of onDestroy. The dialog code and the consent callback check it so nothing is
     * shown on a destroyed activity.
     */
    private var destroyed = false
    /**
     * True from loadPreferences or onResume until onPause. openListFragment commits fragment
     * transactions only while it is true.
     */
    private var visible = false
    /**
     * Set when openListFragment skips a replace because the activity was not visible. onResume
     * then reloads the saved selection and shows the list again.
     */
    private var pendingReplace = false

    /**
     * Settings result saved in onActivityResult and applied in onResume, so the result is handled
     * only once the activity is resumed again.
     */
    private var activityResult: Instrumentation.ActivityResult? = null

    // Lists
    private lateinit var currentLists: List<ListUnitWithCount>
    /**
     * The last non-null value from getLists, before counts are added. onDividerClick rebuilds the
     * drawer from it.
     */
    private lateinit var observedLists: List<ListUnitWithCount>
    /**
     * Row 0 of the drawer, with id 10000001. Its isSecretFlag follows secret mode, and adapter
     * position 0 is refreshed on every toggle.
     */
    private lateinit var drawerHeader: ListUnitWithCount
    /**
     * The same instance is reused across rebuilds, so onItemSelected can find it with indexOf and
     * update its colour in place.
     */
    private lateinit var drawerItemScheduleList: ListUnitWithCount

    // Listeners
    private val itemClickListener = object : ListSelectionListener {
        override fun onListSelected(list: ListUnit, position: Int) {
            // A position of -1 is ignored, so only rows with a real adapter position trigger
            // navigation.
            if (position != -1 ) {
                onClickDrawerList(list)
            }
        }

        override fun onSecretModeToggle() {
            // Flips the shared LiveData. The secret-mode observer then updates secretListMode and
            // shows the snackbar, and the drawer returns to the default list.
            shareViewModel.getSecretMode().value = !secretListMode
            openListFragment(listHelper.getDefaultList(), null, null)
        }
    }

    // Dialog
    private val dialogListener = object : ActionDialogFragment.Listener {

        // Handles only dialog 8, which is the request code set by showNewListDialog. The typed
        // name comes from the "dialog_bundle_edit_text" extra, and a missing key or null string is
        // ignored.
        override fun onPositive(dialogId: Int, id: Int, extras: Bundle?) {
            // Dialog callbacks can arrive after onDestroy, so they stop here once the destroyed
            // flag is set.
            if (destroyed) return
            if (dialogId == 8) {
                extras?.let {
                    if (it.containsKey("dialog_bundle_edit_text")) {
                        it.getString("dialog_bundle_edit_text")?.let { name ->
                            createListFromName(name)
                        }
                    }
                }
            }
        }

        override fun onNegative(id: Int, actionId: Int, extras: Bundle?) {}

        override fun onDelete(id: Int, actionId: Int, extras: Bundle?) {
        }

    }

    // ---------------------------------------------
    private fun showConsentForm() {
        // Loading is asynchronous. The form appears only when its listener's onConsentFormLoaded
        // fires, and not at all if the activity was destroyed first.
        consentForm = buildConsentForm(this)
        consentForm?.load()
    }

    /**
     * Runs a single migration step per call and counts the attempts in prefs. After three attempts
     * that never reached completeMigration, which clears the counter, the migration is skipped.
     * The list-event observer answers events 201 to 204 by calling completeMigration.
     */
    private fun runMigration() {
        val count = prefsHelper.migrationCount
        setMigrationVisible(true)
        if (count < 3) {
            prefsHelper.migrationCount = count + 1
            Log.d("logListM", "Start migration...")
            // The condition savedVersion + 1 <= 7 means the saved version is 6 or lower. For
            // example, with a saved version of 8 and an app version of 22, the checks for 7 fail
            // (9 > 7) and the checks for 10 pass, so only migrateToVersion10 runs.
            if (savedVersion + 1 <= 7 && appVersion >= 7) {
                activityViewModel.migrateToVersion7()
            } else {
                if (savedVersion + 1 <= 10 && appVersion >= 10) {
                    activityViewModel.migrateToVersion10()
                } else {
                    if (savedVersion + 1 <= 20 && appVersion >= 20) {
                        activityViewModel.migrateToVersion20()
                    } else {
                        if (savedVersion + 1 <= 22 && appVersion >= 22) {
                            activityViewModel.migrateToVersion22()
                        } else {
                            // No step applies to this version pair, so the migration ends straight
                            // away.
                            completeMigration()
                        }
                    }
                }
            }
        } else {
            completeMigration()
        }
    }

    /**
     * adLoaded becomes true only in onAdLoaded. Then the loaded banner is shown and the placeholder
     * image hidden. After a failed load the placeholder shows instead.
     */
    private fun updateAdVisibility() {
        // A fresh transition is set on every call, so showing or hiding the banner fades over 300
        // ms. Resize animations stay disabled.
        adContainer.layoutTransition = createLayoutTransition()
        if (adLoaded) {
            adViewEmpty.visibility = View.GONE
            adFrame?.visibility = View.VISIBLE
            adView?.visibility = View.VISIBLE
        } else {
            adViewEmpty.visibility = View.VISIBLE
            adFrame?.visibility = View.GONE
            adView?.visibility = View.GONE
        }
    }

    private fun showUpgradeOffer() {
        // Posts info code 103 to the ViewModel. The getListInfo observer maps 103 to
        // showNewListDialog and 102 to a "no more lists" toast, so the value the ViewModel posts
        // back decides which one appears.
        activityViewModel.requestInfo(103)
    }

    /**
     * Shared ending for every migration path. It clears the attempt counter, hides the migration
     * overlay and continues to the list display.
     */
    private fun completeMigration() {
        Log.d("logListM", "Complete migration.")
        prefsHelper.clearMigrationCount()
        setMigrationVisible(false)
        finishLoadingLists()
    }

    private fun onMigrationFinished() {
        completeMigration()
    }

    /**
     * Pushes the current data to every widget id that WidgetHelper reports for this app.
     */
    private fun updateWidgets() {
        updateWidgetData(WidgetHelper.getWidgetIds(this), this)
    }

    private fun finishLoadingLists() {
        if (!needsUpdateDialog) {
            showUpdateDialog()
            needsUpdateDialog = false
        }
        // A null bundle takes the fresh-start branch of showListFragment, so pending action-launch
        // data is consumed there.
        showListFragment(null)
    }

    /**
     * Called only from the secret-mode observer, and only when the value actually changed.
     */
    private fun showSecretModeSnackbar() {
        if (secretListMode) {
            Snackbar.make(drawer, R.string.snack_bar_message_secret_list_ON, Snackbar.LENGTH_SHORT).show()
        } else {
            Snackbar.make(drawer, R.string.snack_bar_message_secret_list_OFF, Snackbar.LENGTH_SHORT).show()
        }
        drawerHeader.isSecretFlag = secretListMode
        listAdapter?.notifyItemChanged(0)
    }

    /**
     * Runs after settings return RESULT_OK without a rebuild. It rereads the saved id and colour,
     * blanks the title, opens that list, and then rebuilds the drawer through onDividerClick,
     * since the schedule-row position may have changed.
     */
    private fun loadSelectedListFromPrefs() {
        val savedListJson = prefsHelper.savedSelectedListId
        Log.d("logListM", "Load selected list id $savedListJson")
        if(savedListJson != null) {
            val savedListArray = JsonCodec.deserializeIds(savedListJson)
            if (savedListArray != null) {
                // Index 0 holds the list id and index 1 holds the colour stored as a Long, which
                // matches the [id, colorId] pairs written by persistSelectedList and
                // updateListSelection.
                selectedList.id = savedListArray[0]
                selectedList.title = ""
                selectedList.colorId = savedListArray[1].toInt()
            }
        }
        openSelectedList()
        onDividerClick()
    }

    // -- SETUP --
    private fun setupAds() {
        // The "au" flavor marks the user as non-premium and creates no AdView, so adView stays
        // null in that build.
        if (BuildConfig.FLAVOR == "au") {
            billingHelper.setPremiumState(false)
        }
        if (BuildConfig.FLAVOR != "au") {
            billingAndAdViewModel = ViewModelProvider(this).get(BillingAndAdViewModel::class.java)
            // Status codes act as commands: 111 loads a standard request and 112 loads a
            // non-personalized one. 113 opens the consent form, 114 only clears the pending flag,
            // and 115 clears it and shows the placeholder unless an ad has already loaded.
            billingAndAdViewModel.getAdStatus().observe(this, Observer<Int> {
                // Zero or negative values are treated as empty, which is what clearAdStatus leaves
                // behind.
                if (it > 0) {
                    when (it) {
                        111 -> {
                            val adRequest = AdRequest.Builder()
                                    .build()
                            adView?.loadAd(adRequest)
                        }
                        112 -> {
                            // Non-personalized ad request
                            val extrasAdRequest = Bundle()
                            // An "npa" network extra set to "1" asks the AdMob adapter for
                            // non-personalized ads.
                            extrasAdRequest.putString("npa", "1")
                            val adRequest = AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extrasAdRequest)
                                    .build()
                            adView?.loadAd(adRequest)
                        }
                        113 -> {
                            showConsentForm()
                            adRequested = false
                        }
                        114 -> {
                            adRequested = false
                        }
                        115 -> {
                            updateAdVisibility()
                            adRequested = false
                        }
                    }
                    // Clearing the status stops the same command from running again when the
                    // observer is re-attached.
                    billingAndAdViewModel.clearAdStatus()
                }
            })
            // Built with the application context rather than the activity.
            val adView = AdView(applicationContext)
            adView.setAdSize(AdSize.SMART_BANNER)
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            adView.setAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    Log.d("logListA", "Failed to Load ad. error code is $errorCode")
                    adLoaded = false
                    adRequested = false
                    updateAdVisibility()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    Log.d("logListA", "Loaded ad.")
                    adLoaded = true
                    adRequested = false
                    updateAdVisibility()
                }
            })
            this.adView = adView
            // Marks a request as outstanding before it is sent, so the first openListFragment call
            // does not send a second one.
            adRequested = true
            billingAndAdViewModel.requestAdStatus()
        }

        // Bound for every flavor. Observer and listener callbacks run only after the activity
        // starts, which is after these assignments.
        adContainer = binding.contentList.adLinearLayout
        adArea = binding.contentList.adLayout
        adViewEmpty = binding.contentList.adPlaceholderImage
        adFrame = binding.contentList.adViewLayout
        adView?.let {
            adFrame?.addView(it)
        }
    }

    /**
     * Starts from the default list, overrides its id and colour with the saved pair, and then lets
     * an action-launch list override both. The list collections start empty so the drawer code can
     * read them before the first LiveData delivery.
     */
    private fun loadPreferences() {
        currentLists = ArrayList()
        observedLists = ArrayList()
        selectedList = listHelper.getDefaultList()
        val savedListJson = prefsHelper.savedSelectedListId
        if (savedListJson != null) {
            val savedListArray = JsonCodec.deserializeIds(savedListJson)
            if (savedListArray != null) {
                selectedList.id = savedListArray[0]
                selectedList.title = ""
                selectedList.colorId = savedListArray[1].toInt()
            }
        }

        // action launch checks
        val actionLaunch = prefsHelper.getActionLaunch()
        if (actionLaunch > 0) {
            this.actionLaunch = actionLaunch
            prefsHelper.clearActionLaunch()

            // Type 1 restores a serialized list along with an item and that item's list, which are
            // sent to the fragment later. If a value fails to deserialize, the previous selection
            // is kept.
            if (actionLaunch == 1) {
                prefsHelper.getActionLaunchSerializedList()?.let {
                    val deserialized = JsonCodec.deserializeList(it)

                    deserialized?.let {
                        selectedList = it
                    }
                }
                prefsHelper.getActionLaunchSerializedItem()?.let {
                    pendingItem = it
                }
                prefsHelper.getActionLaunchSerializedListOfItem()?.let {
                    pendingItemList = it
                }
                // Each branch clears its own serialized data from prefs, so a later normal start
                // does not reuse it.
                prefsHelper.clearActionLaunchSerialized()
            } else if (actionLaunch == 2) {
                prefsHelper.getActionLaunchSerializedList()?.let {
                    val deserialized = JsonCodec.deserializeList(it)

                    deserialized?.let {
                        selectedList = it
                    }
                }
                prefsHelper.clearSerializedList()
            } else if (actionLaunch == 3) {
                prefsHelper.getActionLaunchSerializedList()?.let {
                    val deserialized = JsonCodec.deserializeList(it)

                    deserialized?.let {
                        selectedList = it
                    }
                }
                prefsHelper.clearActionLaunchSerializedList()
            } else if (actionLaunch == 4) {
                // Type 4 only sets the flag here. The restore-complete toast is shown later in
                // showListFragment.
                needsUpdateDialog = true
            }
        }


        // The installed version code against the one stored in prefs. onCreate runs a migration
        // when the installed code is higher.
        appVersion = DeviceUtils.getVersionCode(this)
        savedVersion = prefsHelper.userVersionCode
        prefsHelper.initDefaultSettings()

        scheduleListVisible = prefsHelper.isScheduleListPosition()

        // Set before onResume so that the fragment opened during onCreate can be committed at
        // once.
        visible = true
    }

    /**
     * Routes the selection to a fragment. A null id or an id of 10000001 or above (other than
     * 10000008) falls back to the default list. 10000008 opens the schedule list with any pending
     * item. Lower ids open directly, except secret lists, which open only during an action launch.
     */
    private fun openSelectedList() {
        if(selectedList.id == null) {
            openListFragment(listHelper.getDefaultList(), null, null)
        } else {
            if (selectedList.id!! == 10000008L) {
                // Schedule list
                openListFragment(listHelper.getScheduleList(), pendingItem, pendingItemList)
            } else {
                if (selectedList.id!! < 10000001L) {
                    if (selectedList.isSecretFlag) {
                        if (actionLaunch > 0) {
                            // Opening a secret list from an action launch also flips secret mode.
                            // Without an action launch, a secret list falls back to the default
                            // list.
                            shareViewModel.getSecretMode().value = !secretListMode
                            openListFragment(selectedList, pendingItem, null)
                        } else {
                            openListFragment(listHelper.getDefaultList(), null, null)
                        }
                    } else {
                        openListFragment(selectedList, pendingItem, null)
                    }
                } else {
                    openListFragment(listHelper.getDefaultList(), null, null)
                }
            }
        }
    }

    /**
     * Creates the header row (id 10000001, never secret at start) and takes the schedule row from
     * AppMenuFactory before any drawer list is built.
     */
    private fun setupDrawer() {
        drawer = binding.drawerLayout
        val header = ListUnitWithCount()
        header.id = 10000001L
        header.isSecretFlag = false
        drawerHeader = header
        drawerItemScheduleList = listHelper.getDrawerItemScheduleList()
        val navView: NavigationView = binding.navigationView
        // Lets content lay out behind the navigation bar, so the inset helpers below add the
        // padding back.
        drawer.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

        // Apply insets to Gray top-area and RecyclerViews
        recyclerView = binding.recyclerView
        migrationView = binding.contentList.migrationLayout
        val navigationViewWidth = resources.getDimension(R.dimen.navigation_view_width).toInt()

        InsetsHelper.applyEndInsets(drawer, binding.contentList.migrationLayout, migrationView)
        InsetsHelper.applyNavigationInsets(navView, recyclerView, binding.linearLayoutNavViewStatusBar, navigationViewWidth)
    }

    /**
     * Must run first in onCreate, because setTheme reads the theme from listHelper and later setup
     * reads prefs and billing through these fields.
     */
    private fun setupHelpers() {
        prefsHelper = (application as BasicApp).getAppPreferences()
        billingHelper = (application as BasicApp).billingRepository
        listHelper = AppMenuFactory(this, prefsHelper)
    }

    private fun setupViewModels() {
        shareViewModel = ViewModelProvider(this).get(ShareViewModel::class.java)

        activityViewModel = ViewModelProvider(this).get(ActivityViewModel::class.java)

        // A non-empty list goes through loadCounts, and its result returns via getDrawerLists. An
        // empty list has nothing to count, so it updates the drawer directly. observedLists is
        // kept for onDividerClick.
        shareViewModel.getLists().observe(this, Observer<List<ListUnitWithCount>?> {
            if (it != null) {
                if (!it.isEmpty()) {
                    // A non-empty list goes through the count-loading path, and the result comes
                    // back in the getDrawerLists observer.
                    activityViewModel.loadCounts(it)
                } else {
                    updateDrawerItems(it)
                }
                observedLists = it
            }
        })

        shareViewModel.getSecretMode().observe(this, Observer<Boolean?> {
            it?.let {
                // Repeated deliveries of the same value are ignored, so the snackbar appears only
                // on a real change.
                if (it != secretListMode) {
                    secretListMode = it
                    showSecretModeSnackbar()
                }
            }
        })

        activityViewModel.getDrawerLists().observe(this, Observer<List<ListUnitWithCount>?> {
            // Empty or null results are ignored. The value is cleared after use so a redelivery
            // does not rebuild the drawer again.
            if (it != null && !it.isEmpty()) {
                updateDrawerItems(it)
                activityViewModel.clearDrawerLists()
            }
        })

        activityViewModel.getListEvent().observe(this, Observer<ListEvent?> {
            // 101 finishes first-launch setup, 104 opens a new list, 201 to 203 end a migration with a list, and 204
            // ends one without a list. The event is cleared so a redelivered value is ignored.
            if (it != null && it.type > 0) {
                when (it.type) {
                    101 -> {
                        applyListSelection(it.list)
                    }
                    104 -> {
                        onClickDrawerList(it.list)
                    }
                    201 -> {
                        saveListUpdateWidgetsAndShow(it.list)
                    }
                    202 -> {
                        saveListAndShow(it.list)
                    }
                    203 -> {
                        saveListAndRefresh(it.list)
                    }
                    204 -> {
                        onMigrationFinished()
                    }
                }

                activityViewModel.clearListEvent()
            }
        })

        // Info codes are positive values. clearListInfo resets the value so the same toast or
        // dialog is not shown twice.
        activityViewModel.getListInfo().observe(this, Observer<Int> {
            if (it > 0) {
                when (it) {
                    102 -> {
                        Toast.makeText(this@ListActivity, R.string.toast_message_no_more_lists, Toast.LENGTH_SHORT)
                                .show()
                    }
                    103 -> {
                        showNewListDialog()
                    }
                }

                activityViewModel.clearListInfo()
            }
        })
    }

    /**
     * Turning off change animations stops the header and schedule row from cross-fading when
     * notifyItemChanged refreshes them.
     */
    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager

        val animator = recyclerView.itemAnimator
        if (animator != null) {
            (animator as DefaultItemAnimator).supportsChangeAnimations = false
        }

        listAdapter = DrawerAdapter()
        listAdapter?.attach(this, itemClickListener)
        recyclerView.adapter = listAdapter

        // Theme mode 3 picks the dark banner drawable, and any other mode picks the light one. The
        // drawable is looked up by name and its resource id is passed to the binding.
        var resource = if(listHelper.getThemeMode() == 3) {
            "ad_banner_dark"
        } else {
            "ad_banner_light"
        }
        // Load ad image
        val identifier: Int = resources.getIdentifier(resource, "drawable",
                packageName)
        binding.contentList.setPosition(identifier)
    }

    /**
     * Opens the system chooser with a plain-text message that contains the app name as subject and
     * the store URL as text.
     */
    private fun shareApp() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_SUBJECT, resources.getText(R.string.google_play_app_name))
        intent.putExtra(Intent.EXTRA_TEXT, "LIST - " + resources.getText(R.string.google_play_url))
        intent.type = "text/plain"
        startActivity(Intent.createChooser(intent, resources.getText(R.string.drawer_title_share_app)))
    }


    // -- LIFECYCLE --
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("logListM", "onCreate - ListActivity")
        // Window features must be requested before super.onCreate and setContentView. The theme is
        // then set before the layout is inflated.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.onCreate(savedInstanceState)

        setupHelpers()
        setTheme(listHelper.getThemeResId(true))

        binding = DataBindingUtil.setContentView(this, R.layout.activity_list)

        // The order matters. Ads need the binding, loadPreferences sets selectedList and the
        // versions, and the drawer rows must exist before the adapter and observers can fill them.
        setupAds()
        loadPreferences()
        setupDrawer()
        setupRecyclerView()
        setupViewModels()

        // align states
        if (!prefsHelper.isFirstTime) {
            initFirstLaunch()
        } else if (appVersion > savedVersion) {
            runMigration()
        } else {
            // Passing the saved state lets a recreated activity skip the action-launch handling in
            // showListFragment.
            showListFragment(savedInstanceState)
        }
    }

    /**
     * Removes the banner from its frame and destroys it, detaches the adapter's listener, and sets
     * the destroyed flag last so late callbacks stop.
     */
    override fun onDestroy() {
        Log.d("logListM", "onDestroy - ListActivity")
        adView?.let {
            adFrame?.removeView(it)
            it.removeAllViews()
            it.destroy()
            adView = null
        }

        adFrame = null

        listAdapter?.let {
            it.attach(null, null)
            it.isSecretMode = false
            listAdapter = null
        }

        recyclerView.setAdapter(null)

        consentForm = null
        DeviceUtils.fixSamsungServiceContexts(this)

        // set flag
        destroyed = true
        super.onDestroy()
    }

    /**
     * After this, openListFragment postpones replacements until onResume.
     */
    override fun onPause() {
        adView?.pause()
        visible = false
        super.onPause()
    }

    /**
     * The "au" flavor starts a license check on every resume. Any postponed replacement reloads
     * the saved selection, and a stored settings result is applied afterwards.
     */
    override fun onResume() {
        if (BuildConfig.FLAVOR == "au") {
            val mLicenseHelper = LicenseDialogHelper(this)
            mLicenseHelper.startLicenseCheck()
        }

        adView?.resume()
        visible = true

        if (pendingReplace) {
            selectedList = listHelper.getDefaultList()
            val key = prefsHelper.savedSelectedListId
            Log.d("logListM", "Load selected list id (onResume) $key")
            if (key != null) {
                val savedListArray = JsonCodec.deserializeIds(key)
                if (savedListArray != null) {
                    selectedList.id = savedListArray[0]
                    selectedList.title = ""
                    selectedList.colorId = savedListArray[1].toInt()
                }
            }
            showListFragment(null)
        }

        activityResult?.let {
            changeSettingsResult(it.resultCode, it.resultData)
            activityResult = null
        }

        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only request code 301, used by both ways of starting SettingsActivity, is kept for
            // onResume.
            301 -> {
                activityResult = Instrumentation.ActivityResult(resultCode, data)
            }
        }
    }

    /**
     * A non-null list has its id and colour saved, which requires a non-null id. A null list
     * leaves the saved value unchanged but sets selectedList to the default. The saved drawer item
     * is cleared in both cases.
     */
    private fun persistSelectedList(listUnit: ListUnit?) {
        if(listUnit != null) {
            val idIntList = arrayListOf(listUnit.id!!, listUnit.colorId.toLong())
            val json = JsonCodec.serializeIds(idIntList)

            prefsHelper.savedSelectedListId = json
        }
        selectedList = listUnit ?: listHelper.getDefaultList()

        prefsHelper.clearSavedSelectedDrawerItem()
    }

    /**
     * Runs on every fragment open, so the highlighted drawer row and the saved id always follow
     * what is shown. The whole list is redrawn because both the old and the new row change.
     */
    private fun updateListSelection(listUnit: ListUnit) {
        // Update selection
        listAdapter?.selectedId = listUnit.id!!
        listAdapter?.notifyDataSetChanged()
        val idIntList = arrayListOf(listUnit.id!!, listUnit.colorId.toLong())

        val json = JsonCodec.serializeIds(idIntList)
        prefsHelper.savedSelectedListId = json
    }

    /**
     * Handler for list event 202. It saves the list and then finishes the migration.
     */
    private fun saveListAndShow(listUnit: ListUnit?) {
        persistSelectedList(listUnit)
        completeMigration()
    }

    private fun saveListAndRefresh(listUnit: ListUnit?) {
        persistSelectedList(listUnit)
        completeMigration()
    }

    /**
     * Handler for list event 201. It also refreshes home-screen widgets before saving and
     * finishing.
     */
    private fun saveListUpdateWidgetsAndShow(listUnit: ListUnit?) {
        updateWidgets()
        persistSelectedList(listUnit)
        completeMigration()
    }

    /**
     * Ends first-launch setup. It clears the migration counter, keeps the current selection when
     * the list is null, stores the first-time flag with the version, marks the user non-premium
     * and shows the list.
     */
    private fun applyListSelection(listUnit: ListUnit?) {
        prefsHelper.clearMigrationCount()
        if (listUnit != null) {
            selectedList = listUnit
        }
        prefsHelper.saveFirstTimeAndVersion(true, appVersion)
        billingHelper.setPremiumState(false)
        showListFragment(null)
    }

    /**
     * The mode goes in the "settings_update_direct" extra, and the result returns through request
     * code 301.
     */
    private fun openSettingsWithExtra(mode: Int) {
        val intent = Intent(this, SettingsActivity::class.java)
        intent.putExtra("settings_update_direct", mode)
        startActivityForResult(intent, 301)
    }

    /**
     * Request code 13 and no listener, so the dialog only shows a message that the OK button
     * closes.
     */
    private fun showUpdateDialog() {
        val builder = ActionDialogFragment.Builder(this)
        builder.setHeader(R.layout.dialog_update_small_header)
        builder.setMessageRes(R.string.dialog_message_update8b)
        builder.setPositiveLabelRes(android.R.string.ok)
        builder.setRequestCode(13)
        val dialog = builder.create()

        if (!destroyed) {
            dialog.showForActivity(this, 13)
        }
    }

    /**
     * Returns only the fixed rows. With scheduleListVisible true the order is header, schedule,
     * top, below-top, then the three lower rows. With it false the schedule row comes after
     * below-top. The extra row is added only when the flavor is not "au".
     */
    private fun buildDrawerItems(): MutableList<ListUnitWithCount> {
        val items = ArrayList<ListUnitWithCount>()
        items.add(drawerHeader)
        items.add(listHelper.getDrawerItemTop())
        items.add(listHelper.getDrawerItemBelowTop())

        if (scheduleListVisible) {
            items.add(1, drawerItemScheduleList)
        } else {
            items.add(drawerItemScheduleList)
        }

        items.add(listHelper.getDrawerItemLowerFirst())
        items.add(listHelper.getDrawerItemLowerSecond())
        items.add(listHelper.getDrawerItemLowerLast())

        if (BuildConfig.FLAVOR != "au") {
            items.add(listHelper.getDrawerItemExtra())
        }
        return items
    }

    /**
     * Only appearing and disappearing fade over 300 ms without delay. Change animations are
     * disabled so sibling layouts jump instead of sliding.
     */
    private fun createLayoutTransition(): LayoutTransition {
        val layoutTransition = LayoutTransition()
        layoutTransition.setDuration(LayoutTransition.APPEARING, 300)
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0)
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 300)
        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0)
        layoutTransition.disableTransitionType(LayoutTransition.CHANGE_APPEARING)
        layoutTransition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)
        layoutTransition.disableTransitionType(LayoutTransition.CHANGING)
        return layoutTransition
    }

    private fun openFeedbackScreen() {
        val intent = Intent(this, FeedbackActivity::class.java)
        startActivity(intent)
    }

    private fun openSettingsScreen() {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivityForResult(intent, 301)
    }

    /**
     * The first attempt (counter 0) creates a starter list titled from resources with five items.
     * If the counter is already above 0, it instead selects an empty list with id 1 directly, so
     * the starter list is requested at most once until the counter is cleared.
     */
    private fun initFirstLaunch() {
        val migrationCount = prefsHelper.migrationCount
        if (migrationCount < 1) {
            prefsHelper.migrationCount = migrationCount + 1

            val list = getString(R.string.init_list_title)
            val items = ArrayList<String>()
            // Add items
            for(i in 1..5) {
                // Each resource from init_item_title1 to init_item_title5 must exist.
                // getIdentifier returns 0 for a missing name, and getString then throws.
                val identifier: Int = resources.getIdentifier("init_item_title$i", "string",
                    packageName)
                val itemString = resources.getString(identifier)
                items.add(itemString)
            }
            activityViewModel.createInitialList(list, items)
        } else {
            val emptyList = listHelper.createEmptyList()
            emptyList.id = 1L
            applyListSelection(emptyList)
        }
    }

    /**
     * Back closes an open drawer first and leaves the activity only when the drawer is closed.
     */
    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    // -- DRAWER --
    private fun onClickDrawerList(listUnit: ListUnit?) {
        if (listUnit != null) {
            val id = listUnit.id
            when (id) {
                10000002L -> {
                    showUpgradeOffer()
                }
                10000005L -> {
                    drawer.closeDrawer(GravityCompat.START)
                    // lifecycleScope cancels the delayed launch if the activity is destroyed
                    // during the 300 ms wait.
                    lifecycleScope.launch {
                        delay(300)
                        openFeedbackScreen()
                    }
                }
                10000006L -> {
                    drawer.closeDrawer(GravityCompat.START)
                    lifecycleScope.launch {
                        delay(300)
                        openSettingsScreen()
                    }
                }
                10000007L -> {
                    shareApp()
                }
                10000004L -> {
                    drawer.closeDrawer(GravityCompat.START)
                    if (listAdapter?.selectedId != id) {
                        lifecycleScope.launch {
                            delay(300)
                            openListFragment(listHelper.getDefaultList(), null, null)
                        }
                    }
                }
                10000008L -> {
                    drawer.closeDrawer(GravityCompat.START)
                    if (listAdapter?.selectedId != id) {
                        lifecycleScope.launch {
                            delay(300)
                            openListFragment(listHelper.getScheduleList(), null, null)
                        }
                    }
                }
                else -> {
                    drawer.closeDrawer(GravityCompat.START)
                    if (listAdapter?.selectedId != id) {
                        lifecycleScope.launch {
                            delay(300)
                            openListFragment(listUnit, null, null)
                        }
                    }
                }
            }
        }
    }

    /**
     * currentLists holds the full drawer, fixed rows included. createListFromName and
     * onItemSelected read it. Nothing is built before the adapter exists.
     */
    private fun updateDrawerItems(lists: List<ListUnitWithCount>) {
        // Fixed rows and user lists are merged. For example, with scheduleListVisible false, lists
        // A and B give header, A, B, top, below-top, schedule and the lower rows. With it true, A
        // and B are inserted after the schedule row at index 2.
        if (listAdapter != null) {
            val items = buildDrawerItems()
            if (scheduleListVisible) {
                items.addAll(2, lists)
            } else {
                items.addAll(1, lists)
            }
            listAdapter?.submitItems(items)
            currentLists = items
            listAdapter?.isSecretMode = true
        }
    }

    /**
     * Rereads the schedule position and rebuilds the drawer by the same route as the getLists
     * observer: counts for a non-empty list, a direct update for an empty one.
     */
    override fun onDividerClick() {
        scheduleListVisible = prefsHelper.isScheduleListPosition()
        if (!observedLists.isEmpty()) {
            activityViewModel.loadCounts(observedLists)
        } else {
            updateDrawerItems(observedLists)
        }
    }

    /**
     * Hides the ad area without animation and then shows it again with the fade transition, so it
     * reappears animated.
     */
    override fun onHeaderClick() {
        adContainer.layoutTransition = null
        adArea.visibility = View.GONE
        adContainer.layoutTransition = createLayoutTransition()
        adArea.visibility = View.VISIBLE
    }

    private fun setMigrationVisible(visible: Boolean) {
        migrationView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Stores the installed version, opens the selected list and asks the ViewModel to refresh. On
     * a fresh start it also shows the type-4 restore toast and then clears the action-launch data,
     * so it reaches only the first fragment.
     */
    private fun showListFragment(savedInstanceState: Bundle?) {
        // check version
        if (appVersion != savedVersion) {
            prefsHelper.userVersionCode = appVersion
        }

        if (savedInstanceState == null) {
            if (actionLaunch > 0 && actionLaunch == 4) {
                Toast.makeText(this, R.string.toast_message_restore_complete, Toast.LENGTH_SHORT).show()
            }
            openSelectedList()
            // Clear
            if(actionLaunch > 0) {
                actionLaunch = 0
                pendingItem = null
                pendingItemList = null
            }
            activityViewModel.onActionLaunchHandled()
        } else {
            openSelectedList()
        }

        activityViewModel.refresh()
    }

    // R.id.container
    private fun openListFragment(listUnit: ListUnit?, pendingItem: String?, pendingItemList: String?) {

        listUnit?.let {
            val bundle = Bundle()

            val selectedListFragment : Fragment
            if(listUnit.id!! >= 10000001L && listUnit.id!! != 10000008L) {
                selectedListFragment = ListsFragment()
                updateListSelection(listHelper.getDefaultList())

            } else {
                selectedListFragment = ListFragment()
                updateListSelection(listUnit)
            }

            if(listUnit.id!! >= 10000001L) {
                if(listUnit.id!! == 10000008L) {
                    val plainListJson = JsonCodec.serializeList(listUnit)
                    bundle.putString("serialized_list", plainListJson)
                }
            } else {
                val plainListJson = JsonCodec.serializeList(listUnit)
                bundle.putString("serialized_list", plainListJson)
            }

            // The pending item is passed only for launch type 1, and the item's list only when an
            // item is present as well.
            if (actionLaunch > 0) {
                bundle.putInt("action_launch", actionLaunch)
                if (actionLaunch == 1) {
                    if(pendingItem != null) {
                        bundle.putString("serialized_item", pendingItem)
                        if(pendingItemList != null) {
                            bundle.putString("serialized_list_of_item", pendingItemList)
                        }
                    }
                }
            }
            bundle.putBoolean("secret_list_mode", secretListMode)

            // Load Ad
            if (!adRequested && !adLoaded && BuildConfig.FLAVOR != "au") {
                adRequested = true
                billingAndAdViewModel.requestAdStatus()
            }

            // The transaction is committed only while visible. Otherwise pendingReplace makes
            // onResume redo the work from the saved selection, and this fragment instance is
            // dropped.
            if (visible) {
                selectedListFragment.arguments = bundle
                val fragmentManager = supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.container, selectedListFragment)
                transaction.commit()
                pendingReplace = false
            } else {
                Log.d("logListM", "No replace!")
                pendingReplace = true
            }
        }
    }

    /**
     * Empty names are ignored, and names over 200 characters only show a toast. A valid name
     * becomes a list with colour 7 and matching created and modified times. Insertion waits 300 ms
     * when the drawer already holds rows.
     */
    private fun createListFromName(name: String) {
        if (name.length > 0) {
            if (name.length > 200) {
                Toast.makeText(this, R.string.toast_message_over_characters, Toast.LENGTH_SHORT).show()
            } else {
                val newList = ListUnit()
                newList.title = name
                newList.colorId = 7
                newList.dateCreated = Calendar.getInstance().timeInMillis
                newList.dateModified = Calendar.getInstance().timeInMillis
                if (!currentLists.isEmpty()) {
                    Handler().postDelayed({
                        activityViewModel.insertList(newList)
                    }, 300)
                } else {
                    activityViewModel.insertList(newList)
                }
            }
        }
    }

    /**
     * When the schedule list reports a change, its drawer row takes the new colour and is
     * refreshed in place with a payload. The list is then opened again in either case.
     */
    override fun onItemSelected(list: ListUnit, updated: Boolean) {
        if (!currentLists.isEmpty() && list != null && list.id != null) {
            if (list.id == 10000008L) {
                // indexOf relies on the same instance being stored in currentLists by
                // updateDrawerItems.
                val indexOf = currentLists.indexOf(drawerItemScheduleList)
                drawerItemScheduleList.colorId = list.colorId
                listAdapter?.notifyItemChanged(indexOf, drawerItemScheduleList)
            }
        }
        if (list != null) {
            openListFragment(list, null, null)
        }
    }

    /**
     * The ad container stays visible only when a show was requested, neither block applies and
     * showing is allowed. Otherwise it is hidden without animation.
     */
    override fun onSettingsChanged(showRequested: Boolean, blockedFirst: Boolean, blockedSecond: Boolean, allowed: Boolean) {
        adContainer.layoutTransition = null
        if (showRequested && !blockedFirst && !blockedSecond && allowed) {
            adContainer.visibility = View.VISIBLE
        } else {
            adContainer.visibility = View.GONE
        }
    }

    /**
     * A malformed policy URL is logged and passed on as null. The form offers personalized,
     * non-personalized and ad-free choices, and its listener shows the form once it has loaded.
     */
    private fun buildConsentForm(context: Context): ConsentForm {
        val privacyUrl: URL? = try {
            URL("https://app.example/privacy.php")
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            null
        }
        return ConsentForm.Builder(context, privacyUrl)
                .withListener(object : ConsentFormListener() {
                    override fun onConsentFormLoaded() {
                        super.onConsentFormLoaded()
                        Log.d("logListA", "Consent form loaded successfully.")
                        if (destroyed) {
                            return
                        }
                        consentForm?.show()
                    }

                    override fun onConsentFormError(reason: String?) {
                        super.onConsentFormError(reason)
                        Log.d("logListA", "Consent form error. $reason")
                    }

                    override fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
                        super.onConsentFormClosed(consentStatus, userPrefersAdFree)
                        // Personalized consent stores 1 and non-personalized stores 2. Each then
                        // requests ad status if no request is outstanding and no ad is loaded.
                        // Unknown consent stores 3 and either opens settings in mode 1 when the
                        // user chose ad-free or closes the activity.
                        when (consentStatus) {
                            ConsentStatus.PERSONALIZED -> {
                                Log.d("logListA", "Consent form was closed. 1")
                                prefsHelper.setConsentAds(1)
                                if (!adRequested && !adLoaded && BuildConfig.FLAVOR != "au") {
                                    billingAndAdViewModel.requestAdStatus()
                                }
                                return
                            }
                            ConsentStatus.NON_PERSONALIZED -> {
                                Log.d("logListA", "Consent form was closed. 2")
                                prefsHelper.setConsentAds(2)
                                if (!adRequested && !adLoaded && BuildConfig.FLAVOR != "au") {
                                    billingAndAdViewModel.requestAdStatus()
                                }
                                return
                            }
                            ConsentStatus.UNKNOWN -> {
                                Log.d("logListA", "Consent form was closed. 3")
                                prefsHelper.setConsentAds(3)
                                if (userPrefersAdFree!!) {
                                    Log.d("logListA", "Consent form was closed. userPrefersAdFree")
                                    openSettingsWithExtra(1)
                                    return
                                }
                                finish()
                                return
                            }
                            else -> {
                            }
                        }
                        Log.d("logListA", "Consent form was closed. 0")
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build()
    }

    private fun changeSettingsResult(resultCode: Int, data: Intent?) {
        // changed_status 11 rebuilds the activity, and API 23 uses finish plus startActivity
        // instead of recreate. Any other OK result reloads the saved selection.
        if (resultCode == RESULT_OK) {
            val extras = data?.extras
            if (extras != null && extras.containsKey("changed_status") && data.getIntExtra("changed_status", 0) == 11) {
                if (Build.VERSION.SDK_INT == 23) {
                    Log.d("logListM", "recreate Activity using intent ...")
                    val restartIntent = intent
                    finish()
                    startActivity(restartIntent)
                } else {
                    Log.d("logListM", "recreate Activity...")
                    recreate()
                }
                return
            }
            Log.d("logListM", "refresh UI...")
            loadSelectedListFromPrefs()
        }
    }

    private fun showNewListDialog() {
        // Screens shorter than 640 dp get the short-height dialog layout.
        val shortHeight = DeviceUtils.getScreenHeightDp(this) < 640

        val builder = ActionDialogFragment.Builder(this)
        builder.setDialogType(1)
        builder.setTitleRes(R.string.dialog_title_new_list)
        builder.setPositiveLabelRes(R.string.menu_create)
        builder.setNegativeLabelRes(android.R.string.cancel)
        builder.setShortHeight(shortHeight)
        // Request code 8 is the id that dialogListener.onPositive checks before creating a list
        // from the typed name.
        builder.setRequestCode(8)
        val dialog = builder.create()

        dialog.setListener(dialogListener)

        if (!destroyed) {
            dialog.showForActivity(this, 8)
        }
    }

    /**
     * Supplies the data-binding adapter for the "android:src" attribute when it is given an Int
     * resource id. Glide loads the resource into the ImageView.
     */
    object BindingAdapters {
        @JvmStatic
        @BindingAdapter("android:src")
        fun setImageViewResource(imageView: ImageView, resource: Int?) {
            // Using the application context ties the Glide request to the application's lifecycle
            // rather than to this activity's.
            Glide.with(imageView.context.applicationContext)
                    .load(resource)
                    .into(imageView)
        }
    }

}
