/*
 * Tests the settings screen: the theme dialog and how its choice survives a new start, the display
 * options' effect on the items screen, the drawer and a list widget, where each row leads, the
 * ad-consent row, and the reminder screen used below Android O. openSettings and backWithResult
 * play the activity stack by hand: the items screen is paused and stopped once settings is set up,
 * and settings' result is delivered back to it before it restarts and resumes. Two After hooks
 * restore static state that tests change, the default night mode and the consent debug geography.
 */
package com.bramemex.list.settings

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.res.Configuration
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import app.model.Item
import app.util.AppPreferences
import app.util.DateHelper
import app.util.JsonCodec
import com.bramemex.list.AppReset
import com.bramemex.list.R
import com.bramemex.list.StartApp
import com.bramemex.list.appWidget.ListWidgetFactory
import com.bramemex.list.appWidget.ListWidgetProvider
import com.bramemex.list.billing.BillingManager
import com.bramemex.list.billing.SkuActivity
import com.bramemex.list.common.BasicApp
import com.bramemex.list.fromDrawer
import com.bramemex.list.list.ListFragment
import com.bramemex.list.settle
import com.bramemex.list.tap
import com.bramemex.list.texts
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.DebugGeography
import kotlinx.coroutines.runBlocking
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val reset = AppReset()

    private val app = RuntimeEnvironment.getApplication() as BasicApp

    @After fun dayAgain() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    /**
     * The consent test sets the EEA debug geography on the ConsentInformation instance for the
     * app; this hook turns it off again so later tests are not treated as EEA.
     */
    @After fun outsideTheEeaAgain() = ConsentInformation.getInstance(app).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_DISABLED)

    /** Drawer > Settings; the items screen goes to the background as the settings screen opens. */
    private fun openSettings(main: ActivityController<out Activity>): ActivityController<SettingsActivity> {
        fromDrawer(main.get(), app.getString(R.string.title_fragment_settings))
        // Settings is built from the intent the drawer started, read from the application's queue,
        // and the items screen is paused and stopped only after settings has been set up.
        return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { main.pause().stop() }
    }

    /** Back from settings: its result reaches the items screen, which comes to the front again. */
    private fun backWithResult(main: ActivityController<out Activity>, settings: Activity) {
        // The settings activity's own intent is passed as the request, along with the result code
        // and intent it has set.
        shadowOf(main.get()).receiveResult(settings.intent, shadowOf(settings).resultCode, shadowOf(settings).resultIntent)
        main.restart().resume()
        // idle runs the work posted while the result is handled and the screen resumes.
        StartApp.idle()
    }

    @Test
    fun themeDialogAppliesLightSystemAndDarkAndTheNextStartKeepsIt() {
        val main = StartApp.launch()
        val settings = openSettings(main)
        // from the start's 101 (follow the system) to light, back to the system, ending on dark
        for ((id, mode) in listOf(201L to AppCompatDelegate.MODE_NIGHT_NO, 101L to AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
                301L to AppCompatDelegate.MODE_NIGHT_YES)) {
            tap(settings.get().findViewById(R.id.linearLayout_settings_dark_theme))
            val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.listView)
            // The dialog must list exactly these five theme ids in this order, including the two
            // this test does not choose.
            assertEquals(listOf(101L, 102L, 201L, 202L, 301L), (0 until list.adapter.count).map { list.adapter.getItemId(it) })
            val pos = (0 until list.adapter.count).single { list.adapter.getItemId(it) == id }
            // The click passes a row view from the adapter, its position and its id, the same
            // values a real tap hands to the list's listener.
            list.performItemClick(list.adapter.getView(pos, null, list), pos, id)
            settle(200)
            assertEquals(id, AppPreferences(app).getThemes())
            // The id is the failure message, so a failing check names the theme that broke.
            assertEquals(id.toString(), mode, AppCompatDelegate.getDefaultNightMode())
        }
        // Ending on 301 puts the open settings screen itself in night UI mode.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, settings.get().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        // the items screen is rebuilt (changed_status 11) in the dark theme
        assertEquals(11, shadowOf(settings.get()).resultIntent.getIntExtra("changed_status", 0))
        backWithResult(main, settings.get())
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.get().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        // a new process: BasicApp applies the stored mode before any screen
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun displayOptionsChangeTheItemsScreenTheDrawerAndTheWidgets() {
        val main = StartApp.launch()
        // Two days from now at 9:30, used as both the due date and the reminder time.
        val at = Calendar.getInstance().apply { add(Calendar.DATE, 2); set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 30) }.timeInMillis
        // The first id in the stored JSON of selected lists; the !! fails if the launch saved
        // none.
        val shown = JsonCodec.deserializeIds(AppPreferences(app).savedSelectedListId!!)!![0]
        runBlocking { app.itemRepository.insertItem(Item(title = "Dentist", listId = shown, dueDate = at, reminderTime = at)) }
        StartApp.idle()
        val timeText = DateHelper.getTimeText(app, at)
        // Before the display options change, the time of the due date must not be shown.
        assertFalse(timeText in StartApp.visibleTexts(main.get()))
        // Creates a list widget in the shadow widget manager and ties it to the list on screen, so
        // the widget rows can be checked after the change.
        val widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ListWidgetProvider::class.java, R.layout.widget_list)
        AppPreferences(app).setListWidgetId(widgetId, shown)
        val settings = openSettings(main).get()
        tap(settings.findViewById(R.id.linearLayout_settings_display))
        val display = settings.supportFragmentManager.findFragmentByTag("SettingsDisplayFragment")!!.requireView()
        // Each row is tapped once, changing show time, item position and schedule-list position
        // from their state at launch.
        for (row in listOf(R.id.linearLayout_settings_show_time, R.id.linearLayout_settings_item_position,
                R.id.linearLayout_settings_schedule_list_position)) tap(display.findViewById(row))
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        // Finished before its result is delivered, as when the user leaves the screen.
        settings.finish()
        backWithResult(main, settings)

        // items screen: the due date shows its time; a new item goes to the bottom
        assertTrue(StartApp.visibleTexts(main.get()).toString(), timeText in StartApp.visibleTexts(main.get()))
        // Exactly one ListFragment must be attached; single() throws otherwise.
        val items = (main.get() as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<ListFragment>().single().requireView()
        items.findViewById<EditText>(R.id.editText_create_item).setText("Bread")
        tap(items.findViewById(R.id.imageView_create_item))
        StartApp.idle()
        val adapter = items.findViewById<RecyclerView>(R.id.recyclerView_list).adapter as com.bramemex.list.list.TaskListAdapter
        // The new item must be last in the adapter, so it is placed at the bottom.
        assertEquals("Bread", adapter.currentItems.last().title)
        // drawer: the schedule list comes first
        val drawer = texts(main.get().findViewById(R.id.nav_recyclerView))
        // The schedule list's title must come before the first list's title in the drawer.
        assertTrue(drawer.toString(), drawer.indexOf(app.getString(R.string.title_fragment_schedule_list)) < drawer.indexOf(app.getString(R.string.init_list_title)))
        // widget: its rows, loaded again, show the time too
        val rows = ListWidgetFactory(app, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        // The factory is built directly and its loading callbacks run on a separate thread, which
        // is joined before the rows are read.
        Thread { rows.onCreate(); rows.onDataSetChanged() }.apply { start(); join() }
        // Each row's RemoteViews is inflated into a FrameLayout so its texts can be searched for
        // the time.
        assertTrue((0 until rows.count).any { timeText in texts(rows.getViewAt(it)!!.apply(app, FrameLayout(app))) })
    }

    @Test
    fun rowsOpenPremiumBackupPhotoAndTheInfoPagesAndShowTheVersion() {
        val main = StartApp.launch()
        BillingManager.getInstance(AppPreferences(app)).setPremiumState(true)   // ads shown: premium is offered
        val settings = openSettings(main).get()
        // The version row shows the app's version name, the same "2.2.0" the feedback mail text
        // uses.
        assertEquals("2.2.0", settings.findViewById<TextView>(R.id.textView_version).text.toString())
        // Each tap must start exactly one activity, because nextStartedActivity removes it from
        // the queue.
        fun opened(row: Int): Intent { tap(settings.findViewById(row)); return shadowOf(settings).nextStartedActivity }
        assertEquals(SkuActivity::class.java.name, opened(R.id.linearLayout_premium).component!!.className)
        assertEquals(BackupActivity::class.java.name, opened(R.id.linearLayout_settings_backup).component!!.className)
        assertEquals(PhotoActivity::class.java.name, opened(R.id.linearLayout_settings_photo).component!!.className)
        // About opens page 1 and the privacy policy page 3 of the same web page activity.
        for ((row, page) in listOf(R.id.linearLayout_settings_about to 1, R.id.linearLayout_policy to 3)) {
            val intent = opened(row)
            assertEquals(LicenseActivity::class.java.name, intent.component!!.className)
            assertEquals(page, intent.getIntExtra("request_code_web_view", 0))
        }
        // Android O and later: the sound row opens the "primary" channel's system settings
        val sound = opened(R.id.linearLayout_settings_reminder)
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, sound.action)
        assertEquals("primary", sound.getStringExtra(Settings.EXTRA_CHANNEL_ID))
    }

    @Test
    fun consentRowShowsOnlyInTheEeaWithAdsAndStoresTheChoice() {
        // Set before the launch, so the consent check run by the main screen sees an EEA device.
        ConsentInformation.getInstance(app).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA)
        val main = StartApp.launch()   // its consent check learns from the consent stand-in that the device is in the EEA
        val prefs = AppPreferences(app)
        val first = openSettings(main).get()
        assertEquals(View.GONE, first.findViewById<View>(R.id.linearLayout_ad_settings).visibility)   // no ads
        BillingManager.getInstance(prefs).setPremiumState(true)
        // Built again from the first screen's intent, now with the premium state set, and the
        // consent row is tapped there.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, first.intent).setup().get()   // settings again
        tap(settings.findViewById(R.id.linearLayout_ad_settings))
        val form = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        form.listView.performItemClick(null, 1, 1)   // non-personalised
        // The choice is stored as soon as the item is clicked, without any further confirmation.
        assertEquals(2, prefs.consentAds)
    }

    @Test
    fun reminderFragmentBelowAndroidOStoresVibrateAndASilentSound() {
        // the screen SettingsActivity adds for its sound row below Android O
        val settings = openSettings(StartApp.launch()).get()
        // commitNow attaches the fragment at once, so its view exists on the next line.
        settings.supportFragmentManager.beginTransaction().add(ReminderSettingsFragment(), "SettingsReminderFragment").commitNow()
        val screen = settings.supportFragmentManager.findFragmentByTag("SettingsReminderFragment")!!.requireView()
        tap(screen.findViewById(R.id.linearLayout_settings_vibrate))
        // One tap leaves vibrate off in the preferences.
        assertFalse(AppPreferences(app).isReminderVibrate)
        tap(screen.findViewById(R.id.linearLayout_settings_sound))
        val picker = shadowOf(settings).nextStartedActivityForResult
        assertEquals(android.media.RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.action)
        // An empty result intent, with no picked Uri in it, is how this test makes the picker
        // report Silent.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, Intent())   // "Silent" picked
        assertTrue(AppPreferences(app).isReminderSoundSilent)
        // The sound row's label changes to the silent text as soon as the result arrives.
        assertEquals(app.getString(R.string.list_item_text_silent), screen.findViewById<TextView>(R.id.textView_sound).text.toString())
    }
}
