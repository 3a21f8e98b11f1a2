/*
 * Drives the lists overview, the list editor and the drawer's new-list dialog as a user would.
 * start() launches the app and openOverview() opens the overview through the drawer, setting
 * activity and overview, which every row helper reads afterwards. So one of them must run before
 * any helper that touches the views. The editor is built from the intent the overview started.
 * Checks compare both the repository and the shown rows, through assertSoon, since both change
 * asynchronously.
 */
package com.bramemex.list.lists

import android.app.Activity
import android.app.AlarmManager
import android.content.DialogInterface
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.model.Item
import app.model.ListUnit
import app.util.JsonCodec
import com.bramemex.list.AppReset
import com.bramemex.list.R
import com.bramemex.list.StartApp
import com.bramemex.list.assertSoon
import com.bramemex.list.click
import com.bramemex.list.common.BasicApp
import com.bramemex.list.dialogButton
import com.bramemex.list.findText
import com.bramemex.list.list.ListFragment
import com.bramemex.list.reminder.ReminderHelper
import com.bramemex.list.settle
import com.bramemex.list.views
import com.bramemex.list.waitUntilLoaded
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The lists overview (drawer > Lists), the list editor and the drawer's new-list dialog. */
@RunWith(RobolectricTestRunner::class)
class ListsTest {
    @get:Rule
    val reset = AppReset()

    private val app = RuntimeEnvironment.getApplication() as BasicApp
    /**
     * A getter, read again at each use, for the initial list's title.
     */
    private val first get() = app.getString(R.string.init_list_title)
    private lateinit var activity: FragmentActivity
    /**
     * Set by openOverview and looked up again after anything that may replace the fragment.
     */
    private lateinit var overview: ListsFragment

    // ---- the user's moves ----

