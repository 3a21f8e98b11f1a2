/*
 * Lets the user edit one saved list item or create a new one, with its title, due date, reminder
 * time and repeat type. The intent supplies a JSON list and item. The view model reloads both by
 * id, and user input is accepted only after both loads have arrived and the list matches what was
 * passed in. The date, time, repeat and delete dialogs report back through one shared listener
 * that switches on request code, and each handler changes the shared currentItem and redraws its
 * row. Menu actions hand the item to the view model, whose result and status codes decide which
 * result intent is set before the screen finishes. A broadcast receiver, registered only while
 * resumed, reacts to outside changes to the same item.
 */
package com.bramemex.list.list

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bramemex.list.R
import com.bramemex.list.reminder.ReminderHelper
import com.bramemex.list.widget.ActionDialogFragment
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText

import app.databinding2.ContentListItemToolbarBinding
import app.model.Item
import app.model.ListUnit
import app.model.ResultStatus
import app.util.AppMenuFactory
import app.util.AppPreferences
import app.util.ColorPalette
import app.util.DateHelper
import app.util.DeviceUtils
import app.util.InsetsHelper
import app.util.JsonCodec
import app.viewmodel.ListItemViewModel

import java.util.Calendar

/**
 * Nearly all state is held in mutable fields shared by view callbacks, dialog callbacks, LiveData
 * observers and the broadcast receiver. Each of these paths reads currentItem directly rather than
 * receiving it as an argument.
 */
class ListItemActivity : AppCompatActivity() {

    /**
     * Holds a blank Item until a load callback replaces it, either applyLoadedItem with the stored
     * item or loadInjectedItem with a fresh one. Click handlers are gated by optionsEnabled, so
     * they never act on the blank placeholder.
     */
    private lateinit var currentItem: Item
    /**
     * Replaced only when the loaded list matches the injected one. Its id becomes the listId of a
     * newly created item in saveItemOrClose.
     */
    private lateinit var currentList: ListUnit
    /**
     * True only when the injected item has an id greater than zero. It selects edit mode (delete,
     * save and check menu, closing if the item is missing) over create mode (create menu, fresh
     * item).
     */
    private var hasItemId = false
    /**
     * Set when the injected item's contentType is above zero. It hides the whole due date area and
     * keeps the check action hidden in onPrepareOptionsMenu.
     */
    private var hideDueDate = false
    /**
     * Taken from the "serialized_schedule_list" boolean extra. It makes the toolbar title visible
     * and clickable to return to the list.
     */
    private var isScheduleList = false
    /**
     * Read once from preferences. It is used only when a repeating item is checked, to format
     * dueDateString.
     */
    private var showTime = false

    /**
     * These hold the decoded intent values, or the factory defaults when extras are absent or fail
     * to decode. They serve only as a reference: their ids drive the view model queries, and the
     * list's title and colorId are compared with the loaded list.
     */
    private lateinit var injectionList: ListUnit
    private lateinit var injectionItem: Item
    /**
     * Set by applyListResult and by the item load callbacks respectively. enableOptions waits for
     * both.
     */
    private var listLoaded = false
    private var itemLoaded = false
    /**
     * Gates every click handler and menu action, and the broadcast receiver. It turns true once
     * and is never reset.
     */
    private var optionsEnabled = false
    /**
     * Overwritten by the injected list's colorId, and the fallback factory list's colorId, before
     * onCreate uses it to pick the theme style.
     */
    private var themeIndex = 7

    /**
     * Captured in checkItem before a repeating item's due date is advanced. It is sent back only
     * with status 405 and then reset.
     */
    private var dueDateString: String? = null

    private lateinit var listItemViewModel: ListItemViewModel

    private lateinit var binding: ContentListItemToolbarBinding

    /**
     * First filled with default colors in readIntentExtras, then replaced with the theme's colors
     * once the theme is applied. Views index it by position: 0, 1, 3 and 6 are used here.
     */
    private lateinit var attrColors: IntArray
    private lateinit var editText: TextInputEditText
    private lateinit var dueDateButton: FloatingActionButton
    private lateinit var dueDateText: Button

    private lateinit var linearLayoutReminder: LinearLayout
    private lateinit var reminderIcon: FloatingActionButton
    private lateinit var reminderText: Button
    private lateinit var linearLayoutRepeat: LinearLayout
    private lateinit var repeatIcon: FloatingActionButton
    private lateinit var repeatText: Button

    private lateinit var linearLayoutModifyDate: LinearLayout
    private lateinit var modifyDate: TextView

    /**
     * True only when the "action_launch" extra equals 1. It controls whether status codes 404, 406
     * and 407 send a result, and whether menu visibility changes on edits.
     */
    private var launchedFromAction = false

    /**
     * These are assigned only in onPrepareOptionsMenu. menuReady records that they are set, and
     * the text watcher checks it before touching them.
     */
    private lateinit var menuCreate: MenuItem
    private lateinit var menuDelete: MenuItem
    private lateinit var menuUpdate: MenuItem
    private lateinit var menuCheck: MenuItem

    /**
     * Set by closeScreen. Both item load paths return early once it is true, so a late LiveData
     * emission does not repopulate a closing screen.
     */
    private var finishing = false
    /**
     * Set in onDestroy. Dialogs are not shown, and their positive and delete callbacks are
     * ignored, once this is true.
     */
    private var destroyed = false
    private var menuReady = false

    private lateinit var listHelper: AppMenuFactory
    private lateinit var prefsHelper: AppPreferences

    private lateinit var reminderHelper: ReminderHelper

