/*
 * Receives broadcasts for list widgets. It redraws widgets on update or resize, clears stored
 * mappings on delete, and turns click actions into launches of the app or the configure activity.
 * Each redraw reads the list id stored per widget by the configure activity, builds the schedule
 * list locally or loads the list from the repository, and pushes RemoteViews built for widgetType.
 * Subclasses change only widgetType and configureActivityClass, so each theme redraws with its own
 * type and opens its own configure activity.
 */
package com.bramemex.list.appWidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import app.model.ListUnit
import app.util.AppMenuFactory
import app.util.AppPreferences
import app.util.IntentFactory
import app.util.WidgetHelper
import app.util.updateWidgetData
import com.bramemex.list.common.BasicApp
import com.bramemex.list.reminder.ReminderHelper
import kotlinx.coroutines.runBlocking

open class ListWidgetProvider : AppWidgetProvider() {

    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        val ids = intArrayOf(appWidgetId)
        // Redraws only the resized widget, using the same path as onUpdate.
        updateWidgetOnUpdate(context, appWidgetManager, ids, widgetType)

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    private fun updateWidgetOnUpdate(context: Context, manager: AppWidgetManager, widgetIds: IntArray, type: Int) {

        val listRepository = (context.applicationContext as BasicApp).getListRepository()
        val prefsHelper = AppPreferences(context)
        val listHelper = AppMenuFactory(context, prefsHelper)
        val widgetRes = WidgetHelper.getWidgetResources(context)

        // runBlocking keeps the calling thread busy until every widget in widgetIds has been
        // updated.
        runBlocking {
            for (appWidgetId in widgetIds) {
                var list: ListUnit?
                val listId = prefsHelper.getListWidgetId(appWidgetId)

                // schedule list
                if (listId == 10000008L) {
                    list = listHelper.createScheduleListItem()
                } else {
                    // The list may be null here, and it is passed to buildRemoteViews as is.
                    list = listRepository.countAndGetList(listId)
                }

                // type is the provider's widgetType, so each theme builds its own views.
                val views = WidgetHelper.buildRemoteViews(list, context, widgetRes, appWidgetId, type)
                manager.updateAppWidget(appWidgetId, views)
            }
        }
    }

    /**
     * Removes the stored list id of each deleted widget.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        val prefsHelper = AppPreferences(context)
        for (appWidgetId in appWidgetIds) {
            prefsHelper.clearListWidgetId(appWidgetId)
        }

        super.onDeleted(context, appWidgetIds)
    }

    override fun onEnabled(context: Context) {}

    override fun onDisabled(context: Context) {}

    /**
     * appWidgetId stays 0 when the intent has no extras. Custom actions are handled before
     * super.onReceive, which then dispatches the standard widget broadcasts to onUpdate, onDeleted
     * and the others.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras

        var appWidgetId = 0
        var serializedList: String? = null
        var serializedItem: String? = null
        var serializedListOfItem: String? = null

        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            if (extras.containsKey("com.bramemex.list_extra_serialized_list")) {
                serializedList = intent.getStringExtra("com.bramemex.list_extra_serialized_list")
            }
            if (extras.containsKey("com.bramemex.list_extra_serialized_item")) {
                serializedItem = intent.getStringExtra("com.bramemex.list_extra_serialized_item")
            }
            if (extras.containsKey("com.bramemex.list_extra_serialized_list_of_item")) {
                serializedListOfItem = intent.getStringExtra("com.bramemex.list_extra_serialized_list_of_item")
            }
        }

        handleAction(context, intent, appWidgetId, serializedList, serializedItem, serializedListOfItem)

        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Log.d("logListW", "[Widget] onUpdate")
        updateWidgetOnUpdate(context, appWidgetManager, appWidgetIds, widgetType)

        // Notify reminder alarm about item changes; 10000008 is the schedule list id
        val allWidgetIds = WidgetHelper.getWidgetIds(context)
        // Same reminder refresh as in the configure activity's saveSelectedList, here run after
        // every update.
        val reminderIds = WidgetHelper.filterWidgetIds(context, allWidgetIds, 10000008L, 3)
        if (WidgetHelper.hasWidgetIds(reminderIds)) {
            val prefsHelper = AppPreferences(context)
            val reminderHelper = ReminderHelper(context, prefsHelper)
            reminderHelper.updateReminders()
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    private fun handleAction(context: Context, intent: Intent, appWidgetId: Int, serializedList: String?, serializedItem: String?, serializedListOfItem: String?) {

        val prefsHelper = AppPreferences(context)
        val factory = IntentFactory(context)
        // Intents without an action are ignored.
        val action = intent.action ?: return

        when (action) {

            "com.bramemex.list_action_widget_refresh" -> {
                // refresh rv

                val listId = prefsHelper.getListWidgetId(appWidgetId)

                val allWidgetIds = WidgetHelper.getWidgetIds(context)
                // Refreshes every widget found for the clicked widget's list id, not only the
                // clicked one.
                val listWidgetIds = WidgetHelper.filterWidgetIds(context, allWidgetIds, listId, 1)

                updateWidgetData(listWidgetIds, context)
            }

            "com.bramemex.list_action_widget_list_create" -> {
                val launchIntent = factory.createLauncherIntent()
                // The launcher intent carries no payload. The serialized data is stored in
                // preferences first, for the app to read once it starts.
                prefsHelper.setActionLaunchType3(serializedList)
                context.startActivity(launchIntent)
            }

            "com.bramemex.list_action_widget_list" -> {
                val launchIntent = factory.createLauncherIntent()
                prefsHelper.setActionLaunchType2(serializedList)
                context.startActivity(launchIntent)
            }

            "com.bramemex.list_action_widget_item" -> {
                val launchIntent = factory.createLauncherIntent()
                // Stores the list, the item and the item's list together before launching.
                prefsHelper.setActionLaunchSerializedAll(serializedList, serializedItem, serializedListOfItem)
                context.startActivity(launchIntent)
            }

            "com.bramemex.list_action_widget_menu" -> {
                // Opens this provider's themed configure activity with the menu flag set.
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a receiver
                // context.
                val configureIntent = Intent(context, configureActivityClass)
                configureIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                configureIntent.putExtra("com.bramemex.list_action_widget_menu", true)
                configureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(configureIntent)
            }
        }
    }

    /**
     * The base provider uses 2, the light provider 1 and the dark provider 3.
     */
    open val widgetType: Int
        get() = 2

    open val configureActivityClass: Class<*>
        get() = ListWidgetConfigureActivity::class.java
}
