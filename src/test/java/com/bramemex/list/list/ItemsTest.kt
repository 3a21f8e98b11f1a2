/*
 * Runs the items screen of a freshly started app under Robolectric and acts on it as a user would.
 * Each test starts the launcher activity, finds rows of the recycler by their shown title, and
 * taps, long-presses, checks, drags or quick-adds them. It then checks both the rows on screen and
 * what the repositories hold. The helpers turn a title into its row view, build the item editor
 * from the intent the screen started, and read reminder alarms off the shadow AlarmManager. Data
 * helpers call the repositories directly inside runBlocking. Because the screen updates
 * asynchronously, actions are followed by settle and checks go through waitFor or assertSoon.
 */
package com.bramemex.list.list

import android.app.Activity
import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.model.Item
import app.model.ListUnit
import app.util.DateHelper
import app.util.JsonCodec
import com.bramemex.list.AppReset
import com.bramemex.list.R
import com.bramemex.list.StartApp
import com.bramemex.list.archived.ArchivedActivity
import com.bramemex.list.assertSoon
import com.bramemex.list.click
import com.bramemex.list.common.BasicApp
import com.bramemex.list.dialogButton
import com.bramemex.list.findText
import com.bramemex.list.pick
import com.bramemex.list.reminder.ReminderBroadcastReceiver
import com.bramemex.list.reminder.ReminderHelper
import com.bramemex.list.settle
import com.bramemex.list.waitFor
import com.bramemex.list.waitUntilLoaded
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar
import java.util.Calendar.DATE

