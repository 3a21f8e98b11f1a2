/*
 * Lets the user create a new list or edit a stored one, with its title, color and secret flag.
 * onCreate decodes the list passed in the intent into injectionList, sets the theme and views, and
 * then observes the ViewModel; each emitted list is copied into currentList and sets isReady,
 * which unlocks the menu and color actions. A new list is saved in steps: countLists(603), then
 * the 603 message, then saveListOrClose, then insertList, and later result codes close the screen
 * and refresh widgets. A deletion goes through dialog 18, then confirmReminderItems(601), then the
 * 601 ListState, then cancelRemindersAndDelete, then deleteList.
 */
package com.bramemex.list.lists

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ActionMenuView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.databinding2.ContentListScreenBinding
import app.model.Item
import app.model.ListState
import app.model.ListUnit
import app.util.AppMenuFactory
import app.util.AppPreferences
import app.util.ColorPalette
import app.util.DateHelper
import app.util.DeviceUtils
import app.util.InsetsHelper
import app.util.JsonCodec
import app.util.WidgetHelper
import app.util.updateWidgetData
import app.util.updateWidgetWithRv
import app.viewmodel.ListsItemViewModel
import com.bramemex.list.R
import com.bramemex.list.lib.colorPicker.ColorPickerDialog
import com.bramemex.list.reminder.ReminderHelper
import com.bramemex.list.widget.ActionDialogFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import java.util.Calendar

class ListsItemActivity : AppCompatActivity() {
    
    /**
     * Set only by hideKeyboardAndFinish; bindList checks it so a list emitted while the screen is
     * closing does not rewrite the title field.
     */
    private var isFinishing = false
    private var isReady = false  // 初始化完成标记
    
    private lateinit var listsItemViewModel: ListsItemViewModel
    
    private lateinit var prefsHelper: AppPreferences

    private lateinit var listHelper: AppMenuFactory

    /**
     * The list decoded from the intent, or a blank item with an empty title; its id keys the
     * ViewModel observation and the widget filtering, while currentList is the object that gets
     * edited and saved.
     */
    private lateinit var injectionList: ListUnit

    private lateinit var reminderHelper: ReminderHelper

    private lateinit var binding: ContentListScreenBinding

    private lateinit var editText: TextInputEditText

    private lateinit var colorButton: FloatingActionButton

    private lateinit var actionMenuView: ActionMenuView

    private lateinit var secretListView: LinearLayout

    /**
     * True only when the decoded list has an id above 0; it picks the menu icons and gates the
     * save and delete paths.
     */
    private var isExistingList = false

    /**
     * Starts as an empty ListUnit in loadListFromIntent and is replaced by bindList or
     * initNewList.
     */
    private lateinit var currentList: ListUnit

    private var isSecretList = false

    private lateinit var colorListOfPicker: IntArray

    private lateinit var widgetIds: List<IntArray>

    private lateinit var widgetIdsOfList: List<IntArray>

    /**
     * Set after super.onDestroy; dialog callbacks and showForActivity check it so nothing acts on
     * a destroyed activity.
     */
    private var isDestroyed = false

    private val dialogListener = object : ActionDialogFragment.Listener {

        override fun onPositive(requestCode: Int, which: Int, extras: Bundle?) {

            // A dialog answer can arrive after the activity is gone, so it is dropped here.
            if (isDestroyed) {
                return
            }

            // 17: 开启私密列表对话框, 18: 删除列表对话框
            when {
                requestCode == 17 -> {
                    enableSecretList()
                }
                requestCode == 18 -> {
                    requestReminderItems()
                }
            }
        }

        override fun onNegative(requestCode: Int, which: Int, extras: Bundle?) {}

        override fun onDelete(requestCode: Int, which: Int, extras: Bundle?) {}
    }

    /**
     * Handles code 606: it clears the stored sorted items of this list, refreshes the widgets
     * picked by filter mode 2 with a null list, refreshes those picked by mode 3 through
     * updateWidgetData, and then closes.
     */
    private fun updateWidgetsAndFinish() {
        prefsHelper.clearSortedItemsOfList(currentList.id!!)
        updateWidgetWithRv(WidgetHelper.filterWidgetIds(this, widgetIds, currentList.id!!, 2),
                null, this,
                WidgetHelper.getWidgetResources(this), true)
        updateWidgetData(WidgetHelper.filterWidgetIds(this, widgetIds, currentList.id!!, 3), this)
        hideKeyboardAndFinish()
    }

