package com.bramemex.list.appWidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.content.ContextCompat
import com.bramemex.list.R
import com.bramemex.list.common.BasicApp
import com.bramemex.list.data.ItemRepository
import com.bramemex.list.data.ListRepository
import app.model.Item
import app.util.AppMenuFactory
import app.util.AppPreferences
import app.util.ColorPalette
import app.util.DateHelper
import app.util.JsonCodec
import java.util.Collections

/**
 * Supplies the rows of one widget instance. The widget id and mode are read once at construction.
 */
class ListWidgetFactory(private val appContext: Context, intent: Intent) : RemoteViewsService.RemoteViewsFactory {

    private lateinit var prefsHelper: AppPreferences
    private lateinit var appWidgetManager: AppWidgetManager
    private lateinit var itemRepository: ItemRepository
    private lateinit var listRepository: ListRepository
    private val appWidgetId: Int
    private val widgetMode: Int

    private lateinit var currentItems: MutableList<Item>
    private var listId: Long = 0L
    private var showDueDate = false
    private var showCompleted = false
    private var widgetMinWidth = 0

    private var isSpecialList = false
    private lateinit var itemNoSchedule: Item
    private lateinit var itemSubHeaderToday: Item
    private lateinit var itemSubHeaderTomorrow: Item

    private lateinit var themeColors: IntArray