    /**
     * The order of steps matters. Helpers must exist before readIntentExtras uses them, themeIndex
     * must be read before setTheme, and the theme must be set before setContentView so the layout
     * inflates with it. Views must be bound before showInjectedText and the observers write into
     * editText.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Show the soft keyboard for text input.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        initHelpers()
        readIntentExtras()
        // setTheme runs before the content view is inflated, so views pick up the style chosen by
        // the injected list's colorId.
        setTheme(listHelper.getColorStyleId(themeIndex))

        binding = DataBindingUtil.setContentView(this, R.layout.activity_list_item)

        // Re-reads the colors from the now-applied theme, replacing the defaults set in
        // readIntentExtras.
        attrColors = ColorPalette.getThemeColors(this, theme)

        setupToolbar()
        bindViews()
        showInjectedText()
        observeViewModel()
    }

    /**
     * Defaults are assigned first, so every lateinit field is set even when extras are missing or
     * JSON decoding returns null. Each extra key is then handled on its own, and a bad value only
     * leaves its defaults in place.
     */
    private fun readIntentExtras() {
        injectionList = listHelper.createAppItem()
        themeIndex = injectionList.colorId
        injectionItem = listHelper.createBlankItem()
        attrColors = ColorPalette.getDefaultColors(this)

        currentList = listHelper.createAppItem()
        currentItem = Item()

        val extras = intent.extras
        if (extras != null) {
            if (extras.containsKey("serialized_list")) {
                val serializedList = extras.getString("serialized_list")
                if (serializedList != null) {
                    // A null result from decoding keeps the factory list and its colorId.
                    val list = JsonCodec.listFromJson(serializedList)
                    if (list != null) {
                        injectionList = list
                        themeIndex = injectionList.colorId
                    }
                }
            }

            if (extras.containsKey("serialized_item")) {
                val serializedItem = intent.getStringExtra("serialized_item")
                if (serializedItem != null) {
                    val item = JsonCodec.itemFromJson(serializedItem)
                    if (item != null) {
                        injectionItem = item

                        // A null id, or an id of 0 or below, leaves hasItemId false, so the screen
                        // runs in create mode.
                        injectionItem.id?.let {
                            if (it > 0) hasItemId = true
                        }

                        if (injectionItem.contentType > 0) {
                            hideDueDate = true
                        }
                    }
                }
            }

            if (extras.containsKey("serialized_schedule_list")) {
                isScheduleList =
                        intent.getBooleanExtra("serialized_schedule_list", false)
            }

            // The default of 0, and any value other than 1, leave launchedFromAction false.
            if (extras.containsKey("action_launch")) {
                val action = intent.getIntExtra("action_launch", 0)
                if (action > 0 && action == 1) {
                    launchedFromAction = true
                }
            }
        }

        showTime = prefsHelper.isShowTime
    }

    /**
     * Sets up the Up arrow, the one-time check animation and, for schedule lists only, a clickable
     * title showing the injected list's name.
     */
    private fun setupToolbar() {
        val toolbar = binding.toolbar
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        // The check action's view exists only after the menu is laid out, so the listener waits
        // for layout passes rather than animating here.
        toolbar.addOnLayoutChangeListener(CheckAnimationListener(toolbar))

        val textView = binding.toolbarTitle
        if (isScheduleList) {
            textView.visibility = View.VISIBLE
            textView.text = injectionList.title
            if (listHelper.getDayNightMode() == 1) {
                textView.setTextColor(attrColors[1])
            }
            // Tapping the title sets a list result with changed_status 3 and closes the screen.
            textView.setOnClickListener { returnListResult() }
        } else {
            textView.visibility = View.GONE
        }

        InsetsHelper.applyEndInsets(binding.coordinator, binding.contentListItem.root, null)
    }

    private fun initHelpers() {
        prefsHelper = AppPreferences(this)
        listHelper = AppMenuFactory(this, prefsHelper)
        reminderHelper = ReminderHelper(this, prefsHelper)
    }

    /**
     * Registers four observers. The injected list and item must carry non-null ids, because the !!
     * operator throws otherwise. A list id of 0 or below requests finish before any queries are
     * made.
     */
    private fun observeViewModel() {
        val listId = injectionList.id!!
        if (listId <= 0) {
            closeScreen()
        }

        listItemViewModel = ViewModelProvider(this).get(ListItemViewModel::class.java)

        // Every emission goes to applyListResult, which either marks the list as loaded or closes
        // the screen.
        listItemViewModel.getList(listId).observe(this, Observer { list: ListUnit? ->
            applyListResult(list)
        })

        // There are three cases. If a stored item is found, it is applied. If none is found in
        // edit mode, the screen closes. If none is found in create mode, a fresh item is started
        // and the date dialog opens.
        listItemViewModel.getItem(injectionItem.id!!).observe(this, Observer { item: Item? ->
            if (item != null) {
                applyLoadedItem(item)
            } else if (hasItemId) {
                closeScreen()
            } else {
                loadInjectedItem()
            }
        })

        // Only code 401 triggers an action: the returned item's alarm is scheduled when
        // DateHelper.isExpired is true, and the screen closes. Any positive code is cleared
        // afterwards, so the same result is not handled again when the observer receives it a
        // second time.
        listItemViewModel.result.observe(this, Observer<ResultStatus?> { result ->
            if (result != null) {
                if (result.code > 0) {
                    if (result.code == 401) {
                        scheduleActiveReminder(result.item)
                        closeScreen()
                    }

                    // Clear the result.
                    listItemViewModel.clearResult()
                }
            }
        })

        // Codes come back from the view model. 402 shows a toast, and 403 (requested by
        // createItem) leads to saveItemOrClose. 404, 406 and 407 send a result only when launched
        // from an action, while 405 always does. Every handled code is cleared after the switch.
        listItemViewModel.statusCode.observe(this, Observer<Int> { statusCode ->
            if (statusCode > 0) {
                when (statusCode) {
                    402 -> Toast.makeText(
                        this,
                        R.string.toast_message_no_more_items,
                        Toast.LENGTH_SHORT
                    ).show()
                    403 -> saveItemOrClose()
                    404 -> {
                        if (launchedFromAction) {
                            sendItemResultCode(statusCode)
                        }

                        closeScreen()
                    }
                    405 -> {
                        sendItemResultCode(statusCode)
                        // Reset the dueDate string
                        dueDateString = null
                        closeScreen()
                    }
                    406 -> {
                        if (launchedFromAction) {
                            sendItemResultCode(statusCode)
                        }

                        closeScreen()
                    }
                    407 -> {
                        if (launchedFromAction) {
                            sendItemResultCode(statusCode)
                        }

                        closeScreen()
                    }
                }

                listItemViewModel.clearStatusCode()
            }
        })
    }