    private fun showColorPicker() {
        // A colorId of 0 or below means no color was chosen, so palette index 7 is used. This is
        // the same default that bindViews tints with and saveListOrClose stores; for example
        // colorId 0 becomes 7, and colorId 3 stays 3.
        val colorIndex: Int = if (currentList.colorId > 0) {
            currentList.colorId
        } else {
            7
        }
        val paletteColors = ColorPalette.getPaletteColors(this, colorIndex)
        val colorPickerDialog = ColorPickerDialog()
        colorPickerDialog.setup(
            R.string.color_picker_default_title,
            colorListOfPicker, paletteColors[0], 4, 2
        )
        // The picked color goes to applyColor, which turns it back into a palette index.
        colorPickerDialog.setOnColorSelectedListener { color -> applyColor(color) }
        colorPickerDialog.show(supportFragmentManager, "colorPicker")
    }

    private fun refreshWidgetsOfList() {
        val widgetRes = WidgetHelper.getWidgetResources(this)
        updateWidgetWithRv(widgetIdsOfList, currentList, this,
                widgetRes, false)
    }

    /**
     * Runs when the observed list is null for a list that was never stored; it starts with a fresh
     * ListUnit and unlocks the actions.
     */
    private fun initNewList() {
        currentList = ListUnit()
        isReady = true
    }

    /**
     * Must run before bindViews, which reads isSecretList, and before observeViewModel, which
     * reads injectionList.id. With no extra, or JSON that decodes to null, the blank item stays
     * and isExistingList stays false.
     */
    private fun loadListFromIntent() {
        injectionList = listHelper.createAppItem()
        injectionList.title = ""
        currentList = ListUnit()

        val args = intent.extras
        if (args != null && args.containsKey("serialized_list")) {
            val listAsJson = intent.getStringExtra("serialized_list")
            if (listAsJson != null) {
                val list = JsonCodec.listFromJson(listAsJson)
                if (list != null) {
                    injectionList = list
                    if (injectionList.id != null && injectionList.id!! > 0) {
                        isExistingList = true
                    }
                    isSecretList = injectionList.isSecretFlag
                }
            }
        }
    }

