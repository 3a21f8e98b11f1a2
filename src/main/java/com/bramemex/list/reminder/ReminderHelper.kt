/*
 * Schedules, snoozes and cancels exact per-item reminder alarms through AlarmManager, plus one
 * midnight alarm under a fixed id. setReminder always clears the item's current alarm through
 * cancelReminder first. It then either sets an exact wake-up alarm, or, for a snooze at or past
 * the next daily repeat, broadcasts a real-time reminder and sets no alarm. Every PendingIntent
 * here is built with the same action plus an id, which lets cancelReminder reach an alarm set
 * earlier. Setting an alarm turns on the isReminderSet preference that SettingChangedReceiver
 * reads after a reboot.
 */
package com.bramemex.list.reminder

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.util.Log
import androidx.core.app.AlarmManagerCompat
import app.model.Item
import app.util.AppPreferences
import app.util.DateHelper
import app.util.IntentFactory
import app.util.JsonCodec
import java.util.Calendar

class ReminderHelper(
    context: Context,
    private val prefsHelper: AppPreferences
) {
    private val intentFactory: IntentFactory
    private val alarmManager: AlarmManager
    private val notificationManager: NotificationManager

    init {
        intentFactory = IntentFactory(context)
        alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun setReminder(item: Item, isSnooze: Boolean, snoozeTime: Long, isManualUpdate: Boolean = false) {
        // An item with a null id throws here, before anything is cancelled, so only items with an
        // id may be passed.
        val itemId = item.id!!
        if (isSnooze) {
            cancelReminder(itemId, true)  // Cancel the alarm and keep the notification.
        } else {
            cancelReminder(itemId, isManualUpdate) // Cancel the repeat daily reminder.
            // The notification is kept only for a manual update.
        }

        // Calculate the repeat daily reminder time.
        val nextRepeatTime: Long = DateHelper.instance.getNextRepeatTime(item, 1)
        val regularReminderCalendar = Calendar.getInstance()
        regularReminderCalendar.timeInMillis = nextRepeatTime

        // Compare the snooze time with the regular reminder time.
        // If it is not earlier, send a real time reminder instead of setting the alarm.
        var isRTSnooze = false
        // A non-snooze call skips this block and keeps the next daily repeat time as the alarm
        // time.
        if (isSnooze) {
            val thatSnoozeCalendar = Calendar.getInstance()
            // snoozeTime is an epoch time in milliseconds.
            thatSnoozeCalendar.timeInMillis = snoozeTime
            if (thatSnoozeCalendar.timeInMillis < regularReminderCalendar.timeInMillis) {
                isRTSnooze = false
                // The alarm then goes to DateHelper's next occurrence for the item, not to
                // snoozeTime itself.
                regularReminderCalendar.timeInMillis = DateHelper.instance.getNextOccurrence(item)
            } else {
                val thatSnoozeCalendar30 = Calendar.getInstance()
                thatSnoozeCalendar30.timeInMillis = snoozeTime
                thatSnoozeCalendar30.add(Calendar.MINUTE, 30)
                // A snooze at or after the regular time stays past it once 30 minutes are added.
                // For example, a regular time of 9:00 and a snooze at 9:10 give 9:40, which is
                // past 9:00, so the reminder is broadcast now.
                if (thatSnoozeCalendar30.timeInMillis > regularReminderCalendar.timeInMillis) {
                    isRTSnooze = true
                    val itemJson = JsonCodec.itemToJson(item)
                    intentFactory.sendItemUpdateBroadcast(itemJson, "com.bramemex.list_action_rt_reminder")
                }
            }
        }

        // Set an notification alarm.
        val pendingIntent: PendingIntent? =
            intentFactory.createNotificationPendingIntent("com.bramemex.list_action_reminder", itemId, 0, regularReminderCalendar.timeInMillis)

        // A real-time snooze has already been delivered, so no alarm is set and the preference
        // flag is left as it was.
        if (!isRTSnooze) {
            if (pendingIntent != null) {
                AlarmManagerCompat.setExactAndAllowWhileIdle(
                    alarmManager, AlarmManager.RTC_WAKEUP,
                    regularReminderCalendar.timeInMillis, pendingIntent
                )
            }
            // The flag is set even when the PendingIntent is null and no alarm was actually
            // registered.
            prefsHelper.isReminderSet = true
            logTime(regularReminderCalendar)
            Log.d(LOG_TAG, "[SetReminder] $itemId")
        }
    }

    // Log the reminder time in 24 hours.
    private fun logTime(setTime: Calendar) {
        // Calendar.MONTH counts from zero, so January reads 0 and is shown as 1.
        val setMonth = setTime[Calendar.MONTH] + 1
        val setTimeString = StringBuilder()
            .append(setTime[Calendar.YEAR]).append("/")
            .append(setMonth).append("/")
            .append(setTime[Calendar.DAY_OF_MONTH]).append("[")
            .append(setTime[Calendar.HOUR_OF_DAY]).append(":")
            .append(setTime[Calendar.MINUTE]).append(":")
            .append(setTime[Calendar.SECOND]).append(":")
            .append(setTime[Calendar.MILLISECOND]).append("]")
        // Fields are not zero-padded, so 9:05:07 is logged as 9:5:7.
        Log.d(LOG_TAG, "[SetTime]$setTimeString")
    }

    fun cancelReminder(itemId: Long, isManualUpdate: Boolean) {
        // The same action and id as setReminder, with a zero time, so this addresses the alarm
        // that setReminder registered for this id.
        val pendingIntent =
            intentFactory.createNotificationPendingIntent("com.bramemex.list_action_reminder", itemId, 0, 0)
        pendingIntent?.cancel()
        alarmManager.cancel(pendingIntent)
        // The notification id is the item id narrowed to Int, and it stays visible only for a
        // manual update.
        if (!isManualUpdate) {
            notificationManager.cancel(itemId.toInt())
        }
        Log.d(LOG_TAG, "[CancelReminder] $itemId")
    }

    fun setWidgetUpdateAlarm() {
        // This id goes through the same cancel and create calls as item ids, so it shares their
        // alarm and notification slots.
        val widgetId = 10000008L

        // Cancel the previous one (if any).
        cancelReminder(widgetId, false)
        // Set alarm for the update time tomorrow.
        val thatCalendar = Calendar.getInstance()
        // Adding a day and then zeroing hours, minutes and seconds gives the next midnight.
        // Milliseconds are kept, so a call at 15:20:45.123 fires at 00:00:00.123.
        thatCalendar.add(Calendar.DAY_OF_MONTH, 1)
        thatCalendar[Calendar.HOUR_OF_DAY] = 0
        thatCalendar[Calendar.MINUTE] = 0
        thatCalendar[Calendar.SECOND] = 0
        val pendingIntent = intentFactory.createNotificationPendingIntent(
            "com.bramemex.list_action_reminder", widgetId, 0, thatCalendar.timeInMillis
        )
        if (pendingIntent != null) {
            AlarmManagerCompat.setExactAndAllowWhileIdle(
                alarmManager, AlarmManager.RTC_WAKEUP, thatCalendar.timeInMillis, pendingIntent
            )
        }
        Log.d(LOG_TAG, "[SetTime] widget update." )
    }

    // The names the screens, widgets and the reminder receiver call these by.
    fun scheduleItem(item: Item, isSnooze: Boolean, snoozeTime: Long) = setReminder(item, isSnooze, snoozeTime)

    /**
     * Like the call above, this passes no manual-update flag, so the item's notification is
     * dismissed.
     */
    fun updateReminder(item: Item, isSnooze: Boolean, snoozeTime: Long) = setReminder(item, isSnooze, snoozeTime)

    /**
     * This forwards to cancelReminder, so it removes the alarm rather than setting one.
     */
    fun applyAlarm(itemId: Long, isManualUpdate: Boolean) = cancelReminder(itemId, isManualUpdate)

    /**
     * This only reschedules the midnight alarm and touches no item reminders.
     */
    fun updateReminders() = setWidgetUpdateAlarm()

    companion object {
        private const val LOG_TAG = "logListR"
    }
}
