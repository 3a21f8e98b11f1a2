/*
 * Pushes changes to every placed list widget, using the three provider groups in the order
 * getWidgetIds returns them. updateWidgetData only tells the hosts that the collection behind
 * listView_widget changed. updateWidgetWithRv rebuilds each widget's whole RemoteViews, choosing
 * per widget between the schedule list and the given list. Both functions return at once and do
 * their work in a GlobalScope coroutine with the application context.
 */
package app.util

import android.appwidget.AppWidgetManager
import android.content.Context
import app.model.ListUnit
import com.bramemex.list.R
import com.bramemex.list.common.BasicApp
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun updateWidgetData(widgetIds: List<IntArray>, context: Context) {
    if (!WidgetHelper.hasWidgetIds(widgetIds)) {
        return
    }
    // The application context is captured because the coroutine can outlive the caller's context.
    val appContext = context.applicationContext
    GlobalScope.launch {
        val manager = AppWidgetManager.getInstance(appContext)
        // This triggers onDataSetChanged in the RemoteViewsFactory behind these widgets so the
        // rows reload; the header is left as it was.
        if (widgetIds[0].isNotEmpty()) {
            manager.notifyAppWidgetViewDataChanged(
                widgetIds[0],
                R.id.listView_widget
            )
        }
        if (widgetIds[1].isNotEmpty()) {
            manager.notifyAppWidgetViewDataChanged(
                widgetIds[1],
                R.id.listView_widget
            )
        }
        if (widgetIds[2].isNotEmpty()) {
            manager.notifyAppWidgetViewDataChanged(
                widgetIds[2],
                R.id.listView_widget
            )
        }
    }
}

/**
 * Update widget views when a widget is added or app data was updated.
 * Widgets bound to the schedule list get the schedule list item.
 * [checkOnEmpty] resets the list bound to each widget before the update.
 */
fun updateWidgetWithRv(
    widgetIds: List<IntArray>,
    listUnit: ListUnit?,
    context: Context,
    widgetRes: WidgetRes,
    checkOnEmpty: Boolean = false
) {
    if (!WidgetHelper.hasWidgetIds(widgetIds)) {
        return
    }
    val appContext = context.applicationContext
    // Reassigned for each widget; the else branches reset it to listUnit so a schedule list chosen
    // for one widget does not carry over to the next.
    var boundList = listUnit
    GlobalScope.launch {
        val manager = AppWidgetManager.getInstance(appContext)
        // The cast requires the Application to be BasicApp; otherwise it throws inside the
        // coroutine.
        val pref = (appContext as BasicApp).getPreferences()
        if (widgetIds[0].isNotEmpty()) {
            for (appWidgetId in widgetIds[0]) {
                // With checkOnEmpty the stored id becomes 0 before the check below, so the
                // schedule branch cannot match. Every widget then shows listUnit, or the
                // placeholder when listUnit is null.
                if (checkOnEmpty) {
                    //Reset the list bound to the widget
                    pref.setListWidgetId(appWidgetId, 0L)
                }
                if (pref.getListWidgetId(appWidgetId) == 10000008L) {
                    boundList = WidgetHelper.createScheduleList(widgetRes.scheduleListTitle, pref)
                } else boundList = listUnit
                // Default provider group, built with mode 2.
                manager.updateAppWidget(
                    appWidgetId,
                    WidgetHelper.buildRemoteViews(boundList, appContext, widgetRes, appWidgetId, 2)
                )
            }
        }
        if (widgetIds[1].isNotEmpty()) {
            for (appWidgetId in widgetIds[1]) {
                if (checkOnEmpty) {
                    //Reset the list bound to the widget
                    pref.setListWidgetId(appWidgetId, 0L)
                }
                if (pref.getListWidgetId(appWidgetId) == 10000008L) {
                    boundList = WidgetHelper.createScheduleList(widgetRes.scheduleListTitle, pref)
                } else boundList = listUnit
                // Dark provider group, built with mode 3.
                manager.updateAppWidget(
                    appWidgetId,
                    WidgetHelper.buildRemoteViews(boundList, appContext, widgetRes, appWidgetId, 3)
                )
            }
        }
        if (widgetIds[2].isNotEmpty()) {
            for (appWidgetId in widgetIds[2]) {
                if (checkOnEmpty) {
                    //Reset the list bound to the widget
                    pref.setListWidgetId(appWidgetId, 0L)
                }
                if (pref.getListWidgetId(appWidgetId) == 10000008L) {
                    boundList = WidgetHelper.createScheduleList(widgetRes.scheduleListTitle, pref)
                } else boundList = listUnit
                // Light provider group; mode 1 falls into the else branches of buildRemoteViews.
                manager.updateAppWidget(
                    appWidgetId,
                    WidgetHelper.buildRemoteViews(boundList, appContext, widgetRes, appWidgetId, 1)
                )
            }
        }
    }
}
