/*
 * Builds the app's intents: the launcher intent for the list screen, pending broadcasts for
 * reminder notifications and home-screen widgets, and update broadcasts limited to this package.
 * The notification and widget methods switch on an action string and return null for any action
 * they do not know, so callers must handle null. All pending intents use FLAG_UPDATE_CURRENT, so a
 * later call that matches an existing pending intent replaces its extras instead of creating a new
 * one. Matching depends on the request code and on the intent's action, component and data, never
 * on extras, and the two families choose these differently.
 */
package app.util

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bramemex.list.list.ListActivity
import com.bramemex.list.reminder.ReminderBroadcastReceiver

class IntentFactory(private val context: Context) {

    fun createLauncherIntent(): Intent {
        return Intent(context, ListActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            // Clearing the task means the list activity starts fresh at the root even if the app
            // was already open.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
    }

    fun createNotificationPendingIntent(
        action: String,
        itemId: Long,
        snoozeCount: Int,
        reminderTime: Long
    ): PendingIntent? {
        // Only the low 32 bits of the id are kept: 5 stays 5, but 4294967297 becomes 1, so ids
        // that differ by a multiple of 2^32 get the same request code.
        val requestCode = itemId.toInt()

        // The request code is the item id and each branch sets its own action, so one item can
        // hold a checked, content, snooze and reminder pending intent at once. Repeating a call
        // for the same item and action refreshes that intent's extras.
        return when (action) {
            "com.bramemex.list_action_notification_checked" -> {
                val intent = Intent(context, ReminderBroadcastReceiver::class.java).apply {
                    this.action = action
                    putExtra("com.bramemex.list_extra_item_id", itemId)
                }
                PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

            "com.bramemex.list_action_notification_content" -> {
                val intent = Intent(context, ReminderBroadcastReceiver::class.java).apply {
                    this.action = action
                    putExtra("com.bramemex.list_extra_item_id", itemId)
                }
                PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

            "com.bramemex.list_action_notification_snooze_reminder" -> {
                val intent = Intent(context, ReminderBroadcastReceiver::class.java).apply {
                    this.action = action
                    putExtra("com.bramemex.list_extra_item_id", itemId)
                    // Only the two snooze branches pass the snooze count on; the other branches
                    // ignore that argument.
                    putExtra("com.bramemex.list_extra_snooze_count", snoozeCount)
                }
                PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

            "com.bramemex.list_action_notification_snooze" -> {
                val intent = Intent(context, ReminderBroadcastReceiver::class.java).apply {
                    this.action = action
                    putExtra("com.bramemex.list_extra_item_id", itemId)
                    putExtra("com.bramemex.list_extra_snooze_count", snoozeCount)
                }
                PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

            "com.bramemex.list_action_reminder" -> {
                val intent = Intent(context, ReminderBroadcastReceiver::class.java).apply {
                    this.action = action
                    putExtra("com.bramemex.list_extra_item_id", itemId)
                    // Only the reminder branch carries reminderTime; every other branch ignores
                    // it.
                    putExtra("com.bramemex.list_action_reminder_time", reminderTime)
                }
                PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

            else -> null
        }
    }

    fun sendItemUpdateBroadcast(serializedItem: String, action: String) {
        val intent = Intent("com.bramemex.list_action_rt_update").apply {
            // The same string serves as the broadcast action and as the extra key that holds the
            // update kind, so a receiver reads the kind back with that string.
            putExtra("com.bramemex.list_action_rt_update", action)
            putExtra("com.bramemex.list_extra_serialized_item", serializedItem)
            // Limiting the broadcast to this package means only the app's own receivers get it.
            setPackage(context.packageName)
        }
        context.sendBroadcast(intent)
    }

    fun sendItemUpdateWithDueDate(serializedItem: String, action: String, oldDueDateString: String) {
        val intent = Intent("com.bramemex.list_action_rt_update").apply {
            putExtra("com.bramemex.list_action_rt_update", action)
            putExtra("com.bramemex.list_extra_serialized_item", serializedItem)
            // Receivers get both the updated item and the earlier due date string in one
            // broadcast.
            putExtra("com.bramemex.list_extra_old_due_date", oldDueDateString)
            setPackage(context.packageName)
        }
        context.sendBroadcast(intent)
    }

    fun createWidgetPendingIntent(
        action: String,
        appWidgetId: Int,
        receiverClass: Class<*>,
        serializedList: String?
    ): PendingIntent? {
        // Every widget branch uses request code 0, so these pending intents are kept apart only by
        // action and data.
        return when (action) {
            "com.bramemex.list_action_widget_refresh" -> {
                val intent = Intent(context, receiverClass).apply {
                    this.action = action
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                // The data URI is the intent's own URI form, taken after the action and extras are
                // set, so it encodes the widget id and the list. Without it, a refresh for widget
                // 5 followed by one for widget 7 would match a single pending intent, and the
                // update flag would leave both buttons carrying id 7.
                intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }

            "com.bramemex.list_action_widget_item" -> {
                val intent = Intent(context, receiverClass).apply {
                    this.action = action
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    putExtra("com.bramemex.list_extra_serialized_list", serializedList)
                }
                intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }

            "com.bramemex.list_action_widget_list" -> {
                val intent = Intent(context, receiverClass).apply {
                    this.action = action
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    putExtra("com.bramemex.list_extra_serialized_list", serializedList)
                }
                intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }

            "com.bramemex.list_action_widget_list_create" -> {
                val intent = Intent(context, receiverClass).apply {
                    this.action = action
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    putExtra("com.bramemex.list_extra_serialized_list", serializedList)
                }
                intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }

            "com.bramemex.list_action_widget_menu" -> {
                val intent = Intent(context, receiverClass).apply {
                    this.action = action
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }

            else -> null
        }
    }
}
