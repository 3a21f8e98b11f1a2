/*
 * Sets up an item with a reminder and the reminder-set flag so that the launch enqueues the
 * periodic refresh, and stores a last-run string. It then opens DebugActivity over the stopped
 * main screen. Each of the three buttons is tapped in turn and checked through its toast or
 * preference effect. Finally, the main screen is resumed to find the inserted sample list in the
 * drawer.
 */
package com.bramemex.list.settings

import android.view.Gravity
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import app.model.Item
import app.util.AppPreferences
import com.bramemex.list.AppReset
import com.bramemex.list.R
import com.bramemex.list.StartApp
import com.bramemex.list.assertSoon
import com.bramemex.list.common.BasicApp
import com.bramemex.list.tap
import com.bramemex.list.texts
import com.bramemex.list.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The debug screen (no menu leads to it; a developer starts it) on a running app. */
@RunWith(RobolectricTestRunner::class)
class DebugTest {
    @get:Rule val reset = AppReset()

    private val app = RuntimeEnvironment.getApplication() as BasicApp

    @Test
    fun insertsSampleDataResetsThePreferenceCancelsWorkAndShowsTheWorkerState() {
        // a reminder set earlier: the start enqueues the periodic refresh; a refresh ran before
        val prefs = AppPreferences(app)
        // 86_400_000 ms is one day, so the reminder lies in the future.
        val tomorrow = System.currentTimeMillis() + 86_400_000
        runBlocking { app.itemRepository.insertItem(Item(title = "Call", listId = 1L, dueDate = tomorrow, reminderTime = tomorrow)) }
        prefs.setReminderSet(true)
        prefs.setDoWorkRefreshReminders("Tue Dec 15 09:00:00 UTC 2026")
        val main = StartApp.launch()

        main.pause().stop()
        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        // On start, the debug screen reports the periodic worker's state in a toast and shows the
        // stored last-run string verbatim.
        assertSoon("Periodic worker is ENQUEUED.") { ShadowToast.getTextOfLatestToast() }
        assertEquals("Tue Dec 15 09:00:00 UTC 2026", debug.findViewById<TextView>(R.id.textView).text.toString())

        tap(debug.findViewById(R.id.button))
        // The insert runs asynchronously, so its toast is polled.
        waitFor { ShadowToast.getTextOfLatestToast() == "Inserted!" }
        tap(debug.findViewById(R.id.button2))
        // The second button clears the stored last-run value.
        assertNull(prefs.getDoWorkRefreshReminders())
        tap(debug.findViewById(R.id.button3))
        assertSoon("Periodic worker is CANCELLED.") { ShadowToast.getTextOfLatestToast() }

        // back in the app, the drawer lists the sample list with its seven items (two are headers)
        main.restart().resume()
        main.get().findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START, false)
        StartApp.idle()
        val drawer = texts(main.get().findViewById(R.id.nav_recyclerView))
        // The count follows the list title in the drawer, and the failure message prints all the
        // drawer texts.
        assertTrue(drawer.toString(), drawer.indexOf("To-Do List") >= 0 && drawer[drawer.indexOf("To-Do List") + 1] == "7")
    }
}
