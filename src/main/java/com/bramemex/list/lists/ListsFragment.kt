/*
 * Shows the user's lists in a RecyclerView and lets the user reorder, open, create and delete
 * lists, plus switch secret mode from the toolbar menu. Lists arrive through the shared listsLive.
 * Non-empty ones go through listsViewModel's sorting and come back on sortedLists, then showLists
 * hands them to the adapter. Deleting removes a row at once and opens a confirm dialog. Cancel
 * puts the row back. Confirm starts a chain of result codes on listResult: 501 cancels reminders
 * and deletes, and 502 refreshes widgets. onCreateView must run initHelpers and initDefaults
 * before setup, and updateListWidgets relies on widgetIds from onResume.
 */
package com.bramemex.list.lists

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bramemex.list.R
import com.bumptech.glide.Glide
import app.databinding2.ListsBaseBinding
import app.model.Item
import app.model.ListState
import app.model.ListUnit
import app.model.ListUnitWithCount
import app.common.core.listener.ItemActionListener
import app.touch.ListsItemTouchCallback
import app.util.AppPreferences
import app.util.ColorPalette
import app.util.DateHelper
import app.util.InsetsHelper
import app.util.JsonCodec
import app.util.WidgetHelper
import app.util.updateWidgetData
import app.util.updateWidgetWithRv
import app.viewmodel.ListsViewModel
import app.viewmodel.ShareViewModel
import com.bramemex.list.list.DrawerListener
import com.bramemex.list.reminder.ReminderHelper
import com.bramemex.list.widget.ActionDialogFragment

class ListsFragment : Fragment() {
    /**
     * Set only in onDestroy. The dialog callbacks and showDeleteDialog check it so that no work
     * runs for a destroyed fragment.
     */
    private var isDestroyed = false
    /**
     * Assigned on every onResume and read by updateListWidgets. Being lateinit, reading it before
     * the first onResume throws UninitializedPropertyAccessException.
     */
    private lateinit var widgetIds: List<IntArray>
    /**
     * Holds the host activity, cast in onAttach and cleared in onDetach. It receives the settings
     * call and the 503 message.
     */
    private var drawerListener: DrawerListener? = null
    private lateinit var drawer: DrawerLayout
    private lateinit var rv: RecyclerView
    private lateinit var emptyView: RelativeLayout
    private lateinit var emptyImage: ImageView
    private lateinit var binding: ListsBaseBinding
    /**
     * Starts as the default colors from initDefaults and is replaced by theme colors once the
     * binding exists. Index 0 colors the app bar and status bar, and index 4 colors the drawer
     * arrow.
     */
    private lateinit var attrColors: IntArray
    private lateinit var toggle: ActionBarDrawerToggle
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var shareViewModel: ShareViewModel
    private lateinit var listsViewModel: ListsViewModel
    /**
     * The last list passed to showLists. Only updateEmptyView reads it, to choose between the
     * empty view and the rows.
     */
    private lateinit var currentLists: List<ListUnitWithCount>
    /**
     * Created in onCreate, set to null in onDestroyView, and created again in setupRecyclerView
     * when a new view is built.
     */
    private var adapter: ListsAdapter? = null
    /**
     * Read from the fragment arguments and passed to the first submitItems only, after which
     * showLists resets it to false.
     */
    private var isSavedInstanceNull = false
    /**
     * Becomes true on the first showLists. Until then isListEditable blocks the fab and the
     * secret-mode menu items.
     */
    private var isListReady = false
    /**
     * Local copy of shareViewModel.isSecretMode. onPrepareOptionsMenu uses it to pick which menu
     * item to show.
     */
    private var isSecretMode = false
    private lateinit var reminderHelper: ReminderHelper
    private lateinit var prefsHelper: AppPreferences

