/*
 * Exercises the reminder flow under Robolectric. Items are inserted through the app's repositories
 * and armed either by ReminderHelper or by the editor's save. The shadow AlarmManager's pending
 * intents are then fired by hand so the receiver posts, acts on or re-arms notifications. The
 * helpers share the application instance and read the shadow alarm and notification managers
 * afresh on each access. ours() narrows the alarms to those aimed at ReminderBroadcastReceiver.
 * After every fire or action press, StartApp.idle() drains queued work before assertions read the
 * stored item, alarms or notifications. NotifiedWidgets replaces the AppWidgetManager shadow to
 * record list reloads.
 */
package com.bramemex.list.reminder

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.model.Item
import app.model.ListUnit
import app.util.AppPreferences
import app.util.DateHelper
import com.bramemex.list.AppReset
import com.bramemex.list.R
import com.bramemex.list.StartApp
import com.bramemex.list.appWidget.ListWidgetProvider
import com.bramemex.list.assertSoon
import com.bramemex.list.common.BasicApp
import com.bramemex.list.dialogButton
import com.bramemex.list.findText
import com.bramemex.list.list.ListActivity
import com.bramemex.list.list.ListItemActivity
import com.bramemex.list.started
import com.bramemex.list.waitFor
import com.bramemex.list.waitUntilLoaded
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowAppWidgetManager
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** Reminders: alarms, the notification and its actions, and re-arming after boot, update and daily work. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NotifiedWidgets::class])
class ReminderTest {
    @get:Rule val reset = AppReset()

