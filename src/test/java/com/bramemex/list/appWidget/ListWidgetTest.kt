/*
 * Drives the list widgets as a home screen would, through the HomeScreen shadow of
 * AppWidgetManager. place creates a widget and can store its list and deliver an update, and
 * deliver calls only that widget's provider. rowViews asks ListWidgetService's factory for the
 * rows on a worker thread. Tests seed data straight through the repositories, act on a widget or
 * screen, and then read titles, rows, preferences or started activities. Because the app draws
 * from background coroutines, drawn and waitFor wait on draw counts and data-changed calls.
 */
package com.bramemex.list.appWidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.model.Item
import app.model.ListUnit
import app.util.AppPreferences
import app.util.ColorPalette
import app.util.JsonCodec
import com.bramemex.list.AppReset
import com.bramemex.list.R
import com.bramemex.list.StartApp
import com.bramemex.list.common.BasicApp
import com.bramemex.list.list.ListActivity
import com.bramemex.list.list.ListItemActivity
import com.bramemex.list.lists.ListsItemActivity
import com.bramemex.list.started
import com.bramemex.list.texts
import com.bramemex.list.waitFor
import com.bramemex.list.waitUntilLoaded
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.util.Calendar
import java.util.Collections
import kotlin.concurrent.thread

/**
 * The widgets as a home screen uses them: it places a widget, runs its configure screen, delivers
 * update, resize and delete to the widget's own provider, binds ListWidgetService for the rows,
 * forwards taps on the drawn views, and reloads rows when told the data changed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ListWidgetTest.HomeScreen::class])
class ListWidgetTest {
    @get:Rule
    val reset = AppReset()

    /** Draws updates on its own UI thread, whichever thread the app sends them from, and records
     *  the data-changed calls a home screen answers by reloading the widget's rows. */
    @Implements(AppWidgetManager::class)
    class HomeScreen : ShadowAppWidgetManager() {
        // Synchronized because the call can arrive on any thread while the test reads the list.
        val reloaded: MutableList<Int> = Collections.synchronizedList(ArrayList())
        // Incremented only on the main thread, where every draw ends up, which is also where drawn
        // reads it.
        var draws = 0

        @Implementation
        override fun updateAppWidget(appWidgetId: Int, views: RemoteViews) {
            // A draw sent from another thread is posted to the main looper, so it happens, and is
            // counted, only when the test next idles.
            if (Looper.myLooper() == Looper.getMainLooper()) super.updateAppWidget(appWidgetId, views).also { draws++ }
            else Handler(Looper.getMainLooper()).post { super.updateAppWidget(appWidgetId, views).also { draws++ } }
        }

        @Implementation
        protected fun notifyAppWidgetViewDataChanged(appWidgetIds: IntArray, viewId: Int) {
            // Only calls for the list view are recorded, so reloaded holds just the widgets whose
            // rows were asked to reload.
            if (viewId == R.id.listView_widget) reloaded += appWidgetIds.toList()
        }
    }

    private val app = RuntimeEnvironment.getApplication() as BasicApp
    private val prefs = AppPreferences(app)
    // A home screen applies each update to a host view; Robolectric's reapply has no host and would
    // drop the list's service binding.
    private val home = Shadow.extract<HomeScreen>(AppWidgetManager.getInstance(app)).apply { setAlwaysRecreateViewsDuringUpdate(true) }
    /**
     * Seconds and milliseconds keep the current time's values, so this is tomorrow 09:00 plus up
     * to a minute.
     */
    private val tomorrow9 = Calendar.getInstance().apply { add(Calendar.DATE, 1); set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 0) }.timeInMillis
    /**
     * Today at 00:01 with the current seconds kept, a due time that lands in the schedule's Today
     * section.
     */
    private val today0001 = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 1) }.timeInMillis

    private fun addList(title: String, vararg items: Item): Long = runBlocking {
        // Every list gets colour id 3, which the dark test reads back through ColorPalette.
        val id = app.listRepository.insertList(ListUnit(title = title, colorId = 3))
        // apply changes the caller's Item objects, giving each the new list id before the insert.
        items.forEach { app.itemRepository.insertItem(it.apply { listId = id }) }
        id
    }

    /** Runs [action] and waits for the widget drawn after it: the app draws widgets from background coroutines. */
    private fun drawn(action: () -> Unit) = home.draws.let { before -> action(); waitFor { home.draws > before } }

    private fun firstList() = runBlocking { app.listRepository.getListsNoLive(false).first() }

    /** Places a widget; with [listId] it is set to that list, as its configure screen leaves it. */
    private fun place(provider: Class<out ListWidgetProvider>, listId: Long = 0L): Int {
        // The dark provider gets widget_list_dark and every other provider gets widget_list, the
        // layout the shadow inflates for the widget.
        val id = home.createWidget(provider, if (provider == ListWidgetProviderDark::class.java) R.layout.widget_list_dark else R.layout.widget_list)
        // With listId 0 nothing is stored or delivered, so the widget keeps the title its first
        // draw gave it, which is the app name in the first test.
        if (listId != 0L) {
            prefs.setListWidgetId(id, listId)
            deliver(id, AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        }
        return id
    }

    /** The system's broadcast to the widget's own provider (Robolectric would also hand an explicit
     *  broadcast to the other two providers, whose filters match). */
    private fun deliver(id: Int, action: String) {
        // The extras match a system broadcast: the single id, the id array and the current
        // options, which resize has just changed.
        home.getAppWidgetProviderFor(id).onReceive(app, Intent(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, AppWidgetManager.getInstance(app).getAppWidgetOptions(id)))
        StartApp.idle()
    }

    private fun resize(id: Int, minWidthDp: Int) {
        // Only the minimum width is set; the tests' 250 dp and 150 dp fall on either side of the
        // width at which the repeat text is dropped.
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidthDp) })
        deliver(id, AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
    }

    private fun view(id: Int, viewId: Int): View = home.getViewFor(id).findViewById(viewId)
    private fun title(id: Int) = (view(id, R.id.textView_widget_title) as TextView).text.toString()
    private fun tap(id: Int, viewId: Int) = view(id, viewId).performClick().also { StartApp.idle() }

    /**
     * Reads, through AbsListView's hidden mRemoteAdapter, the service intent that the RemoteViews
     * gave the list view, so extras the widget put on it can be checked.
     */
    private fun serviceIntent(id: Int): Intent =
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField<Any>(view(id, R.id.listView_widget), "mRemoteAdapter"), "getRemoteViewsServiceIntent")

    /** The rows from the factory of the service the widget's list binds, run on a worker thread as on a binder thread. */
    private fun rowViews(id: Int): List<RemoteViews> {
        // The factory is built from the widget's own intent, so whatever extras the widget set
        // reach it.
        val factory = Robolectric.setupService(ListWidgetService::class.java).onGetViewFactory(serviceIntent(id))
        var rows = emptyList<RemoteViews>()
        // onCreate, onDataSetChanged and getViewAt run in a host's order on one worker thread, and
        // join makes rows visible to this thread once that thread ends.
        thread { factory.onCreate(); factory.onDataSetChanged(); rows = (0 until factory.count).map { factory.getViewAt(it)!! } }.join()
        return rows
    }

    /**
     * Each row becomes its visible texts, e.g. listOf("call mum", due, "Daily").
     */
    private fun rows(id: Int) = rowViews(id).map { texts(it.apply(app, FrameLayout(app))) }

    /** Taps a row's content as drawn by the home screen: a collection item inside the widget's list. */
    private fun tapRow(id: Int, row: RemoteViews) {
        val list = view(id, R.id.listView_widget)
        ReflectionHelpers.callInstanceMethod<Any>(row, "addFlags", from(Int::class.javaPrimitiveType,
            ReflectionHelpers.getStaticField<Int>(RemoteViews::class.java, "FLAG_WIDGET_IS_COLLECTION_CHILD")))
        val rowView = row.apply(app, list as ViewGroup)
        // addViewInLayout is protected, hence the reflection; placing the row inside the list lets
        // its fill-in click find the list's pending intent template among its ancestors.
        ReflectionHelpers.callInstanceMethod<Any>(list, "addViewInLayout", from(View::class.java, rowView),
            from(Int::class.javaPrimitiveType, -1), from(ViewGroup.LayoutParams::class.java, AbsListView.LayoutParams(-1, -2)))
        rowView.findViewById<View>(R.id.linearLayout_widget_content).performClick()
        StartApp.idle()
    }

    /**
     * Only the widget id is passed, as when the system starts the configure screen for a new
     * widget.
     */
    private fun configure(cls: Class<out ListWidgetConfigureActivity>, id: Int): Activity =
        Robolectric.buildActivity(cls, Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get().also { StartApp.idle() }

    /**
     * Reads titles from the adapter, so off-screen rows count too; each entry must be a ListUnit
     * or the cast throws.
     */
    private fun choices() = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.listView)
        .let { lv -> (0 until lv.count).map { (lv.adapter.getItem(it) as ListUnit).title } }
    /**
     * Waits for the redraw the choice causes, since that redraw comes from a background coroutine.
     */
    private fun pick(title: String) = drawn { com.bramemex.list.pick(title) }

    // ---- one test a job ----

    @Test
    fun providerDrawsItsListRedrawsOnUpdateAndResizeAndDeleteClearsIt() {
        val listId = addList("Groceries")
        val id = place(ListWidgetProvider::class.java)
        assertEquals(app.getString(R.string.app_name), title(id))
        prefs.setListWidgetId(id, listId)
        deliver(id, AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        assertEquals("Groceries", title(id))
        // A normal list shows the add button and hides refresh; the schedule widget shows the
        // reverse.
        assertEquals(View.VISIBLE, view(id, R.id.imageView_widget_create).visibility)
        assertEquals(View.GONE, view(id, R.id.imageView_widget_refresh).visibility)

        // The rename goes straight to the repository, so only the redraw on options-changed can
        // bring "Shop" into the title.
        runBlocking { app.listRepository.updateList(app.listRepository.getListNoLive(listId)!!.apply { title = "Shop" }) }
        resize(id, 250)
        assertEquals("Shop", title(id))

        deliver(id, AppWidgetManager.ACTION_APPWIDGET_DELETED)
        // A deleted widget reads 0, the same as a widget that was never set.
        assertEquals(0L, prefs.getListWidgetId(id))
    }

    @Test
    fun rowsShowTheOpenItemsWithDueTimeAndRepeat_narrowWidgetHidesTheRepeatText() {
        // eggs is checked and left out; call mum, due tomorrow at 9 with repeatType 1, shows
        // "Daily" as its repeat text.
        val listId = addList("Groceries", Item(title = "milk"), Item(title = "eggs", checked = true),
            Item(title = "call mum", dueDate = tomorrow9, reminderTime = tomorrow9, repeatType = 1))
        prefs.setShowTime(true)
        val id = place(ListWidgetProvider::class.java, listId)
        // Formatted with the flags the rows should use, so the expectation follows the machine's
        // locale and its 12- or 24-hour setting.
        val due = DateUtils.formatDateTime(app, tomorrow9, DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH)
        resize(id, 250)
        assertEquals(listOf(listOf("milk"), listOf("call mum", due, "Daily")), rows(id))
        resize(id, 150)
        assertEquals(listOf(listOf("milk"), listOf("call mum", due)), rows(id))
    }

    @Test
    fun configurePicksAListStoresItDrawsTheWidgetAndReturnsOk() {
        addList("Work")
        val groceries = addList("Groceries")
        val id = place(ListWidgetProvider::class.java)
        val activity = configure(ListWidgetConfigureActivity::class.java, id)
        assertEquals(listOf("Work", "Groceries", "Schedule"), choices())
        pick("Groceries")
        assertEquals(groceries, prefs.getListWidgetId(id))
        assertEquals("Groceries", title(id))
        // The system keeps a newly placed widget only when its configure screen returns RESULT_OK
        // with the widget id.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun scheduleWidgetShowsTodayAndTomorrowHeadersAndTheNothingScheduledRow() {
        addList("Groceries", Item(title = "call mum", dueDate = tomorrow9, reminderTime = tomorrow9))
        val id = place(ListWidgetProviderLight::class.java)
        configure(ListWidgetConfigureLightActivity::class.java, id)
        pick("Schedule")
        // Choosing Schedule stores this fixed id where a list id would go.
        assertEquals(10000008L, prefs.getListWidgetId(id))
        assertEquals("Schedule", title(id))
        assertEquals(View.GONE, view(id, R.id.imageView_widget_create).visibility)
        assertEquals(View.VISIBLE, view(id, R.id.imageView_widget_refresh).visibility)
        // These are the first texts of each row: a day header, then that day's items, or the empty
        // row when the day has none.
        assertEquals(listOf("Today", "Nothing scheduled", "Tomorrow", "call mum"), rows(id).map { it.first() })

        // Due at 00:01 today, dentist fills Today; the rows are read fresh from the factory, with
        // no redraw needed.
        val dentist = runBlocking { app.itemRepository.insertItem(Item(title = "dentist", dueDate = today0001, listId = firstList().id)) }
        assertEquals(listOf("Today", "dentist", "Tomorrow", "call mum"), rows(id).map { it.first() })
        runBlocking { app.itemRepository.updateCheckItem(app.itemRepository.getItemsInListNoLive(firstList().id!!, false, false).single { it.title == "call mum" }, true) }
        assertEquals(listOf("Today", "dentist", "Tomorrow", "Nothing scheduled"), rows(id).map { it.first() })
        runBlocking { app.itemRepository.updateCheckItem(app.itemRepository.getItemNoLive(dentist)!!, true) }
        // With both days empty the schedule has no rows at all, not two headers with empty rows.
        assertEquals(emptyList<List<String>>(), rows(id))
    }

    @Test
    fun darkStyleDrawsItsColoursAndRowsAndItsMenuOpensItsConfigureScreen() {
        val listId = addList("Groceries", Item(title = "milk"))
        val id = place(ListWidgetProviderDark::class.java)
        configure(ListWidgetConfigureDarkActivity::class.java, id)
        pick("Groceries")
        // drawn by the configure screen, then again by the provider on update
        for (step in 1..2) {
            assertEquals(3, serviceIntent(id).getIntExtra("com.bramemex.list_extra_appwidget_mode", 0))
            // This is index 4 of colour id 3's palette, the index ListItemAdapter uses for
            // widgetColor 2.
            assertEquals(ColorPalette.getPaletteColors(app, 3)[4], (view(id, R.id.textView_widget_title) as TextView).currentTextColor)
            assertEquals(R.layout.row_widget_item_dark, rowViews(id).single().layoutId)
            deliver(id, AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        }
        assertEquals(listId, prefs.getListWidgetId(id))
        tap(id, R.id.imageView_widget_menu)
        assertEquals(ListWidgetConfigureDarkActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun titleOpensTheListAndARowOpensItsItemInTheApp() {
        StartApp.launch().pause().stop().destroy()
        val id = place(ListWidgetProvider::class.java, addList("Groceries", Item(title = "milk")))
        tap(id, R.id.textView_widget_title)
        val app1 = started(ListActivity::class.java)
        assertEquals(listOf("Groceries", "milk"), StartApp.visibleTexts(app1).filter { it == "Groceries" || it == "milk" })

        // A row tap starts ListActivity, which in turn starts the item editor with the item as
        // JSON.
        tapRow(id, rowViews(id).single())
        val app2 = started(ListActivity::class.java)
        val editor = shadowOf(app2).nextStartedActivity
        assertEquals(ListItemActivity::class.java.name, editor.component!!.className)
        assertEquals("milk", JsonCodec.itemFromJson(editor.getStringExtra("serialized_item")!!)!!.title)
    }

    @Test
    fun addButtonOpensTheListReadyToTypeANewItem() {
        StartApp.launch().pause().stop().destroy()
        val id = place(ListWidgetProviderDark::class.java, addList("Groceries"))
        tap(id, R.id.imageView_widget_create)
        val activity = started(ListActivity::class.java)
        assertEquals("Groceries", (activity as AppCompatActivity).supportActionBar!!.title)
        // Masked to the state bits, since the adjust bits of softInputMode may also be set.
        assertTrue(activity.findViewById<EditText>(R.id.editText_create_item).isFocused)
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE, activity.window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE)
    }

    @Test
    fun menuOpensConfigureWhichSwitchesTheListWithoutAResult_refreshReloadsTheScheduleWidget() {
        addList("Groceries")
        val work = addList("Work")
        val id = place(ListWidgetProvider::class.java, firstList().id!!)
        tap(id, R.id.imageView_widget_menu)
        val activity = started(ListWidgetConfigureActivity::class.java)
        assertEquals("Groceries", title(id))
        pick("Work")
        assertEquals(work, prefs.getListWidgetId(id))
        assertEquals("Work", title(id))
        // Opened from the widget menu rather than for a new widget, the screen ends with
        // RESULT_CANCELED, yet the pick is stored and drawn.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)

        val schedule = place(ListWidgetProviderDark::class.java, 10000008L)
        // Cleared after placing, so only reloads caused by the refresh tap are counted.
        home.reloaded.clear()
        tap(schedule, R.id.imageView_widget_refresh)
        waitFor { home.reloaded.isNotEmpty() }
        assertEquals(listOf(schedule), home.reloaded)
    }

    @Test
    fun addingAnItemInTheAppReloadsTheWidgetOfItsList() {
        val activity = StartApp.launch().get()
        val id = place(ListWidgetProvider::class.java, firstList().id!!)
        home.reloaded.clear()
        activity.findViewById<EditText>(R.id.editText_create_item).setText("bread")
        activity.findViewById<View>(R.id.imageView_create_item).performClick()
        // The reload comes after the click returns, so it is waited for, and then the rows are
        // read fresh.
        assertTrue(waitFor { home.reloaded.contains(id) })
        assertTrue(rows(id).contains(listOf("bread")))
    }

    @Test
    fun renamingAListRedrawsItsWidgetAndLeavesTheScheduleWidget() {
        val listId = addList("Groceries")
        // Placed through the plain provider, so only the stored id makes it a schedule widget.
        val schedule = place(ListWidgetProvider::class.java, 10000008L)
        val id = place(ListWidgetProvider::class.java, listId)
        val editor = Robolectric.buildActivity(ListsItemActivity::class.java, Intent(app, ListsItemActivity::class.java)
            .putExtra("serialized_list", JsonCodec.listToJson(runBlocking { app.listRepository.getListNoLive(listId)!! }))).setup().get()
        waitUntilLoaded(editor, "isReady")
        editor.findViewById<EditText>(R.id.editText_list_item).setText("Shop")
        // Saving redraws from a background coroutine, so drawn waits for that draw before the
        // titles are read.
        drawn { editor.onOptionsItemSelected(shadowOf(editor).optionsMenu.findItem(R.id.action_save)) }
        assertEquals("Shop", title(id))
        assertEquals("Schedule", title(schedule))
    }
}