    /**
     * Shows the injected title straight away, with the cursor at the end, before any load
     * completes. applyLoadedItem later replaces it with the stored title.
     */
    private fun showInjectedText() {
        val title = injectionItem.title
        if (title != null) {
            editText.setText(title)
            editText.setSelection(title.length)
        }
    }

    /**
     * Caches the views and wires the click handlers. Every handler checks optionsEnabled first, so
     * taps before both loads finish do nothing.
     */
    private fun bindViews() {
        editText = binding.contentListItem.editTextListItem

        dueDateButton = binding.contentListItem.imageButtonDueDate
        dueDateText = binding.contentListItem.textViewDueDate

        linearLayoutReminder = binding.contentListItem.linearLayoutReminder
        reminderIcon = binding.contentListItem.imageViewReminder
        reminderText = binding.contentListItem.textViewReminder

        linearLayoutRepeat = binding.contentListItem.linearLayoutRepeat
        repeatIcon = binding.contentListItem.imageViewRepeat
        repeatText = binding.contentListItem.textViewRepeat

        linearLayoutModifyDate = binding.contentListItem.linearLayoutModifyDate
        modifyDate = binding.contentListItem.textViewModifyDate

        editText.addTextChangedListener(textWatcher)

        styleDueDateButton(dueDateButton)
        if (hideDueDate) {
            binding.contentListItem.linearLayoutDueDateArea.visibility = View.GONE
        }

        // Acts as a toggle. With a positive due date it clears the date, and clearing also clears
        // the repeat and reminder. Otherwise it opens the date picker.
        dueDateButton.setOnClickListener {
            // Make sure items are loaded before handling click events.
            if (optionsEnabled) {
                if (currentItem.dueDate != null && currentItem.dueDate!! > 0) {
                    clearDueDate()
                } else {
                    showDateDialog()
                }

                updateMenuVisibility()
            }
        }

        // The text always opens the picker, so an existing date can be changed rather than
        // cleared.
        dueDateText.setOnClickListener {
            // Make sure items are loaded before handling click events.
            if (optionsEnabled) {
                showDateDialog()
                updateMenuVisibility()
            }
        }

        // A positive reminderTime is cleared; otherwise the time picker opens.
        reminderIcon.setOnClickListener {
            // Make sure items are loaded before handling click events.
            if (optionsEnabled) {
                if (currentItem.reminderTime != null && currentItem.reminderTime!! > 0) {
                    clearReminder()
                } else {
                    showTimeDialog()
                }

                updateMenuVisibility()
            }
        }

        reminderText.setOnClickListener {
            // Make sure items are loaded before handling click events.
            if (optionsEnabled) {
                showTimeDialog()
                updateMenuVisibility()
            }
        }

        repeatText.setOnClickListener {
            // Make sure items are loaded before handling click events.
            if (optionsEnabled) {
                showRepeatDialog()
                updateMenuVisibility()
            }
        }

        // A repeatType above 0 is cleared; otherwise the repeat list opens.
        repeatIcon.setOnClickListener {
            // Make sure items are loaded before handling click events.
            if (optionsEnabled) {
                if (currentItem.repeatType > 0) {
                    clearRepeat()
                } else {
                    showRepeatDialog()
                }

                updateMenuVisibility()
            }
        }
    }

    /**
     * Chooses the picker's starting time. When both the due date and the reminder are positive,
     * the item's reminder hour and minute are used. Otherwise the saved preference millis are
     * converted through a local Calendar: a saved time of 18:45 local time starts the picker at
     * hour 18, minute 45.
     */
    private fun showTimeDialog() {
        val argument = Bundle()
        val savedTime = prefsHelper.savedReminderTime

        val dueDate = currentItem.dueDate
        val reminderTime = currentItem.reminderTime
        if (dueDate != null && dueDate > 0 &&
            (reminderTime != null && reminderTime > 0)
        ) {
            argument.putInt("hour", currentItem.reminderHour)
            argument.putInt("minute", currentItem.reminderMinute)
        } else {
            // Show the saved reminder time.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = savedTime

            argument.putInt(
                "hour",
                calendar[Calendar.HOUR_OF_DAY]
            )
            argument.putInt(
                "minute",
                calendar[Calendar.MINUTE]
            )
        }

        val builder = ActionDialogFragment.Builder(this)
        builder.setExtras(argument)
        // Request code 5 is also passed to showForActivity and is matched in
        // dialogListener.onDelete to clear the reminder.
        builder.setRequestCode(5)
        builder.setDialogType(3)

        val timeFragment = builder.create()
        timeFragment.setTimeSetListener(timeSetListener)
        timeFragment.setListener(dialogListener)

        // Don't crash by lifecycle event, ensure not destroyed.
        if (!destroyed) {
            timeFragment.showForActivity(this, 5)
        }
    }