    private fun populateEditText() {
        if (injectionList.title != null) {
            editText.setText(injectionList.title)
            // The cursor goes after the last character; a title "Milk" selects position 4.
            editText.setSelection(injectionList.title!!.length)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar( binding.toolbar )
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        InsetsHelper.applyEndInsets(binding.coordinator, binding.contentList.root, null)
    }

    /**
     * prefsHelper is built first because both helpers take it, and listHelper must exist before
     * loadListFromIntent calls createAppItem.
     */
    private fun initHelpers() {
        prefsHelper = AppPreferences(this)
        reminderHelper = ReminderHelper(this, prefsHelper)
        listHelper = AppMenuFactory(this, prefsHelper)
    }

    private fun observeViewModel() {
        listsItemViewModel = ViewModelProvider(this)[ListsItemViewModel::class.java]

        // Each emission is routed three ways: a list is bound; null for a stored list means it no
        // longer exists, so the screen closes; null for a new list starts an empty one.
        listsItemViewModel.observeList(injectionList.id!!).observe(this, object: Observer<ListUnit?> {
            override fun onChanged(list: ListUnit?) {
                if (list != null) {
                    bindList(list)
                } else if (isExistingList) {
                    finish()
                } else {
                    initNewList()
                }
            }
        })

        listsItemViewModel.listResult.observe(this, object: Observer<ListState?> {
            override fun onChanged(state: ListState?) {
                // Only positive codes are acted on, and clearResult runs afterwards, so LiveData
                // redelivering the last value to a new observer does not repeat the deletion.
                if (state != null && state.code > 0) {
                    if (state.code == 601) {
                        cancelRemindersAndDelete(state.list, state.items)
                    }
                    listsItemViewModel.clearResult()
                }
            }
        })

        listsItemViewModel.messages.observe(this, object : Observer<Int?> {
            override fun onChanged(code: Int?) {
                // 603 is the code sent by createNewList, so a 603 here leads to the save. Every
                // other code closes the screen or shows a toast. The message is cleared first so it
                // is handled only once, and a 604 that the save sets at once is not overwritten.
                if (code!! > 0) {
                    listsItemViewModel.clearMessages()
                    when(code) {
                        603 -> {
                            saveListOrClose()
                        }
                        604 -> {
                            hideKeyboardAndFinish()
                        }
                        605 -> {
                            refreshWidgetsOfList()
                            hideKeyboardAndFinish()
                        }
                        606 -> {
                            updateWidgetsAndFinish()
                        }
                        602 -> {
                            Toast.makeText(this@ListsItemActivity, R.string.toast_message_no_more_lists, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })
    }

    private fun bindViews() {
        editText = binding.contentList.editTextListItem
        colorButton = binding.contentList.imageButtonColor
        actionMenuView = binding.contentList.actionMenuView
        secretListView = binding.contentList.linearLayoutSecretView

        // The colors offered in the picker; applyColor maps the chosen one back to an index.
        colorListOfPicker = resources.getIntArray(R.array.colors)
        // The button starts with the default index 7 tint until bindList re-tints it with the
        // stored color.
        val paletteColors = ColorPalette.getPaletteColors(this, 7)

        colorButton.backgroundTintList = ColorStateList.valueOf(paletteColors[0])

        // 菜单项 1: 关闭私密列表, 2: 开启私密列表
        if (isSecretList) {
            actionMenuView.menu.add(0, 1, 0,
                R.string.popup_menu_disable_secret_list)
        } else {
            actionMenuView.menu.add(0, 2, 0,
                R.string.popup_menu_enable_secret_list)
        }

        // The click is reported as handled even while isReady is false, so it is simply ignored.
        actionMenuView.setOnMenuItemClickListener(object : ActionMenuView.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                // 检查初始化是否完成
                if (isReady) {
                    handleSecretMenuItem(menuItem)
                }
                return true
            }
        })

        colorButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // 检查初始化是否完成
                if (isReady) {
                    showColorPicker()
                }
            }
        })

        binding.contentList.textViewColor.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // 检查初始化是否完成
                if (isReady) {
                    showColorPicker()
                }
            }
        })
    }

    /**
     * Request code 18 lets dialogListener send a confirmation to requestReminderItems; nothing is
     * deleted until the ViewModel answers with 601.
     */
    private fun showDeleteDialog() {
        val builder = ActionDialogFragment.Builder(this)
        builder.setTitleRes(R.string.dialog_title_delete_list)
        builder.setMessageRes(R.string.dialog_message_delete_list)
        builder.setPositiveLabelRes(R.string.menu_delete)
        builder.setNegativeLabelRes(android.R.string.cancel)
        builder.setRequestCode(18)
        val dialog = builder.create()
        dialog.setListener(dialogListener)
        if (!isDestroyed) dialog.showForActivity(this, 18)
    }

    /**
     * Request code 17 routes a confirmation to enableSecretList; turning the flag off needs no
     * dialog (see handleSecretMenuItem).
     */
    private fun showEnableSecretDialog() {
        val builder = ActionDialogFragment.Builder(this)
        builder.setMessageRes(R.string.dialog_message_enable_secret_list)
        builder.setPositiveLabelRes(android.R.string.ok)
        builder.setNegativeLabelRes(android.R.string.cancel)
        builder.setRequestCode(17)
        val dialog = builder.create()
        dialog.setListener(dialogListener)
        if (!isDestroyed) dialog.showForActivity(this, 17)
    }

    /**
     * Changes only the in-memory currentList and the UI; the flag is stored only when the list is
     * saved.
     */
    private fun enableSecretList() {
        currentList.isSecretFlag = true
        actionMenuView.menu.removeItem(2)
        actionMenuView.menu.add(0, 1, 0,
            R.string.popup_menu_disable_secret_list)
        secretListView.visibility = View.VISIBLE
    }

    private fun hideKeyboardAndFinish() {
        // Set before finish so that bindList ignores any list emitted after this point.
        isFinishing = true
        // 关闭软键盘
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        finish()
    }

    /**
     * With a null list nothing happens. Otherwise a reminder is cancelled only for items that
     * DateHelper.isExpired accepts, and the list is deleted even when items is null or empty.
     */
    private fun cancelRemindersAndDelete(list: ListUnit?, items: List<Item>?) {
        if (list != null) {
            if (items != null && items.isNotEmpty()) {
                Log.d("logList", "cancel reminder size " + items.size)
                for (item in items) {
                    if (DateHelper.isExpired(item)) {
                        reminderHelper.cancelReminder(item.id!!, false)
                    }
                }
            }
            listsItemViewModel.deleteList(list)
        }
    }

    /**
     * Null or empty text closes without saving. Text over 200 characters shows a toast and keeps
     * the screen open, so 201 characters are rejected and 200 are saved. Otherwise the title is
     * set, colorId defaults to 7, both timestamps get the current time, and the list is inserted.
     */
    private fun saveListOrClose() {
        if (editText.text != null) {
            if (editText.text.toString().isNotEmpty()) {
                if (editText.text.toString().length > 200) {
                    Toast.makeText(this, R.string.toast_message_over_characters, Toast.LENGTH_SHORT).show()
                } else {
                    currentList.title = editText.text.toString()
                    if (currentList.colorId <= 0) {
                        currentList.colorId = 7
                    }
                    val calendar = Calendar.getInstance()
                    currentList.dateCreated = calendar.timeInMillis
                    val calendarEdited = Calendar.getInstance()
                    currentList.dateModified = calendarEdited.timeInMillis
                    listsItemViewModel.insertList(currentList)
                }
            } else {
                hideKeyboardAndFinish()
            }
        } else {
            hideKeyboardAndFinish()
        }
    }

    private fun createNewList() {
        // The count request is tagged 603; the answer arrives through messages and continues in
        // saveListOrClose.
        listsItemViewModel.countLists(603)
    }

    /**
     * Only a stored list with an id can start the deletion.
     */
    private fun requestReminderItems() {
        if (isExistingList) {
            if (currentList.id != null) {
                // 601 comes back in ListState.code and triggers cancelRemindersAndDelete.
                listsItemViewModel.confirmReminderItems(currentList, 601)
            }
        }
    }

    /**
     * Unlike saveListOrClose, empty text does nothing here and the screen stays open. colorId is
     * not defaulted and dateCreated is kept.
     */
    private fun saveExistingList() {
        if (isExistingList) {

            if (currentList.id != null) {
                if (editText.text != null) {
                    if (editText.text.toString().isNotEmpty()) {
                        if (editText.text.toString().length > 200) {
                            Toast.makeText(this, R.string.toast_message_over_characters,
                                Toast.LENGTH_SHORT).show()
                        } else {
                            currentList.title = editText.text.toString()
                            val calendar = Calendar.getInstance()
                            currentList.dateModified = calendar.timeInMillis
                            listsItemViewModel.updateList(currentList)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置软键盘模式：显示软键盘
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        initHelpers()
        loadListFromIntent()

        // The theme depends on helpers built just above and must be set before setContentView so
        // that the layout inflates with it.
        val themeId = listHelper.getThemeResId(false)
        setTheme(themeId)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_lists_item)
        
        setupToolbar()
        bindViews()
        populateEditText()
        observeViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.lists_item_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        DeviceUtils.fixSamsungServiceContexts(this)
        isDestroyed = true
    }

    /**
     * Create, save and delete are ignored until isReady; Home works at any time and closes without
     * saving.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 检查初始化是否完成
        if (isReady) {
            when(item.itemId) {
                R.id.action_create_item -> {
                    createNewList()
                }
                R.id.action_save -> if (isExistingList) {
                    saveExistingList()
                }
                R.id.action_delete -> if (isExistingList) {
                    showDeleteDialog()
                }
            }
        }

        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val deleteIcon = menu.findItem(R.id.action_delete)
        val createIcon = menu.findItem(R.id.action_create_item)
        val saveIcon = menu.findItem(R.id.action_save)
        // A new list shows only the create action; a stored list shows save and delete instead.
        if (isExistingList) {
            createIcon.isVisible = false
        } else {
            deleteIcon.isVisible = false
            saveIcon.isVisible = false
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Widget ids are read again on each resume so that widgets added while away are included;
        // widgetIdsOfList (filter mode 1) is what refreshWidgetsOfList updates.
        widgetIds = WidgetHelper.getWidgetIds(this)

        widgetIdsOfList = WidgetHelper.filterWidgetIds(this, widgetIds, injectionList.id!!, 1)
    }

    /**
     * 应用选中的颜色
     */
    private fun applyColor(color: Int) {
        // The palette index is stored on the list, not the raw color value.
        currentList.colorId = ColorPalette.colorToIndex(this, color)
        colorButton.backgroundTintList = ColorStateList.valueOf(color)
    }

    /**
     * 绑定列表数据到 UI
     */
    private fun bindList(list: ListUnit) {
        // Emissions that arrive after closing has begun are skipped so the field is not refilled.
        if (isFinishing) return
        
        currentList = list
        isReady = true  // 标记初始化完成
        
        if (list.title != null) {
            editText.setText(list.title)
            editText.setSelection(list.title!!.length)
        }
        
        val paletteColors = ColorPalette.getPaletteColors(this, list.colorId)
        colorButton.backgroundTintList = ColorStateList.valueOf(paletteColors[0])
        
        // This only shows the secret view; hiding it is left to handleSecretMenuItem.
        if (list.isSecretFlag) {
            secretListView.visibility = View.VISIBLE
        }
    }

    /**
     * 处理私密列表菜单项点击
     */
    private fun handleSecretMenuItem(menuItem: MenuItem) {
        // Item 2 (turn on) asks for confirmation first. Item 1 (turn off) clears the flag at once
        // and swaps the menu item.
        when (menuItem.itemId) {
            2 -> {
                showEnableSecretDialog()
            }
            1 -> {
                currentList.isSecretFlag = false
                actionMenuView.menu.removeItem(1)
                actionMenuView.menu.add(0, 2, 0, R.string.popup_menu_enable_secret_list)
                secretListView.visibility = View.GONE
            }
        }
    }
}
