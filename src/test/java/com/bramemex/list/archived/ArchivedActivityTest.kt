/*
 * Robolectric tests that drive the archive screen the way a user reaches it. Each test seeds list
 * 1 through start(), marks items checked through the item repository, and taps the items screen's
 * "Completed" action. ArchivedActivity is then built from the intent that tap recorded. The
 * helpers follow the lifecycle order of a real screen switch: the items screen is paused before
 * the archive is set up and stopped after it, and closeByBack reverses this. Titles come from the
 * RecyclerView's attached children, so assertions see what is laid out. Those are checked against
 * repository reads, dialogs and recorded widget notifications.
 */
package com.bramemex.list.archived

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.DialogInterface
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.model.Item
import app.model.ListUnit
import app.util.AppPreferences
import com.bramemex.list.AppReset
import com.bramemex.list.R
import com.bramemex.list.StartApp
import com.bramemex.list.appWidget.ListWidgetProvider
import com.bramemex.list.click
import com.bramemex.list.common.BasicApp
import com.bramemex.list.dialogButton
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/** The archive (checked items), opened from the items screen's "Completed" action as a user opens it. */
@RunWith(RobolectricTestRunner::class)
class ArchivedActivityTest {
    @get:Rule val reset = AppReset()

    /**
     * These are getters, so they are evaluated on every access during a test rather than once when
     * JUnit constructs the instance, which happens before the rule runs.
     */
    private val app get() = RuntimeEnvironment.getApplication() as BasicApp
    private val items get() = app.getItemRepository()
    /**
     * Set only by start(). openArchive and closeByBack read it, so calling them before start()
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var main: ActivityController<out Activity>

    /** First start: the app creates "My first list" (id 1) with five open items and shows it. */
    private fun start(): List<Item> {
        main = StartApp.launch()
        // Polls until list 1 holds at least five items before taking the snapshot. The second
        // argument false selects open items, as the delete-all test shows: 5 seeded minus 2
        // deleted leaves 3 when it is false.
        waitFor { runBlocking { items.countItemsInList(1L) } >= 5 }
        return runBlocking { items.getItemsInListNoLive(1L, false, false) }
    }

    /**
     * Marks each given item checked, one repository call per item inside a single runBlocking. It
     * then idles the app before returning.
     */
    private fun check(vararg list: Item) = runBlocking { list.forEach { items.updateCheckItem(it, true) } }.also { StartApp.idle() }

    /** Taps the items screen's "Completed" action and starts the activity it asks for. */
    private fun openArchive(): ActivityController<ArchivedActivity> {
        click(main.get().window.decorView, main.get().getString(R.string.menu_archived))
        // Under Robolectric the tap only records the intent and starts nothing. The test builds
        // the activity from this intent itself on the lines below.
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(ArchivedActivity::class.java.name, intent.component!!.className)
        // Pause before setup and stop after it: the order Android uses when one activity covers
        // another.
        main.pause()
        val archive = Robolectric.buildActivity(ArchivedActivity::class.java, intent).setup()
        main.stop()
        waitUntilLoaded(archive.get(), "dataReady")
        StartApp.idle()
        return archive
    }

    /** The back key closes the archive and the items screen comes back. */
    private fun closeByBack(archive: ActivityController<ArchivedActivity>) {
        // Both key events are sent, because Activity handles back on key up after tracking the
        // down.
        archive.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        archive.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // Checked before any lifecycle call. The archive is then paused, the items screen
        // restarted and resumed, and only then is the archive stopped and destroyed.
        assertTrue(archive.get().isFinishing)
        archive.pause()
        main.restart().resume()
        archive.stop().destroy()
        StartApp.idle()
    }

    private fun rows(archive: ActivityController<ArchivedActivity>): RecyclerView =
        archive.get().findViewById(R.id.recyclerView_archived)