    /**
     * Starts the picker on the item's due date if one is set, otherwise on today. In the today
     * branch the month is Calendar's zero-based MONTH value.
     */
    private fun showDateDialog() {
        val argument = Bundle()

        val dueDate = currentItem.dueDate
        if (dueDate != null && dueDate > 0) {

            // Show the due date saved
            argument.putInt("year", currentItem.dueYear)
            argument.putInt("month", currentItem.dueMonth)
            argument.putInt(
                "day",
                currentItem.dueDayOfMonth
            )
        } else {
            // Show today's date
            val calendar = Calendar.getInstance()
            argument.putInt("year", calendar[Calendar.YEAR])
            argument.putInt("month", calendar[Calendar.MONTH])
            argument.putInt(
                "day",
                calendar[Calendar.DAY_OF_MONTH]
            )
        }

        val builder = ActionDialogFragment.Builder(this)
        builder.setExtras(argument)
        // Request code 4 maps to clearDueDate in dialogListener.onDelete.
        builder.setRequestCode(4)
        builder.setDialogType(2)

        val dateFragment = builder.create()
        dateFragment.setDateSetListener(dateSetListener)
        dateFragment.setListener(dialogListener)

        // Don't crash by lifecycle event, ensure not destroyed.
        if (!destroyed) {
            dateFragment.showForActivity(this, 4)
        }
    }

    /**
     * Builds four labels in a fixed order. The chosen index comes back as which to
     * setRepeatFromIndex, which maps 0 to 3 onto repeat types 1 to 4, so the two orders must stay
     * aligned. With a due date, each label is DateHelper.getRepeatLabel for types 1 to 4 on that
     * date.
     */
    private fun showRepeatDialog() {
        val dueDate = currentItem.dueDate
        val repeatLabels = arrayOf(
            getString(R.string.repeat_label_daily_short),
            getString(R.string.repeat_label_weekly_short),
            getString(R.string.repeat_label_monthly_short),
            getString(R.string.repeat_label_yearly_short)
        )
        // Show recurrence from due date
        if (dueDate != null && dueDate > 0) {
            repeatLabels[0] =
                    DateHelper
                        .getRepeatLabel(1, dueDate, this)
                        .toString()
            repeatLabels[1] =
                    DateHelper
                        .getRepeatLabel(2, dueDate, this)
                        .toString()
            repeatLabels[2] =
                    DateHelper
                        .getRepeatLabel(3, dueDate, this)
                        .toString()
            repeatLabels[3] =
                    DateHelper
                        .getRepeatLabel(4, dueDate, this)
                        .toString()
        }

        val argument = Bundle()
        // The label array travels to the dialog as one JSON string under the "list_dialog" key.
        val serializedCheckedLabels = JsonCodec.stringArrayToJson(repeatLabels)
        argument.putString("list_dialog", serializedCheckedLabels)

        val builder = ActionDialogFragment.Builder(this)
        builder.setExtras(argument)
        builder.setRequestCode(6)
        builder.setDialogType(4)
        builder.setWidgetColor(3)
        builder.setPositiveLabelRes(android.R.string.ok)
        builder.setNegativeLabelRes(android.R.string.cancel)
        // The neutral button is labelled delete. It reaches onDelete with code 6, which calls
        // clearRepeat.
        builder.setNeutralLabelRes(R.string.menu_delete)

        val listFragment = builder.create()
        listFragment.setListener(dialogListener)

        // Don't crash by lifecycle event, ensure not destroyed.
        if (!destroyed) {
            listFragment.showForActivity(
                this,
                6
            )
        }
    }

    /**
     * Asks for confirmation. A positive answer with code 14 calls removeItemAndReminder.
     */
    private fun showDeleteDialog() {
        val builder = ActionDialogFragment.Builder(this)
        builder.setMessageRes(R.string.dialog_title_delete_item)
        builder.setPositiveLabelRes(R.string.menu_delete)
        builder.setNegativeLabelRes(android.R.string.cancel)
        builder.setRequestCode(14)

        val dialogFragment = builder.create()
        dialogFragment.setListener(dialogListener)

        // Don't crash by lifecycle event, ensure not destroyed.
        if (!destroyed) {
            dialogFragment.showForActivity(
                this,
                14
            )
        }
    }

    /**
     * Reveals the reminder and repeat rows, which are otherwise hidden, because they only apply
     * once a due date exists. It then shows the formatted date, colored by whether the date's end
     * millis from DateHelper.getEndMillis is on or after today.
     */
    private fun showReminderDate() {
        linearLayoutReminder.visibility = View.VISIBLE
        linearLayoutRepeat.visibility = View.VISIBLE

        dueDateButton.setImageResource(R.drawable.ic_event_available_24dp)

        val dueDate = currentItem.dueDate
        val dueText = if (dueDate != null) {
            DateUtils.formatDateTime(
                this, dueDate,
                DateUtils.FORMAT_SHOW_DATE or
                        DateUtils.FORMAT_ABBREV_MONTH
            )
        } else {
            null
        }
        dueDateText.text = dueText

        val dueDateEndMillis = DateHelper.getEndMillis(currentItem)
        if (DateHelper.isOnOrAfterToday(dueDateEndMillis)) {
            dueDateText.setTextColor(attrColors[1])
        } else {
            dueDateText.setTextColor(ContextCompat.getColor(this, R.color.color_on_background))
        }
    }

