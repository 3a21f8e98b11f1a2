/*
 * Handles reminder broadcasts for list items and a reserved widget-refresh id. Each broadcast
 * builds fresh helpers from the context, reads the action, snooze count and item id from the
 * intent, and either refreshes widgets or loads the item and its list. Unchecked items are then
 * dispatched by action: post a notification, open the app, mark done or advance a repeating item,
 * or schedule a snooze alarm ten minutes ahead. The notification's done, snooze and open buttons
 * are pending intents for actions this same receiver handles, so each tap comes back through
 * onReceive. The lateinit fields are per-broadcast state that onReceive must set before any other
 * method runs.
 */
package com.bramemex.list.reminder

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.AlarmManagerCompat
import androidx.core.app.NotificationCompat
import com.bramemex.list.R
import com.bramemex.list.common.BasicApp
import com.bramemex.list.data.ItemRepository
import com.bramemex.list.data.ListRepository
import app.model.Item
import app.model.ListUnit
import app.util.AppMenuFactory
import app.util.AppPreferences
import app.util.DateHelper
import app.util.IntentFactory
import app.util.JsonCodec
import app.util.ColorPalette
import app.util.WidgetHelper
import app.util.updateWidgetData
import kotlinx.coroutines.runBlocking
import java.util.Calendar

class ReminderBroadcastReceiver : BroadcastReceiver() {

    private lateinit var context: Context
    private lateinit var prefsHelper: AppPreferences
    private lateinit var reminderHelper: ReminderHelper
    private lateinit var intentHelper: IntentFactory
    private lateinit var notificationManager: NotificationManager
    private lateinit var itemRepository: ItemRepository
    private lateinit var listRepository: ListRepository
    private lateinit var listHelper: AppMenuFactory

    /**
     * Snoozes so far for this item, taken from the intent extra. It stays 0 when the extra is
     * absent and is passed on to the notification and the next snooze alarm.
     */
    private var snoozeCount = 0
    private var action: String? = null

    override fun onReceive(context: Context, intent: Intent) {
        this.context = context
        this.prefsHelper = AppPreferences(context)
        this.listHelper = AppMenuFactory(context, prefsHelper)
        this.reminderHelper = ReminderHelper(context, prefsHelper)
        this.intentHelper = IntentFactory(context)
        this.notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        this.itemRepository = (context.applicationContext as BasicApp).itemRepository
        this.listRepository = (context.applicationContext as BasicApp).listRepository

        // Broadcasts without an action or extras end here, after the helpers are already built.
        action = intent.action ?: return
        val extras = intent.extras ?: return

        if (extras.containsKey("com.bramemex.list_extra_snooze_count"))
            snoozeCount = intent.getIntExtra("com.bramemex.list_extra_snooze_count", 0)
        // A missing item id, or one of 0 or below, leads to no work at all.
        if (extras.containsKey("com.bramemex.list_extra_item_id")) {
            val itemId = intent.getLongExtra("com.bramemex.list_extra_item_id", 0)
            if (itemId > 0) {
                // reserved id: refreshes list widgets instead of notifying about an item
                if (itemId == 10000008L)
                    notifyTodayList()
                else
                    handleItemReminder(itemId)
            }
        }
    }

    private fun notifyTodayList() {
        val todayWidgetIds = WidgetHelper.getWidgetIds(context)
        // Keeps only the widget ids the filter selects for the reserved id, so only those receive
        // fresh data.
        val widgetIds = WidgetHelper.filterWidgetIds(context, todayWidgetIds, 10000008L, 3)
        updateWidgetData(widgetIds, context)
        // Arms the next midnight's refresh while a schedule widget remains, so the alarm stays daily.
        if (WidgetHelper.hasWidgetIds(widgetIds)) reminderHelper.setWidgetUpdateAlarm()
    }