    /**
     * Shared by the adapter and ListsItemTouchCallback. Every position-based callback ignores
     * RecyclerView.NO_POSITION, which a holder reports while it is being removed or rebound.
     */
    private val itemActionListener = object : ItemActionListener {
        override fun onEditList(item: ListUnit, adapterPosition: Int) {
            if (adapterPosition != RecyclerView.NO_POSITION) {
                openListEditor(item)
            }
        }

        override fun onItemClick(item: Item, position: Int) {
            // no-op
        }

        override fun onItemLongClick(item: Item, position: Int) {
            // no-op
        }

        override fun onItemSelected(position: Int) {
            if (position != RecyclerView.NO_POSITION) {
                adapter?.onItemSelected(position)
            }
        }

        override fun onItemChecked(item: Item, adapterPosition: Int, isChecked: Boolean) {
            // no-op
        }

        override fun onDeleteList(adapterPosition: Int) {
            if (adapterPosition != RecyclerView.NO_POSITION) {
                // The row leaves the adapter before the user answers the dialog. For example,
                // deleting position 2 of [A,B,C,D] shows [A,B,D] while the dialog is open.
                val items = adapter?.items as MutableList<ListUnitWithCount>
                val deletedItem = items[adapterPosition]
                items.removeAt(adapterPosition)
                adapter?.notifyItemRemoved(adapterPosition)

                // The dialog carries a ListUnit without the item count, so the count and position
                // travel as separate extras for onNegative to rebuild the row.
                showDeleteDialog(
                    ListUnit().apply {
                        id = deletedItem.id
                        title = deletedItem.title
                        colorId = deletedItem.colorId
                        isSecretFlag = deletedItem.isSecretFlag
                        dateModified = deletedItem.dateModified
                        dateCreated = deletedItem.dateCreated
                    },
                    adapterPosition,
                    deletedItem.countItems
                )
            }
        }

        override fun onScrollRequested() {
            scrollToLastItem()
        }

        override fun onStartDrag(viewHolder: RecyclerView.ViewHolder, adapterPosition: Int) {
            if (adapterPosition != RecyclerView.NO_POSITION) {
                itemTouchHelper.startDrag(viewHolder)
            }
        }

        override fun onItemMoved(fromPosition: Int, toPosition: Int) {
            if (fromPosition != RecyclerView.NO_POSITION && toPosition != RecyclerView.NO_POSITION) {
                // Only the in-memory order changes here. The order is saved once, in
                // onOrderChanged.
                adapter?.moveItem(fromPosition, toPosition)
                adapter?.notifyItemMoved(fromPosition, toPosition)
            }
        }

        override fun onOrderChanged() {
            // Persists the adapter's current order, including every move made during the drag.
            adapter?.let { adapter ->
                persistSortedLists(adapter.items)
            }
        }

        override fun onDragStarted(viewHolder: RecyclerView.ViewHolder) {
            // no-op
        }

        override fun onDragEnded(viewHolder: RecyclerView.ViewHolder) {
            // no-op
        }

        override fun onItemUpdated(item: Item, adapterPosition: Int) {
            // no-op
        }
    }

    private val dialogListener = object : ActionDialogFragment.Listener {
        // Request code 16 matches the one set in showDeleteDialog. The list is deserialized from
        // the same extras key, and nothing is done if it fails to decode.
        override fun onPositive(requestCode: Int, resultCode: Int, extras: Bundle?) {
            if (isDestroyed) return
            when (requestCode) {
                16 -> {
                    if (extras != null && extras.containsKey("dialog_bundle_serialized_list")) {
                        val listItem = extras.getString("dialog_bundle_serialized_list")?.let {
                            JsonCodec.listFromJson(it)
                        }
                        listItem?.let {
                            // The row stays removed from the adapter. Deleting it from storage
                            // continues through the 501 code on listResult.
                            confirmList(it)
                        }
                    }
                }
            }
        }

        override fun onNegative(requestCode: Int, resultCode: Int, extras: Bundle?) {
            if (isDestroyed) return
            when (requestCode) {
                16 -> {
                    // All three extras must be present, otherwise the removed row is not restored.
                    if (extras != null &&
                        extras.containsKey("dialog_bundle_serialized_list") &&
                        extras.containsKey("dialog_bundle_position") &&
                        extras.containsKey("dialog_bundle_count_items")
                    ) {
                        val position = extras.getInt("dialog_bundle_position")
                        val countItems = extras.getLong("dialog_bundle_count_items")
                        extras.getString("dialog_bundle_serialized_list")?.let {
                            JsonCodec.listFromJson(it)
                        }?.let { listUnit ->
                            val listItem = ListUnitWithCount().apply {
                                id = listUnit.id
                                title = listUnit.title
                                colorId = listUnit.colorId
                                isSecretFlag = listUnit.isSecretFlag
                                dateModified = listUnit.dateModified
                                dateCreated = listUnit.dateCreated
                                this.countItems = countItems
                            }
                            (adapter?.items as MutableList<ListUnitWithCount>).add(position, listItem)
                            adapter?.notifyItemInserted(position)
                        }
                    }
                }
            }
        }

        override fun onDelete(requestCode: Int, resultCode: Int, extras: Bundle?) {
            // no-op
        }
    }

    // ================= lifecycle =====================