    /**
     * Formats reminderTime as a time of day. The active icon and colors are used when
     * DateHelper.isExpired returns true for the item; otherwise the off icon is drawn in
     * attrColors[6].
     */
    private fun showReminderTime() {
        val reminderTime = currentItem.reminderTime
        val reminderText = if (reminderTime != null) {
            DateUtils.formatDateTime(this, reminderTime, DateUtils.FORMAT_SHOW_TIME)
        } else {
            null
        }
        this.reminderText.text = reminderText

        if (DateHelper.isExpired(currentItem)) {
            this.reminderText.setTextColor(attrColors[1])
            reminderIcon.setImageResource(R.drawable.ic_notifications_active_outline_24dp)
            reminderIcon.setColorFilter(attrColors[3])
        } else {
            this.reminderText.setTextColor(attrColors[6])
            reminderIcon.setImageResource(R.drawable.ic_notifications_off_24dp)
            reminderIcon.setColorFilter(attrColors[6])
        }
    }

    /**
     * A label is looked up only when a due date is set. If there is no label, the row keeps its
     * previous text and colors.
     */
    private fun showRepeatText() {
        var repeatText: String? = null
        val dueDate = currentItem.dueDate
        if (dueDate != null) {
            repeatText = DateHelper.getRepeatLabel(
                currentItem.repeatType,
                dueDate, this
            )
        }
        if (repeatText != null) {
            this.repeatText.text = repeatText
            this.repeatText.setTextColor(attrColors[1])
            repeatIcon.setColorFilter(attrColors[3])
        }
    }

    /**
     * Uses 0 rather than null for "no due date", matching the > 0 checks used everywhere. The
     * cascade to clearRepeat and clearReminder removes settings that depend on the date, and
     * clearReminder will not redraw the date because it is now 0.
     */
    private fun clearDueDate() {
        currentItem.dueDate = 0L
        dueDateText.text = getString(R.string.clickable_label_due_date)
        dueDateText.setTextColor(ContextCompat.getColor(this, R.color.color_on_background))
        dueDateButton.setImageResource(R.drawable.ic_event_24dp)

        linearLayoutRepeat.visibility = View.GONE
        linearLayoutReminder.visibility = View.GONE

        clearRepeat()
        clearReminder()
    }

    /**
     * After zeroing the reminder, the due date row is redrawn if a date remains, so its state
     * reflects the cleared reminder.
     */
    private fun clearReminder() {
        currentItem.reminderTime = 0L
        reminderText.text = getString(R.string.clickable_label_reminder)
        reminderText.setTextColor(attrColors[6])
        reminderIcon.setImageResource(R.drawable.ic_notifications_none_24dp)
        reminderIcon.setColorFilter(attrColors[6])

        val dueDate = currentItem.dueDate
        if (dueDate != null && dueDate > 0) {
            // Refresh the due date.
            showReminderDate()
        }
    }

    /**
     * After zeroing the repeat, an existing reminder row is redrawn, because showReminderTime's
     * colors depend on DateHelper.isExpired for the changed item.
     */
    private fun clearRepeat() {
        currentItem.repeatType = 0
        repeatText.text = getString(R.string.clickable_label_repeat)
        repeatText.setTextColor(attrColors[6])
        repeatIcon.setColorFilter(attrColors[6])

        // repeatType is 0, so no repeating here
        val reminderTime = currentItem.reminderTime
        if (reminderTime != null && reminderTime > 0) {
            showReminderTime()
        }
    }

    /**
     * Fills the round due date background with the theme's first color. If the drawable cannot be
     * loaded, the button keeps its default background.
     */
    private fun styleDueDateButton(button: ImageButton) {
        val bg = ContextCompat.getDrawable(
            this,
            R.drawable.button_due_date
        ) as GradientDrawable?
        if (bg != null) {
            bg.setColor(attrColors[0])
            button.background = bg
        }
    }

