/*
 * Builds and targets the app's list widgets, which come in three provider variants: default, dark
 * and light. getWidgetIds collects the placed widget ids for each provider in a fixed order.
 * filterWidgetIds narrows each group to the widgets bound to a given list, and hasWidgetIds
 * reports whether any group is non-empty. buildRemoteViews turns one list plus the preloaded
 * WidgetRes colors and strings into a widget's RemoteViews. It wires the collection adapter to
 * ListWidgetService and the clicks to PendingIntents aimed at the provider class for the mode.
 */
package app.util

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.model.ListUnit
import com.bramemex.list.R
import com.bramemex.list.appWidget.ListWidgetProvider
import com.bramemex.list.appWidget.ListWidgetProviderDark
import com.bramemex.list.appWidget.ListWidgetProviderLight
import com.bramemex.list.appWidget.ListWidgetService

object WidgetHelper {
    /**
     * Returns exactly three arrays, in the order default, dark, light provider. hasWidgetIds,
     * filterWidgetIds and the update functions index the groups by that position, so adding a
     * provider or reordering these calls shifts every consumer. A provider with no placed widgets
     * contributes an empty array, not a missing entry.
     */
    fun getWidgetIds(context: Context): List<IntArray> {
        val widgetIds: MutableList<IntArray> = ArrayList()
        val manager = AppWidgetManager.getInstance(context)
        widgetIds.add(
            manager.getAppWidgetIds(
                ComponentName(context, ListWidgetProvider::class.java)
            )
        )
        widgetIds.add(
            manager.getAppWidgetIds(
                ComponentName(context, ListWidgetProviderDark::class.java)
            )
        )
        widgetIds.add(
            manager.getAppWidgetIds(
                ComponentName(context, ListWidgetProviderLight::class.java)
            )
        )
        return widgetIds
    }

    /**
     * Resolves the colors and strings once, so a batch update can build views for many widgets
     * from one WidgetRes. The arguments are positional and must follow the WidgetRes constructor
     * order.
     */
    fun getWidgetResources(context: Context): WidgetRes {
        return WidgetRes(
            ContextCompat.getColor(context, R.color.widgetIconLight),
            ContextCompat.getColor(context, R.color.widgetIconVivid),
            ContextCompat.getColor(context, R.color.widgetIconDark),
            ContextCompat.getColor(context, R.color.widgetHeaderBackgroundLight),
            ContextCompat.getColor(context, R.color.widgetTitleVivid),
            ContextCompat.getColor(context, R.color.widgetHeaderBackgroundDark),
            context.getString(R.string.empty_label_no_items),
            context.getString(R.string.title_fragment_schedule_list)
        )
    }

    /**
     * Keeps the input's size and group order, filtering each provider group separately with one
     * shared AppPreferences. The result can therefore go straight to hasWidgetIds or the update
     * functions.
     */
    fun filterWidgetIds(
        context: Context,
        widgetIds: List<IntArray>,
        id: Long,
        mode: Int
    ): List<IntArray> {
        val filtered = ArrayList<IntArray>()
        val prefs = AppPreferences(context)
        val count = widgetIds.size
        for (i in 0 until count) {
            filtered.add(filterIdsByMode(widgetIds[i], id, mode, prefs))
        }
        return filtered
    }

    /**
     * Keeps the widget ids whose stored list id fits the mode. Mode 1 keeps widgets bound to id or
     * to the schedule list, 2 only those bound to id, and 3 only schedule-list widgets; any other
     * mode keeps none. The listId > 0 guard means a widget storing 0 never matches, even when id
     * is 0.
     */
    private fun filterIdsByMode(
        appWidgetIds: IntArray,
        id: Long,
        mode: Int,
        prefs: AppPreferences
    ): IntArray {
        var result = IntArray(0)
        if (appWidgetIds.isEmpty()) {
            return result
        }
        val list = ArrayList<Int>()
        for (i in appWidgetIds) {
            val listId = prefs.getListWidgetId(i)
            // 10000008L is the id of the schedule list
            when (mode) {
                // && binds tighter than ||, so this reads (listId > 0 && listId == id) || listId
                // == 10000008. With id = 5, widgets storing 5 or 10000008 are kept and one storing
                // 0 is dropped.
                1 -> if (listId > 0L && listId == id || listId == 10000008L) list.add(i)
                2 -> if (listId > 0L && listId == id) list.add(i)
                3 -> if (listId == 10000008L) list.add(i)
            }
        }
        // Copies the boxed list into a primitive IntArray in input order, so callers can hand it
        // to AppWidgetManager methods that take int[].
        result = IntArray(list.size)
        val count = list.size
        for (i in 0 until count) {
            result[i] = list[i]
        }
        return result
    }