/** The items screen, the schedule list and the item editor, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class ItemsTest {
    /**
     * Wraps every test, which all assume a first start: the initial list holding the five items
     * named in init.
     */
    @get:Rule
    val reset = AppReset()

    /**
     * The Robolectric application seen as BasicApp; the data helpers below reach its repositories
     * and preferences directly, without going through the UI.
     */
    private val app = RuntimeEnvironment.getApplication() as BasicApp
    // the first of the five starting items is a sub-header; the others are plain items
    private val init = (1..5).map { app.getString(app.resources.getIdentifier("init_item_title$it", "string", app.packageName)) }

    // ---- the user's moves ----

    private fun start(): ListActivity = StartApp.launch().get() as ListActivity

    /** The rows of the items screen in order: item titles and sub-headers. */
    private fun titles(activity: Activity): List<String> {
        // Reads rows in adapter order, not by child position.
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView_list)
        // mapNotNull drops positions with no bound view holder, so rows scrolled off screen are
        // missing. Each row shows either an item title or a sub-header text view, and the elvis
        // picks whichever one it has.
        return (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
            .map { (it.findViewById<TextView>(R.id.textView_item_title) ?: it.findViewById(R.id.textView_sub_header)).text.toString() }
    }

    /**
     * Compares the whole row list, order included, so one extra, missing or swapped row fails.
     */
    private fun assertRows(activity: Activity, rows: List<String>) = assertSoon(rows) { titles(activity) }

    /**
     * Returns the row's root layout for a shown title, so callers can reach its check box, handle
     * or date.
     */
    private fun row(activity: Activity, title: String): View {
        // Waits until the title is bound, since rows appear asynchronously after a start or a data
        // change.
        waitFor { title in titles(activity) }
        // findText gives the text view itself, so the loop climbs parents until it reaches the
        // view with the row layout's id.
        var view = findText(activity.findViewById(R.id.recyclerView_list), title)!!
        while (view.id != R.id.relativeLayout_item) view = view.parent as View
        return view
    }

    /**
     * Each gesture settles before returning, so the caller's next read sees the click's effects.
     */
    private fun tap(activity: Activity, title: String) = row(activity, title).performClick().also { settle() }
    private fun longPress(activity: Activity, title: String) = row(activity, title).performLongClick().also { settle() }
    /**
     * Clicks the check image rather than the row, because a click on the row itself opens the item
     * editor (see tappedItemOpensInTheEditor).
     */
    private fun check(activity: Activity, title: String) =
        row(activity, title).findViewById<View>(R.id.imageView_item_check).performClick().also { settle() }

    /** Drags a row by its handle, step by step, a little past the centre of another row, and drops it. */
    private fun drag(activity: Activity, title: String, onto: String) {
        // All coordinates are taken relative to this recycler, because the touch events are
        // dispatched to it.
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView_list)
        // offsetDescendantRectToMyCoords moves the view's own bounds into recycler coordinates, so
        // the centres of different rows can be compared.
        fun centreY(view: View) = Rect(0, 0, view.width, view.height).also { rv.offsetDescendantRectToMyCoords(view, it) }.exactCenterY()
        val handle = row(activity, title).findViewById<View>(R.id.handle)
        // x stays at the handle's centre for the whole gesture, so every event lands in the
        // handle's column.
        val x = Rect(0, 0, handle.width, handle.height).also { rv.offsetDescendantRectToMyCoords(handle, it) }.exactCenterX()
        val y = centreY(handle)
        // signum gives +1 when the target lies below and -1 when it lies above, so the drop point
        // ends 8 px beyond the target's centre. Example: handle at y 150 and target centre at 300
        // give toY 308.
        val toY = centreY(row(activity, onto)).let { it + Math.signum(it - y) * 8 }
        // One down time shared by every event makes them a single gesture.
        val down = SystemClock.uptimeMillis()
        // Each event is dispatched, recycled and settled before the next one is built, so the
        // recycler handles every move in turn.
        fun send(action: Int, atY: Float) = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, atY, 0)
            .also { rv.dispatchTouchEvent(it); it.recycle(); settle() }
        send(MotionEvent.ACTION_DOWN, y)
        // Eight equal moves, with step 8 landing exactly on toY. From 150 to 308 the first move
        // goes to 169.75.
        for (step in 1..8) send(MotionEvent.ACTION_MOVE, y + (toY - y) * step / 8)
        send(MotionEvent.ACTION_UP, toY)
    }

    /**
     * Types into the create field and taps its add image; a blank entry adds nothing (see the
     * first test).
     */
    private fun quickAdd(activity: Activity, text: String) {
        activity.findViewById<EditText>(R.id.editText_create_item).setText(text)
        activity.findViewById<View>(R.id.imageView_create_item).performClick().also { settle() }
    }

    /** Taps an action of the screen's toolbar menu. */
    private fun menu(activity: Activity, id: Int) = activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0).also { settle() }

    /** The item editor the items screen started, built as the system builds it, once it has loaded its list and item. */
    private fun editorStartedBy(activity: Activity): ListItemActivity =
        Robolectric.buildActivity(ListItemActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
            .also { waitUntilLoaded(it, "optionsEnabled") }

    /** The reminder alarms set, as (time, item id). */
    private fun alarms(): List<Pair<Long, Long>> = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .filter { shadowOf(it.operation).savedIntent.component?.className == ReminderBroadcastReceiver::class.java.name }
        .map { it.triggerAtTime to shadowOf(it.operation).savedIntent.getLongExtra("com.bramemex.list_extra_item_id", 0) }

    /**
     * first() throws if no list is stored.
     */
    private fun firstList(): ListUnit = runBlocking { app.listRepository.getListsNoLive(false) }.first()
    /**
     * Open items only: checkArchives reads the archived ones with true as the second argument.
     */
    private fun openItems(listId: Long): List<Item> = runBlocking { app.itemRepository.getItemsInListNoLive(listId, false, true) }
    /**
     * The !! fails the test if the item is gone.
     */
    private fun stored(id: Long): Item = runBlocking { app.itemRepository.getItemNoLive(id) }!!
    /**
     * Returns the new list's id, which the tests use as a listId.
     */
    private fun addList(title: String, secret: Boolean = false) = runBlocking { app.listRepository.insertList(ListUnit(title = title, colorId = 3, isSecretFlag = secret)) }
    /**
     * Returns the stored item's id. dateModified is the current time, while dateCreated is fixed
     * at 1.
     */
    private fun addItem(listId: Long, title: String, dueDate: Long? = null, reminderTime: Long? = null, repeatType: Int = 0): Long = runBlocking {
        app.itemRepository.insertItem(Item(title = title, listId = listId, dueDate = dueDate, reminderTime = reminderTime,
            repeatType = repeatType, dateCreated = 1L, dateModified = System.currentTimeMillis()))
    }

    /**
     * offset whole days from now at hour:minute. Seconds and milliseconds stay those of now, so
     * day(-1) is yesterday at 12:00 plus the current seconds.
     */
    private fun day(offset: Int, hour: Int = 12, minute: Int = 0) =
        Calendar.getInstance().apply { add(DATE, offset); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute) }.timeInMillis

    // ---- one test a job ----

    @Test
    fun quickAddPutsANewItemOnTop_anEmptyEntryAddsNothing() {
        // A whitespace-only entry must leave the rows unchanged. Then "Milk" goes above every
        // existing row, the field is emptied, and the item is stored.
        val activity = start()
        val before = titles(activity)
        quickAdd(activity, "   ")
        assertEquals(before, titles(activity))
        quickAdd(activity, "Milk")
        assertRows(activity, listOf("Milk") + before)
        assertEquals("", activity.findViewById<EditText>(R.id.editText_create_item).text.toString())
        assertTrue(openItems(firstList().id!!).any { it.title == "Milk" })
    }

    @Test
    fun checkArchivesAnItem_aRepeatingOneMovesToItsNextDate() {
        val activity = start()
        // Repeat type 1 moves by one day (see eachRepeatType...). The item is due yesterday, in
        // the initial list.
        val daily = addItem(firstList().id!!, "Water the plants", dueDate = day(-1), repeatType = 1)
        check(activity, init[1])
        assertTrue(waitFor { init[1] !in titles(activity) })
        // With true as the second argument the repository returns the checked item, so a checked
        // plain item is archived rather than deleted.
        assertEquals(listOf(init[1]), runBlocking { app.itemRepository.getItemsInListNoLive(firstList().id!!, true, true) }.map { it.title })
        check(activity, "Water the plants")
        // Yesterday plus one day would be today, yet the test expects tomorrow: a past item moves
        // to its first date after today. The item stays unchecked and keeps its row.
        assertTrue(waitFor { daysFromToday(stored(daily).dueDate!!) == 1 })
        assertFalse(stored(daily).checked)
        assertTrue("Water the plants" in titles(activity))
    }

    @Test
    fun dragReorderPersistsAcrossAStart() {
        val controller = StartApp.launch()
        // Drags the second row onto the third; the expected order swaps just those two.
        drag(controller.get(), init[1], init[2])
        val after = titles(controller.get())
        assertEquals(listOf(init[0], init[2], init[1], init[3], init[4]), after)
        // Takes the activity through its whole lifecycle, so the order seen at the next start must
        // come from storage.
        controller.pause().stop().destroy()
        val again = start()
        assertRows(again, after)
    }

    @Test
    fun selectionMovesToAnotherListInItsOrderOnTop_andIsDeletedWithItsReminders() {
        val activity = start()
        val work = addList("Work")
        addList("Hidden", secret = true)
        addItem(work, "Report")
        // selected bottom-up; the moved items keep their order, on top of the other list's
        longPress(activity, init[3])
        tap(activity, init[1])
        click(activity.window.decorView, app.getString(R.string.menu_move))
        // neither this list nor a secret one is offered
        assertNull(findText(ShadowDialog.getLatestDialog().window!!.decorView, "Hidden"))
        assertNull(findText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.init_list_title)))
        pick("Work")
        assertRows(activity, listOf(init[0], init[2], init[4]))
        assertNull(findText(activity.window.decorView, app.getString(R.string.menu_move)))
        // Switches the screen to Work by calling onItemSelected directly, with the list read back
        // from storage.
        activity.onItemSelected(runBlocking { app.listRepository.getListNoLive(work) }!!, true)
        // The two moved items keep their screen order and sit above Work's own item.
        assertRows(activity, listOf(init[1], init[3], "Report"))

        val soon = day(1)
        // Every open item of Work gets a due date and reminder of tomorrow at noon, and an alarm
        // is armed for each.
        val items = openItems(work).map { it.copy(dueDate = soon, reminderTime = soon) }
        items.forEach { runBlocking { app.itemRepository.updateItem(it) }; ReminderHelper(app, app.getAppPreferences()).setReminder(it, false, 0) }
        longPress(activity, init[1])
        tap(activity, "Report")
        click(activity.window.decorView, app.getString(R.string.menu_delete))
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertRows(activity, listOf(init[3]))
        assertEquals(listOf(init[3]), openItems(work).map { it.title })
        // Of the three alarms only init[3]'s remains, so deleting items also cancels their
        // reminders.
        assertEquals(listOf(items.single { it.title == init[3] }.id), alarms().map { it.second })
    }

    @Test
    fun tappedItemOpensInTheEditor_anEditedTitleShowsOnReturn() {
        val activity = start()
        tap(activity, init[1])
        val editor = editorStartedBy(activity)
        assertEquals(init[1], editor.findViewById<EditText>(R.id.editText_list_item).text.toString())
        editor.findViewById<EditText>(R.id.editText_list_item).setText("Call mum")
        menu(editor, R.id.action_save)
        assertTrue(editor.isFinishing)
        // Index 1 because row 0 is the sub-header init[0]. The row list is the failure message.
        assertTrue(titles(activity).toString(), waitFor { titles(activity)[1] == "Call mum" })
    }

    @Test
    fun menuOpensTheArchiveOfTheList() {
        val activity = start()
        menu(activity, R.id.action_archived)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ArchivedActivity::class.java.name, started.component!!.className)
        // The list travels as JSON in the "serialized_list" extra and is decoded to compare ids.
        assertEquals(firstList().id, JsonCodec.listFromJson(started.getStringExtra("serialized_list")!!)!!.id)
    }

    @Test
    fun scheduleListShowsTheDatedItemsOfOpenLists_andOpensThem() {
        val activity = start()
        val listId = firstList().id!!
        // Due today, in a week and tomorrow, plus a due-today item in a secret list that must not
        // appear.
        addItem(listId, "Pay rent", dueDate = day(0))
        addItem(listId, "Dentist", dueDate = day(7))
        addItem(listId, "Buy bread", dueDate = day(1))
        addItem(addList("Hidden", secret = true), "Secret gift", dueDate = day(0))
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START, false)
        settle()
        click(activity.findViewById(R.id.nav_view), app.getString(R.string.title_fragment_schedule_list))
        // Expected order: a today header, a tomorrow header, then the week-away item after "Buy
        // bread". The secret list's item is absent.
        val rows = listOf(app.getString(R.string.sub_header_title_today), "Pay rent", app.getString(R.string.sub_header_title_tomorrow), "Buy bread", "Dentist")
        assertRows(activity, rows)
        tap(activity, "Dentist")
        // Peeked rather than consumed, so the same request can carry the editor's result back
        // below.
        val request = shadowOf(activity).peekNextStartedActivityForResult().intent
        val editor = editorStartedBy(activity)
        assertEquals("Dentist", editor.findViewById<EditText>(R.id.editText_list_item).text.toString())
        // the editor's list title leads to the item's own list
        click(editor.window.decorView, app.getString(R.string.init_list_title))
        // Robolectric does not deliver the editor's result by itself; receiveResult hands the
        // editor's result code and data to the waiting activity.
        shadowOf(activity).receiveResult(request, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        assertTrue(waitFor { activity.supportActionBar!!.title == app.getString(R.string.init_list_title) && "Dentist" in titles(activity) })
    }

    @Test
    fun calendarButtonCreatesADatedItemWithAReminderAndARepeat() {
        val activity = start()
        // The typed text becomes the new item's title, as the stored "Dentist" shows.
        activity.findViewById<EditText>(R.id.editText_create_item).setText("Dentist")
        activity.findViewById<View>(R.id.imageView_calendar).performClick()
        val editor = editorStartedBy(activity)
        // a new item asks for its date at once
        val date = Calendar.getInstance().apply { add(DATE, 3) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).updateDate(date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH])
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        editor.findViewById<View>(R.id.textView_reminder).performClick()
        settle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).updateTime(9, 30)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        editor.findViewById<View>(R.id.textView_repeat).performClick()
        settle()
        // The repeat option is found by the label that DateHelper gives type 2 for the chosen
        // date.
        pick(DateHelper.getRepeatLabel(2, date.timeInMillis, editor)!!)
        menu(editor, R.id.action_create_item)
        assertTrue(editor.isFinishing)

        val item = openItems(firstList().id!!).single { it.title == "Dentist" }
        // Checked together: days from today, reminder hour, reminder minute and repeat type.
        assertEquals(listOf(3, 9, 30, 2), listOf(daysFromToday(item.dueDate!!), item.reminderHour, item.reminderMinute, item.repeatType))
        // Exactly one reminder alarm, for this item, at the time DateHelper.getEndMillis computes
        // from it.
        assertEquals(listOf(DateHelper.getEndMillis(item) to item.id), alarms())
        assertTrue(waitFor { "Dentist" in titles(activity) })
    }

    @Test
    fun editorDateDialogClearsDateReminderAndRepeat() {
        val activity = start()
        // Due in two days at 08:00, with a reminder at the same time and a daily repeat.
        val due = day(2, 8)
        val id = addItem(firstList().id!!, "Gym", dueDate = due, reminderTime = due, repeatType = 1)
        tap(activity, "Gym")
        val editor = editorStartedBy(activity)
        // Arms the alarm as the editor would, so clearing the date must also cancel it.
        ReminderHelper(app, app.getAppPreferences()).setReminder(stored(id), false, 0)
        editor.findViewById<View>(R.id.textView_due_date).performClick()
        settle()
        // The date dialog's neutral button clears the date, and the reminder row hides with it.
        dialogButton(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.linearLayout_reminder).visibility)
        menu(editor, R.id.action_save)
        // Cleared values are stored as zeros, not nulls.
        assertEquals(Triple(0L, 0L, 0), stored(id).let { Triple(it.dueDate, it.reminderTime, it.repeatType) })
        assertEquals(listOf<Any>(), alarms())
    }

    @Test
    fun editorOpenedFromAReminderChecksARepeatingItem_andTheListShowsItsNextDate() {
        // A first launch, stopped and destroyed, so the initial list exists before the item is
        // added.
        StartApp.launch().pause().stop().destroy()
        val list = firstList()
        // A daily item due yesterday.
        val id = addItem(list.id!!, "Walk", dueDate = day(-1), repeatType = 1)
        // what a tap on the reminder's notification leaves for the launcher activity
        app.getAppPreferences().setActionLaunchSerializedAll(JsonCodec.listToJson(list), JsonCodec.itemToJson(stored(id)), null)
        val activity = start()
        val request = shadowOf(activity).peekNextStartedActivityForResult().intent
        val editor = editorStartedBy(activity)
        menu(editor, R.id.action_check)
        assertTrue(editor.isFinishing)
        // As with a tap on the check box, the repeating item moves to tomorrow instead of being
        // checked.
        assertEquals(1, daysFromToday(stored(id).dueDate!!))
        assertFalse(stored(id).checked)
        // back in the list, the row shows the date it had, then fades to the next one
        shadowOf(activity).receiveResult(request, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        // Moves the main looper's clock 400 ms ahead before the row's date is first read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val dateText = { row(activity, "Walk").findViewById<TextView>(R.id.textView_item_due_date).text.toString() }
        assertEquals(DateHelper.getMonthAbbrevText(app, day(0)), dateText())
        assertTrue(waitFor { dateText() == DateHelper.getMonthAbbrevText(app, stored(id).dueDate!!) })
    }

    // ---- the rules the jobs rest on ----

    @Test
    fun aListHoldsAtMost200Items() {
        val activity = start()
        val listId = firstList().id!!
        // Items 6 to 199 are 194 items; with the five initial ones the list holds 199, so "Item
        // 200" is the last one accepted.
        runBlocking { app.itemRepository.insertItems((6..199).map { Item(title = "Item $it", listId = listId, dateModified = 1L) }) }
        quickAdd(activity, "Item 200")
        assertTrue(waitFor { openItems(listId).size == 200 })
        // The 201st is refused with a toast.
        quickAdd(activity, "Item 201")
        assertEquals(app.getString(R.string.toast_message_no_more_items), ShadowToast.getTextOfLatestToast())
        // the item editor keeps the same limit
        activity.findViewById<View>(R.id.imageView_calendar).performClick()
        val editor = editorStartedBy(activity)
        // Confirms the date dialog that a new item opens with.
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        // Cleared so the next toast can only come from the editor.
        ShadowToast.reset()
        menu(editor, R.id.action_create_item)
        assertEquals(app.getString(R.string.toast_message_no_more_items), ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)
        assertEquals(200, openItems(listId).size)
    }

    @Test
    fun eachRepeatTypeMovesToItsNextDateAcrossMonthAndYearEnds() {
        // clear() zeroes seconds and milliseconds, so every date is exactly 10:30:00.
        fun at(year: Int, month: Int, day: Int) = Calendar.getInstance().apply { clear(); set(year, month, day, 10, 30) }.timeInMillis
        // next() builds an item whose due date and reminder both equal from, and asks DateHelper
        // for its next occurrence.
        fun next(repeatType: Int, from: Long) = DateHelper.getNextOccurrence(Item(dueDate = from, reminderTime = from, repeatType = repeatType))
        // These dates lie after today, so only one step applies. Types 1 and 2 add a day and a
        // week across a year end (28 Dec 2099 to 4 Jan 2100).
        assertEquals(at(2100, Calendar.JANUARY, 1), next(1, at(2099, Calendar.DECEMBER, 31)))
        assertEquals(at(2100, Calendar.JANUARY, 4), next(2, at(2099, Calendar.DECEMBER, 28)))
        // Type 3 keeps the day of month where it can and clamps otherwise: 31 Jan gives 28 Feb in
        // 2099 and 29 Feb in the leap year 2096.
        assertEquals(at(2099, Calendar.FEBRUARY, 28), next(3, at(2099, Calendar.JANUARY, 31)))
        assertEquals(at(2096, Calendar.FEBRUARY, 29), next(3, at(2096, Calendar.JANUARY, 31)))
        assertEquals(at(2100, Calendar.JANUARY, 31), next(3, at(2099, Calendar.DECEMBER, 31)))
        // Type 4 adds a year, so 29 Feb 2096 becomes 28 Feb 2097.
        assertEquals(at(2097, Calendar.FEBRUARY, 28), next(4, at(2096, Calendar.FEBRUARY, 29)))
        assertEquals(at(2100, Calendar.DECEMBER, 31), next(4, at(2099, Calendar.DECEMBER, 31)))
        // an item past its date moves to its first date after today
        assertEquals(1, daysFromToday(next(1, day(-7))))
        // Seven days ago, a daily item moves to tomorrow and a weekly one to the same weekday a
        // week from today.
        assertEquals(7, daysFromToday(next(2, day(-7))))
        // monthly and yearly items past their date keep their day, month and time of day
        fun past(years: Int, months: Int, month: Int? = null, dayOfMonth: Int) = Calendar.getInstance().apply {
            // The day is set to 1 before the month changes, so a day such as the 31st cannot roll
            // over into the following month.
            add(Calendar.YEAR, years); add(Calendar.MONTH, months); set(Calendar.DAY_OF_MONTH, 1)
            month?.let { set(Calendar.MONTH, it) }; set(Calendar.DAY_OF_MONTH, dayOfMonth); set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 30)
        }.timeInMillis
        // Tomorrow's day of month, so a yearly item from a year ago on that date comes back as
        // tomorrow.
        val tomorrow = Calendar.getInstance().apply { add(DATE, 1) }[Calendar.DAY_OF_MONTH]
        // Cases checked: monthly from two months ago on the 28th, yearly a year ago on tomorrow's
        // date, and yearly from 28 Feb a year ago.
        for ((repeatType, from) in listOf(3 to past(0, -2, null, 28), 4 to past(-1, 0, null, tomorrow), 4 to past(-1, 0, Calendar.FEBRUARY, 28))) {
            val fromCal = Calendar.getInstance().apply { timeInMillis = from }
            val nextCal = Calendar.getInstance().apply { timeInMillis = next(repeatType, from) }
            // Monthly compares only the day of month; yearly compares month and day. Both must
            // keep 10:30.
            val fields = if (repeatType == 3) listOf(Calendar.DAY_OF_MONTH) else listOf(Calendar.MONTH, Calendar.DAY_OF_MONTH)
            assertEquals(fields.map { fromCal[it] } + listOf(10, 30), fields.map { nextCal[it] } + listOf(nextCal[Calendar.HOUR_OF_DAY], nextCal[Calendar.MINUTE]))
        }
    }

    @Test
    fun withItemsAtTheBottomSetANewItemGoesLast() {
        // A first launch creates the data before the preference is changed, so the second start
        // reads the new setting.
        StartApp.launch().pause().stop().destroy()
        app.getAppPreferences().setItemPosition(true)
        val activity = start()
        val before = titles(activity)
        quickAdd(activity, "Bottom")
        assertRows(activity, before + "Bottom")
    }

    /**
     * Whole calendar days from today to time: negative for the past, 0 for today.
     */
    private fun daysFromToday(time: Long): Int {
        // Sets the calendar it is given to midnight in place, then returns that instant.
        fun midnight(c: Calendar) = c.apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
        // Rounding absorbs days of 23 or 25 hours around clock changes: a 23-hour day gives 0.958,
        // which rounds to 1.
        return Math.round((midnight(Calendar.getInstance().apply { timeInMillis = time }) - midnight(Calendar.getInstance())) / 86_400_000.0).toInt()
    }
}