    /**
     * Works in edit mode only. Empty text does nothing, and more than 200 characters shows a
     * toast: 201 characters are rejected and 200 are accepted. The alarm is scheduled or cancelled
     * before updateItem is called, and the screen stays open here.
     */
    private fun saveItem() {
        // Update only an existing item with a non-empty title.
        val itemId = currentItem.id
        if (hasItemId && itemId != null && editText.text != null) {
            if (editText.text.toString().isNotEmpty()) {
                if (editText.text.toString().length > 200) {
                    Toast.makeText(
                        this, R.string.toast_message_over_characters,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // Set the new title
                    currentItem.title = editText.text.toString()
                    currentItem.dateModified = Calendar.getInstance().timeInMillis

                    if (DateHelper.isExpired(currentItem)) {
                        // Schedule a new alarm with reminder this item.
                        reminderHelper.scheduleItem(currentItem, false, 0L)
                    } else {
                        // Cancel any alarm if has for this item, and remove reminder.
                        reminderHelper.applyAlarm(itemId, false)
                    }

                    listItemViewModel.updateItem(currentItem)
                }
            }
        }
    }

    /**
     * The loaded list must match the injected one in both title and colorId. A list renamed or
     * recolored elsewhere, or one that is missing, closes the screen instead of allowing edits.
     */
    private fun applyListResult(list: ListUnit?) {
        if (list != null) {
            if (list.title == injectionList.title && list.colorId == injectionList.colorId) {
                // Success injection.
                currentList = list
                listLoaded = true
                enableOptions()
                return
            }
            Log.d("logList", "Success injection, but different the value.")
            closeScreen()
        } else {
            Log.d("logList", "Failed injection!")
            closeScreen()
        }
    }

    /**
     * Ignored while finishing. A checked item closes the screen. The date, reminder, repeat and
     * modified rows are filled only in edit mode, and the reminder and repeat rows only when a due
     * date is set.
     */
    private fun applyLoadedItem(item: Item) {
        if (finishing) {
            return
        }

        // Close this screen if the item is already checked.
        if (item.checked) {
            closeScreen()
            return
        }

        currentItem = item
        itemLoaded = true
        enableOptions()

        // Check the item status
        if (hasItemId) {
            val dueDate = item.dueDate
            if (dueDate != null && dueDate > 0) {
                showReminderDate()

                val reminderTime = item.reminderTime
                if (reminderTime != null && reminderTime > 0) showReminderTime()

                if (item.repeatType > 0) showRepeatText()
            }

            // The modified date row is shown only for contentType 0, which is also the only type
            // whose due date area stays visible.
            if (item.contentType == 0) {
                linearLayoutModifyDate.visibility = View.VISIBLE
            }

            val dateModified = item.dateModified
            val modifiedText = if (dateModified != null) {
                DateUtils.formatDateTime(
                    this, dateModified,
                    DateUtils.FORMAT_ABBREV_MONTH
                )
            } else {
                null
            }
            modifyDate.text = modifiedText
        }

        // Overwrites the injected text shown in onCreate with the stored title.
        val text = item.title
        if (text != null) {
            editText.setText(text)
            editText.setSelection(text.length)
        }
    }

    /*
     * Start a new item with the injected text and ask for a due date.
     */
    private fun loadInjectedItem() {
        // Used in create mode when the queried item does not exist. The fresh Item has no id until
        // the view model inserts it through saveItemOrClose.
        if (finishing) {
            return
        }

        currentItem = Item()
        itemLoaded = true
        enableOptions()

        val title = injectionItem.title
        if (title != null) {
            editText.setText(title)
            editText.setSelection(title.length)
        }

        showDateDialog()
    }

    /**
     * Called for result code 401 with the item returned by the view model. A null item or a false
     * isExpired result schedules nothing.
     */
    private fun scheduleActiveReminder(item: Item?) {
        if (item != null && DateHelper.isExpired(item)) {
            reminderHelper.scheduleItem(item, false, 0L)
        }
    }

    /**
     * Maps a dialog index to a repeat type: 0 to 1, 1 to 2, 2 to 3 and 3 to 4. Any other index
     * leaves repeatType unchanged but still redraws the rows.
     */
    private fun setRepeatFromIndex(which: Int) {
        when (which) {
            0 -> currentItem.repeatType = 1
            1 -> currentItem.repeatType = 2
            2 -> currentItem.repeatType = 3
            3 -> currentItem.repeatType = 4
        }

        showRepeatText()

        // Update reminder time
        val reminderTime = currentItem.reminderTime
        if (reminderTime != null && reminderTime > 0) {
            showReminderTime()
        }
    }

    /**
     * Always attaches the current item as JSON. changed_status is 1 for 404 and 407, 2 for 406,
     * and 4 for 405, which also carries dueDateString. The result is only set here; finishing is
     * done by the caller.
     */
    private fun sendItemResultCode(statusCode: Int) {
        val resultIntent = Intent()
        val value = JsonCodec.itemToJson(currentItem)
        resultIntent.putExtra("serialized_item", value)

        when (statusCode) {
            404 -> resultIntent.putExtra(
                "changed_status",
                1
            )
            405 -> {
                resultIntent.putExtra(
                    "serialized_due_date_string",
                    dueDateString
                )
                resultIntent.putExtra(
                    "changed_status",
                    4
                )
            }
            406 -> resultIntent.putExtra(
                "changed_status",
                2
            )
            407 -> resultIntent.putExtra(
                "changed_status",
                1
            )
        }

        setResult(RESULT_OK, resultIntent)
    }

    /*
     * Enable options menu after having loading both list data and item data.
     */
    private fun enableOptions() {
        // Called by both load paths. Whichever arrives second turns optionsEnabled on.
        if (listLoaded && itemLoaded) {
            optionsEnabled = true
        }
    }

    /*
     * Remove both item and reminder with cancellation.
     */
    private fun removeItemAndReminder() {
        // Cancel any alarm if has for this item and remove reminder.
        reminderHelper.applyAlarm(currentItem.id!!, false)
        listItemViewModel.deleteItem(currentItem)
    }

    /**
     * The finishing flag is set before finish(), so observer callbacks still in flight return
     * early. The keyboard is hidden because onCreate asked for it to be visible.
     */
    private fun closeScreen() {
        finishing = true // To leave the state checked in once done.
        // Be sure to hide the soft keyboard
        val softKeyboard =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        softKeyboard.hideSoftInputFromWindow(editText.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

        finish()
    }

    /**
     * Calendar.getInstance() keeps the current time of day and only the date fields are set, so
     * dueDate holds the picked day at the moment of picking. The date row is redrawn first, then
     * the repeat and reminder rows, because their labels depend on the new date.
     */
    private val dateSetListener =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                val datetime = Calendar.getInstance()
                datetime[year, monthOfYear] = dayOfMonth
                currentItem.dueDate = datetime.timeInMillis

                showReminderDate() // Show due date

                // Update the repeat label for repeating item
                if (currentItem.repeatType > 0) {
                    showRepeatText()
                }

                val reminderTime = currentItem.reminderTime

                // Update reminder time
                if (reminderTime != null && reminderTime > 0) showReminderTime()
            }

    /**
     * Only the hour and minute are set on the current calendar, and the seconds and milliseconds
     * are zeroed. Picking 7 and 5 gives 07:05:00.000 on the current day. Nothing changes when
     * there is no due date.
     */
    private val timeSetListener =
            TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                val dueDate = currentItem.dueDate
                if (dueDate != null && dueDate > 0) {
                    val datetime = Calendar.getInstance()
                    datetime[Calendar.HOUR_OF_DAY] = hourOfDay
                    datetime[Calendar.MINUTE] = minute
                    datetime[Calendar.SECOND] = 0
                    datetime[Calendar.MILLISECOND] = 0
                    applyReminderTime(datetime.timeInMillis)
                }
            }

