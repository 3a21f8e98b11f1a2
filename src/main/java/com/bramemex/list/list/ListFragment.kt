/*
 * Shows the items of one list, or of the schedule list, and lets the user add, check, reorder,
 * select, move and delete them. The list and flags come from the arguments in onCreateView, which
 * must run before the view model exists in onViewCreated, because the observers read currentList
 * and isScheduleList. Item changes go to ListViewModel, whose answers come back through LiveData
 * carrying numeric codes that observeResults matches to the next step. The item screen's result
 * returns through onActivityResult. Delayed runnables then feed dueDateTexts and showRescheduled,
 * so a checked repeating item's row fades from its old date to its new one.
 */
package com.bramemex.list.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.core.listener.ItemActionListener
import app.databinding2.ListScreenBinding
import app.model.Item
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
import app.viewmodel.ListViewModel
import com.bramemex.list.R
import com.bramemex.list.archived.ArchivedActivity
import com.bramemex.list.common.BasicApp
import com.bramemex.list.reminder.ReminderHelper
import com.bramemex.list.widget.ActionDialogFragment
import com.bumptech.glide.Glide
import java.io.File
import java.util.Calendar

/**
 * The items screen of one list, or of the schedule list (id 10000008), which gathers the dated
 * items of every list under Today and Tomorrow headers. ListActivity hands it the list and the
 * secret mode in its arguments, plus an item to open when it was started from an action.
 */
class ListFragment : Fragment() {

    private lateinit var binding: ListScreenBinding
    private lateinit var listViewModel: ListViewModel
    /**
     * All helpers below are built in onCreateView from the application's preferences, so they
     * exist before any setup or observer uses them.
     */
    private lateinit var prefsHelper: AppPreferences
    private lateinit var listHelper: AppMenuFactory
    private lateinit var reminderHelper: ReminderHelper
    private lateinit var currentList: ListUnit
    /**
     * Theme colours read from the list's themed context. Index 0 is the normal status bar colour,
     * index 5 the colour during selection, and index 4 tints the drawer arrow.
     */
    private lateinit var attrColors: IntArray
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var drawer: DrawerLayout
    private lateinit var toggle: ActionBarDrawerToggle
    /**
     * Null when the host activity does not implement DrawerListener; every call through it is then
     * skipped.
     */
    private var drawerListener: DrawerListener? = null
    /**
     * Created with the fragment, so it outlives each view; onDestroyView detaches it and clears
     * its context and listener.
     */
    private val adapter = TaskListAdapter()
    private var actionMode: ActionMode? = null
    /**
     * True only when the list id is 10000008; it switches off adding, dragging and the list's own
     * observers.
     */
    private var isScheduleList = false
    private var isSecretMode = false
    private var itemsToBottom = false
    private var showTime = false
    /**
     * Holds the typed title between asking countItem and receiving code 306; insertItem takes it
     * and clears it.
     */
    private var pendingTitle: String? = null
    // The date text an item showed before its due date moved on, kept until the row has faded
    // from it to the new date.
    private val dueDateTexts = HashMap<Long, String>()
    /**
     * Main-thread handler for the 300 ms due date runnables; onDestroyView drops anything still
     * pending.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The running check animation, kept so a new check cancels the previous one before starting.
     */
    private var checkAnimator: ValueAnimator? = null