    /**
     * Reads only children attached to the RecyclerView, so rows scrolled off screen are missing.
     * It returns an empty list when no row is bound.
     */
    private fun titles(archive: ActivityController<ArchivedActivity>) = rows(archive).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.text_title).text.toString() }
    }

    /** A finger drags the row across the screen. */
    private fun swipe(archive: ActivityController<ArchivedActivity>, index: Int) {
        val rv = rows(archive)
        val row = rv.getChildAt(index)
        // Vertical centre of the row, so every event stays on the same row.
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, y, 0))
        // Ten moves, each a tenth of the width further to the right, 10 ms apart. With a width of
        // 1000 they run x = 110, 210, … 1010. Every event keeps the same down time t.
        for (i in 1..10) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10f + i * rv.width / 10f, y, 0))
        // The lift is at 10 + width, 120 ms after the down, so the finger ends past the right
        // edge.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10f + rv.width, y, 0))
        settle(2000)
    }

    /**
     * isShown is true only when the view and all its ancestors are visible and attached.
     */
    private fun emptyShown(archive: ActivityController<ArchivedActivity>) =
        archive.get().findViewById<View>(R.id.relativeLayout_empty_archived).isShown

    @Test
    fun listsTheCheckedItemsOfTheList() {
        val open = start()
        // A checked item in a second list, which the archive of list 1 must leave out.
        val other = runBlocking { app.getListRepository().insertList(ListUnit(title = "Work")) }
        runBlocking { items.insertItem(Item(title = "other list done", listId = other, checked = true)) }
        check(open[0], open[2])

        val archive = openArchive()

        // Compared as sets because the row order is not asserted here.
        assertEquals(setOf(open[0].title, open[2].title), titles(archive).toSet())
        assertFalse(emptyShown(archive))
    }

    @Test
    fun scheduleListArchiveListsTheCheckedDatedItemsOfEveryList() {
        start()
        val other = runBlocking { app.getListRepository().insertList(ListUnit(title = "Work")) }
        val now = System.currentTimeMillis()
        runBlocking {
            // Four cases: dated and checked in two lists, which must appear, plus undated-checked
            // and dated-open, which must not.
            items.insertItem(Item(title = "dated done", listId = 1L, dueDate = now, checked = true))
            items.insertItem(Item(title = "dated done at work", listId = other, dueDate = now, checked = true))
            items.insertItem(Item(title = "undated done", listId = 1L, checked = true))
            items.insertItem(Item(title = "dated open", listId = 1L, dueDate = now))
        }
        // The drawer's schedule row.
        main.get().findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START, false)
        // The drawer was opened without animation on the line before, so its row can be tapped at
        // once.
        click(main.get().window.decorView, main.get().getString(R.string.title_fragment_schedule_list))
        settle(500)

        val archive = openArchive()

        assertEquals(setOf("dated done", "dated done at work"), titles(archive).toSet())
    }

    @Test
    fun checkMarkRestoresTheItemToTheOpenItemsOfItsList() {
        val open = start()
        check(open[1])
        val archive = openArchive()

        // The only archived row. Tapping its check mark unchecks the item.
        rows(archive).getChildAt(0).findViewById<View>(R.id.image_check).performClick()
        StartApp.idle()

        // The row is gone and the empty view shows. The snackbar text, the stored checked flag and
        // the result code are checked after that.
        assertEquals(emptyList<String>(), titles(archive))
        assertTrue(emptyShown(archive))
        assertTrue(StartApp.visibleTexts(archive.get()).contains(archive.get().getString(R.string.snack_bar_message_checked_OFF)))
        assertEquals(false, runBlocking { items.getItemNoLive(open[1].id!!) }!!.checked)
        assertEquals(Activity.RESULT_OK, shadowOf(archive.get()).resultCode)
        // Back on the items screen, the item is open again.
        closeByBack(archive)
        // Read from the items screen after closeByBack has resumed it.
        assertTrue(StartApp.visibleTexts(main.get()).contains(open[1].title))
    }

    @Test
    fun swipeAndConfirmDeletesTheItem() {
        val open = start()
        check(open[0])
        val archive = openArchive()

        swipe(archive, 0)
        // The row disappears as soon as the swipe ends, before the dialog is answered.
        assertEquals(emptyList<String>(), titles(archive))
        dialogButton(DialogInterface.BUTTON_POSITIVE)

        // Only the positive button removes the item from the repository.
        assertNull(runBlocking { items.getItemNoLive(open[0].id!!) })
        assertTrue(emptyShown(archive))
    }

    @Test
    fun swipeThenCancelUndoesTheDelete() {
        val open = start()
        check(open[0])
        check(open[3])
        val archive = openArchive()
        val before = titles(archive)

        swipe(archive, 0)
        // Lists are compared in order, so after cancelling the row must return at its former
        // position.
        assertEquals(before.drop(1), titles(archive))
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        settle(1000)

        assertEquals(before, titles(archive))
        // The second argument true selects checked items. Both stay checked after the cancel.
        assertEquals(2, runBlocking { items.getItemsInListNoLive(1L, true, false) }.size)
    }

    @Test
    fun deleteAllEmptiesTheArchiveAfterItsConfirmDialog() {
        val open = start()
        check(open[0], open[1])
        val archive = openArchive()

        click(archive.get().window.decorView, archive.get().getString(R.string.menu_delete))
        // The menu action alone removes nothing: both rows stay until the dialog is confirmed.
        assertEquals(2, titles(archive).size)
        dialogButton(DialogInterface.BUTTON_POSITIVE)

        assertTrue(emptyShown(archive))
        assertEquals(0, runBlocking { items.getItemsInListNoLive(1L, true, false) }.size)
        // 5 seeded − 2 deleted = 3 open items remain.
        assertEquals(3, runBlocking { items.getItemsInListNoLive(1L, false, false) }.size)
    }

    @Test
    @Config(shadows = [RecordingWidgetManager::class])
    fun widgetsOfTheListAreUpdatedWhenTheArchiveCloses() {
        val open = start()
        val widgetId = 41
        // Binds the id to ListWidgetProvider, and the next line maps it to list 1, so the app sees
        // a widget of that list.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(widgetId, ComponentName(app, ListWidgetProvider::class.java))
        AppPreferences(app).setListWidgetId(widgetId, 1L)
        check(open[0], open[1])
        val archive = openArchive()
        // Two items are checked, so each of the two calls below restores one row.
        fun restoreFirstRowThen(leave: () -> Unit) {
            rows(archive).getChildAt(0).findViewById<View>(R.id.image_check).performClick()
            // Cleared after the click, so only notifications caused by leave() are counted.
            RecordingWidgetManager.notified.clear()
            leave()
            waitFor { RecordingWidgetManager.notified.isNotEmpty() }
            // Compared as a set: repeated notifications for the same id still pass, but any other
            // id fails.
            assertEquals(setOf(widgetId), RecordingWidgetManager.notified.toSet())
        }

        // The user leaves for the home screen, where the widgets are ...
        restoreFirstRowThen { archive.pause().stop() }
        // Brings the archive back to resumed so its next row can be tapped.
        archive.restart().resume()
        StartApp.idle()
        // ... or goes back to the items screen.
        restoreFirstRowThen { closeByBack(archive) }
    }
}

/** Records the widgets told that their list data changed. */
@Implements(AppWidgetManager::class)
class RecordingWidgetManager : ShadowAppWidgetManager() {
    /**
     * Replaces the platform method, recording only calls for the widget's list view id and
     * ignoring all others.
     */
    @Implementation
    protected fun notifyAppWidgetViewDataChanged(appWidgetIds: IntArray, viewId: Int) {
        if (viewId == R.id.listView_widget) notified.addAll(appWidgetIds.toList())
    }

    companion object {
        /**
         * Held in the companion, so it outlives shadow instances and is emptied only by the test's
         * clear(). The synchronized wrapper makes each add, clear and read atomic.
         */
        val notified: MutableList<Int> = java.util.Collections.synchronizedList(mutableListOf())
    }
}