    /**
     * Shared by all four dialogs. The request code decides the action, and a negative answer does
     * nothing.
     */
    private val dialogListener = object : ActionDialogFragment.Listener {
        override fun onPositive(requestCode: Int, which: Int, extras: Bundle?) {
            if (destroyed) {
                // Lock delete item and reminder.
                return
            }

            when (requestCode) {
                6 -> setRepeatFromIndex(which)
                14 -> removeItemAndReminder()
            }
        }

        override fun onNegative(requestCode: Int, which: Int, extras: Bundle?) {}

        override fun onDelete(requestCode: Int, which: Int, extras: Bundle?) {
            if (destroyed) {
                // Lock delete date and reminder.
                return
            }

            when (requestCode) {
                // Posting with zero delay on Handler() runs the clear on the current thread's
                // looper after this callback returns, rather than inside it.
                4 -> Handler().postDelayed(
                    Runnable { clearDueDate() },
                    0
                )

                5 -> Handler().postDelayed(
                    Runnable { clearReminder() },
                    0
                )

                6 -> clearRepeat()
            }
        }
    }

    /**
     * Sets the reminder only while a due date exists, then calls prefsHelper.setSavedReminderTime.
     * The reminder row is redrawn, then the date row.
     */
    private fun applyReminderTime(timeInMillis: Long) {
        val dueDate = currentItem.dueDate
        if (dueDate != null && dueDate > 0) {
            currentItem.reminderTime = timeInMillis
            prefsHelper.setSavedReminderTime()

            // Apply as due date reminder
            showReminderTime()
            showReminderDate()
        }
    }

    /**
     * Reacts only to edits of a saved item opened from an action, after the menu is prepared and
     * the item is loaded. updateMenuVisibility then swaps the check action for delete and save.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(text: Editable) {
            if (hasItemId && launchedFromAction && menuReady && itemLoaded) {
                updateMenuVisibility()
            }
        }

        override fun beforeTextChanged(
            text: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            text: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
        }
    }

    /**
     * Create new item via app bar menu, do some state checking.
     */
    private fun createItem() {
        // Passes 403 as the code to report back. The statusCode observer answers 403 with
        // saveItemOrClose and 402 with a toast.
        listItemViewModel.countItems(
            currentList,
            403
        )
    }

    /**
     * Delete item via app bar menu.
     */
    private fun deleteItem() {
        // In create mode there is nothing stored to delete, so the screen simply closes.
        if (hasItemId && currentItem.id != null) {
            showDeleteDialog()
        } else {
            // Close this screen without actions
            closeScreen()
        }
    }

    /**
     * Return to the schedule list via the toolbar title.
     */
    private fun returnListResult() {
        // Puts currentItem.listId under "serialized_list" as a plain id rather than JSON, with
        // changed_status 3.
        val intent = Intent()
        intent.putExtra("serialized_list", currentItem.listId)
        intent.putExtra(
            "changed_status",
            3
        )

        setResult(RESULT_OK, intent)

        closeScreen()
    }

    /**
     * Animates the check action once it has been laid out.
     */
    internal class CheckAnimationListener(private val toolbar: MaterialToolbar) :
        View.OnLayoutChangeListener {

        /**
         * The listener removes itself on the first layout pass where the check view exists, so the
         * animation plays once. The view scales from 0 to 1 around its centre over 500 ms with an
         * overshoot of 2, and fillAfter keeps the final size.
         */
        override fun onLayoutChange(
            v: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            val checkView = toolbar.findViewById<View>(R.id.action_check)
            if (checkView != null) {
                toolbar.removeOnLayoutChangeListener(this)

                val checkAnim = ScaleAnimation(0f, 1f, 0f, 1f,
                    checkView.width / 2f, checkView.height / 2f)
                val overshootInterpolator = OvershootInterpolator(2f)
                checkAnim.interpolator = overshootInterpolator
                checkAnim.duration = 500
                checkAnim.fillAfter = true
                checkView.startAnimation(checkAnim)
            }
        }
    }