    private val app = RuntimeEnvironment.getApplication() as BasicApp
    /**
     * These are getters rather than stored values, so every access reads the current application's
     * system services.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notes get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** The app's own alarms (WorkManager sets one of its own). */
    private fun ours() = alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.component?.className == ReminderBroadcastReceiver::class.java.name }
    /**
     * Reads the item id extra that the receiver's intent carries, or 0 when the intent has none.
     */
    private fun itemIdOf(a: ShadowAlarmManager.ScheduledAlarm) = shadowOf(a.operation).savedIntent.getLongExtra("com.bramemex.list_extra_item_id", 0)
    /**
     * Rounds to the whole minute so reminder and due times compare exactly with alarm trigger
     * times. For example, at(30) called at 10:12:47.300 gives 10:42:00.000.
     */
    private fun at(minutes: Int) = Calendar.getInstance().apply {
        add(Calendar.MINUTE, minutes); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis
    /**
     * Adds one calendar day rather than a fixed count of milliseconds, which keeps the same
     * wall-clock time. The item must have a reminder time, or !! throws.
     */
    private fun dayAfter(item: Item) = Calendar.getInstance().apply { timeInMillis = item.reminderTime!!; add(Calendar.DATE, 1) }.timeInMillis

    /**
     * Each call inserts a new "Home" list and one item whose due date and reminder both equal
     * at(minutes). The generated id is written back so lookups and alarm extras match. Negative
     * minutes put the reminder in the past.
     */
    private fun item(minutes: Int, repeat: Int = 0, checked: Boolean = false): Item = runBlocking {
        val listId = app.listRepository.insertList(ListUnit(title = "Home", colorId = 3))
        val t = at(minutes)
        Item(title = "Call mum", listId = listId, dueDate = t, reminderTime = t, repeatType = repeat, checked = checked)
            .also { it.id = app.itemRepository.insertItem(it) }
    }
    /**
     * Reads the row without LiveData. It yields null once the item is deleted, which the delete
     * test polls for.
     */
    private fun stored(item: Item) = runBlocking { app.itemRepository.getItemNoLive(item.id!!) }
    /** What the item editor's save does for an item with a reminder. */
    private fun arm(item: Item) = ReminderHelper(app, AppPreferences.getInstance(app)).setReminder(item, false, 0)
    /**
     * By default it fires the single app alarm, so it throws if none or several are armed. It
     * idles afterwards so the receiver's work has finished.
     */
    private fun fire(alarm: ShadowAlarmManager.ScheduledAlarm = ours().single()) { alarms.fireAlarm(alarm); StartApp.idle() }
    /**
     * single() also asserts that exactly one notification is posted.
     */
    private fun note(): Notification = notes.allNotifications.single()
    /**
     * Picks the action by its visible title and sends its PendingIntent as a tap would. It throws
     * if no action has that title.
     */
    private fun press(action: String) { note().actions.first { it.title == action }.actionIntent.send(); StartApp.idle() }

    /**
     * Climbs from the text view to the enclosing row layout, because clicks and the check image
     * belong to the row. It throws if the title is not on screen or if no ancestor has that id.
     */
    private fun row(activity: Activity, title: String): View {
        var v = findText(activity.window.decorView, title)!!
        while (v.id != R.id.relativeLayout_item) v = v.parent as View
        return v
    }

    /** Taps the row of the item titled so in the items screen; the editor it starts, once it has loaded. */
    private fun openEditor(main: Activity, title: String): ActivityController<ListItemActivity> {
        row(main, title).performClick()
        // The click only records the start intent, so the editor is built from that intent here.
        val editor = Robolectric.buildActivity(ListItemActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        // Waits for the editor's optionsEnabled state so later menu selections act on a loaded
        // item.
        waitUntilLoaded(editor.get(), "optionsEnabled")
        return editor
    }

    /** First start; the first list's first plain item (not a heading) gets a reminder two hours ahead and is opened. */
    private fun startAndOpenFirstItem(): Triple<ActivityController<out Activity>, Item, ActivityController<ListItemActivity>> {
        val main = StartApp.launch()
        // The first start seeds list 1 in the background, so this polls until at least five items
        // exist.
        waitFor { runBlocking { app.itemRepository.countItemsInList(1L) } >= 5 }
        val t = at(120)
        // copy keeps the id, so updateItem overwrites that same row with a reminder two hours
        // ahead.
        val first = runBlocking { app.itemRepository.getItemsInListNoLive(1L, false, false) }.first { it.contentType == 0 }.copy(dueDate = t, reminderTime = t)
        runBlocking { app.itemRepository.updateItem(first) }
        // Idles so the editor opened next loads the item with its new reminder.
        StartApp.idle()
        return Triple(main, first, openEditor(main.get(), first.title!!))
    }

    @Test
    fun savingAnItemWithAReminderSetsAnExactAlarm_checkingItOffCancelsIt() {
        val (main, first, editor) = startAndOpenFirstItem()
        // No arm() here: the editor's save alone must set the alarm.
        editor.get().onOptionsItemSelected(RoboMenuItem(R.id.action_save)); StartApp.idle()
        val alarm = ours().single()
        // The alarm must wake the device at exactly the reminder time, even in idle mode.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertEquals(first.reminderTime, alarm.triggerAtTime)
        assertTrue(alarm.isAllowWhileIdle)
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.windowLengthMs)
        assertEquals(first.id, itemIdOf(alarm))
        // The save also raises the flag that boot and update handling consult.
        assertTrue(AppPreferences.getInstance(app).isReminderSet())

        // Checking the item off from its row must remove its alarm.
        row(main.get(), first.title!!).findViewById<View>(R.id.imageView_item_check).performClick(); StartApp.idle()
        assertEquals(listOf<Any>(), ours())
    }

    @Test
    fun clearingTheReminderOrDeletingTheItemInTheEditorCancelsItsAlarm() {
        val (main, first, editor) = startAndOpenFirstItem()
        // Arms first so the editor starts with a pending alarm. Tapping the reminder icon then
        // clears the reminder before the save.
        arm(first)
        editor.get().findViewById<View>(R.id.imageView_reminder).performClick()
        editor.get().onOptionsItemSelected(RoboMenuItem(R.id.action_save)); StartApp.idle()
        assertEquals(listOf<Any>(), ours())

        // Armed again because the save above removed the alarm. A second editor is opened for the
        // delete.
        arm(first)
        openEditor(main.get(), first.title!!).get().onOptionsItemSelected(RoboMenuItem(R.id.action_delete)); StartApp.idle()
        // Delete asks for confirmation, and the alarm goes only after the positive button.
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf<Any>(), ours())
        // Deletion completes asynchronously, so the missing row is polled.
        assertSoon(null) { stored(first) }
    }

    @Test
    fun theAlarmPostsANotificationWithDoneAndSnooze_andTellsWidgetsAndOpenScreens() {
        // ids is shared across all tests, so it is emptied before this test counts reloads.
        NotifiedWidgets.ids.clear()
        val item = item(30)
        val widgetId = 51
        // Binds a widget to the list widget provider and maps it to the item's list, so the
        // reminder has a widget to refresh.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(widgetId, ComponentName(app, ListWidgetProvider::class.java))
        AppPreferences(app).setListWidgetId(widgetId, item.listId!!)
        arm(item)
        fire()
        val n = note()
        assertEquals("primary", n.channelId)
        assertEquals("Call mum", n.extras.getString(Notification.EXTRA_TITLE))
        assertFalse(n.extras.getCharSequence(Notification.EXTRA_TEXT).isNullOrBlank())
        // A non-repeating item that has not been snoozed offers both actions, in this order.
        assertEquals(listOf("Done", "Snooze"), n.actions.map { it.title.toString() })
        // Open screens learn of the reminder through a broadcast limited to the app's package that
        // carries the reminder action as an extra.
        val told = shadowOf(app).broadcastIntents.single { it.action == "com.bramemex.list_action_rt_update" }
        assertEquals("com.bramemex.list_action_rt_reminder", told.getStringExtra("com.bramemex.list_action_rt_update"))
        assertEquals(app.packageName, told.`package`)
        // The widget reload happens off the receiver's path, so it is polled.
        assertTrue(waitFor { widgetId in NotifiedWidgets.ids })
    }

    @Test
    fun doneChecksTheItemAndClosesItsOpenEditor() {
        // Uses the started app so an editor for the item is open when Done is pressed.
        val (_, first, editor) = startAndOpenFirstItem()
        arm(first)
        fire()
        // Done must check the item, dismiss the notification, drop the alarm and finish the open
        // editor.
        press("Done")
        assertTrue(stored(first)!!.checked)
        assertEquals(listOf<Notification>(), notes.allNotifications)
        assertEquals(listOf<Any>(), ours())
        assertTrue(editor.get().isFinishing)
    }

    @Test
    fun aRepeatingItemIsReArmedWhenItFires_andDoneMovesItToItsNextDate() {
        // A daily item whose reminder was two minutes ago. Arming it schedules the next
        // occurrence, one day after the stored time.
        val item = item(-2, repeat = 1)
        arm(item)
        assertEquals(dayAfter(item), ours().single().triggerAtTime)
        fire()
        // For a repeating item, the notification text is the repeat label for its due date.
        assertEquals(DateHelper.getRepeatLabel(1, item.dueDate!!, app), note().extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Firing re-arms at that same next occurrence rather than moving it a further day.
        assertEquals(dayAfter(item), ours().single().triggerAtTime)

        // On a repeating item, Done leaves it unchecked, moves its due date to the next occurrence
        // and keeps that alarm.
        press("Done")
        val moved = stored(item)!!
        assertFalse(moved.checked)
        assertEquals(dayAfter(item), moved.dueDate)
        assertEquals(dayAfter(item), ours().single().triggerAtTime)
        assertEquals(listOf<Notification>(), notes.allNotifications)
    }

    @Test
    fun snoozeReArmsTenMinutesLater_sixTimesAtMost() {
        arm(item(30))
        fire()
        // Each snooze dismisses the notification and arms a separate alarm ten minutes from now.
        // The 5 s tolerance covers the time between the press and the check.
        repeat(6) {
            press("Snooze")
            assertEquals(listOf<Notification>(), notes.allNotifications)
            val snooze = ours().single { shadowOf(it.operation).savedIntent.action == "com.bramemex.list_action_notification_snooze_reminder" }
            assertTrue(Math.abs(snooze.triggerAtTime - System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(10)) < 5000)
            fire(snooze)
        }
        // After six snoozes, the seventh notification offers only Done.
        assertEquals(listOf("Done"), note().actions.map { it.title.toString() })
    }

    @Test
    fun tappingTheNotificationOpensTheItemInItsList() {
        // The app is started and then destroyed, so the notification's intent has to start the
        // screens itself.
        StartApp.launch().pause().stop().destroy()
        val item = item(30)
        arm(item)
        fire()
        note().contentIntent.send(); StartApp.idle()
        val main = started(ListActivity::class.java)
        assertTrue("Home" in StartApp.visibleTexts(main))
        // The list screen in turn starts the editor, whose intent carries the item serialized as
        // JSON that includes its id.
        val editor = shadowOf(main).nextStartedActivity
        assertEquals(ListItemActivity::class.java.name, editor.component!!.className)
        assertTrue(editor.getStringExtra("serialized_item")!!.contains("\"id\":${item.id}"))
    }

    @Test
    fun alarmsOfCheckedOrDeletedItemsShowNothing() {
        val checked = item(30)
        arm(checked)
        // The alarm stays pending after the item is checked. When it fires, the receiver finds the
        // item checked and posts nothing.
        runBlocking { app.itemRepository.updateCheckItem(checked, true) }
        fire()
        val deleted = item(40)
        arm(deleted)
        // The same holds for an item that no longer exists.
        runBlocking { app.itemRepository.deleteItem(deleted) }
        fire()
        assertEquals(listOf<Notification>(), notes.allNotifications)
    }

    @Test
    fun bootAndAppUpdateReArmTheStoredReminders_skippingPastOnes() {
        // Four items: a future one, a past daily one, a past one-off and a checked future one.
        // Only the first two are re-armed, the daily one at its next day.
        val future = item(60)
        val daily = item(-60, repeat = 1)
        item(-60)
        item(60, checked = true)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED)); StartApp.idle()
        // While the reminder-set flag is off, boot arms nothing.
        assertEquals(listOf<Any>(), ours()) // no reminder was set before

        AppPreferences.getInstance(app).setReminderSet(true)
        for (action in listOf(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED)) {
            // Removes the previous round's alarms so each broadcast is checked on its own.
            ours().forEach { (app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(it.operation) }
            app.sendBroadcast(Intent(action)); StartApp.idle()
            // Comparing whole maps also proves that exactly these two alarms exist.
            assertEquals(mapOf(future.id to future.reminderTime, daily.id to dayAfter(daily)),
                ours().associate { itemIdOf(it) to it.triggerAtTime })
        }
    }

    @Test
    fun appStartEnqueuesTheDailyWorkThatReArmsTheReminders() {
        val item = item(60)
        AppPreferences.getInstance(app).setReminderSet(true)
        StartApp.launch()
        val name = "com.bramemex.list.work.RefreshRemindersWorker.periodic"
        // The unique work name must match the one the app enqueues, and exactly one entry must
        // exist.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        val wm = WorkManager.getInstance(app) as WorkManagerImpl
        // Reads the stored spec off the main thread to check its repeat interval.
        val spec = runBlocking(Dispatchers.IO) { wm.workDatabase.workSpecDao().getWorkSpec(work.id.toString()) }
        assertEquals(TimeUnit.DAYS.toMillis(1), spec.intervalDuration)
        // the system runs it through the job service the manifest declares
        val jobs = app.getSystemService(JobScheduler::class.java)
        waitFor { jobs.allPendingJobs.isNotEmpty() }
        val job = jobs.allPendingJobs.single()
        // The system binds only a job service protected by BIND_JOB_SERVICE.
        assertEquals("android.permission.BIND_JOB_SERVICE", app.packageManager.getServiceInfo(job.service, 0).permission)

        // Runs the worker directly, and it should arm the stored future reminder at its exact
        // time.
        wm.startWork(work.id.toString())
        waitFor { ours().isNotEmpty() }
        assertEquals(item.reminderTime, ours().single().triggerAtTime)
    }

    @Test
    fun aScheduleWidgetArmsTheMidnightRefresh_whichRefreshesItAndArmsTheNextOne() {
        val widgetId = 52
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        widgets.bindAppWidgetId(widgetId, ComponentName(app, ListWidgetProvider::class.java))
        // Maps the widget to the id that the midnight alarm then carries in its item id extra.
        AppPreferences(app).setListWidgetId(widgetId, 10000008L)
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(app, ListWidgetProvider::class.java))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)))
        StartApp.idle()
        // The next local midnight. Milliseconds are not cleared, hence the 1 s tolerance.
        val midnight = Calendar.getInstance().apply { add(Calendar.DATE, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
        val alarm = ours().single()
        assertEquals(10000008L, itemIdOf(alarm))
        assertTrue(Math.abs(alarm.triggerAtTime - midnight.timeInMillis) < 1000)
        NotifiedWidgets.ids.clear()
        // Firing must reload the widget's list and arm exactly one new alarm with the same id.
        fire()
        assertTrue(waitFor { widgetId in NotifiedWidgets.ids })
        assertEquals(10000008L, itemIdOf(ours().single()))
    }
}

/** Records the widgets whose list rows the app asks to reload. */
@Implements(AppWidgetManager::class)
class NotifiedWidgets : ShadowAppWidgetManager() {
    @Implementation
    protected fun notifyAppWidgetViewDataChanged(appWidgetIds: IntArray, viewId: Int) {
        // Only reloads of the widget's list view are recorded, and other view ids are ignored.
        if (viewId == R.id.listView_widget) ids.addAll(appWidgetIds.toList())
    }

    companion object {
        /**
         * Kept in the companion so every shadow instance records into the one list the tests read.
         * It is synchronized because recording and polling may run on different threads.
         */
        val ids: MutableList<Int> = java.util.Collections.synchronizedList(mutableListOf())
    }
}