    /**
     * Reads positions 0 to 2 directly, so it expects the three-group list from getWidgetIds or
     * filterWidgetIds; null yields false.
     */
    fun hasWidgetIds(widgetIds: List<IntArray>?): Boolean {
        return widgetIds != null && (widgetIds[0].isNotEmpty() || widgetIds[1].isNotEmpty() || widgetIds[2].isNotEmpty())
    }

    /**
     * Mode picks provider class, layout and colors. Mode 2 is the default provider, 3 the dark
     * layout, and anything else the light provider on the default layout. A null list shows a
     * placeholder with id 0 titled with the app name.
     */
    fun buildRemoteViews(
        list: ListUnit?,
        appContext: Context,
        widgetRes: WidgetRes,
        appWidgetId: Int,
        mode: Int
    ): RemoteViews {
        var layout = R.layout.widget_list

        //Widget mode
        val listUnit: ListUnit
        // The provider class chosen here becomes the target of every PendingIntent built below, so
        // taps reach the provider variant that owns this widget.
        val providerClass: Class<*> = when (mode) {
            2 -> {
                layout = R.layout.widget_list
                ListWidgetProvider::class.java
            }
            3 -> {
                layout = R.layout.widget_list_dark
                ListWidgetProviderDark::class.java
            }
            else -> ListWidgetProviderLight::class.java
        }
        val rv = RemoteViews(appContext.packageName, layout)

        //List unit item
        listUnit = if (list == null) {
            // colorId 7 feeds ColorPalette below; id 0 later turns off the title, create and
            // refresh clicks.
            ListUnit().apply {
                id = 0L
                title = appContext.getString(R.string.app_name)
                colorId = 7
            }
        } else {
            list
        }

        //Intent factory
        val intentHelper = IntentFactory(appContext)

        //Color palette
        val paletteColors = ColorPalette.getPaletteColors(appContext, listUnit.colorId)

        //Visibility create/refresh, refresh only for the schedule list
        if (listUnit.id == 10000008L) {
            rv.setViewVisibility(R.id.imageView_widget_create, View.GONE)
            rv.setViewVisibility(R.id.imageView_widget_refresh, View.VISIBLE)
            rv.setImageViewResource(
                R.id.imageView_widget_refresh,
                R.drawable.ic_refresh_black_24dp
            )
        } else {
            rv.setViewVisibility(R.id.imageView_widget_create, View.VISIBLE)
            rv.setViewVisibility(R.id.imageView_widget_refresh, View.GONE)
            rv.setImageViewResource(
                R.id.imageView_widget_create,
                R.drawable.ic_create_24dp
            )
        }
        //Menu
        rv.setImageViewResource(R.id.imageView_widget_menu, R.drawable.ic_arrow_drop_down_24dp)

        //Icon colors
        val colorIcon = when (mode) {
            2 -> {
                widgetRes.widgetIconVivid
            }
            3 -> {
                widgetRes.widgetIconDark
            }
            else -> {
                widgetRes.widgetIconLight
            }
        }
        // setInt invokes ImageView.setColorFilter(int) on the host side, giving all three header
        // icons the same mode-dependent tint.
        rv.setInt(R.id.imageView_widget_create, "setColorFilter", colorIcon)
        rv.setInt(R.id.imageView_widget_refresh, "setColorFilter", colorIcon)
        rv.setInt(R.id.imageView_widget_menu, "setColorFilter", colorIcon)

        //List title
        rv.setTextViewText(R.id.textView_widget_title, listUnit.title)

        //Empty view
        rv.setTextViewText(R.id.textView_widget_empty, widgetRes.widgetEmptyStringNoItems)

        //Colors
        when (mode) {
            // Mode 2 takes the header tint from the list palette and uses a fixed title color.
            // Every other mode does the reverse, with a fixed header background and a palette
            // title color, so the list's color shows in either the header or the title.
            2 -> {
                rv.setTextColor(R.id.textView_widget_title, widgetRes.widgetTitleVivid)
                rv.setInt(R.id.widget_bg_header, "setColorFilter", paletteColors[1])
            }
            3 -> {
                rv.setTextColor(R.id.textView_widget_title, paletteColors[4])
                rv.setInt(
                    R.id.widget_bg_header,
                    "setColorFilter",
                    widgetRes.widgetHeaderBackgroundDark
                )
            }
            else -> {
                rv.setTextColor(R.id.textView_widget_title, paletteColors[3])
                rv.setInt(
                    R.id.widget_bg_header,
                    "setColorFilter",
                    widgetRes.widgetHeaderBackgroundLight
                )
            }
        }

        //Adapter
        val serviceIntent = Intent(appContext, ListWidgetService::class.java).apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            putExtra("Random", Math.random() * 1000)
            putExtra("com.bramemex.list_extra_appwidget_mode", mode)
            // Folding the extras into the data URI via toUri makes the intent differ per widget,
            // mode and random value. Adapter intents are compared with filterEquals, which ignores
            // extras, so without this step different widgets could share one cached adapter.
            data = Uri.parse(
                toUri(Intent.URI_INTENT_SCHEME)
            )
        }