    private fun handleItemReminder(itemId: Long) {

        // The repository calls suspend, so runBlocking holds onReceive until the lookup and
        // dispatch finish. A missing item, list id or list ends the block without a notification.
        runBlocking {

            val item = itemRepository.countAndGetItem(itemId) ?: return@runBlocking

            val listId = item.listId ?: return@runBlocking

            val list = listRepository.countAndGetList(listId) ?: return@runBlocking

            // Checked items get no handling, so a stale alarm or a notification tap for a done
            // item does nothing.
            if (!item.checked)
                operateNotification(action, item, list)

        }
    }

    private suspend fun operateNotification(action: String?, item: Item, list: ListUnit) {
        // The item id truncated to Int is the notification id, so showNotification and the snooze
        // cancel address the same notification.
        val notificationId = item.id!!.toInt()
        val listJson = JsonCodec.listToJson(list)
        val itemJson = JsonCodec.itemToJson(item)

        val paletteColors = ColorPalette.getPaletteColors(context, list.colorId)
        // The icon tint comes from one palette entry in light mode and a different entry in dark
        // mode.
        val reminderIconColor = if (!listHelper.isDarkMode) paletteColors[3] else paletteColors[4]

        when (action) {
            "com.bramemex.list_action_reminder" -> {
                showNotification(item, snoozeCount, reminderIconColor)
                // For a repeating item, the reminder is re-armed from the current time right after
                // it is shown, so the next occurrence also fires.
                if (item.repeatType > 0)
                    reminderHelper.updateReminder(
                        item, true, Calendar.getInstance().timeInMillis
                    )

                // After telling listeners the reminder fired, this branch refreshes its own list's
                // widgets and returns early, skipping the shared refresh at the end.
                intentHelper.sendItemUpdateBroadcast(itemJson, "com.bramemex.list_action_rt_reminder")

                val reminderWidgetIds = WidgetHelper.getWidgetIds(context)
                item.listId?.let { listId ->
                    val appWidgetIds = WidgetHelper.filterWidgetIds(
                        context, reminderWidgetIds, listId, 1
                    )
                    updateWidgetData(appWidgetIds, context)
                }
                return
            }
            "com.bramemex.list_action_notification_snooze_reminder" -> {
                showNotification(item, snoozeCount, reminderIconColor)
                return
            }
            "com.bramemex.list_action_notification_content" -> {
                val intent = intentHelper.createLauncherIntent()
                // The list and item are stored as JSON in preferences before launch, so the
                // launched screen can tell which item was tapped.
                prefsHelper.setActionLaunchSerializedAll(listJson, itemJson, null)
                context.startActivity(intent)
                return
            }
            "com.bramemex.list_action_notification_checked" -> {
                if (item.repeatType > 0) {
                    val showTime = prefsHelper.isShowTime
                    // The date text is captured before dueDate moves to the next occurrence, so
                    // the broadcast carries the old date. DateHelper.isExpired on the new date
                    // then decides whether the reminder is re-armed or cancelled.
                    val dueDateText = DateHelper.getItemDateText(item, showTime, context)
                    item.dueDate = DateHelper.getNextOccurrence(item)
                    if (DateHelper.isExpired(item))
                        reminderHelper.updateReminder(item, false, 0)
                    else
                        reminderHelper.cancelReminder(item.id!!, false)

                    // Persists the advanced dueDate so the stored item matches the rescheduled
                    // reminder.
                    itemRepository.updateItem(item)

                    intentHelper.sendItemUpdateWithDueDate(
                        itemJson, "com.bramemex.list_action_rt_checked_repeat", dueDateText
                    )
                } else {
                    // A one-off item loses its reminder and is stored as checked.
                    reminderHelper.cancelReminder(item.id!!, false)
                    itemRepository.updateCheckItem(item, true)

                    intentHelper.sendItemUpdateBroadcast(itemJson, "com.bramemex.list_action_rt_checked")
                }
            }
            "com.bramemex.list_action_notification_snooze" -> {
                // The current notification is removed whatever the count is.
                notificationManager.cancel(notificationId)

                // For example, a count of 5 becomes 6 and an alarm is set for ten minutes later.
                // That alarm's notification is built with count 6, so it gets no snooze button.
                if (snoozeCount <= 6) {
                    snoozeCount += 1
                    val pendingIntent = intentHelper.createNotificationPendingIntent(
                        "com.bramemex.list_action_notification_snooze_reminder", item.id!!, snoozeCount, 0L
                    )

                    val calendarInstance = Calendar.getInstance()

                    val alarmManager = context.getSystemService(
                        Context.ALARM_SERVICE
                    ) as AlarmManager

                    calendarInstance.add(Calendar.MINUTE, 10)

                    // If the factory returns no pending intent, no alarm is set and the snooze is
                    // lost.
                    pendingIntent?.apply {
                        // RTC_WAKEUP uses wall-clock time and wakes the device, so the snoozed
                        // reminder fires even while the device sleeps.
                        AlarmManagerCompat.setExact(
                            alarmManager, AlarmManager.RTC_WAKEUP,
                            calendarInstance.timeInMillis, this
                        )
                    }
                }
                return
            }
            else -> {
                // Unknown actions return without touching widgets.
                return
            }
        }

        // Only the checked branch reaches this point, so the widgets of the item's list show its
        // new due date or checked state.
        val reminderWidgetIds = WidgetHelper.getWidgetIds(context)
        item.listId?.let { listId ->
            val appWidgetIds = WidgetHelper.filterWidgetIds(
                context, reminderWidgetIds, listId, 1
            )
            updateWidgetData(appWidgetIds, context)
        }
    }