    private val itemActionListener = object : ItemActionListener {

        override fun onItemStrike(item: Item, position: Int) {
            if (position == RecyclerView.NO_POSITION) return
            // A tap toggles the row while selection mode is on; otherwise it opens the item.
            if (actionMode != null) toggleSelection(item, position) else openItem(item)
        }

        override fun onItemLongClick(item: Item, position: Int) {
            if (position == RecyclerView.NO_POSITION) return
            if (actionMode == null) {
                // The first long press starts selection mode, and the toggle below then selects
                // that same row, so the title starts at 1.
                actionMode = (requireActivity() as AppCompatActivity).startSupportActionMode(ActionModeCallbackWrapper(actionModeCallback))
                adapter.isMultiSelect = true
            }
            toggleSelection(item, position)
        }

        override fun onItemCheck(item: Item, position: Int, isLongPress: Boolean) {
            if (position != RecyclerView.NO_POSITION) {
                // The check is saved first, then the animation plays, whether the item was
                // rescheduled or checked off.
                checkItem(item)
                playCheckAnimation()
            }
        }

        override fun onItemStartDrag(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // Dragging starts only from here, because long-press dragging is off in touchCallback.
            if (position != RecyclerView.NO_POSITION) itemTouchHelper.startDrag(viewHolder)
        }

        override fun onDueDateAnimationEnd(item: Item, position: Int) {
            // The row has finished fading, so the stored old date text and the item's copy of it
            // are dropped; a later check starts clean.
            item.id?.let { dueDateTexts.remove(it) }
            item.oldDueDateString = null
        }

        override fun scrollToFirstItem() {
            // Scrolls to the end when itemsToBottom is set, otherwise to position 0.
            binding.recyclerView.smoothScrollToPosition(if (itemsToBottom) adapter.itemCount else 0)
        }
    }

    // Rows move only by their handle; the new order is saved once the row is dropped.
    private val touchCallback = object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        // Set by any real move, so a row picked up and dropped in place saves nothing.
        private var moved = false

