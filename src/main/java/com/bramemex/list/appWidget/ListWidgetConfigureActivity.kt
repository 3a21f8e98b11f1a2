/*
 * Lets the user choose which list a home-screen list widget shows, then stores that choice and
 * redraws the widget. onCreate marks the result cancelled, reads the widget id and the menu flag
 * from the intent, and subscribes to two LiveData results of the view model. Each onResume asks
 * for the lists, and a 703 result opens the chooser dialog. A pick either saves the schedule list
 * at once or asks the view model to load that list, whose 701 or 702 result reaches
 * saveSelectedList. Saving writes the widget-to-list mapping to preferences, redraws the widget
 * through updateWidgets and refreshes reminders when a schedule-list widget exists.
 */
package com.bramemex.list.appWidget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.model.ListEvent
import app.model.ListResult
import app.model.ListUnit
import app.util.AppMenuFactory
import app.util.AppPreferences
import app.util.JsonCodec
import app.util.WidgetHelper
import app.util.WidgetRes
import app.util.updateWidgetWithRv
import app.viewmodel.WidgetConfigureViewModel
import com.bramemex.list.R
import com.bramemex.list.reminder.ReminderHelper
import com.bramemex.list.widget.ActionDialogFragment
import java.util.ArrayList

/**
 * Open so the dark and light variants can override createChooserDialog and updateWidgets while
 * sharing the flow.
 */
open class ListWidgetConfigureActivity : AppCompatActivity() {

    private lateinit var widgetConfigureViewModel: WidgetConfigureViewModel

    /**
     * Filled by readIntentExtras; it becomes INVALID_APPWIDGET_ID when extras exist but hold no
     * widget id.
     */
    private var appWidgetId: Int = 0

    private lateinit var listHelper: AppMenuFactory
    private lateinit var prefsHelper: AppPreferences
    private lateinit var reminderHelper: ReminderHelper

    /**
     * True when the provider's menu action started the activity; it skips the first
     * loadFirstListCount call and the RESULT_OK reply in saveSelectedList.
     */
    private var openedFromMenu = false

    override fun onCreate(savedInstanceState: Bundle?) {
        initHelpers()
        // Set before anything else so that leaving before a list is saved reports a cancelled
        // result to the widget host.
        setResult(RESULT_CANCELED)
        setContentView(R.layout.widget_list_configure)
        // Must run before observeViewModel, which reads openedFromMenu to decide whether to call
        // loadFirstListCount.
        readIntentExtras()
        observeViewModel()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Checked by showListChooser and the dialog callbacks so that results arriving after
        // destruction do nothing.
        isDestroyed = true
    }

    override fun onResume() {
        // Runs on every resume, so coming back to the activity asks for the lists again and
        // reopens the chooser.
        requestLists()
        super.onResume()
    }

    private fun readIntentExtras() {
        val extras = intent.extras

        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            if (extras.containsKey("com.bramemex.list_action_widget_menu")) {
                openedFromMenu = intent.getBooleanExtra("com.bramemex.list_action_widget_menu", false)
            }
        }

