/*
 * Test helpers over Robolectric's paused main looper: settle and waitFor drain posted work and
 * poll for a condition. click, tap, fromDrawer, dialogButton and pick act as a user would and then
 * settle. Views are found by their shown text, so a missing or hidden text fails in requireNotNull
 * or a null check.
 */
package com.bramemex.list

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

// The user's moves and what the screen shows, for the tests of every screen.

/** Runs the main thread's work due in the next [ms], then lets the app's background threads finish theirs. */
fun settle(ms: Long = 400) {
    // idleFor advances the looper clock by ms, so delayed posts due within that time also run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    StartApp.idle()
}

/** Waits until the screen's own [flag] is true: the screen ignores input until its data has loaded and sets it. */
fun waitUntilLoaded(screen: Activity, flag: String) {
    // getDeclaredField sees only the screen's own class, not its superclasses.
    val field = screen.javaClass.getDeclaredField(flag).apply { isAccessible = true }
    waitFor { field.get(screen) == true }
}

/** Settles until [condition] holds (the app works on background threads), at most [ms]; returns it. */
fun waitFor(ms: Long = 10000, condition: () -> Boolean): Boolean {
    val until = System.currentTimeMillis() + ms
    // Each round costs about 300 ms of real sleep in StartApp.idle plus 50 ms of looper time, so
    // the 10000 ms default allows about 33 rounds.
    while (!condition() && System.currentTimeMillis() < until) settle(50)
    return condition()
}

/** Waits for [actual] to give [expected], then asserts that it does. */
fun <T> assertSoon(expected: T, actual: () -> T) {
    waitFor { actual() == expected }
    // After a timeout the assertion still runs, so the failure reports the last value seen.
    assertEquals(expected, actual())
}

/** The view and all views under it. */
fun views(root: View): List<View> =
    listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

/** The texts of the visible views under [root], in order (also of views a home screen draws, which are in no window). */
fun texts(root: View): List<String> = when {
    // Only visibility is tested, because isShown is false for a view in no window; a group that is
    // not VISIBLE drops its whole subtree.
    root.visibility != View.VISIBLE -> emptyList()
    root is TextView -> listOfNotNull(root.text.toString().ifBlank { null })
    root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    else -> emptyList()
}

fun findText(root: View, text: String): View? = views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }

/** Clicks the clickable view that shows this text (a row, a button, a menu action). */
fun click(root: View, text: String) {
    var view = findText(root, text)
    // Climbs from the text's view to the nearest ancestor with a click listener, since the label
    // may sit inside the view that handles the click.
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    requireNotNull(view) { "no clickable '$text'" }.performClick()
    settle()
}

/** A finger's tap on the view's centre: a child that takes touches gets it first, as on a device. */
fun tap(view: View) {
    val t = SystemClock.uptimeMillis()
    val x = view.width / 2f
    val y = view.height / 2f
    // The coordinates are local to the view, so its own dispatch routes the touch to whichever
    // child lies under the centre.
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    settle(0)
}

/** Opens the drawer of the items screen and taps the row with this title. */
fun fromDrawer(main: Activity, title: String) {
    main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START, false)
    StartApp.idle()
    val rows = main.findViewById<RecyclerView>(R.id.nav_recyclerView)
    fun row() = (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { title in texts(it) }
    // Scrolls half a page at a time until a row with the title is bound or the list cannot scroll
    // further; row()!! then throws if none was found.
    while (row() == null && rows.canScrollVertically(1)) { rows.scrollBy(0, rows.height / 2); settle(0) }
    tap(row()!!)
    settle()
}

/** Presses a button (DialogInterface.BUTTON_...) of the open dialog. */
fun dialogButton(which: Int) {
    val dialog = ShadowDialog.getLatestDialog()
    ((dialog as? androidx.appcompat.app.AlertDialog)?.getButton(which) ?: (dialog as android.app.AlertDialog).getButton(which)).performClick()
    settle()
}

/** Taps the row of the open dialog's list that shows this text. */
fun pick(text: String) {
    var row = requireNotNull(findText(ShadowDialog.getLatestDialog().window!!.decorView, text)) { "no row '$text'" }
    // Climbs to the ListView's direct child, which is the view getPositionForView and
    // performItemClick expect.
    while (row.parent !is ListView) row = row.parent as View
    val list = row.parent as ListView
    val position = list.getPositionForView(row)
    list.performItemClick(row, position, list.adapter.getItemId(position))
    settle()
}

/** The activity the app last started, built as the system starts it. */
fun <T : Activity> started(cls: Class<T>): T {
    // nextStartedActivity takes the intent off Robolectric's queue, so each call sees the next
    // start.
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(cls.name, intent.component!!.className)
    return Robolectric.buildActivity(cls, intent).setup().get().also { StartApp.idle() }
}
