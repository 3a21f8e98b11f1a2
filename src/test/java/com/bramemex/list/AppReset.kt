/*
 * A JUnit rule whose after step runs when each test ends, whether it passed or failed. It closes
 * the database, then nulls each listed static field by reflection, including the Lifecycle factory
 * and both WorkManager instances, and finally tears Glide down. Fields are looked up by name, so a
 * renamed field makes getDeclaredField throw NoSuchFieldException here.
 */
package com.bramemex.list

import com.bramemex.list.data.AppDatabase
import org.junit.rules.ExternalResource

/**
 * Robolectric gives every test a new application and data folder, but static fields live on:
 * this rule drops the app's singletons (database, repositories, preferences, billing, the view
 * model factory, WorkManager, Glide) after each test, so the next test starts as a fresh install does.
 */
class AppReset : ExternalResource() {
    override fun after() {
        // runCatching keeps a failing close from skipping the field resets below.
        runCatching { AppDatabase.closeDatabase() }
        for ((name, field) in listOf(
            "com.bramemex.list.data.ListRepository" to "instance",
            "com.bramemex.list.data.ItemRepository" to "instance",
            "app.util.AppPreferences" to "instance",
            "app.util.AnalyticsTracker" to "instance",
            "com.bramemex.list.billing.BillingManager" to "INSTANCE",
            "com.bramemex.list.billing.BillingRepository" to "instance",
        )) {
            // For a static field the first argument of set is ignored, so set(null, null) clears
            // it.
            Class.forName(name).getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        // the app asks AndroidViewModelFactory.getInstance(application), which keeps the first one
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        for (field in listOf("sDelegatedInstance", "sDefaultInstance")) {
            androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        com.bumptech.glide.Glide.tearDown()
    }
}