    private fun openDrawerRow(title: String) {
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START, false)
        StartApp.idle()
        // The drawer is opened without animation and idled first, so its rows exist before the
        // search.
        val drawer = activity.findViewById<ViewGroup>(R.id.nav_view)
        if (findText(drawer, title) == null) { // many lists: scroll down to the fixed rows
            val rv = activity.findViewById<RecyclerView>(R.id.nav_recyclerView)
            rv.scrollToPosition(rv.adapter!!.itemCount - 1)
            StartApp.idle()
        }
        click(drawer, title)
    }

    private fun start() {
        activity = StartApp.launch().get() as FragmentActivity
    }

    /** Starts the app and opens the lists overview from the drawer. */
    private fun openOverview() {
        start()
        openDrawerRow(app.getString(R.string.title_fragment_lists))
        // Fails unless exactly one ListsFragment is attached.
        overview = activity.supportFragmentManager.fragments.filterIsInstance<ListsFragment>().single()
    }

    /** The titles a recycler shows, top to bottom. */
    private fun titles(rv: RecyclerView, titleId: Int) = (0 until rv.childCount).map { rv.getChildAt(it) }.sortedBy { it.top }
        .mapNotNull { it.findViewById<TextView>(titleId)?.text?.toString() }

    private fun rows() = titles(overview.requireView().findViewById(R.id.recyclerView_lists), R.id.textView_list_title)
    private fun drawerRows() = titles(activity.findViewById(R.id.nav_recyclerView), R.id.textView_drawer_item_title)
    /**
     * The row is two parents above its title text.
     */
    private fun row(title: String) = findText(overview.requireView().findViewById(R.id.recyclerView_lists), title)!!.parent.parent as View
    private fun count(title: String) = row(title).findViewById<TextView>(R.id.textView_list_count).text.toString()
    private fun overviewMenu(id: Int) = overview.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)

    /** The list editor the overview starts (FAB or row tap), built as the system builds it, once it has loaded its list. */
    private fun editor(open: () -> Unit = { click(row(first), first) }): ListsItemActivity {
        open()
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(ListsItemActivity::class.java, intent).setup().get().also { waitUntilLoaded(it, "isReady") }
    }

    private fun newListEditor() = editor { overview.requireView().findViewById<View>(R.id.fab).performClick() }

    private fun ListsItemActivity.title(text: String) = findViewById<EditText>(R.id.editText_list_item).setText(text)

    /**
     * Finds the item in the shadow's options menu and passes it to onOptionsItemSelected, as a
     * menu tap would.
     */
    private fun menu(activity: Activity, id: Int) {
        activity.onOptionsItemSelected(shadowOf(activity).optionsMenu.findItem(id))
        StartApp.idle()
    }

    /**
     * The secret actions sit in a separate ActionMenuView, so they are run through its menu.
     */
    private fun ListsItemActivity.secretMenu(id: Int) {
        findViewById<ActionMenuView>(R.id.actionMenuView).menu.performIdentifierAction(id, 0)
        StartApp.idle()
    }

    /** A finger on [view] (a row or its handle) that moves by (dx, dy) in 15 steps and lifts. */
    private fun gesture(view: View, dx: Float, dy: Float) {
        val rv = overview.requireView().findViewById<RecyclerView>(R.id.recyclerView_lists)
        // Both window locations are read so that the start point is relative to the recycler that
        // receives the events.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val rvAt = IntArray(2).also { rv.getLocationInWindow(it) }
        // The touch starts a tenth of the way in from the left and halfway down. For a handle this
        // stays on it; for a row it gives room to swipe right.
        var x = at[0] - rvAt[0] + view.width / 10f
        var y = at[1] - rvAt[1] + view.height / 2f
        val down = SystemClock.uptimeMillis()
        fun send(action: Int) = rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)).also { settle(20) }
        send(MotionEvent.ACTION_DOWN)
        // Fifteen equal moves; dy 150 moves 10 px a step.
        repeat(15) { x += dx / 15; y += dy / 15; send(MotionEvent.ACTION_MOVE) }
        send(MotionEvent.ACTION_UP)
        // The long settle lets the drop or swipe animation and its data change finish.
        settle(1000)
    }

    /** One and a half rows down, by the handle. */
    private fun drag(title: String) = row(title).let { gesture(it.findViewById(R.id.handle), 0f, it.height * 1.5f) }
    /**
     * 80% of the row's width to the right is taken as a swipe.
     */
    private fun swipe(title: String) = row(title).let { gesture(it, it.width * 0.8f, 0f) }

    // ---- the data ----

    private fun lists() = runBlocking { app.listRepository.getListsNoLive(true) }
    /**
     * getListsNoLive(true) also returns secret lists, as the secret-flag test reads a secret list
     * through it.
     */
    private fun titles() = lists().map { it.title }
    private fun itemCount(listId: Long) = runBlocking { app.itemRepository.countItemsInList(listId) }

    /**
     * Adds the list and then items titled "<list title> 1" to "<list title> n". Returns the list's
     * id.
     */
    private fun addList(title: String, secret: Boolean = false, items: Int = 0): Long = runBlocking {
        val id = app.listRepository.insertList(ListUnit().apply { this.title = title; colorId = 3; isSecretFlag = secret })
        app.itemRepository.insertItems((1..items).map { n -> Item().apply { this.title = "$title $n"; listId = id } })
        id
    }

    /**
     * A getter, so each read sees the alarms scheduled at that moment.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms

    /** Gives the list's last item a reminder for tomorrow, armed as the item editor arms it. */
    private fun armReminder(listId: Long) {
        // The last open item of the list; its due date and reminder become 24 hours from now.
        val item = runBlocking { app.itemRepository.getItemsInListNoLive(listId, false, true) }.last()
        item.dueDate = System.currentTimeMillis() + 86_400_000L
        item.reminderTime = item.dueDate
        runBlocking { app.itemRepository.updateItem(item) }
        ReminderHelper(app, app.preferences).setReminder(item, false, 0)
    }

    // ---- one test a job ----

    @Test
    fun overviewShowsEveryListWithItsOpenItemCount() {
        addList("Work", items = 2)
        openOverview()
        // A list added through the repository shows above the initial one. Counts: 2, and 4
        // because the sub-header is not an open item.
        assertSoon(listOf("Work", first)) { rows() }
        assertEquals(listOf("2", "4"), listOf(count("Work"), count(first)))
        // a view built again for the same fragment shows the lists again
        activity.supportFragmentManager.beginTransaction().detach(overview).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(overview).commitNow()
        assertSoon(listOf("Work", first)) { rows() }
    }

    @Test
    fun fabCreatesAList() {
        openOverview()
        val editor = newListEditor()
        editor.title("Groceries")
        menu(editor, R.id.action_create_item)
        assertSoon(true) { editor.isFinishing }
        // A list made from the FAB is stored and shown after the existing one.
        assertSoon(listOf(first, "Groceries")) { titles() }
        assertSoon(listOf(first, "Groceries")) { rows() }
    }

    @Test
    fun rowTapRenamesTheList() {
        openOverview()
        val editor = editor()
        assertSoon(first) { editor.findViewById<EditText>(R.id.editText_list_item).text.toString() }
        editor.title("Home")
        menu(editor, R.id.action_save)
        assertSoon(true) { editor.isFinishing }
        assertSoon(listOf("Home")) { titles() }
        assertSoon(listOf("Home")) { rows() }
    }

    @Test
    fun colourPickerSetsTheListColour() {
        openOverview()
        val editor = editor()
        editor.findViewById<View>(R.id.imageButton_color).performClick()
        StartApp.idle()
        // the second swatch of the palette is brand pink, palette colour 2
        val pink = app.getString(R.string.color_swatch_description, 2)
        views(ShadowDialog.getLatestDialog().window!!.decorView).first { it.contentDescription == pink }.performClick()
        StartApp.idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        menu(editor, R.id.action_save)
        // Palette colour 2 is stored as the list's colorId.
        assertSoon(2) { lists().single().colorId }
    }

    @Test
    fun editorSetsTheSecretFlagAfterItsDialogAndClearsIt() {
        openOverview()
        val editor = editor()
        editor.secretMenu(2) // "make this list secret"
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(true, editor.findViewById<View>(R.id.linearLayout_secret_view).isShown)
        menu(editor, R.id.action_save)
        assertSoon(true) { lists().single().isSecretFlag }
        // A secret list vanishes from the overview once saved.
        assertSoon(emptyList<String>()) { rows() }
        // in secret mode it shows again, and its editor clears the flag without a dialog
        overviewMenu(R.id.action_secret_mode_ON)
        assertSoon(listOf(first)) { rows() }
        // The editor clears the flag without a dialog.
        val again = editor()
        again.secretMenu(1)
        menu(again, R.id.action_save)
        assertSoon(false) { lists().single().isSecretFlag }
    }

    @Test
    fun secretModeFromTheMenuAndTheDrawerHeader() {
        addList("Diary", secret = true)
        openOverview()
        assertSoon(listOf(first)) { rows() }
        overviewMenu(R.id.action_secret_mode_ON)
        assertSoon(listOf("Diary", first)) { rows() }
        // Secret mode also adds the list to the drawer.
        assertEquals(true, "Diary" in drawerRows())
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START, false)
        StartApp.idle()
        activity.findViewById<View>(R.id.imageView_secret_icon).performClick()
        settle()
        // Read again before rows() so the row helpers use the fragment now attached.
        overview = activity.supportFragmentManager.fragments.filterIsInstance<ListsFragment>().single()
        // The header icon turns secret mode off again.
        assertSoon(listOf(first)) { rows() }
        assertEquals(false, "Diary" in drawerRows())
    }

    @Test
    fun editorDeletesTheListWithItsItemsAndReminders() {
        openOverview()
        val listId = lists().single().id!!
        val before = alarms.size
        armReminder(listId)
        // armReminder adds exactly one alarm.
        assertEquals(before + 1, alarms.size)
        val editor = editor()
        menu(editor, R.id.action_delete)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertSoon(true) { editor.isFinishing }
        assertSoon(emptyList<String?>()) { titles() }
        assertEquals(0L, itemCount(listId))
        // Deleting the list also removes its item's alarm.
        assertEquals(before, alarms.size)
        assertSoon(emptyList<String>()) { rows() }
    }

    @Test
    fun dragReordersTheListsAndTheDrawerFollows() {
        addList("Work")
        openOverview()
        assertSoon(listOf("Work", first)) { rows() }
        drag("Work")
        assertSoon(listOf(first, "Work")) { rows() }
        val ids = lists().associate { it.title to it.id }
        // The sortedLists preference holds the list ids as JSON, in the new order.
        assertSoon(listOf(ids[first], ids["Work"])) { JsonCodec.idsFromJson(app.preferences.sortedLists!!) }
        // Filtered to the two titles because the drawer also has fixed rows.
        assertSoon(listOf(first, "Work")) { drawerRows().filter { it == first || it == "Work" } }
    }

    @Test
    fun swipeDeletesAListAfterTheConfirmDialog() {
        val work = addList("Work", items = 2)
        openOverview()
        val before = alarms.size
        armReminder(work)
        swipe("Work")
        // The row leaves the overview at once, before the dialog is answered.
        assertSoon(listOf(first)) { rows() }
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertSoon(listOf(first)) { titles() }
        assertEquals(0L, itemCount(work))
        // The list, its items and the armed reminder go only after confirming.
        assertSoon(before) { alarms.size }
        assertSoon(listOf(first)) { rows() }
    }

    @Test
    fun drawerNewListDialogCreatesTheListAndOpensIt() {
        start()
        openDrawerRow(app.getString(R.string.drawer_title_create_list))
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<EditText>(R.id.editText_dialog)!!.setText("Trip")
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertSoon(listOf(first, "Trip")) { titles() }
        assertSoon("Trip") {
            // The opened list is read from the ListFragment's "serialized_list" argument. The
            // block yields null until that fragment exists.
            activity.supportFragmentManager.fragments.filterIsInstance<ListFragment>().singleOrNull()
                ?.let { JsonCodec.listFromJson(it.requireArguments().getString("serialized_list")!!)!!.title }
        }
    }

    // ---- the rules these rest on ----

    @Test
    fun atMostAHundredLists() {
        openOverview()
        // 98 added plus the initial list make 99, so the editor creates the hundredth.
        repeat(98) { addList("L$it") }
        newListEditor().apply { title("The hundredth"); menu(this, R.id.action_create_item) }
        assertSoon(100) { lists().size }
        newListEditor().apply { title("One too many"); menu(this, R.id.action_create_item) }
        val noMore = app.getString(R.string.toast_message_no_more_lists)
        assertSoon(noMore) { ShadowToast.getTextOfLatestToast() }
        assertEquals(100, lists().size)
        // the drawer's New list says the same and opens no dialog
        ShadowToast.reset()
        // The count of shown dialogs must not grow when New list is tapped at the limit.
        val dialogs = ShadowDialog.getShownDialogs().size
        openDrawerRow(app.getString(R.string.drawer_title_create_list))
        assertSoon(noMore) { ShadowToast.getTextOfLatestToast() }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun anEmptyTitleIsNotSaved() {
        openOverview()
        val creator = newListEditor()
        // An empty new-list editor finishes but stores nothing.
        menu(creator, R.id.action_create_item)
        assertSoon(true) { creator.isFinishing }
        val renamer = editor()
        renamer.title("")
        menu(renamer, R.id.action_save)
        // A rename to an empty title keeps the editor open.
        assertEquals(false, renamer.isFinishing)
        openDrawerRow(app.getString(R.string.drawer_title_create_list))
        // An empty drawer dialog adds nothing either, as the final check shows.
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        settle()
        assertEquals(listOf(first), titles())
    }

    @Test
    fun cancellingTheSwipeDeleteBringsTheListAndItsItemsBack() {
        val work = addList("Work", items = 2)
        openOverview()
        swipe("Work")
        assertSoon(listOf(first)) { rows() }
        // The negative button restores the row, its count of 2 and its stored items.
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertSoon(listOf("Work", first)) { rows() }
        assertEquals("2", count("Work"))
        settle()
        assertEquals(listOf("Work", first), titles())
        assertEquals(2L, itemCount(work))
    }
}
