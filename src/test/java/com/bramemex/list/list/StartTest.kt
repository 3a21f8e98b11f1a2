/*
 * Starts the app through StartApp and checks what a first and a second start leave behind. The
 * first start should show the initial list, its five items and the "primary" notification channel.
 * The drawer should show the list with its open-item count. A second start should reuse the stored
 * list instead of making it again.
 */
package com.bramemex.list.list

import android.app.NotificationManager
import android.content.Context
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.bramemex.list.AppReset
import com.bramemex.list.R
import com.bramemex.list.StartApp
import com.bramemex.list.common.BasicApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app starts as its host starts it: BasicApp, then the launcher activity with the first list. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Each test begins from an app that has not yet been started.
     */
    @get:Rule
    val reset = AppReset()

    private val app = RuntimeEnvironment.getApplication() as BasicApp

    @Test
    fun firstStartShowsTheInitialListWithItsFiveItems() {
        val activity = StartApp.launch().get()
        val texts = StartApp.visibleTexts(activity)
        // The shown texts are the failure message.
        assertTrue(texts.toString(), app.getString(R.string.init_list_title) in texts)
        for (i in 1..5) {
            val title = app.getString(app.resources.getIdentifier("init_item_title$i", "string", app.packageName))
            assertTrue("$title in $texts", title in texts)
        }
        // Only the channel's existence is checked, not its settings.
        val channel = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel("primary")
        assertNotNull(channel)
    }

    @Test
    fun drawerListsTheListWithItsCount() {
        val activity = StartApp.launch().get()
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START, false)
        StartApp.idle()
        val texts = StartApp.visibleTexts(activity)
        val row = texts.indexOf(app.getString(R.string.init_list_title))
        assertTrue(texts.toString(), row >= 0)
        // the sub-header row is not an open item: four of the five count
        assertTrue(texts.toString(), "4" in texts)
    }

    @Test
    fun secondStartDoesNotCreateTheListAgainAndShowsItsName() {
        // A full first lifecycle, so the second launch finds the initial list already stored.
        StartApp.launch().pause().stop().destroy()
        val activity = StartApp.launch().get() as AppCompatActivity
        assertEquals(app.getString(R.string.init_list_title), activity.supportActionBar?.title?.toString())
        val lists = runBlocking { app.listRepository.getListsNoLive(true) }
        assertEquals(listOf(app.getString(R.string.init_list_title)), lists.map { it.title })
        // Still one list with five items, so nothing was inserted twice.
        assertEquals(5L, runBlocking { app.itemRepository.countItemsInList(lists.single().id!!) })
    }
}
