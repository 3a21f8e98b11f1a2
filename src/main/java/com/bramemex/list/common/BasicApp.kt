/*
 * Application class that, on creation, turns a legacy theme preference into an explicit theme
 * value, applies it, and then queues creation of the notification channel. It also gives the rest
 * of the app its shared objects: the Room database, the list and item repositories built on it,
 * the two billing objects, preferences and analytics. Each of these is fetched through its class's
 * getInstance on every access rather than cached here. WorkManager takes its configuration from
 * this class through Configuration.Provider.
 */
package com.bramemex.list.common

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.work.Configuration
import com.bramemex.list.R
import com.bramemex.list.billing.BillingRepository
import com.bramemex.list.data.AppDatabase
import com.bramemex.list.data.ItemRepository
import com.bramemex.list.data.ListRepository
import app.util.AnalyticsTracker
import app.util.AppPreferences
import app.util.DeviceUtils
import app.util.ThemeHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BasicApp : Application(), Configuration.Provider {
    /**
     * Main-dispatcher scope: work launched here is posted to the main thread and runs after
     * onCreate returns, not inline.
     */
    private val appScope = CoroutineScope(Dispatchers.Main)

    private fun startDelayedInit() {
        appScope.launch {
            createNotificationChannel()
        }
    }

    /**
     * Notifications must use the channel id "primary" to appear under this channel; on later
     * launches the call finds the existing channel, which keeps the importance it was first
     * created with.
     */
    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.clickable_label_reminder)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel("primary", name, importance)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            // Register the channel with the system
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }


    private fun migrateSettings() {
        val versionCode = DeviceUtils.getVersionCode(this)
        val userVersionCode = getPreferences().getUserVersionCode()

        // Runs only when moving onto version 22 or later from a stored version between 1 and 21,
        // e.g. stored 15 with 22 installed; a stored 0 or 22+ skips it. The stored user version is
        // not changed here.
        if (versionCode >= 22 && userVersionCode >= 1 && userVersionCode < 22) {
            // Users coming from a version before 22 get an explicit theme mode

            if (getPreferences().isDarkThemeSetting()) {
                getPreferences().setThemes(301L)
            } else {
                getPreferences().setThemes(202L)
            }
        }

        // Read back after the possible overwrite, so the theme applied is the migrated one.
        val newCurrent = getPreferences().getThemes()

        ThemeHelper.setThemeMode(newCurrent)
    }

    val database: AppDatabase
        get() = AppDatabase.getDatabase(this)

    val listRepository: ListRepository
        get() = ListRepository.getInstance(database)

    val itemRepository: ItemRepository
        get() = ItemRepository.getInstance(database)

    val billingRepository: com.bramemex.list.billing.BillingManager
        get() = com.bramemex.list.billing.BillingManager.getInstance(getPreferences())

    val billingManager: BillingRepository
        get() = BillingRepository.getInstance(this)

    /**
     * Renamed for the JVM because the listRepository property already compiles to a
     * getListRepository() getter, which would clash with this function; the item and preferences
     * accessors below use the same approach.
     */
    @JvmName("listRepositoryOf")
    fun getListRepository(): ListRepository = listRepository

    @JvmName("itemRepositoryOf")
    fun getItemRepository(): ItemRepository = itemRepository

    val preferences: AppPreferences
        @JvmName("preferencesOf") get() = getPreferences()

    fun getAppPreferences(): AppPreferences = getPreferences()

    fun getPreferences(): AppPreferences {
        return AppPreferences.getInstance(applicationContext)
    }

    fun getAnalyticsTracker(): AnalyticsTracker {
        return AnalyticsTracker.getInstance(applicationContext)
    }

    /**
     * WorkManager initializes itself from this on first use, as the manifest starts no initializer.
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    /**
     * migrateSettings runs synchronously, so the theme mode is set before any activity is created;
     * the channel is only queued.
     */
    override fun onCreate() {
        Log.d("logListM", "onCreate - BasicApp")
        super.onCreate()

        migrateSettings()

        startDelayedInit()

    }
}
