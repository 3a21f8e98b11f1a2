/*
 * Sorts usage numbers into named ranges and reports them to Firebase Analytics: the checked count
 * becomes a user property and the database size becomes an event named after its range. One
 * tracker is shared through getInstance, which builds it on first use from that call's context.
 */
package app.util

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsTracker(context: Context) {
    private val analytics: FirebaseAnalytics

    init {
        this.analytics = FirebaseAnalytics.getInstance(context)
    }

    /**
     * Non-premium users get the incomplete-tutorial bucket whatever the count. Otherwise the
     * ranges are inclusive, so 45 gives active_31-130, and a negative count falls through to the
     * literal string null.
     */
    fun logCheckedCount(isPremium: Boolean, checkedCount: Long) {
        val bucket: String

        if (!isPremium) bucket = "tutorial_incomp_0"
        else if (checkedCount == 0L) bucket = "tutorial_comp_0"
        else if (checkedCount == 1L) bucket = "tutorial_comp_1"
        else if (checkedCount in 2..10) bucket = "new_2-10"
        else if (checkedCount in 11..30) bucket = "beginner_11-30"
        else if (checkedCount in 31..130) bucket = "active_31-130"
        else if (checkedCount in 131..330) bucket = "royal_131-330"
        else if (checkedCount > 330) bucket = "advocacy_331-"
        else bucket = "null"

        analytics.setUserProperty("checked_count", bucket)
    }

    fun logAdsDisplayed(displayAds: Boolean) {
        analytics.setUserProperty("ads_displayed", if (displayAds) "true" else "false")
    }

    fun logDbSize(databaseSize: Long) {
        val bucket: String

        // Sizes of 25 or less, negatives included, land in db_size_25. For example, 60 logs the
        // event db_size_51_100 with value 60.
        if (databaseSize in 26..50) bucket = "db_size_26_50"
        else if (databaseSize in 51..100) bucket = "db_size_51_100"
        else if (databaseSize > 100) bucket = "db_size_101_"
        else bucket = "db_size_25"

        val dbSizeBundle = Bundle()
        dbSizeBundle.putLong("value", databaseSize)

        analytics.logEvent(bucket, dbSizeBundle)
    }

    companion object {
        @Volatile
        private var instance: AnalyticsTracker? = null
        /**
         * Locking on the companion lets concurrent first calls build only one tracker. Contexts
         * passed after that are ignored.
         */
        fun getInstance(context: Context): AnalyticsTracker {
            synchronized(this) {
                var tracker = instance
                if (tracker == null) {
                    tracker = AnalyticsTracker(context)
                    instance = tracker
                }
                return tracker
            }
        }
    }
}