    override fun onDestroyView() {
        super.onDestroyView()
        // Unbinds the adapter from the activity and listener and disables editing before the view
        // goes away.
        adapter?.attach(null, null)
        adapter?.setEditable(false)
        adapter = null
        rv.adapter = null
        // The drawer belongs to the activity and outlives this view. Without this line it would
        // keep calling the toggle built for the old view.
        drawer.removeDrawerListener(toggle)
    }

    override fun onDestroy() {
        super.onDestroy()
        isDestroyed = true
    }

    override fun onDetach() {
        super.onDetach()
        drawerListener = null
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on each resume, so widgets added while the fragment was paused are included in
        // updateListWidgets.
        widgetIds = WidgetHelper.getWidgetIds(requireActivity())
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            requireActivity().window.statusBarColor = Color.TRANSPARENT
        } else {
            // The status bar takes attrColors[0] unless drawer.isDrawerOpen(START) holds, in which case it
            // stays transparent like in the toggle callbacks.
            requireActivity().window.statusBarColor = attrColors[0]
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The adapter exists before any view is built. setupRecyclerView only makes one if
        // onDestroyView has cleared it.
        adapter = ListsAdapter()
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        shareViewModel = ViewModelProvider(requireActivity()).get(ShareViewModel::class.java)
        listsViewModel = ViewModelProvider(this).get(ListsViewModel::class.java)

        // Bound to viewLifecycleOwner, so the observers stop when the view is destroyed even if
        // the fragment lives on.
        shareViewModel.listsLive.observe(viewLifecycleOwner, object : Observer<List<ListUnitWithCount>> {
            override fun onChanged(result: List<ListUnitWithCount>?) {
                if (result != null) {
                    if (result.isNotEmpty()) {
                        // Non-empty results are shown only after sorting arrives on sortedLists.
                        // An empty result skips sorting and is shown directly, which also reveals
                        // the empty view.
                        listsViewModel.loadSortedLists(result)
                    } else {
                        showLists(result)
                    }
                }
            }
        })

        shareViewModel.isSecretMode.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(secretMode: Boolean?) {
                if (secretMode != null && secretMode != isSecretMode) {
                    // Changes only the local flag. The menu reads it on its next preparation.
                    isSecretMode = secretMode
                }
            }
        })

        listsViewModel.sortedLists.observe(viewLifecycleOwner, object : Observer<List<ListUnitWithCount>> {
            override fun onChanged(result: List<ListUnitWithCount>?) {
                // Empty or null values are ignored here, because the empty case is already shown
                // by the listsLive observer.
                if (result != null && result.isNotEmpty()) {
                    showLists(result)
                    // Clearing the value keeps a later observer from showing the same sorted list
                    // again.
                    listsViewModel.clearSortedLists()
                }
            }
        })

        // Codes chain: 501 (from confirmList) cancels reminders and deletes the list with 502, and
        // 502 then refreshes widgets. clearResult runs before each code is handled, so a handled
        // state is not handled again and a 502 that deleteList sets at once is not overwritten.
        listsViewModel.listResult.observe(viewLifecycleOwner, object : Observer<ListState> {
            override fun onChanged(state: ListState?) {
                if (state != null && state.code > 0) {
                    listsViewModel.clearResult()
                    when (state.code) {
                        502 -> state.unit?.let { updateListWidgets(it) }
                        // Sent by confirmList; cancelRemindersAndDelete ends by calling deleteList
                        // with 502.
                        501 -> state.unit?.let { cancelRemindersAndDelete(it, state.items) }
                    }
                }
            }
        })

        // Any positive message is cleared after handling, and only 503 triggers an action.
        listsViewModel.messages.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(result: Int?) {
                if (result!! > 0) {
                    if (result == 503) {
                        drawerListener?.onDividerClick()
                    }
                    listsViewModel.clearMessages()
                }
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement DrawerListener fails here with a message naming the
            // context.
            drawerListener = context as DrawerListener?
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString()+" must implement Listener")
        }
    }

    // ====================== View ====================

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                             savedInstanceState: Bundle?): View {
        // Helpers and defaults come first because setup reads prefsHelper, attrColors and the
        // arguments flag.
        initHelpers()
        initDefaults()
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_lists, container, false)
        // Replaces the default colors with those of the inflated view's theme before the toolbar
        // is colored.
        attrColors = ColorPalette.getThemeColors(requireActivity(), binding.root.context.theme)
        // setupToolbar assigns rv and emptyView, so it must run before setupRecyclerView uses rv.
        setupToolbar()
        setupRecyclerView()
        // Sends four false flags to the host. Nothing happens if no host is attached.
        notifySettingsChanged()

        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.lists_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val secretON = menu.findItem(R.id.action_secret_mode_ON)
        val secretOFF = menu.findItem(R.id.action_secret_mode_OFF)
        // Exactly one of the two items is visible, namely the one that switches to the other mode.
        if (isSecretMode) {
            secretON.isVisible = false
            secretOFF.isVisible = true
        } else {
            secretON.isVisible = true
            secretOFF.isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu taps do nothing until a list has been shown and the adapter is editable. Setting
        // the shared value notifies the isSecretMode observer.
        if (isListEditable()) {
            when (item.itemId) {
                R.id.action_secret_mode_ON -> {
                    shareViewModel.isSecretMode.setValue(true)
                }

                R.id.action_secret_mode_OFF -> {
                    shareViewModel.isSecretMode.setValue(false)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun isListEditable(): Boolean {
        // True only after showLists has run and while the adapter still exists and reports itself
        // editable.
        return isListReady && adapter != null && adapter!!.isEditable()
    }

    private fun startNewListActivity() {
        val intent = Intent(context, ListsItemActivity::class.java)
        // Request code 202 opens the editor with no list, while openListEditor uses 201 with a
        // serialized list.
        startActivityForResult(intent, 202)
    }

    private fun scrollToLastItem() {
        if (rv.adapter != null) {
            // Uses the current item count as the scroll target, and does nothing while no adapter
            // is attached.
            val position = rv.adapter!!.itemCount
            rv.smoothScrollToPosition(position)
        }
    }

    private fun notifySettingsChanged() {
        drawerListener?.onSettingsChanged(false, false, false, false)
    }

    private fun initDefaults() {
        attrColors = ColorPalette.getDefaultColors(requireActivity())
        currentLists = ArrayList()
        // The flag stays false when the arguments or the key are missing.
        if (arguments?.containsKey("is_saved_instance_null") == true) {
            isSavedInstanceNull = arguments!!.getBoolean("is_saved_instance_null")
        }
    }

    private fun setupToolbar() {
        setHasOptionsMenu(true)
        val toolbar = binding.toolbar
        val appBar = binding.appBarLayout
        (requireActivity() as AppCompatActivity).setSupportActionBar(toolbar)
        val actionBar = (requireActivity() as AppCompatActivity).supportActionBar
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.title_fragment_lists))
            actionBar.setElevation(0F)
        }
        appBar.setBackgroundColor(attrColors[0])
        (requireActivity() as AppCompatActivity).window.statusBarColor = attrColors[0]

        // check for RTL mode
        val configuration = (requireActivity() as AppCompatActivity).applicationContext.resources.configuration
        // In right-to-left layouts both title positions move to the end side.
        if (configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            val collapsingToolbar = binding.toolbarLayout
            collapsingToolbar.expandedTitleGravity = Gravity.BOTTOM or Gravity.END
            collapsingToolbar.collapsedTitleGravity = Gravity.END
        }

        // drawer toggle
        drawer = (requireActivity() as AppCompatActivity).findViewById(R.id.drawer_layout)
        // The status bar turns transparent while the drawer slides or is open, and returns to
        // attrColors[0] when it closes.
        toggle = object : ActionBarDrawerToggle(requireActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
                requireActivity().window.statusBarColor = Color.TRANSPARENT
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                requireActivity().window.statusBarColor = attrColors[0]
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                requireActivity().window.statusBarColor = Color.TRANSPARENT
            }
        }
        toggle.drawerArrowDrawable.setColor(attrColors[4])
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        // Lets the layout extend behind the navigation bar. The insets helpers below are then
        // applied to the root, the empty view, the list and the app bar.
        binding.root.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

        rv = binding.recyclerView
        emptyView = binding.relativeLayoutEmptyLists
        InsetsHelper.applyBottomInsets(binding.root, emptyView, rv)
        InsetsHelper.applyTopInsets(appBar)
    }

    private fun initHelpers() {
        prefsHelper = AppPreferences(requireActivity())
        reminderHelper = ReminderHelper(requireActivity(), prefsHelper)
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)

        rv.setHasFixedSize(true)
        rv.layoutManager = layoutManager
        (rv.itemAnimator as DefaultItemAnimator?)?.apply { supportsChangeAnimations = false }
        // onDestroyView drops the adapter, so a view built again for the same fragment needs a new one.
        if (adapter == null) adapter = ListsAdapter()
        adapter?.attach(requireActivity(), itemActionListener)
        rv.adapter = adapter

        // setup itemTouch Helper
        val callback = ListsItemTouchCallback(this.itemActionListener)
        // The touch callback uses the same listener, so drags and moves end up in onStartDrag,
        // onItemMoved and onOrderChanged.
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(rv)

        // New lists can only be started once the list is editable.
        binding.fab.setOnClickListener { if (isListEditable()) startNewListActivity() }
        emptyImage = binding.imageViewEmptyLists
    }

    private fun updateEmptyView() {
        // The image is loaded only when there are no lists. Otherwise the Glide request is cleared
        // and the empty view is hidden.
        if (currentLists.isEmpty()) {
            Glide.with(requireActivity().applicationContext).load(R.drawable.empty14).into(emptyImage)
            emptyView.visibility = View.VISIBLE
        } else {
            Glide.with(requireActivity().applicationContext).clear(emptyImage)
            emptyView.visibility = View.GONE
        }
    }

    private fun showLists(result: List<ListUnitWithCount>) {
        if (adapter != null) {
            // The saved-instance flag reaches the adapter only on the first call. Later calls pass
            // false.
            adapter?.submitItems(result as MutableList<ListUnitWithCount>, isSavedInstanceNull)
            if (isSavedInstanceNull) isSavedInstanceNull = false
            currentLists = result
            // Marks the list as ready, which unlocks the fab and menu through isListEditable.
            isListReady = true
            adapter?.setEditable(true)

            updateEmptyView()
        }
    }

    private fun persistSortedLists(items: List<ListUnitWithCount>) {
        // The full refresh is posted, so it runs after the current touch or layout pass ends
        // rather than inside it. The saved order is the one already in the adapter.
        rv.post { adapter?.notifyDataSetChanged() }
        listsViewModel.saveSortedLists(items)
    }

    private fun showDeleteDialog(unit: ListUnit, pos: Int, countItems: Long) {
        // The extras keys and request code 16 must match those read in dialogListener, or neither
        // button will find its data.
        val json = JsonCodec.listToJson(unit)
        val extras = Bundle().apply {
            putString("dialog_bundle_serialized_list", json)
            putInt("dialog_bundle_position", pos)
            putLong("dialog_bundle_count_items", countItems)
        }
        ActionDialogFragment.Builder(this@ListsFragment).apply {
            setTitleRes(R.string.dialog_title_delete_list)
            setMessageRes(R.string.dialog_message_delete_list)
            setPositiveLabelRes(R.string.menu_delete)
            setNegativeLabelRes(android.R.string.cancel)
            setRequestCode(16)
            setExtras(extras)
        }.create().apply {
            this.setListener(dialogListener)
        }.also { dialog ->
            if (!isDestroyed) {
                dialog.showForFragment(this@ListsFragment, 16)
            }
        }
    }

    private fun openListEditor(list: ListUnit) {
        val json = JsonCodec.listToJson(list)
        val intent = Intent(requireActivity(), ListsItemActivity::class.java)
        intent.putExtra("serialized_list", json)
        startActivityForResult(intent, 201)
    }

    private fun confirmList(list: ListUnit) {
        // The 501 code returns through listResult, where it starts cancelRemindersAndDelete.
        listsViewModel.confirmReminderItems(list, 501)
    }

    private fun updateListWidgets(list: ListUnit) {
        // list.id!! throws on a list without an id. The stored sort order of this list is dropped
        // along with it.
        prefsHelper.clearSortedItemsOfList(list.id!!)

        // The ids from onResume are filtered twice for this list, once per widget type. Each
        // filtered set is refreshed with its own call.
        requireActivity().let { ctx ->
            widgetIds.let {
                // Both widget kinds are filtered to the ones showing this list id, using the ids
                // fetched in onResume().
                val typeIds = WidgetHelper.filterWidgetIds(ctx, it, list.id!!, 2)
                val classNames = WidgetHelper.getWidgetResources(requireActivity())
                updateWidgetWithRv(typeIds, null, ctx, classNames, true)

                val checkIds = WidgetHelper.filterWidgetIds(ctx, it, list.id!!, 3)
                updateWidgetData(checkIds, ctx)
            }
        }
    }

    private fun cancelRemindersAndDelete(list: ListUnit, items: List<Item>?) {
        // cancel reminder of items in list
        items?.let {
            if (it.isNotEmpty()) {
                Log.d("logList", "cancel reminder size "+it.size)
                // Only items for which DateHelper.isExpired returns true have their reminder
                // cancelled. A null or empty item list skips this step.
                it.filter { item -> DateHelper.isExpired(item) }.forEach { item ->
                    reminderHelper.cancelReminder(item.id!!, false)
                }
            }
        }

        // Runs even when no reminders were cancelled. The 502 code then leads to updateListWidgets
        // through listResult.
        listsViewModel.deleteList(list, 502)
    }

}
