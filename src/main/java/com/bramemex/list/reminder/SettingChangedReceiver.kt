/*
 * Restores item reminders when the device finishes booting or the app package is replaced. Each
 * broadcast builds fresh preference and reminder helpers and takes the item repository from the
 * application object. The refresh runs only when the isReminderSet flag says reminders existed
 * before. It then rewrites that flag from how many reminders it set again.
 */
package com.bramemex.list.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.util.AppPreferences
import app.util.DateHelper
import com.bramemex.list.common.BasicApp
import com.bramemex.list.data.ItemRepository
import kotlinx.coroutines.runBlocking

class SettingChangedReceiver : BroadcastReceiver() {
    private lateinit var reminderHelper: ReminderHelper
    private lateinit var prefsHelper: AppPreferences
    private lateinit var itemRepository: ItemRepository

    override fun onReceive(context: Context, intent: Intent) {
        prefsHelper = AppPreferences(context)
        reminderHelper = ReminderHelper(context, prefsHelper)
        // The lateinit fields are all assigned here, before startRefreshReminders reads them.
        itemRepository = (context.applicationContext as BasicApp).itemRepository

        val action = intent.action
        if (action == Intent.ACTION_BOOT_COMPLETED || action == Intent.ACTION_MY_PACKAGE_REPLACED) {
            Log.d("logListM", "[Setting changed]")
            startRefreshReminders()
        }
    }

    // Sets the reminders of the stored items again after a reboot or an app update.
    private fun startRefreshReminders() {
        // runBlocking keeps onReceive from returning until every reminder has been set.
        runBlocking {
            val hasRemindersBefore = prefsHelper.isReminderSet
            if (!hasRemindersBefore) {
                return@runBlocking Log.d("logListM", "[Setting changed] No reminders.")
            }

            Log.d("logListM", "[Setting changed] Call bulk set reminders.")
            val items = itemRepository.getAllReminderItemsNoLive()

            var count = 0
            if (items.isNotEmpty()) {
                for (item in items) {
                    // Only items for which isExpired returns true are scheduled again. The call is
                    // a non-snooze, non-manual one, so each such item's notification is dismissed.
                    if (DateHelper.instance.isExpired(item)) {
                        reminderHelper.setReminder(item, false, 0)
                        count++
                    }
                }
                // For example, with 5 items of which 2 pass, the flag stays true. With none
                // passing, it becomes false.
                prefsHelper.isReminderSet = count > 0
            } else {
                prefsHelper.isReminderSet = false
            }
            Log.d("logListM", "Bulk set reminders end - count ${count}")
        }
    }
}