    // Create item here only.
    private fun saveItemOrClose() {
        if (editText.text != null) {
            if (editText.text.toString().isNotEmpty()) {
                if (editText.text.toString().length > 200) {
                    Toast.makeText(
                        this, R.string.toast_message_over_characters,
                        Toast.LENGTH_SHORT
                    ).show()

                    // Don't close if exceeded limit, keep stay.
                    return
                } else {
                    currentItem.title = editText.text.toString()
                    currentItem.listId = currentList.id
                    currentItem.dateCreated = Calendar.getInstance().timeInMillis
                    currentItem.dateModified = Calendar.getInstance().timeInMillis

                    listItemViewModel.insertItem(currentItem)
                    return
                }
            }
        }

        // Close the activity if the text is empty(no title) before creating.
        closeScreen()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.list_item_menu, menu)
        return true
    }

    /**
     * Called whenever the menu is prepared. It re-fetches the four items and only ever sets them
     * visible, never hidden, choosing delete, save and optionally check in edit mode, or create in
     * create mode.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menuDelete = menu.findItem(R.id.action_delete)
        menuCreate = menu.findItem(R.id.action_create_item)
        menuUpdate = menu.findItem(R.id.action_save)
        menuCheck = menu.findItem(R.id.action_check)
        if (hasItemId) {
            if (launchedFromAction && !hideDueDate) {
                menuCheck.isVisible = true
            }

            menuDelete.isVisible = true
            menuUpdate.isVisible = true
        } else {
            menuCreate.isVisible = true
        }
        menuReady = true

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every action, including Up, is ignored until both loads finish. Apart from Up, handled
        // items still fall through to super.
        if (optionsEnabled) {
            when (item.itemId) {
                android.R.id.home -> {
                    closeScreen()
                    return true
                }
                R.id.action_create_item -> createItem()
                R.id.action_check -> checkItem()
                R.id.action_delete -> deleteItem()
                R.id.action_save -> saveItem()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Only acts on a saved item. A repeating item keeps its old date text, moves to its next
     * occurrence, gets its alarm rescheduled or cancelled, and is sent through the iterative path.
     * A plain item has its alarm cancelled and is checked normally.
     */
    private fun checkItem() {
        if (hasItemId && currentItem.id != null) {
            if (currentItem.repeatType > 0) {
                dueDateString =
                        DateHelper.getItemDateText(currentItem, showTime, this)

                // Move the due date to the next occurrence.
                currentItem.dueDate = DateHelper.getNextOccurrence(currentItem)
                currentItem.dateModified = Calendar.getInstance().timeInMillis

                if (DateHelper.isExpired(currentItem)) {
                    // Schedule a new alarm with reminder this item.
                    reminderHelper.scheduleItem(currentItem, false, 0L)
                } else {
                    // Cancel any alarm if has for this item and remove reminder.
                    reminderHelper.applyAlarm(currentItem.id!!, false)
                }

                listItemViewModel.checkItemWithIterativeReminder(currentItem)
            } else {
                currentItem.dateModified = Calendar.getInstance().timeInMillis

                // Cancel any alarm if has for this item and remove reminder.
                reminderHelper.applyAlarm(currentItem.id!!, false)

                listItemViewModel.checkItemNormal(currentItem)
            }
        }
    }

    /**
     * Does nothing outside edit mode opened from an action.
     */
    private fun updateMenuVisibility() {
        if (hasItemId && launchedFromAction) {
            // Reset the menu visibilities
            menuDelete.isVisible = true
            menuUpdate.isVisible = true
            menuCheck.isVisible = false
        }
    }

    override fun onResume() {
        super.onResume()

        // Listen for item updates while this screen is shown.
        registerReceiver(
            actionReceiver, IntentFilter(
                "com.bramemex.list_action_rt_update"
            ))
    }

    override fun onPause() {
        super.onPause()

        // Unregister broadcast receiver; onResume registers it again.
        try {
            unregisterReceiver(actionReceiver)
        } catch (e: IllegalArgumentException) {
            // Catch IllegalArgumentException (broadcast receiver not registered)
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        DeviceUtils.fixSamsungServiceContexts(this)
        // The flag is set after super.onDestroy, and from then on dialogs are neither shown nor
        // handled.
        destroyed = true
    }

    /**
     * Reads the sub-action and a JSON item from the extras. It acts only when both are present,
     * options are enabled, and the item's id equals currentItem's id, so broadcasts about other
     * items are ignored.
     */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras

            var action: String? = null
            var item: Item? = null

            if (extras != null) {
                if (extras.containsKey("com.bramemex.list_action_rt_update")) {
                    action = intent.getStringExtra("com.bramemex.list_action_rt_update")
                }

                if (extras.containsKey("com.bramemex.list_extra_serialized_item")) {
                    val serializedItem = intent.getStringExtra("com.bramemex.list_extra_serialized_item")
                    if (serializedItem != null) {
                        item = JsonCodec.itemFromJson(serializedItem)
                    }
                }
            }

            val currentItemId: Long? = currentItem.id
            if (action != null && item != null && optionsEnabled && currentItemId != null && currentItemId == item.id) {
                when (action) {
                    "com.bramemex.list_action_rt_reminder" -> {
                        // Refresh the reminder time shown
                        showReminderTime()
                    }
                    "com.bramemex.list_action_rt_checked" -> {
                        // Finish this activity when action check for normal item
                        finishWithResult()
                    }
                    "com.bramemex.list_action_rt_checked_repeat" -> {
                        // Finish this activity when action check for repeat item
                        closeScreen()
                        finishWithResult()
                    }
                }
            }
        }
    }

    /**
     * Utility method for pass check action.
     */
    private fun finishWithResult() {
        // Sets RESULT_OK with an empty intent, so the caller receives no item or changed_status.
        val resultIntent = Intent()
        setResult(RESULT_OK, resultIntent)

        // Finish this activity when pass check action
        closeScreen()
    }

}
