/*
 * Shows the items the view model streams for the list passed in the "serialized_list" intent
 * extra, or every streamed item when that list has one fixed id, in a RecyclerView where rows can
 * be unchecked or swiped away. onCreate reads the list, applies its colour theme, builds the
 * RecyclerView with one listener shared by the adapter and the swipe callback, then subscribes to
 * LiveData. Once both the list and its items have arrived, markReady turns on adapter selection
 * mode, which the menu handlers require. A swipe removes the row at once and opens a confirmation
 * dialog, whose listener restores the row or deletes the item through the view model. On stop,
 * home-screen widgets showing this data are refreshed unless the user is leaving.
 */
package com.bramemex.list.archived

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.core.listener.ItemActionListener
import app.touch.ListsItemTouchCallback
import app.databinding2.ArchivedActivityBinding
import app.model.Item
import app.model.ListUnit
import app.util.AppMenuFactory
import app.util.AppPreferences
import app.util.ColorPalette
import app.util.InsetsHelper
import app.util.JsonCodec
import app.util.WidgetHelper
import app.util.updateWidgetData
import app.viewmodel.ArchivedViewModel
import com.bramemex.list.R
import com.bramemex.list.reminder.ReminderHelper
import com.bramemex.list.widget.ActionDialogFragment
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar

class ArchivedActivity : AppCompatActivity() {

    private lateinit var prefsHelper: AppPreferences
    private lateinit var listHelper: AppMenuFactory
    private lateinit var archivedViewModel: ArchivedViewModel

    private lateinit var binding: ArchivedActivityBinding
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: LinearLayout
    private lateinit var emptyImage: ImageView
    private var adapter: ArchivedListAdapter? = null

    private var checkedFlag = false
    /**
     * True only when the injected list has the fixed id tested in readIntentState; it switches to
     * streaming all items, deleting by due date, and refreshing every widget rather than this
     * list's widgets.
     */
    private var isSpecialList = false

    /**
     * Set when the user backs out or the injected list is rejected; onStop then skips the widget
     * refresh, which also keeps it from reading widget ids that onResume may not have filled.
     */
    private var isLeaving = false
    /**
     * Set at the end of onDestroy; dialog results and dialog display check it because a dialog can
     * outlive the activity.
     */
    private var isDestroyed = false
    /**
     * This flag and itemsLoaded must both be true before markReady sets dataReady.
     */
    private var currentListLoaded = false
    private var itemsLoaded = false
    private var dataReady = false

    // Widget
    private lateinit var widgetIds: List<IntArray>
    /**
     * Subset of widgetIds bound to injectionList; recomputed on every onResume.
     */
    private lateinit var widgetIdsOfList: List<IntArray>

    // Theme
    private lateinit var attrColors: IntArray
    /**
     * Replaced by the injected list's colorId in readIntentState and mapped to a style before the
     * layout is inflated.
     */
    private var themeId = 7

    // App injection
    private lateinit var injectionList: ListUnit
    private lateinit var currentItems: List<Item>
    private lateinit var currentList: ListUnit

    // Adapter listener
    private val adapterListener = object : ItemActionListener {

        // Click
        override fun onItemClicked(item: Item, position: Int) {}

        override fun onItemLongClicked(item: Item, position: Int) {}

        // isChecked is ignored: any toggle on this screen unchecks the item.
        override fun onItemChecked(item: Item, position: Int, isChecked: Boolean) {
            if (position != RecyclerView.NO_POSITION) {
                uncheckItem(item, position)
            }
        }

        override fun onListSelected(list: ListUnit, position: Int) {}

        // Selection
        override fun onItemSelected(position: Int) {
            if (position != RecyclerView.NO_POSITION) {
                adapter?.notifyItemSelected(position)
            }
        }

        override fun onSelectionCleared() {}

        // Dragging and swiping
        override fun onDragStarted(viewHolder: RecyclerView.ViewHolder) {}

        override fun onViewHolderCleared(viewHolder: RecyclerView.ViewHolder) {}

        override fun onItemMoved(fromPosition: Int, toPosition: Int) {}

        override fun onViewHolderActionChanged(viewHolder: RecyclerView.ViewHolder, actionState: Int) {}

        // The row is removed from the adapter before the user confirms, so it vanishes
        // immediately; the item and its position travel in the dialog extras so a cancel can put
        // it back in the same place.
        override fun onItemSwiped(position: Int) {
            if (position != RecyclerView.NO_POSITION) {
                val items = adapter?.getItems() as MutableList<Item>
                val item = items[position]
                items.removeAt(position)
                adapter?.notifyItemRemoved(position)
                confirmDeleteItem(item, position)
            }
        }

        override fun onItemRemoved(item: Item, position: Int) {}

        override fun onDragFinished() {}
    }

