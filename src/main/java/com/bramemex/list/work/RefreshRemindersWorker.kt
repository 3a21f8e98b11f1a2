/*
 * Re-arms reminder alarms as a synchronous WorkManager job. When the stored reminder flag is set,
 * it loads every reminder item from the app's ItemRepository and calls ReminderHelper.setReminder
 * for each one that DateHelper.isExpired accepts. It then stores whether any item was re-armed,
 * along with the time of this run.
 */
package com.bramemex.list.work

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.util.AppPreferences
import app.util.DateHelper
import com.bramemex.list.common.BasicApp
import com.bramemex.list.reminder.ReminderHelper
import java.util.Calendar
import kotlinx.coroutines.runBlocking

/**
 * The daily periodic work ActivityViewModel enqueues under the unique name passed as "worker_id":
 * sets the alarms of the stored reminder items again, so none is lost.
 */
class RefreshRemindersWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val workerId = inputData.getString("worker_id")
        Log.d("logListM", "[Refresh reminders] $workerId")
        val prefsHelper = AppPreferences.getInstance(applicationContext)
        // With no reminder set before, there is nothing to re-arm.
        if (!prefsHelper.isReminderSet()) {
            return Result.success()
        }
        val reminderHelper = ReminderHelper(applicationContext, prefsHelper)
        val itemRepository = (applicationContext as BasicApp).itemRepository
        // doWork runs on a WorkManager background thread, so blocking here on the suspend query
        // lets the Result be returned synchronously.
        val items = runBlocking { itemRepository.getAllReminderItemsNoLive() }

        var count = 0
        for (item in items) {
            if (DateHelper.isExpired(item)) {
                // Only the alarm is set again; a notification already shown stays.
                reminderHelper.setReminder(item, false, 0, true)
                count++
            }
        }
        // A run that re-arms nothing clears the flag, so later runs stop at the early return until
        // something sets it again.
        prefsHelper.setReminderSet(count > 0)
        prefsHelper.setDoWorkRefreshReminders(Calendar.getInstance().time.toString())
        Log.d("logListM", "[Refresh reminders] end - count $count")
        return Result.success()
    }
}