        rv.setRemoteAdapter(R.id.listView_widget, serviceIntent)
        // widget_empty_view replaces the list while the adapter reports no items.
        rv.setEmptyView(R.id.listView_widget, R.id.widget_empty_view)

        //actions
        val jsonListObject = JsonCodec.listToJson(listUnit)
        val actionItem = "com.bramemex.list_action_widget_item"
        val actionTitle = "com.bramemex.list_action_widget_list"
        val actionCreate = "com.bramemex.list_action_widget_list_create"
        val actionMenu = "com.bramemex.list_action_widget_menu"
        val actionRefresh: String = "com.bramemex.list_action_widget_refresh"
        val itemIntent = intentHelper.createWidgetPendingIntent(
            actionItem,
            appWidgetId,
            providerClass,
            jsonListObject
        )
        val widgetTitleIntent = intentHelper.createWidgetPendingIntent(
            actionTitle,
            appWidgetId,
            providerClass,
            jsonListObject
        )
        val widgetCreateIntent: PendingIntent? = intentHelper.createWidgetPendingIntent(
            actionCreate,
            appWidgetId,
            providerClass,
            jsonListObject
        )
        val widgetMenuIntent: PendingIntent? = intentHelper.createWidgetPendingIntent(
            actionMenu,
            appWidgetId,
            providerClass,
            jsonListObject
        )
        val widgetRefreshIntent: PendingIntent? = intentHelper.createWidgetPendingIntent(
            actionRefresh,
            appWidgetId,
            providerClass,
            jsonListObject
        )
        // List rows share this one template; per-row data has to come from fill-in intents set on
        // the item views.
        rv.setPendingIntentTemplate(R.id.listView_widget, itemIntent)
        rv.setOnClickPendingIntent(R.id.imageView_widget_menu, widgetMenuIntent)

        //Supported actions
        if (listUnit.id != 0L) {
            rv.setOnClickPendingIntent(R.id.textView_widget_title, widgetTitleIntent)
            rv.setOnClickPendingIntent(R.id.imageView_widget_create, widgetCreateIntent)
            rv.setOnClickPendingIntent(R.id.imageView_widget_refresh, widgetRefreshIntent)
        } else {
            //Disable click on title/create/refresh for the default list
            rv.setOnClickPendingIntent(R.id.textView_widget_title, null)
            rv.setOnClickPendingIntent(R.id.imageView_widget_create, null)
            rv.setOnClickPendingIntent(R.id.imageView_widget_refresh, null)
        }
        return rv
    }

    /**
     * The color comes from preferences, so a changed schedule color shows up on the next rebuild.
     */
    fun createScheduleList(title: String, prefsHelper: AppPreferences): ListUnit {
        return ListUnit().also { scheduleItem ->
            scheduleItem.id = 10000008L
            scheduleItem.title = title
            scheduleItem.colorId = prefsHelper.getScheduleListColorId()
        }
    }
}