    private fun showNotification(item: Item, snoozeCount: Int, color: Int) {
        val notificationId = item.id!!.toInt()
        // Done and open carry a count of 0. Snooze carries the current count so the next snooze
        // continues from it.
        val notificationDone = intentHelper.createNotificationPendingIntent(
            "com.bramemex.list_action_notification_checked", item.id!!, 0, 0L
        )

        val notificationSnooze = intentHelper.createNotificationPendingIntent(
            "com.bramemex.list_action_notification_snooze", item.id!!, snoozeCount, 0L
        )

        val notificationOpen = intentHelper.createNotificationPendingIntent(
            "com.bramemex.list_action_notification_content", item.id!!, 0, 0L
        )

        // Repeating items with a due date show their repeat label; any other item shows the
        // current time.
        val notificationText = if (item.repeatType > 0 && item.dueDate != null) {
            DateHelper.getRepeatLabel(
                item.repeatType, item.dueDate!!, context
            )
        } else {
            DateHelper.getTimeText(
                context, Calendar.getInstance().timeInMillis
            )
        }

        val isVibrate = prefsHelper.isReminderVibrate
        val isSilent = prefsHelper.isReminderSoundSilent

        // When the helper yields null, no sound is set below.
        val soundUri = with(prefsHelper.reminderSoundUri) {
            DateHelper.getRingtoneUri(isSilent, this)
        }

        // The "primary" channel supplies sound and vibration from Android O on.
        val builder = NotificationCompat.Builder(
            context, "primary"
        ).apply {
            this.setSmallIcon(R.drawable.ic_notification_app_icon_24dp)
            this.color = color
            this.setWhen(System.currentTimeMillis())
            this.setContentTitle(item.title)
            this.setContentText(notificationText)
            this.priority = NotificationCompat.PRIORITY_HIGH
            this.setAutoCancel(true)
            this.setContentIntent(notificationOpen)

            this.addAction(
                R.drawable.ic_check_circle_white_24dp,
                context.getString(R.string.menu_done), notificationDone
            )

            // Below six snoozes a snooze button is offered; from six on, only Done remains.
            if (snoozeCount < 6)
                this.addAction(
                    R.drawable.ic_snooze_notify_white_24dp,
                    context.getString(R.string.notification_action_snooze), notificationSnooze
                )
        }

        // Before Android O, sound, vibration and lights are set on each notification from
        // preferences. From O, the channel settings govern instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            soundUri?.let { builder.setSound(it) }

            if (isVibrate)
                builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS or NotificationCompat.DEFAULT_VIBRATE)
            else
                builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
        }
        // Posting with the same id replaces any earlier notification for this item.
        notificationManager.notify(notificationId, builder.build())
    }
}