    /**
     * Order matters: readIntentState needs listHelper from initHelpers, setTheme must precede
     * setContentView to style the inflated views, attrColors is read from that theme for the
     * adapter, bindViews assigns recyclerView before setupRecyclerView uses it, and observeItems
     * comes last because applyItems does nothing without an adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initHelpers()
        readIntentState()
        restoreState(savedInstanceState)
        setTheme(listHelper.getColorStyleId(themeId))

        binding = DataBindingUtil.setContentView(this, R.layout.activity_archived)
        attrColors = ColorPalette.getThemeColors(this, theme)

        // Basic functionality.
        bindViews()
        setupRecyclerView()
        observeItems()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.archived_menu, menu)
        return true
    }

    /**
     * Passing nulls to setup drops the adapter's references to this activity and its listener
     * before the adapter is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter?.setup(null, null, null)
        adapter?.setSelectionMode(false)
        adapter = null
        recyclerView.adapter = null
        isDestroyed = true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isLeaving = true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Menu actions are honoured only once dataReady is true and the adapter is in selection mode;
     * otherwise home and bulk delete fall through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (isInSelectionMode()) {
            when (item.itemId) {
                android.R.id.home -> {
                    isLeaving = true
                    supportFinishAfterTransition()
                    return true
                }
                R.id.action_bulk_delete_item -> showBulkDeleteDialog()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Widget ids are re-read on each resume so widgets added or removed while the activity was
     * paused are seen by onStop.
     */
    override fun onResume() {
        super.onResume()
        // Widget
        widgetIds = WidgetHelper.getWidgetIds(this)
        widgetIdsOfList = WidgetHelper.filterWidgetIds(this, widgetIds, injectionList.id!!, 1)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("checked_flag", checkedFlag)
    }

    /**
     * Widgets are refreshed only if some widget shows this list; for the special list every widget
     * is refreshed, since its items come from all lists.
     */
    override fun onStop() {
        super.onStop()
        if (!isLeaving) {
            if (widgetIdsOfList.isNotEmpty()) {
                if (isSpecialList) {
                    updateWidgetData(widgetIds, this)
                } else {
                    updateWidgetData(widgetIdsOfList, this)
                }
            }
            isLeaving = false
        }
    }

    /**
     * The item is serialized to JSON so it can be stored in the dialog's Bundle; request code 1
     * routes the answer to the single-item branches of dialogListener.
     */
    private fun confirmDeleteItem(item: Item, position: Int) {
        val jsonItem = JsonCodec.itemToJson(item)
        val extras = Bundle().apply {
            putString("dialog_bundle_serialized_item", jsonItem)
            putInt("dialog_bundle_position", position)
        }
        val dialog = ActionDialogFragment.Builder(this)
            .setMessageRes(R.string.dialog_title_delete_item)
            .setPositiveLabelRes(R.string.menu_delete)
            .setNegativeLabelRes(android.R.string.cancel)
            .setRequestCode(1)
            .setExtras(extras)
            .create()
        dialog.setListener(dialogListener)
        if (!isDestroyed) dialog.showForActivity(this, 1)
    }

    // Listen results from any dialog here.
    private val dialogListener = object : ActionDialogFragment.Listener {
        // Cancelling a swipe delete: for example, a row swiped at position 3 is decoded from the
        // extras and inserted again at position 3, undoing the removal done in onItemSwiped.
        override fun onNegative(requestCode: Int, which: Int, extras: Bundle?) {
            if (isDestroyed) return
            when (requestCode) {
                1 -> {
                    if (extras != null &&
                        extras.containsKey("dialog_bundle_serialized_item") &&
                        extras.containsKey("dialog_bundle_position")
                    ) {
                        val position = extras.getInt("dialog_bundle_position")
                        val serializedValue = extras.getString("dialog_bundle_serialized_item")
                        if (serializedValue != null) {
                            JsonCodec.itemFromJson(serializedValue)?.let {
                                // Put the swiped item back.
                                val items = adapter?.getItems() as MutableList<Item>
                                items.add(position, it)
                                adapter?.notifyItemInserted(position)
                            }
                        }
                    }
                }
            }
        }

        // Code 1 deletes the decoded item through the view model; the row is already gone from the
        // adapter, and the refreshed list arrives through the items observer. Code 15 comes from
        // showBulkDeleteDialog.
        override fun onPositive(requestCode: Int, which: Int, extras: Bundle?) {
            if (isDestroyed) return
            when (requestCode) {
                1 -> {
                    if (extras != null &&
                        extras.containsKey("dialog_bundle_serialized_item") &&
                        extras.containsKey("dialog_bundle_position")
                    ) {
                        val serializedValue = extras.getString("dialog_bundle_serialized_item")
                        if (serializedValue != null) {
                            JsonCodec.itemFromJson(serializedValue)?.let {
                                removeItem(it)
                            }
                        }
                    }
                }
                15 -> bulkDeleteItems()
            }
        }

        override fun onDelete(requestCode: Int, which: Int, extras: Bundle?) {}
    }