    init {
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID)
        // Defaults to mode 1 when the extra is absent. Mode 3 selects the dark row layout and the
        // dark grey.
        widgetMode = intent.getIntExtra("com.bramemex.list_extra_appwidget_mode",
                1)
    }

    /**
     * Initialize connection to the data source. This is called when the factory is first created.
     * onDataSetChanged() is called immediately after onCreate().
     */
    override fun onCreate() {
        prefsHelper = AppPreferences(appContext)
        appWidgetManager = AppWidgetManager.getInstance(appContext)
        // Throws ClassCastException unless the application object is a BasicApp.
        itemRepository = (appContext.applicationContext as BasicApp).itemRepository
        listRepository = (appContext.applicationContext as BasicApp).listRepository

        // Get the associated list id from preferences
        listId = prefsHelper.getListWidgetId(appWidgetId)
        // This id marks the special list Schedule
        if (listId == 10000008L) {
            isSpecialList = true
        }
        // Empty until onDataSetChanged fills it, so getCount returns 0 until then.
        currentItems = ArrayList()
    }

    /**
     * Reload data from database and building widget here.
     */
    override fun onDataSetChanged() {
        // An unconfigured widget keeps the empty list from onCreate. getViewAt then returns null
        // before it reads themeColors, which stay unset.
        if (listId <= 0) {
            return
        }

        val list = if (isSpecialList) {
            // For the special list Schedule, AppMenuFactory creates a pseudo list for retrieving
            // the theme color, and the sub-header items to be appended into Schedule.
            val appMenuFactory = AppMenuFactory(appContext, prefsHelper)
            val pseudoScheduleList = appMenuFactory.createScheduleListItem()

            itemSubHeaderToday = appMenuFactory.createTodayHeader()
            itemSubHeaderTomorrow = appMenuFactory.createTomorrowHeader()
            itemNoSchedule = appMenuFactory.createNoScheduleItem()
            pseudoScheduleList
        } else {
            // Now retrieve the ListEntity to obtain the theme color
            listRepository.getListNow(listId)
        }

        // Falls back to palette 7 when the list no longer exists.
        val listTheme = list?.colorId ?: 7
        themeColors = ColorPalette.getPaletteColors(appContext, listTheme)

        // Now retrieve the preference showDueDate and showCompleted
        showDueDate = prefsHelper.isShowTime
        showCompleted = prefsHelper.isItemPosition()


        /////////////////// Get widget size from system ////////////////////////////////////////
        val option = appWidgetManager.getAppWidgetOptions(appWidgetId)
        // Width is in dp; getViewAt hides the repeat label below 180.
        widgetMinWidth = option.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)

        /////////////////// Build the list content now: Schedule  ///////////////////////////////
        if (isSpecialList) {
            // Schedule rows come only from buildSpecialItems, and the normal-list path is skipped.
            currentItems = replaceCurrentItems(buildSpecialItems())
            return
        }

        /////////////////// Build the list content now: Normal List  /////////////////////////////
        val allItems = loadItems()
        currentItems = replaceCurrentItems(allItems)
    }

    private fun buildSpecialItems(): MutableList<Item> {
        // Below user version 7, completed items are always included, whatever the setting says.
        val items = if (prefsHelper.userVersionCode < 7) {
            // The add calls below require the repository to return a list that accepts additions.
            itemRepository.getAllItems(false, true) as MutableList<Item>
        } else {
            itemRepository.getAllItems(false, showCompleted) as MutableList<Item>
        }


        // Add the header "Tomorrow" at the bottom, its position will be determined by sorting later
        items.add(itemSubHeaderTomorrow)

        // Sort items by their next due time
        val comparator = ItemDateComparator()
        // The Tomorrow header sorts by its own next repeat time, so items due before it stay above
        // it. Equal times keep their input order because Collections.sort is stable.
        Collections.sort(items, comparator)

        // Add the header "Today" at the top, then see its position after sorting.
        items.add(0, itemSubHeaderToday)

        // Example: [Today, Tomorrow] is cleared. [Today, Tomorrow, A] becomes [Today, NoSchedule,
        // Tomorrow, A]. [Today, A, Tomorrow] becomes [Today, A, Tomorrow, NoSchedule].
        val tomorrowPosition = items.indexOf(itemSubHeaderTomorrow)
        val todayPosition = items.indexOf(itemSubHeaderToday)
        if (items.size == 2 && tomorrowPosition == 1 ||
            items.size == 3 && todayPosition == 1 && tomorrowPosition == 2 ||
            items.size == 3 && todayPosition == 2 && tomorrowPosition == 1 ) {
            // Nothing but the sub headers and at most one item, clean it
            items.clear()
        } else if (tomorrowPosition == 1){
            // Nothing due today, insert the no-schedule item under the "Today" header
            items.add(1, itemNoSchedule)
        } else if (tomorrowPosition == items.size - 1) {
            // Nothing after the "Tomorrow" header, append the no-schedule item
            items.add(itemNoSchedule)
        }
        return items
    }

    private fun loadItems(): MutableList<Item> {
        val localItems = if (prefsHelper.userVersionCode < 7) {
            itemRepository.getItemsInList(listId, false, true) as MutableList<Item>
        } else {
            itemRepository.getItemsInList(listId, false, showCompleted) as MutableList<Item>
        }

        // Reorder by custom sorted ids in Shared Preferences
        val ids = prefsHelper.getSortedItemsOfList(listId)

        var sortedItems = emptyList<Item>() // Make the return non-null
        if (ids != null) {
            // If no order is stored or it fails to parse, the database order is kept.
            val idsLong: List<Long>? = JsonCodec.idsFromJson(ids)
            if (idsLong != null) {
                // sortItemsByIds removes every matched item from localItems.
                sortedItems = sortItemsByIds(idsLong, localItems, showCompleted)
            }
        }

        // After ordering, assign it to items if successful, otherwise assign the raw items from database
        return if (sortedItems.isNotEmpty()) sortedItems.toMutableList() else localItems
    }

    /**
     * This is called when the last RemoteViewsAdapter that is associated with this factory is
     * unbound.
     */
    override fun onDestroy() {
        currentItems.clear()
    }


    override fun getCount(): Int {
        return currentItems.size
    }

    /**
     * It will be called when the item is too time consuming to be loaded. Usually it shows a
     * Loading view.
     */
    override fun getLoadingView(): RemoteViews {
        return RemoteViews(appContext.packageName, R.layout.row_widget_item_loading)
    }

    /**
     * This is called when creating each row of list, return null if the position is out of range.
     * Row layout is row_widget_item.xml.
     */
    override fun getViewAt(dataPosition: Int): RemoteViews? {
        // Also covers a position that was requested before the list shrank.
        if (dataPosition < 0 || dataPosition >= currentItems.size) {
            return null
        }

        // Default widget row layout, or the dark one in dark mode
        var rowViews: RemoteViews = RemoteViews(appContext.packageName, R.layout.row_widget_item)
        if (widgetMode == 3) {
            rowViews = RemoteViews(appContext.packageName, R.layout.row_widget_item_dark)
        }
        val item = currentItems[dataPosition]
        val typeHeader = item.contentType == 1
        // contentType 2 is treated as the no-schedule row only in Schedule. In other lists it
        // renders as a normal item.
        val typeSpecialNoSchedule = isSpecialList && item.contentType == 2
        val typeSpecialHeader = isSpecialList && item.contentType == 1

        // Populate item text and view visibility for relative layout children
        if (typeHeader) {
            // - bind name and sub-header layout, also hide other two parent relative layout
            rowViews.setViewVisibility(R.id.linearLayout_widget_no_schedule, View.GONE)
            rowViews.setViewVisibility(R.id.linearLayout_widget_content, View.GONE)
            rowViews.setViewVisibility(R.id.linearLayout_widget_sub_header, View.VISIBLE)
            rowViews.setTextViewText(R.id.widget_sub_header_text, item.title)
        } else if (typeSpecialNoSchedule) {
            // - no-schedule row of Schedule, shown with the "mood" icon
            rowViews.setViewVisibility(R.id.linearLayout_widget_no_schedule, View.VISIBLE)
            rowViews.setViewVisibility(R.id.linearLayout_widget_content, View.GONE)
            rowViews.setViewVisibility(R.id.linearLayout_widget_sub_header, View.GONE)
            rowViews.setTextViewText(R.id.widget_no_schedule_text, item.title)
            rowViews.setImageViewResource(R.id.imageView_item_no_schedule, R.drawable.ic_mood_24dp)
        } else {
            // Item name
            rowViews.setViewVisibility(R.id.linearLayout_widget_no_schedule, View.GONE)
            rowViews.setViewVisibility(R.id.linearLayout_widget_content, View.VISIBLE)
            rowViews.setViewVisibility(R.id.linearLayout_widget_sub_header, View.GONE)
            rowViews.setTextViewText(R.id.widget_content_text, item.title)

            // Due date, repeat date of item
            val dueDate = item.dueDate
            // A null or non-positive due date hides the whole due-date block.
            if (dueDate != null) {
                if (dueDate > 0) {
                    rowViews.setViewVisibility(R.id.linearLayout_item_due_date, View.VISIBLE)
                    // Formatted time string for view
                    // due date or repeat next date, to be shown on item
                    val dueDateMillis = DateHelper.instance.getNextRepeatTime(item, 2)
                    val timeFormatted = DateHelper.instance.getTimeText(appContext, dueDateMillis)
                    val monthFormatted = DateHelper.instance.getMonthAbbrevText(appContext, dueDateMillis)

                    // Image color, text color of the due date due to the widget background mode
                    val endTime = DateHelper.instance.getEndMillis(item)
                    // Repeating items, and items whose end time is today or later, use the theme
                    // color; all others are grey.
                    if (item.repeatType > 0 || DateHelper.instance.isOnOrAfterToday(endTime)) {
                        // normal color
                        var themeColor = themeColors[3]
                        // Palette index per mode: 1 uses 3, 2 uses 5, 3 uses 4. Any other mode
                        // keeps index 3.
                        when (widgetMode) {
                            1 -> themeColor = themeColors[3]
                            2 -> themeColor = themeColors[5]
                            3 -> themeColor = themeColors[4]
                        }

                        rowViews.setTextColor(R.id.textView_item_due_date, themeColor)
                        rowViews.setInt(R.id.imageView_item_due_date, "setColorFilter", themeColor)
                    } else {
                        // gray color
                        var colorGrey: Int = ContextCompat.getColor(appContext, R.color.widgetItemGreyLight)
                        // Only mode 3 uses the dark grey.
                        when (widgetMode) {
                            1 -> colorGrey = ContextCompat.getColor(appContext, R.color.widgetItemGreyLight)
                            2 -> colorGrey = ContextCompat.getColor(appContext, R.color.widgetItemGreyLight)
                            3 -> colorGrey = ContextCompat.getColor(appContext, R.color.widgetItemGreyDark)
                        }

                        rowViews.setTextColor(R.id.textView_item_due_date, colorGrey)
                        rowViews.setInt(R.id.imageView_item_due_date, "setColorFilter", colorGrey)
                    }

                    // Content of the due date due to showDueDate set
                    if (DateHelper.instance.isExpired(item)) {
                        if (showDueDate) {
                            // A. if show due-date
                            if (item.repeatType > 0 && !DateHelper.instance.isFuture(dueDateMillis)) {
                                // repeating item whose next date is not in the future
                                val timeOfDayFormatted = DateHelper.instance.getTimeOfDayText(appContext, dueDateMillis)
                                val highlightFormatted =
                                    DateHelper.instance.buildHighlightedText(timeFormatted, timeOfDayFormatted, widgetMode, appContext)
                                rowViews.setTextViewText(R.id.textView_item_due_date, highlightFormatted)
                            } else {
                                rowViews.setTextViewText(R.id.textView_item_due_date, timeFormatted)
                            }
                        } else {
                            // B. if hide due-date
                            rowViews.setTextViewText(R.id.textView_item_due_date, monthFormatted)
                        }
                        rowViews.setImageViewResource(R.id.imageView_item_due_date, R.drawable.ic_alarm_on_24dp)
                    } else {
                        // Otherwise show the date with the schedule icon
                        rowViews.setTextViewText(R.id.textView_item_due_date, monthFormatted)
                        rowViews.setImageViewResource(R.id.imageView_item_due_date, R.drawable.ic_schedule_24dp)
                    }

                    // if repeatType and dueDate are positive, show repeat abbrevText and image
                    if (item.repeatType > 0) {
                        val repeatText = DateHelper.instance.getRepeatLabelShort(item.repeatType, dueDate, appContext)
                        if (repeatText != null) {
                            if (widgetMinWidth < 180) {
                                // Hide repetition text for those with small dp
                                rowViews.setViewVisibility(R.id.imageView_repeat, View.VISIBLE)
                                rowViews.setViewVisibility(R.id.textView_item_repeat_string, View.GONE)
                            } else {
                                rowViews.setViewVisibility(R.id.imageView_repeat, View.VISIBLE)
                                rowViews.setViewVisibility(R.id.textView_item_repeat_string, View.VISIBLE)
                                rowViews.setTextViewText(R.id.textView_item_repeat_string, repeatText)
                            }
                            rowViews.setImageViewResource(R.id.imageView_repeat, R.drawable.ic_repeat_24dp)
                        } else {
                            // Without a short label the whole repeat group is hidden, icon
                            // included.
                            rowViews.setViewVisibility(R.id.linearLayout_repeat, View.GONE)
                        }
                    } else {
                        rowViews.setViewVisibility(R.id.linearLayout_repeat, View.GONE)
                    }
                } else {
                    rowViews.setViewVisibility(R.id.linearLayout_item_due_date, View.GONE)
                }
            } else {
                rowViews.setViewVisibility(R.id.linearLayout_item_due_date, View.GONE)
            }
        }

        // Pass item info down with the fill-in intent of the clicked row
        if (!typeSpecialHeader && !typeSpecialNoSchedule) {
            // ItemEntity JSON string with to be passed
            val jsonItem = JsonCodec.itemToJson(item)
            // List of item's JSON string if in Schedule
            val jsonList: String? = if (isSpecialList && !typeHeader) {
                // Throws if a Schedule item has a null listId. A list that no longer exists leaves
                // the extra null.
                val listOfItem = listRepository.getListIfExists(item.listId!!)
                if (listOfItem != null) {
                    JsonCodec.listToJson(listOfItem)
                } else {
                    null
                }
            } else {
                null
            }
            val extras = Bundle()
            extras.putString("com.bramemex.list_extra_serialized_item", jsonItem)
            // Null outside Schedule and for Schedule headers.
            extras.putString("com.bramemex.list_extra_serialized_list_of_item", jsonList)
            val fillInIntent = Intent()
            fillInIntent.putExtras(extras)

            // Make it possible to distinguish the individual on-click
            // action of a given item
            if (typeHeader) {
                // Bind sub-header layout only
                rowViews.setOnClickFillInIntent(R.id.linearLayout_widget_sub_header, fillInIntent)
            } else {
                // Bind normal item layout only
                rowViews.setOnClickFillInIntent(R.id.linearLayout_widget_content, fillInIntent)
            }
        }
        return rowViews
    }

    override fun getViewTypeCount(): Int {
        // One view type is enough because widgetMode, which picks the layout, is fixed for the
        // life of this factory.
        return 1
    }

    override fun getItemId(position: Int): Long {
        // Ids are row positions, so with stable ids the host matches rows by position, not by
        // item.
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    // ------- Private helper methods --------
    private fun replaceCurrentItems(items: List<Item>): MutableList<Item> {
        // Refills the same list object in place; callers assign the return value back to
        // currentItems.
        currentItems.clear()
        currentItems.addAll(items)
        return currentItems
    }

    /**
     * Order items in the given order.
     *
     * ids a list of long
     * localItems a list of Items
     * showCompleted whether the items missing from ids go to the end instead of the start
     */
    private fun sortItemsByIds(ids: List<Long>,
                               localItems: MutableList<Item>,
                               showCompleted: Boolean): ArrayList<Item> {
        // Example: ids [3, 1] and localItems [1, 2, 3] give [3, 1] with 2 left over. The result is
        // [3, 1, 2] when showCompleted is set, otherwise [2, 3, 1].
        val items = ArrayList<Item>()
        if (ids.isNotEmpty()) {
            for (id in ids) {
                for (item in localItems) {
                    // The matched item is removed and the loop breaks at once, so the modified
                    // list is not iterated further. A repeated id finds nothing the second time.
                    if (item.id != null && item.id?.equals(id) == true) {
                        items.add(item)
                        localItems.remove(item)
                        break
                    }
                }
            }
        }

        // Add the items missing from the sorted ids in SharedPreferences
        if (localItems.size > 0) {
            if (showCompleted) {
                // remaining items at the end
                items.addAll(localItems)
            } else {
                // remaining items at the start
                items.addAll(0, localItems)
            }
        }
        return items
    }


    //////////////////////////////// Helper classes /////////////////////////////////////////////

    /**
     * Comparator for ItemEntity. Ascending date order.
     */
    private class ItemDateComparator : Comparator<Item> {

        /**
         * Headers take part in the ordering through their own next repeat time.
         */
        override fun compare(i1: Item, i2: Item): Int {
            val date1 = DateHelper.instance.getNextRepeatTime(i1, 2)
            val date2 = DateHelper.instance.getNextRepeatTime(i2, 2)
            return if (date1 < date2) {
                -1
            } else if (date1 == date2) {
                0
            } else {
                1
            }
        }
    }
}