        // finish() does not stop onCreate, so observeViewModel still runs afterwards.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        }
    }

    private fun initHelpers() {
        prefsHelper = AppPreferences(this)
        reminderHelper = ReminderHelper(this, prefsHelper)
        listHelper = AppMenuFactory(this, prefsHelper)

        AppWidgetManager.getInstance(this)
    }

    private fun observeViewModel() {
        widgetConfigureViewModel = ViewModelProvider(this).get(WidgetConfigureViewModel::class.java)

        // Only code 703 with non-null lists opens the chooser. Every positive code is reset after
        // handling, so a value LiveData delivers again to a new observer is not handled twice.
        widgetConfigureViewModel.listResultLive.observe(this, Observer<ListResult> { value ->
            if (value != null && value.code > 0) {
                val code = value.code
                if (code == 703) {
                    val lists = value.lists
                    if (lists != null) {
                        showListChooser(lists)
                    }
                }
                widgetConfigureViewModel.resetListResult()
            }
        })

        // 701 saves and stays open. 702 saves and finishes, or just finishes when no list came
        // back.
        widgetConfigureViewModel.countResultLive.observe(this, Observer<ListEvent> { value ->
            if (value != null) {
                if (value.code > 0) {
                    val code = value.code
                    val list = value.item
                    if (code == 701) {
                        if (list != null) {
                            saveSelectedList(list, false)
                        }
                    } else if (code == 702) {
                        if (list != null) {
                            saveSelectedList(list, true)
                        } else {
                            finish()
                        }
                    }
                    // Reset after handling so a redelivered event does not save or finish a second
                    // time.
                    widgetConfigureViewModel.resetCountResult()
                }
            }
        })

        // Skipped when the widget menu opened the activity.
        if (!openedFromMenu) {
            widgetConfigureViewModel.loadFirstListCount(false)
        }
    }

    private fun requestLists() {
        widgetConfigureViewModel.loadLists(false, 703)
    }

    /**
     * Called from the 701 and 702 results and for the schedule list picked in the dialog.
     */
    private fun saveSelectedList(selectedList: ListUnit?, needFinishActivity: Boolean) {
        // A missing list or id saves nothing and leaves the activity open.
        val list = selectedList ?: return
        val listId = list.id ?: return

        // Written before the redraw. The provider reads this mapping on every later update of the
        // widget.
        prefsHelper.setListWidgetId(appWidgetId, listId)

        val appWidgetIds = intArrayOf(appWidgetId)
        val widgetRes = WidgetHelper.getWidgetResources(this)

        // Both paths redraw the widget. Only the host-launched path sets RESULT_OK carrying the
        // widget id, while the menu path gives no result.
        if (openedFromMenu) {
            updateWidgets(list, appWidgetIds, widgetRes)
        } else {
            updateWidgets(list, appWidgetIds, widgetRes)
            val resultValue = Intent()
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            setResult(RESULT_OK, resultValue)
        }

        // Notify reminder alarm about item changes; 10000008 is the schedule list id
        val allWidgetIds = WidgetHelper.getWidgetIds(this)
        val reminderIds = WidgetHelper.filterWidgetIds(this, allWidgetIds, 10000008L, 3)
        if (WidgetHelper.hasWidgetIds(reminderIds)) {
            reminderHelper.updateReminders()
        }

        // Finishing comes last so the result and the reminder refresh are done first.
        if (needFinishActivity) {
            finish()
        }
    }

    /**
     * Puts the schedule list at the front or the back according to the preference. For example
     * lists [A, B] give [schedule, A, B] when scheduleFirst is true and [A, B, schedule] when it
     * is false, and null lists give [schedule]. The items go to the dialog as JSON under LISTS.
     */
    private fun showListChooser(lists: List<ListUnit>?) {
        val items = ArrayList<ListUnit>()
        val scheduleList = listHelper.createScheduleListItem()
        val scheduleFirst = prefsHelper.isScheduleListPosition

        if (lists != null) {
            items.addAll(lists)

            if (scheduleFirst) {
                items.add(0, scheduleList)
            } else {
                items.add(scheduleList) // other lists first
            }
        } else {
            items.add(scheduleList)
        }

        val serializedLists = JsonCodec.listsToJson(items)

        val extras = Bundle()
        extras.putString(ActionDialogFragment.LISTS, serializedLists)

        val chooserDialog = createChooserDialog(extras)
        chooserDialog.setListener(dialogListener)
        // The lists can arrive after the activity is destroyed, and then no dialog is shown.
        if (!isDestroyed) {
            chooserDialog.showForActivity(this, REQUEST_DIALOG_CHOOSE_LIST)
        }
    }

    /**
     * Sets widget color 1 and the request code that the listener routes on. The dark variant
     * overrides it with color 2.
     */
    protected open fun createChooserDialog(extras: Bundle): ActionDialogFragment {
        val builder = ActionDialogFragment.Builder(this)
        builder.setTitleRes(R.string.dialog_title_choose_list)
        builder.setNegativeLabelRes(android.R.string.cancel)
        builder.setRequestCode(REQUEST_DIALOG_CHOOSE_LIST)
        builder.setDialogType(ActionDialogFragment.THEMED_LIST_DIALOG_REQUEST_ID)
        builder.setWidgetColor(1)
        builder.setExtras(extras)

        return builder.create()
    }

    private val dialogListener: ActionDialogFragment.Listener = object : ActionDialogFragment.Listener {

        override fun onNegative(requestCode: Int, which: Int, extras: Bundle?) {
            if (isDestroyed) return

            when (requestCode) {
                REQUEST_DIALOG_CHOOSE_LIST -> {
                    try {
                        // Waits 300 ms on the calling thread, then finishes below. A cancelled
                        // dialog always closes the activity.
                        Thread.sleep(300L)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }

            finish()
        }

        override fun onPositive(requestCode: Int, which: Int, extras: Bundle?) {
            if (isDestroyed) return

            when (requestCode) {
                REQUEST_DIALOG_CHOOSE_LIST -> {
                    // Missing extras or a missing selected id return without finishing, so the
                    // activity stays open.
                    if (extras == null) return
                    if (extras.containsKey(ActionDialogFragment.SELECTED_LIST_ID)) {
                        val listId = extras.getLong(ActionDialogFragment.SELECTED_LIST_ID, 0)

                        // schedule list
                        if (listId == 10000008L) {
                            // The schedule list is built locally and saved with finish, without
                            // going through the view model.
                            val scheduleList = listHelper.createScheduleListItem()
                            saveSelectedList(scheduleList, true)

                            return
                        }

                        // Any other id is loaded by the view model, and its result comes back
                        // through countResultLive.
                        widgetConfigureViewModel.loadListByCount(listId)
                    }
                }

                else -> finish()
            }
        }

        override fun onDelete(requestCode: Int, which: Int, extras: Bundle?) {}
    }

    /**
     * The position of the array in targets is the only thing that differs between the variants.
     * The base class uses slot 0, the dark variant slot 1 and the light variant slot 2. The other
     * slots stay empty.
     */
    open fun updateWidgets(list: ListUnit?, appWidgetIds: IntArray, widgetRes: WidgetRes) {
        val targets = ArrayList<IntArray>().apply {
            add(appWidgetIds)
            add(intArrayOf())
            add(intArrayOf())
        }

        updateWidgetWithRv(targets, list, this, widgetRes, false)
    }

    private var isDestroyed = false

    companion object {

        /**
         * The dark variant passes the literal 9 because this constant is private. Both values must
         * stay equal.
         */
        private val REQUEST_DIALOG_CHOOSE_LIST = 9
    }
}