        override fun isLongPressDragEnabled() = false

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return false
            adapter.isDragEnabled = true
            // Swapping before notifying keeps the adapter's list in the order the RecyclerView
            // shows; moving a row from 2 to 4 goes through onMove twice, as 2 to 3 and then 3 to
            // 4.
            adapter.swapItems(from, to)
            adapter.notifyItemMoved(from, to)
            moved = true
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            adapter.isDragEnabled = false
            if (moved) {
                moved = false
                // The whole order is saved once, on drop, from the adapter's current list.
                listViewModel.saveSortedItems(currentList.id!!, adapter.currentItems)
            }
        }
    }

    private val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.list_action_mode_menu, menu)
            // Fades the status bar from the normal colour to the selection colour over 300 ms.
            animateStatusBar(attrColors[0], attrColors[5])
            return true
        }

        // The menu never changes while selection mode is open, so nothing is re-prepared.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                // 311 from countLists opens the list chooser; with no other list nothing happens.
                R.id.action_move -> listViewModel.countLists(isSecretMode)
                R.id.action_delete -> showDeleteDialog()
                else -> return false
            }
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            adapter.clearSelections()
            adapter.isMultiSelect = false
            actionMode = null
            // Clears every selection whether the mode ended by a button, by back, or by the last
            // row being unselected. The bar fades back only when the screen is showing; onResume
            // sets it otherwise.
            if (isResumed) animateStatusBar(attrColors[5], attrColors[0])
        }
    }

    private val dialogListener = object : ActionDialogFragment.Listener {
        override fun onPositive(requestCode: Int, which: Int, extras: Bundle?) {
            // The dialog can answer after the fragment has left its activity, when its view model
            // and adapter are no longer usable.
            if (!isAdded) return
            when (requestCode) {
                REQUEST_MOVE -> if (extras != null && extras.containsKey(ActionDialogFragment.SELECTED_LIST_ID)) {
                    val listId = extras.getLong(ActionDialogFragment.SELECTED_LIST_ID)
                    // Code 315 returns through getBulkMoveResult, whose observer ends selection
                    // mode after the move.
                    listViewModel.bulkUpdateMoveItems(adapter.selectedIds, currentList.id!!, listId, itemsToBottom, 315)
                }
                REQUEST_DELETE -> {
                    val ids = adapter.selectedIds
                    // Each selected item's alarm is applied with false before the rows are
                    // deleted.
                    ids.forEach { reminderHelper.applyAlarm(it.toLong(), false) }
                    listViewModel.bulkDeleteMultipleItems(ids)
                    actionMode?.finish()
                }
            }
        }

        override fun onNegative(requestCode: Int, which: Int, extras: Bundle?) {}

        override fun onDelete(requestCode: Int, which: Int, extras: Bundle?) {}
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Safe cast: an activity that does not implement DrawerListener leaves this null instead
        // of throwing.
        drawerListener = context as? DrawerListener
    }

    override fun onDetach() {
        super.onDetach()
        drawerListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Helpers come first because the list, the flags and the theme below all read from
        // preferences.
        prefsHelper = (requireActivity().application as BasicApp).getAppPreferences()
        listHelper = AppMenuFactory(requireActivity(), prefsHelper)
        reminderHelper = ReminderHelper(requireActivity(), prefsHelper)
        itemsToBottom = prefsHelper.isItemPosition()
        showTime = prefsHelper.isShowTime()

        // Without a serialized list, the fragment falls back to the schedule list.
        currentList = arguments?.getString("serialized_list")?.let { JsonCodec.listFromJson(it) } ?: listHelper.getScheduleList()
        isScheduleList = currentList.id == 10000008L
        isSecretMode = arguments?.getBoolean("secret_list_mode", false) ?: false

        // The layout is inflated with the list's colour theme. attrColors therefore has to be read
        // afterwards from the root's themed context, and read before setupToolbar and
        // setupRecyclerView, which both use it.
        binding = DataBindingUtil.inflate(listHelper.inflateWithTheme(inflater, currentList.colorId), R.layout.fragment_list, container, false)
        attrColors = ColorPalette.getThemeColors(requireActivity(), binding.root.context.theme)
        setupToolbar()
        setupRecyclerView()
        setupCreateItem()
        val billing = (requireActivity().application as BasicApp).billingRepository
        // Passes the three premium flags from the billing repository to the host each time a view
        // is created.
        drawerListener?.onSettingsChanged(true, billing.hasPremiumSubscription(), billing.hasStoredPremium(), billing.hasPremiumEntitlement())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so its LiveData values survive configuration changes and new
        // observers get the last value again.
        listViewModel = ViewModelProvider(this).get(ListViewModel::class.java)
        observeItems()
        observeResults()

        // An action launch opens its item once; a recreated screen does not open it again.
        if (savedInstanceState == null && arguments?.getInt("action_launch", 0) == 1) {
            val item = arguments?.getString("serialized_item")?.let { JsonCodec.itemFromJson(it) }
            val listOfItem = arguments?.getString("serialized_list_of_item")?.let { JsonCodec.listFromJson(it) }
            if (item != null) openItem(listOfItem ?: currentList, item, true)
        }
        // The widget's add button (action launch 3) opens the list ready to type a new item.
        if (savedInstanceState == null && arguments?.getInt("action_launch", 0) == 3) {
            binding.editTextCreateItem.requestFocus()
            requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the right bar colour on return, since it depends on whether selection mode is
        // still open.
        requireActivity().window.statusBarColor = if (actionMode != null) attrColors[5] else attrColors[0]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending due date runnables are removed so none runs against a destroyed view.
        handler.removeCallbacksAndMessages(null)
        actionMode?.finish()
        // Passing nulls drops the activity and listener held by the adapter, which lives as long
        // as the fragment.
        adapter.configure(null, null, showTime, isScheduleList, null)
        binding.recyclerView.adapter = null
        // The drawer belongs to the activity and outlives this view; without removal each new view
        // would add one more toggle.
        drawer.removeDrawerListener(toggle)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.list_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_archived) {
            val intent = Intent(requireActivity(), ArchivedActivity::class.java)
            // The archived screen gets the whole current list as JSON.
            intent.putExtra("serialized_list", JsonCodec.listToJson(currentList))
            startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * changed_status 4 is a repeating item checked on the item screen: its row fades from the date
     * it had to the next one. 3 asks for the item's own list, from the schedule list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the item screen opened by openItem is handled.
        if (requestCode != REQUEST_ITEM || resultCode != Activity.RESULT_OK || data == null) return
        when (data.getIntExtra("changed_status", 0)) {
            4 -> {
                val item = data.getStringExtra("serialized_item")?.let { JsonCodec.itemFromJson(it) }
                val dateText = data.getStringExtra("serialized_due_date_string")
                if (item?.id != null && dateText != null) {
                    // The old date text is stored before the runnable is posted 300 ms later with
                    // the item, this fragment and the result intent.
                    dueDateTexts[item.id!!] = dateText
                    handler.postDelayed(IntentDueDateRunnable(item, this, data), 300L)
                }
            }
            3 -> {
                val listId = data.getLongExtra("serialized_list", 0L)
                // A blank Item goes with code 314; the item count observer then tells the drawer
                // to select the returned list.
                if (listId > 0) listViewModel.countAndGetList(listId, Item(), 314)
            }
        }
    }

    private fun setupToolbar() {
        // Needed for onCreateOptionsMenu to add the archived entry.
        setHasOptionsMenu(true)
        val activity = requireActivity() as AppCompatActivity
        activity.setSupportActionBar(binding.toolbar)
        activity.supportActionBar?.title = currentList.title
        activity.window.statusBarColor = attrColors[0]

        // The drawer is looked up in the activity's layout, not in this fragment's binding.
        drawer = activity.findViewById(R.id.drawer_layout)
        // The status bar turns transparent while the drawer shows, so the drawer draws under it.
        toggle = object : ActionBarDrawerToggle(activity, drawer, binding.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                activity.window.statusBarColor = Color.TRANSPARENT
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                activity.window.statusBarColor = attrColors[0]
            }
        }
        toggle.drawerArrowDrawable.color = attrColors[4]
        drawer.addDrawerListener(toggle)
        // Syncs the hamburger icon with the drawer's current open or closed state.
        toggle.syncState()
        // The app bar and, below, the list and empty view are padded for system bar insets.
        InsetsHelper.applyTopInsets(binding.appBar)
    }

    private fun setupRecyclerView() {
        val rv = binding.recyclerView
        rv.layoutManager = LinearLayoutManager(requireActivity())
        (rv.itemAnimator as DefaultItemAnimator?)?.supportsChangeAnimations = false
        // The schedule list has header rows and no handles: its rows neither drag nor get selected.
        adapter.configure(requireActivity(), itemActionListener, showTime, isScheduleList, attrColors)
        rv.adapter = adapter
        // Created even for the schedule list, because onItemStartDrag reads this lateinit field;
        // it is only attached when rows may move.
        itemTouchHelper = ItemTouchHelper(touchCallback)
        if (!isScheduleList) itemTouchHelper.attachToRecyclerView(rv)
        InsetsHelper.applyBottomInsets(binding.root, binding.relativeLayoutEmptyList, rv)
    }

    private fun setupCreateItem() {
        if (isScheduleList) {
            // The schedule list only gathers dated items from other lists, so its entry row is
            // hidden.
            binding.linearLayoutCreateItem.visibility = View.GONE
            return
        }
        binding.imageViewCreateItem.setOnClickListener { addItem() }
        binding.editTextCreateItem.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) addItem()
            // Only Done is consumed; other editor actions keep their default handling.
            actionId == EditorInfo.IME_ACTION_DONE
        }
        // The calendar opens the item screen with the typed text, to add it with a date. Id 0 marks
        // a new item there (it looks the id up).
        binding.imageViewCalendar.setOnClickListener {
            openItem(Item(id = 0L, title = binding.editTextCreateItem.text?.toString()?.trim(), listId = currentList.id))
            // The field is cleared at once, so the text is not added a second time here.
            binding.editTextCreateItem.setText("")
        }
    }

    private fun observeItems() {
        if (isScheduleList) {
            listViewModel.observeAllItems(false, itemsToBottom).observe(viewLifecycleOwner, Observer<List<Item>> {
                // Raw rows go to the view model together with the Today, Tomorrow and
                // empty-schedule rows; the sorted result arrives through getDueDateItems below.
                listViewModel.getSortDueDateItems(it, listHelper.createTomorrowHeader(), listHelper.createTodayHeader(),
                    listHelper.createNoScheduleItem())
            })
            listViewModel.getDueDateItems().observe(viewLifecycleOwner, Observer<List<Item>> { showItems(it) })
        } else {
            // The list handed in may be one restored from preferences, which has no title.
            listViewModel.getListLive(currentList.id!!).observe(viewLifecycleOwner, Observer<ListUnit?> {
                if (it != null) {
                    // The fresh list replaces the one from the arguments, so later moves, saves
                    // and openItem calls use current data.
                    currentList = it
                    (requireActivity() as AppCompatActivity).supportActionBar?.title = it.title
                }
            })
            listViewModel.observeItems(currentList.id!!, false, itemsToBottom).observe(viewLifecycleOwner, Observer<List<Item>> {
                // Two stages as above: this feeds the view model's sort, and getItems below
                // delivers the ordered rows.
                listViewModel.getSortedItems(currentList.id!!, it, itemsToBottom)
            })
            listViewModel.getItems().observe(viewLifecycleOwner, Observer<List<Item>> { showItems(it) })
        }
    }

    private fun observeResults() {
        // Each result is reset once handled, so a value delivered again to a new observer does
        // nothing.
        listViewModel.getMessageCode().observe(viewLifecycleOwner, Observer<Int> {
            when (it) {
                // 306 comes from countItem in addItem.
                306 -> insertItem()
                307 -> Toast.makeText(requireActivity(), R.string.toast_message_no_more_items, Toast.LENGTH_SHORT).show()
                // 311 comes from countLists; 313 marks the list fetch answered in getListsResult.
                311 -> listViewModel.getListsNoLive(isSecretMode, 313)
            }
            if (it != null && it > 0) listViewModel.resetMessageCode()
        })
        listViewModel.getListsResult().observe(viewLifecycleOwner, Observer {
            if (it != null && it.code == 313) {
                // The current list is filtered out, so items are never offered a move to where
                // they already are.
                it.lists?.let { lists -> showMoveDialog(lists.filter { list -> list.id != currentList.id }) }
                listViewModel.resetListsResult()
            }
        })
        listViewModel.getBulkMoveResult().observe(viewLifecycleOwner, Observer {
            if (it != null && it.code == 315) {
                actionMode?.finish()
                listViewModel.resetBulkMove()
            }
        })
        listViewModel.getItemCountResult().observe(viewLifecycleOwner, Observer {
            if (it?.list != null && it.code > 0) {
                when (it.code) {
                    // 308 opens an item from the schedule list with its own list.
                    308 -> it.item?.let { item -> openItem(it.list, item) }
                    // 314 is requested by onActivityResult's status 3 and switches the host to
                    // that list.
                    314 -> drawerListener?.onItemSelected(it.list, true)
                }
                // Every handled count result is reset, as are the other results above, so a replay
                // to a new observer is ignored.
                listViewModel.resetItemCount()
            }
        })
    }

    private fun showItems(items: List<Item>?) {
        if (items == null) return
        // A fresh copy is handed over, because dragging swaps rows inside the adapter's list.
        adapter.updateItems(ArrayList(items))
        // Clicks are enabled once real data is shown.
        adapter.isClickEnabled = true
        binding.relativeLayoutEmptyList.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        // Any change of the items is a change in the database, which the widgets show too.
        updateWidgetData(WidgetHelper.getWidgetIds(requireActivity()), requireActivity())
    }

    /**
     * An empty entry adds nothing. The item is inserted once countItem answers 306; a full list
     * (200 items) answers 307 instead.
     */
    private fun addItem() {
        val title = binding.editTextCreateItem.text?.toString()?.trim() ?: ""
        if (title.isEmpty()) return
        // A title over 200 characters is refused with a toast before any count is asked for.
        if (title.length > 200) {
            Toast.makeText(requireActivity(), R.string.toast_message_over_characters, Toast.LENGTH_SHORT).show()
            return
        }
        pendingTitle = title
        // Nothing is inserted here; insertion waits for code 306 in observeResults.
        listViewModel.countItem(currentList.id!!, 306)
    }

    private fun insertItem() {
        // Returns when no title is pending, so a repeated 306 inserts nothing twice.
        val title = pendingTitle ?: return
        pendingTitle = null
        // A new item gets the same timestamp for creation and modification.
        val now = Calendar.getInstance().timeInMillis
        listViewModel.insertItem(Item(title = title, listId = currentList.id, dateCreated = now, dateModified = now))
        binding.editTextCreateItem.setText("")
    }

    private fun checkItem(item: Item) {
        // Items without an id are ignored, since alarms and the stored date text are keyed by id.
        val id = item.id ?: return
        prefsHelper.setFirstCountChecked(true)
        // Counts every check in preferences, and marks that a first check has happened.
        prefsHelper.setCountChecked(prefsHelper.getCountChecked() + 1)
        val dueDate = item.dueDate
        // Only repeating items with a positive due date are rescheduled; others are checked off
        // normally.
        if (item.repeatType > 0 && dueDate != null && dueDate > 0) {
            val rescheduled = item.copy(dueDate = DateHelper.getNextOccurrence(item),
                dateModified = Calendar.getInstance().timeInMillis, oldDueDateString = null)
            // The date text from before the change is kept under the id, so the row can fade from
            // it once the new date is saved.
            dueDateTexts[id] = DateHelper.getItemDateText(item, showTime, requireActivity())
            // When DateHelper.isExpired reports the new occurrence true, scheduleItem is called
            // with it; otherwise the alarm is applied with false.
            if (DateHelper.isExpired(rescheduled)) {
                reminderHelper.scheduleItem(rescheduled, false, 0L)
            } else {
                reminderHelper.applyAlarm(id, false)
            }
            listViewModel.updateItem(rescheduled)
            // Runs 300 ms later with the rescheduled item and this fragment, giving the update
            // time to reach the list.
            handler.postDelayed(DueDateRunnable(rescheduled, this), 300L)
        } else {
            reminderHelper.applyAlarm(id, false)
            listViewModel.checkItem(item)
        }
    }

    private fun showRescheduled(itemId: Long) {
        // Returns when no old text is stored for this id.
        val dateText = dueDateTexts[itemId] ?: return
        // The row is found by id, because its position may have changed since the check.
        val position = adapter.currentItems.indexOfFirst { it.id == itemId }
        if (position >= 0) {
            adapter.currentItems[position].oldDueDateString = dateText
            adapter.notifyItemChanged(position)
        }
    }

    private fun animateStatusBar(from: Int, to: Int) {
        val window = requireActivity().window
        // ofArgb blends the colours channel by channel instead of as plain integers.
        val animator = ValueAnimator.ofArgb(from, to)
        animator.duration = 300L
        animator.addUpdateListener { window.statusBarColor = it.animatedValue as Int }
        ValueAnimatorCallback(animator).start()
    }

    private fun playCheckAnimation() {
        val frames = DeviceUtils.checkPhotoFrames(Environment.DIRECTORY_PICTURES, "photo_animation", requireActivity())
        // Frames 1 to 3 count only where the check marks them 1; each is turned into its photo
        // file.
        val photos = (1..3).filter { frames[it] == 1 }
            .map { DeviceUtils.getPhotoAnimationFile(Environment.DIRECTORY_PICTURES, it, requireActivity()) }
        val choices: List<File?> = when {
            // Example: photo animation on, two photos, not photo-only gives [p1, p2, null], so
            // each of the three, including the plain bang, comes up with chance 1/3. With photo
            // animation off or no photos, the choice is always null and the plain bang shows.
            !prefsHelper.isPhotoAnimation() || photos.isEmpty() -> listOf(null)
            prefsHelper.isOnlyPhotoAnimation() -> photos
            else -> photos + null
        }
        val photo = choices.random()
        binding.imageBang.visibility = if (photo == null) View.VISIBLE else View.GONE
        binding.imageBangPhoto.visibility = if (photo == null) View.GONE else View.VISIBLE
        if (photo != null) Glide.with(this).load(Uri.fromFile(photo)).circleCrop().into(binding.imageBangPhoto)

        // Cancelling runs the old animator's end listener, which hides bangView, so bangView has
        // to be made visible again after this line.
        checkAnimator?.cancel()
        val bang = binding.relativeLayoutBang
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 800L
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            // Over 800 ms the bang grows from half size to 1.5 times while fading from opaque to
            // clear.
            bang.scaleX = 0.5f + value
            bang.scaleY = 0.5f + value
            bang.alpha = 1f - value
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                binding.bangView.visibility = View.GONE
            }
        })
        checkAnimator = animator
        binding.bangView.visibility = View.VISIBLE
        ValueAnimatorCallback(animator).start()
    }

    private fun toggleSelection(item: Item, position: Int) {
        // Items without an id can't be selected, since selection is stored by id.
        val id = item.id ?: return
        adapter.toggleSelection(position, id)
        if (adapter.selectedCount == 0) {
            // Unselecting the last row ends the mode, and onDestroyActionMode then clears the
            // selection state.
            actionMode?.finish()
        } else {
            // The mode's title shows how many rows are selected, for example "3".
            actionMode?.title = adapter.selectedCount.toString()
        }
    }

    /**
     * In the schedule list the item's own list is loaded first (code 308), so the item screen
     * takes that list's colour.
     */
    private fun openItem(item: Item) {
        if (isScheduleList && item.listId != null) {
            // The item is passed along with code 308 and returns with its list in the item count
            // result.
            listViewModel.countAndGetList(item.listId!!, item, 308)
        } else {
            openItem(currentList, item)
        }
    }

    private fun openItem(list: ListUnit, item: Item, fromAction: Boolean = false) {
        val intent = Intent(requireActivity(), ListItemActivity::class.java)
        intent.putExtra("serialized_list", JsonCodec.listToJson(list))
        intent.putExtra("serialized_item", JsonCodec.itemToJson(item))
        // Tells the item screen whether it was opened from the schedule list.
        intent.putExtra("serialized_schedule_list", isScheduleList)
        if (fromAction) intent.putExtra("action_launch", 1)
        // Its result returns to onActivityResult under REQUEST_ITEM.
        startActivityForResult(intent, REQUEST_ITEM)
    }

    private fun showMoveDialog(lists: List<ListUnit>) {
        // With no other list to move to, no dialog is shown.
        if (lists.isEmpty()) return
        val extras = Bundle()
        // The candidate lists travel to the dialog as JSON in its extras.
        extras.putString(ActionDialogFragment.LISTS, JsonCodec.listsToJson(lists))
        val dialog = ActionDialogFragment.Builder(this)
            .setTitleRes(R.string.dialog_title_choose_list)
            .setNegativeLabelRes(android.R.string.cancel)
            .setDialogType(ActionDialogFragment.THEMED_LIST_DIALOG_REQUEST_ID)
            .setRequestCode(REQUEST_MOVE)
            .setExtras(extras)
            .create()
        // The listener is set directly, and the request code sent to showForFragment is checked
        // again in onPositive.
        dialog.setListener(dialogListener)
        dialog.showForFragment(this, REQUEST_MOVE)
    }

    private fun showDeleteDialog() {
        val dialog = ActionDialogFragment.Builder(this)
            .setTitleRes(R.string.dialog_title_delete_item)
            .setPositiveLabelRes(R.string.menu_delete)
            .setNegativeLabelRes(android.R.string.cancel)
            .setRequestCode(REQUEST_DELETE)
            .create()
        dialog.setListener(dialogListener)
        // The positive button leads to the REQUEST_DELETE branch of dialogListener.
        dialog.showForFragment(this, REQUEST_DELETE)
    }

    companion object {
        /**
         * REQUEST_ITEM tags the item screen's result; the other two tag the move and delete
         * dialogs.
         */
        private const val REQUEST_ITEM = 309
        private const val REQUEST_MOVE = 21
        private const val REQUEST_DELETE = 22

        fun rescheduleItem(fragment: ListFragment, itemId: Long) {
            // Skipped when the fragment has no view, so a late call after onDestroyView changes
            // nothing.
            if (fragment.view != null) fragment.showRescheduled(itemId)
        }
    }
}