    /**
     * The coordinator lays out behind the navigation bar, so bottom insets are applied to the
     * empty view and the list to keep them clear of it.
     */
    private fun bindViews() {
        setSupportActionBar(binding.toolbar)
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
        }

        // Lay out behind the navigation bar.
        binding.coordinator.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        // Inner values
        recyclerView = binding.content.recyclerView
        emptyView = binding.content.relativeLayoutEmptyArchived

        // Window insets.
        InsetsHelper.applyBottomInsets(binding.coordinator, emptyView, recyclerView)
    }

    /**
     * The ReminderHelper instance is created and not kept.
     */
    private fun initHelpers() {
        prefsHelper = AppPreferences(this)
        listHelper = AppMenuFactory(this, prefsHelper)
        ReminderHelper(this, prefsHelper)
    }

    /**
     * Default values are assigned first so every lateinit field is set even when the extra is
     * missing or its JSON cannot be parsed; a parsed list replaces the default and its colorId
     * becomes the theme.
     */
    private fun readIntentState() {
        // Initial
        injectionList = listHelper.createAppItem()
        themeId = injectionList.colorId
        attrColors = ColorPalette.getDefaultColors(this)
        currentList = listHelper.createAppItem()
        currentItems = ArrayList()

        val extras = intent.extras
        if (extras != null) {
            // From intent.
            if (extras.containsKey("serialized_list")) {
                val jsonList = intent.getStringExtra("serialized_list")
                if (jsonList != null) {
                    val list = JsonCodec.listFromJson(jsonList)
                    if (list != null) {
                        injectionList = list
                        themeId = injectionList.colorId
                    }
                }
            }
        }
        // Update
        isSpecialList = injectionList.id != null && injectionList.id == 10000008L
    }

    /**
     * Only checkedFlag is restored; the list and items are streamed again after recreation.
     */
    private fun restoreState(savedState: Bundle?) {
        // Restore
        if (savedState != null) {
            checkedFlag = savedState.getBoolean("checked_flag")
            if (checkedFlag) setResult(Activity.RESULT_OK)
        }
    }

    /**
     * Change animations are turned off on the default animator, so an updated row is rebound in
     * place without a cross-fade. emptyImage is bound here because updateEmptyView needs it as
     * soon as items arrive.
     */
    private fun setupRecyclerView() {
        val manager = LinearLayoutManager(this)
        with(recyclerView) {
            setHasFixedSize(true)
            layoutManager = manager
            // Cast directly to disable "change animations".
            (itemAnimator as DefaultItemAnimator?)?.setSupportsChangeAnimations(false)
        }

        adapter = ArchivedListAdapter()
        adapter?.setup(this, adapterListener, attrColors)
        recyclerView.adapter = adapter

        val callback = ListsItemTouchCallback(adapterListener)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(recyclerView)
        emptyImage = binding.content.imageViewEmptyArchived
    }

    /**
     * With a missing or non-positive list id, no view model is obtained and nothing is observed,
     * so dataReady stays false and the menu actions stay inert. The special list skips the list
     * stream: loadCachedList marks the list loaded at once, so readiness waits only on items.
     */
    private fun observeItems() {
        val listId = injectionList.id!!
        if (listId <= 0) return

        archivedViewModel = ViewModelProvider(this).get(ArchivedViewModel::class.java)
        if (isSpecialList) {
            loadCachedList()
            archivedViewModel.observeAllItems(true, false).observe(this, object : Observer<List<Item>?> {
                override fun onChanged(items: List<Item>?) {
                    if (items != null) applyItems(items)
                }
            })
        } else {
            archivedViewModel.observeList(listId).observe(this, object : Observer<ListUnit?> {
                override fun onChanged(list: ListUnit?) {
                    applyInjectedList(list)
                }
            })
            archivedViewModel.observeItems(listId, true, false).observe(this, object : Observer<List<Item>?> {
                override fun onChanged(items: List<Item>?) {
                    if (items != null) applyItems(items)
                }
            })
        }
    }

    /**
     * The streamed list is accepted only if its colorId still matches the one the theme was chosen
     * from; a mismatch or a missing list closes the activity rather than show it under a stale
     * theme.
     */
    private fun applyInjectedList(loadedList: ListUnit?) {
        if (loadedList != null) {
            if (loadedList.colorId == injectionList.colorId) {
                currentList = loadedList
                currentListLoaded = true
                markReady()
                Log.d("logList", "Success injection.")
            } else {
                Log.d("logList", "Success injection, but different the value.")
                isLeaving = true
                finish()
            }
        } else {
            Log.d("logList", "Failed injection!")
            isLeaving = true
            finish()
        }
    }

    /**
     * After onDestroy has cleared the adapter, late emissions are ignored and currentItems keeps
     * its last value.
     */
    private fun applyItems(items: List<Item>) {
        if (adapter != null) {
            adapter?.submitItems(items)
            currentItems = items
            itemsLoaded = true
            markReady()
            updateEmptyView()
        }
    }

    /**
     * Called from both observers; whichever arrives second enables selection mode. For example,
     * items first leaves dataReady false, and the matching list arriving next sets it true.
     */
    private fun markReady() {
        if (currentListLoaded && itemsLoaded) {
            dataReady = true
            adapter?.setSelectionMode(true)
        }
    }

    /**
     * Both conditions are needed: dataReady proves the data arrived, and the adapter may leave
     * selection mode on its own.
     */
    private fun isInSelectionMode(): Boolean {
        return dataReady && (adapter?.isSelectionMode() ?: false)
    }

    /**
     * Stands in for the list stream in special mode; bulkDeleteItems never passes this list to the
     * view model.
     */
    private fun loadCachedList() {
        currentList = listHelper.createScheduleListItem()
        currentListLoaded = true
    }

    /**
     * No extras are attached; request code 15 sends a confirmation to bulkDeleteItems.
     */
    private fun showBulkDeleteDialog() {
        val dialog = ActionDialogFragment.Builder(this)
            .setMessageRes(R.string.dialog_title_delete_all)
            .setPositiveLabelRes(R.string.menu_delete)
            .setNegativeLabelRes(android.R.string.cancel)
            .setRequestCode(15)
            .create()
        dialog.setListener(dialogListener)
        if (!isDestroyed) dialog.showForActivity(this, 15)
    }

    /**
     * Glide is bound to the application context and explicitly cleared when items exist, so the
     * empty-state image is released rather than kept in the hidden view.
     */
    private fun updateEmptyView() {
        if (currentItems.isEmpty()) {
            Glide.with(applicationContext)
                .load(R.drawable.empty12)
                .into(emptyImage)
            emptyView.visibility = View.VISIBLE
        } else {
            Glide.with(applicationContext).clear(emptyImage)
            emptyView.visibility = View.GONE
        }
    }

    /**
     * Only the persisted item is deleted; the adapter is refreshed when the items stream emits
     * again.
     */
    private fun removeItem(item: Item) {
        archivedViewModel.deleteItem(item)
    }

    /**
     * A position outside the current items is ignored. Unchecking sets RESULT_OK; checkedFlag is
     * saved across recreation, where it sets RESULT_OK again.
     */
    private fun uncheckItem(item: Item, position: Int) {
        if (position >= 0 && position < currentItems.size) {
            archivedViewModel.updateCheckItem(item, false)
            checkedFlag = true
            setResult(Activity.RESULT_OK)
            // Snack bar
            Snackbar.make(
                binding.content.rootLayout,
                R.string.snack_bar_message_checked_OFF,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Special mode deletes through the due-date bulk call across all lists; otherwise deletion is
     * scoped to currentList, the list confirmed by applyInjectedList.
     */
    private fun bulkDeleteItems() {
        if (isSpecialList) {
            archivedViewModel.bulkDeleteDueDateItems(true)
        } else {
            archivedViewModel.bulkDeleteItemsInList(currentList, true)
        }
    }
}
