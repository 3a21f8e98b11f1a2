/*
 * Runs the main activity's startup housekeeping, ad-consent and ad-display settings, one-off
 * migrations of stored preferences, and list creation. Each public method launches a coroutine in
 * viewModelScope and reports back through one of three LiveData fields: the ordered drawer lists,
 * a ListEvent tagged with a type code from the companion object, or a count. The settings
 * preferences are shared state. Migrations and housekeeping read and clear flags there, and list
 * and item orders are stored there as id lists through JsonCodec. The repositories supply lists
 * and items, WorkManager runs a daily reminder refresh, and the Glide caches are cleared only when
 * onActionLaunchHandled finds no run stored for the current date.
 */
package app.viewmodel

import android.app.Application
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.model.Item
import app.model.ListEvent
import app.model.ListUnit
import app.model.ListUnitWithCount
import app.util.JsonCodec
import com.bramemex.list.BuildConfig
import com.bramemex.list.common.BasicApp
import com.bramemex.list.work.RefreshRemindersWorker
import com.bumptech.glide.Glide
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The application is cast to BasicApp in several fields. settings and both repositories do this on
 * construction and the lazy fields on first use, so any other Application subclass throws
 * ClassCastException.
 */
class ActivityViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The lazy fields are created on first use, so WorkManager, Glide and the consent client are
     * obtained only when a step needs them.
     */
    private val billingHelper by lazy { (application as BasicApp).billingRepository }
    private val firebaseHelper by lazy { (application as BasicApp).getAnalyticsTracker() }
    private val settings = (application as BasicApp).preferences
    private val workManager by lazy { WorkManager.getInstance(application.applicationContext) }
    private val glide by lazy { Glide.get(application.applicationContext) }
    /**
     * getDatabasePath returns a path whether or not the file exists. File.length gives 0 for a
     * missing file, so sampleDbSize would then log 0.
     */
    private val dbPath: File? by lazy { application.getDatabasePath("list.db") }
    private val consentInformation by lazy {
        ConsentInformation.getInstance(getApplication<Application>().applicationContext)
    }

    private val listRepository = (application as BasicApp).listRepository
    private val itemRepository = (application as BasicApp).itemRepository

    /**
     * These are public mutable LiveData fields. The three getters below return these same objects.
     */
    val listsLiveData = MutableLiveData<List<ListUnitWithCount>>()
    val resultLiveData = MutableLiveData<ListEvent>()
    val countLiveData = MutableLiveData<Int>()

    fun getDrawerLists() = listsLiveData
    fun getListEvent() = resultLiveData
    fun getListInfo() = countLiveData

    // Reports the database size on roughly one call in fifty.
    private fun sampleDbSize() {
        // nextInt(50) gives 0 to 49, so n runs from 1 to 50 and only n = 50 passes the check, one
        // chance in fifty.
        val n = Random().nextInt(50) + 1
        if (n % 50 == 0) {
            val dbFile = dbPath
            if (dbFile != null) {
                // This is integer division into thousands of bytes: a 2,499,999-byte file logs
                // 2499.
                val dbSize = dbFile.length() / 1000
                firebaseHelper.logDbSize(dbSize)
            }
        }
    }

    /**
     * A consentAds value of 0 or below means no answer has been stored yet. Once
     * requestConsentInfo stores 1, 2 or 3, later refreshes skip the network request.
     */
    private fun checkConsentInfo() {
        val previousConsentInfo = settings.consentAds
        if (previousConsentInfo <= 0) {
            Log.d("logListA", "[Init process] Check consent info ...")
            requestConsentInfo()
        } else {
            Log.d("logListA", "[Init process] Skip consent info ...$previousConsentInfo")
        }
    }

    private fun requestConsentInfo() {
        val publisherIds = arrayOf("pub-0000000000000000")
        // The answer arrives later through this listener, so refresh moves on to applyAdSettings
        // without waiting for it.
        consentInformation.requestConsentInfoUpdate(publisherIds, object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    settings.setGeoEea(true)
                    // Stored codes are 1 for personalized, 2 for non-personalized and 3 for
                    // unknown. Any other status stores nothing, so the next refresh asks again.
                    when (consentStatus) {
                        ConsentStatus.PERSONALIZED -> {
                            Log.d("logListA", "[Init process] Consent info is 1.")
                            settings.consentAds = 1
                        }
                        ConsentStatus.NON_PERSONALIZED -> {
                            Log.d("logListA", "[Init process] Consent info is 2.")
                            settings.consentAds = 2
                        }
                        ConsentStatus.UNKNOWN -> {
                            Log.d("logListA", "[Init process] Consent info is 3.")
                            settings.consentAds = 3
                        }
                        else -> {
                            Log.d("logListA", "[Init process] Consent info is 0.")
                        }
                    }
                } else {
                    // Geography appears not to be in EEA.
                    Log.d("logListA", "[Init process] Consent info is not in eu.")
                    settings.setGeoEea(false)
                    // Outside the EEA, 1 is stored, the same code as a personalized answer, so the
                    // request is not repeated.
                    settings.consentAds = 1
                }
            }

            // Nothing is stored on failure, so consentAds keeps its old value and a later refresh
            // retries.
            override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                // User's consent status failed to update.
                Log.d("logListA", "[Init process] Consent info is failed. $errorDescription")
            }
        })
    }

    /**
     * Glide requires clearMemory on the main thread. viewModelScope runs on the main dispatcher,
     * so onActionLaunchHandled can call this directly.
     */
    private fun clearGlideMemory() {
        glide.clearMemory()
    }

    /**
     * The au flavor always sets the premium state to false. Other flavors set it true only when
     * the first count was checked and countChecked exceeds 1: countChecked 2 gives true, and 1
     * gives false. What hasPremiumEntitlement then returns is logged with both inputs.
     */
    private fun applyAdSettings() {
        val firstCountChecked = settings.isFirstCountChecked
        val countChecked = settings.countChecked
        when (BuildConfig.FLAVOR) {
            "au" -> {
                billingHelper.setPremiumState(false)
            }
            else -> {
                billingHelper.setPremiumState(firstCountChecked && countChecked > 1)
            }
        }
        val displayAds = billingHelper.hasPremiumEntitlement()
        Log.d("logListA", "[Init process] Set displayAds - $displayAds")
        firebaseHelper.logCheckedCount(firstCountChecked, countChecked.toLong())
        firebaseHelper.logAdsDisplayed(displayAds)
    }

    /**
     * Called by the version 20 and 22 migrations.
     */
    private fun resetSettings() {
        settings.clearDarkTheme()
        settings.clearVerifiedOrders()
    }

    /**
     * isDisplayAds is read before clearDisplayAds removes it. Swapping those two lines would pass
     * the cleared value to setPremiumState.
     */
    private fun syncReminderSettings() {
        settings.clearForceHideAdsArea()
        val isDisplayAds = settings.isDisplayAds
        billingHelper.setPremiumState(isDisplayAds)
        settings.clearDisplayAds()
    }

    /**
     * Year, month and day are compared in the default time zone, so a second call on the same date
     * returns early. A stored 0 falls in 1970, so the first call runs. The date is saved only
     * after every step finishes, so an exception or cancellation partway leaves it unsaved and the
     * next call repeats all steps.
     */
    fun onActionLaunchHandled() {
        viewModelScope.launch {
            val nowCalendar = Calendar.getInstance()
            val previousDateInMilli = settings.backgroundProcessDate
            val previousCalendar = Calendar.getInstance()
            previousCalendar.timeInMillis = previousDateInMilli
            if (nowCalendar.get(Calendar.YEAR) == previousCalendar.get(Calendar.YEAR)
                && nowCalendar.get(Calendar.MONTH) == previousCalendar.get(Calendar.MONTH)
                && nowCalendar.get(Calendar.DAY_OF_MONTH) == previousCalendar.get(Calendar.DAY_OF_MONTH)) {
                Log.d("logListM", "[Init process once] Skip, it is already done.")
                return@launch
            }
            Log.d("logListM", "[Init process once]")

            clearGlideMemory()
            // Suspends until the disk cache is cleared off the main thread, before the later steps
            // run.
            clearGlideDiskCacheCoroutine()
            sampleDbSize()
            setupRefreshReminders()

            Log.d("logListM", "Init process once end.")
            settings.backgroundProcessDate = nowCalendar.timeInMillis
        }
    }

    /**
     * lists is copied because applyOrderToLists removes entries from the list it receives, so the
     * caller's list stays intact. Empty input returns an empty list. A missing or unparsable
     * stored order keeps the input order.
     */
    private fun sortListsByOrder(lists: List<ListUnitWithCount>): ArrayList<ListUnitWithCount> {
        val ordered = arrayListOf<ListUnitWithCount>()

        if (lists.isNotEmpty()) {
            val listsExceptOrdered = ArrayList(lists)

            val orderedListsJson = settings.sortedLists
            if (orderedListsJson != null) {
                val listIds = JsonCodec.idsFromJson(orderedListsJson)
                if (listIds != null) {
                    val listsFromOrder = applyOrderToLists(listIds, listsExceptOrdered)
                    ordered.addAll(listsFromOrder.ifEmpty { listsExceptOrdered })
                } else {
                    ordered.addAll(listsExceptOrdered)
                }
            } else {
                ordered.addAll(listsExceptOrdered)
            }
        }
        return ordered
    }

    /**
     * Both calls run on the main dispatcher. Only the consent network request finishes later,
     * through its listener.
     */
    fun refresh() {
        viewModelScope.launch {
            checkConsentInfo()
            applyAdSettings()
        }
    }

    /**
     * Re-saves every list's item order and moves the ad-display flag into the billing state. It
     * then posts EVENT_MIGRATION_13 with the saved drawer list, or null if that list no longer
     * exists.
     */
    fun migrateToVersion7() {
        viewModelScope.launch {
            migrateSortedItems()
            syncReminderSettings()
            val list = getSelectedListForMigration()
            val event = ListEvent(
                list = list,
                type = EVENT_MIGRATION_13,
            )
            resultLiveData.value = event
        }
    }

    /**
     * Same as migrateToVersion7 but without re-saving item orders, and it posts
     * EVENT_MIGRATION_14.
     */
    fun migrateToVersion10() {
        viewModelScope.launch {
            syncReminderSettings()
            val list = getSelectedListForMigration()
            val event = ListEvent(
                list = list,
                type = EVENT_MIGRATION_14,
            )
            resultLiveData.value = event
        }
    }

    /**
     * Resets the dark-theme and verified-orders preferences, then posts EVENT_MIGRATION_19 with
     * the saved drawer list or null.
     */
    fun migrateToVersion20() {
        viewModelScope.launch {
            resetSettings()
            val list = getSelectedListForMigration()
            val event = ListEvent(
                list = list,
                type = EVENT_MIGRATION_19,
            )
            resultLiveData.value = event
        }
    }

    /**
     * Unlike the other migrations, this one never looks up a list, so the event always carries
     * null.
     */
    fun migrateToVersion22() {
        viewModelScope.launch {
            resetSettings()
            val event = ListEvent(
                list = null,
                type = EVENT_MIGRATION_20,
            )
            resultLiveData.value = event
        }
    }

    /**
     * EVENT_INIT is posted only after the list and its items are stored, and it carries the list
     * with its assigned id.
     */
    fun createInitialList(listTitle: String, itemTitles: List<String>) {
        viewModelScope.launch {
            val list = insertInitListCore(listTitle, itemTitles)
            val event = ListEvent(
                list = list,
                type = EVENT_INIT,
            )
            resultLiveData.value = event
        }
    }

    /**
     * For each list with items, the stored item order is rebuilt. Ids found in the stored JSON
     * come first in that order, items it omits go to the bottom, and the result is written back.
     * With a stored order of [5, 2] and items 2, 5, 9, the saved order is 5, 2, 9. Lists without
     * items keep whatever order is stored, and a list with a null id throws at the !!.
     */
    @VisibleForTesting
    internal suspend fun migrateSortedItems() {
        val lists = listRepository.getListsNoLive(true)
        if (lists.isEmpty()) return

        for (list in lists) {
            val listId = list.id!!
            val items = itemRepository.getItemsInListNoLive(listId, false, true)
            if (items.isNotEmpty()) {
                val listExceptOrdered = ArrayList(items)
                val orderedItems = arrayListOf<Item>()
                val sortedItemsJson = settings.getSortedItemsOfList(listId)

                if (sortedItemsJson != null) {
                    val itemIds = JsonCodec.idsFromJson(sortedItemsJson)
                    if (itemIds != null) {
                        val itemsFromOrder = applyOrderToItems(itemIds, listExceptOrdered, itemsToBottom = true)
                        orderedItems.addAll(itemsFromOrder.ifEmpty { listExceptOrdered })
                    } else {
                        orderedItems.addAll(listExceptOrdered)
                    }
                } else {
                    orderedItems.addAll(listExceptOrdered)
                }
                saveItemOrder(listId, orderedItems)
            }
        }
    }

    /**
     * There are three outcomes. If the flag is off, the unique work is cancelled. If it is on and
     * reminder items exist, a daily RefreshRemindersWorker is enqueued, and REPLACE cancels any
     * existing work of that name. If it is on with no items, the flag is cleared and the work
     * cancelled, so later runs skip the item query.
     */
    @VisibleForTesting
    internal suspend fun setupRefreshReminders() {
        val shouldCallReminderWork = settings.isReminderSet
        if (!shouldCallReminderWork) {
            Log.d("logListM", "[Init process once] No reminders. cancel worker.")
            workManager.cancelUniqueWork(REFRESH_REMINDER_WORK_ID)
        } else {
            val items = itemRepository.getAllReminderItemsNoLive()
            if (items.isNotEmpty()) {
                Log.d("logListM", "[Init process once] Call bulk set reminders.")
                // The worker receives its own unique work name as input under worker_id.
                val data = Data.Builder().putString("worker_id", REFRESH_REMINDER_WORK_ID).build()
                val work = PeriodicWorkRequest.Builder(RefreshRemindersWorker::class.java, 1, TimeUnit.DAYS).setInputData(data).build()
                workManager.enqueueUniquePeriodicWork(REFRESH_REMINDER_WORK_ID, ExistingPeriodicWorkPolicy.REPLACE, work)
            } else {
                Log.d("logListM", "[Init process once] No reminders. cancel worker.")
                settings.isReminderSet = false
                workManager.cancelUniqueWork(REFRESH_REMINDER_WORK_ID)
            }
        }
    }

    /**
     * The list is inserted first because each item needs the returned id as its listId.
     */
    @VisibleForTesting
    internal suspend fun insertInitListCore(listTitle: String, itemList: List<String>): ListUnit {
        val list = ListUnit()
        list.title = listTitle
        list.colorId = 7
        list.dateCreated = Calendar.getInstance().timeInMillis
        list.dateModified = Calendar.getInstance().timeInMillis

        val newListId = listRepository.insertList(list)
        list.id = newListId

        val items = arrayListOf<Item>()
        for (title in itemList) {
            val item = Item()
            item.title = title
            item.listId = newListId
            item.dateCreated = Calendar.getInstance().timeInMillis
            item.dateModified = Calendar.getInstance().timeInMillis
            // contentType 1 goes to each item whose title equals the first entry's. An empty
            // itemList skips the loop, so itemList[0] is never read and the list is stored without
            // items.
            if (title == itemList[0]) {
                item.contentType = 1
            }
            items.add(item)
        }

        itemRepository.insertItems(items)

        // Reads the items back so each has the id the repository assigned. saveItemOrder throws on
        // a null id. Oldest first (ascending date_modified), so the items keep the order given.
        val orderedItems = itemRepository.getItemsInListNoLive(newListId, false, false)
        saveItemOrder(newListId, orderedItems)

        return list
    }

    /**
     * Clears the Room-migration verification flag and the reminder reset date, then looks up the
     * list saved as the selected drawer item.
     */
    @VisibleForTesting
    internal suspend fun getSelectedListForMigration(): ListUnit? {
        settings.clearVerifyMigrationToRoom()
        settings.clearReminderResetDate()
        val targetID = settings.savedSelectedDrawerItem
        return countAndGetList(targetID)
    }

    fun insertList(list: ListUnit) {
        viewModelScope.launch {
            list.id = listRepository.insertList(list)
            // The new list comes back with its id, so the screen can open it.
            resultLiveData.value = ListEvent(list, EVENT_NEW_LIST)
        }
    }

    /**
     * Publishes the lists to the drawer in the order stored under sortedLists, with any lists that
     * order lacks at the end.
     */
    fun loadCounts(lists: List<ListUnitWithCount>) {
        viewModelScope.launch {
            val ordered = sortListsByOrder(lists)
            listsLiveData.value = ordered
        }
    }

    /**
     * With 100 or more lists, the observer receives EVENT_LIST_LIMITATION (102) in place of count.
     * With 99 lists, it receives count unchanged.
     */
    fun requestInfo(count: Int) {
        viewModelScope.launch {
            val listCount = listRepository.countLists(true)
            if (listCount >= MAX_LIST_NUMBER) {
                countLiveData.value = EVENT_LIST_LIMITATION
            } else {
                countLiveData.value = count
            }
        }
    }

    /**
     * Same matching as applyOrderToItems, and it mutates lists too. Lists the stored order never
     * mentions are always appended at the end, so with order [3, 1] and lists 1, 2, 3 the result
     * is 3, 1, 2.
     */
    private fun applyOrderToLists(listsOrder: List<Long>, lists: MutableList<ListUnitWithCount>): ArrayList<ListUnitWithCount> {
        val orderedList = arrayListOf<ListUnitWithCount>()
        if (listsOrder.isNotEmpty()) {
            for (id in listsOrder) {
                for (list in lists) {
                    // Each match is removed, so an id repeated in the order finds nothing the
                    // second time: order [1, 1] with lists 1, 2 gives 1, 2.
                    if (list.id != null && list.id == id) {
                        orderedList.add(list)
                        lists.remove(list)
                        break
                    }
                }
            }
        }
        if (lists.size > 0) {
            orderedList.addAll(lists)
        }
        return orderedList
    }

    /**
     * The item ids are converted in the given order through JsonCodec.idsToJson and stored under
     * this listId.
     */
    private fun saveItemOrder(listId: Long, orderedItems: List<Item>) {
        val orderedIds = arrayListOf<Long>()
        for (item in orderedItems) {
            orderedIds.add(item.id!!)
        }
        val orderedItemsJson = JsonCodec.idsToJson(orderedIds)
        settings.setSortedItemsOfList(listId, orderedItemsJson)
    }

    /**
     * Mutates items: every match is moved out in the order of itemsOrder, and ids with no item are
     * skipped. Leftovers go to the end when itemsToBottom is true, otherwise to the front. With
     * order [3, 1] and items 1, 2, 3, the result is 3, 1, 2 or 2, 3, 1.
     */
    private fun applyOrderToItems(itemsOrder: List<Long>, items: MutableList<Item>, itemsToBottom: Boolean): ArrayList<Item> {
        val orderedList = arrayListOf<Item>()
        if (itemsOrder.isNotEmpty()) {
            for (id in itemsOrder) {
                for (item in items) {
                    // Items with a null id never match, so they always end up among the leftovers.
                    if (item.id != null && item.id == id) {
                        orderedList.add(item)
                        items.remove(item)
                        break
                    }
                }
            }
        }
        if (items.size > 0) {
            if (itemsToBottom) {
                orderedList.addAll(items)
            } else {
                // Inserting at index 0 places the leftovers, in their own relative order, ahead of
                // all matched items.
                orderedList.addAll(0, items)
            }
        }
        return orderedList
    }

    /**
     * The count is checked first, so an id with no list returns null without calling
     * getListNoLive.
     */
    @VisibleForTesting
    internal suspend fun countAndGetList(targetListId: Long): ListUnit? {
        val count = listRepository.countList(targetListId)
        if (count <= 0) {
            return null
        }
        return listRepository.getListNoLive(targetListId)
    }

    /**
     * Glide requires clearDiskCache off the main thread, hence Dispatchers.Default. The caller
     * suspends until it finishes.
     */
    @VisibleForTesting
    internal suspend fun clearGlideDiskCacheCoroutine() {
        withContext(Dispatchers.Default) {
            glide.clearDiskCache()
        }
    }

    fun clearListInfo() {
        countLiveData.value = 0
    }

    /**
     * Type 0 matches none of the EVENT_ codes in the companion object.
     */
    fun clearListEvent() {
        resultLiveData.value = ListEvent(null, 0)
    }

    fun clearDrawerLists() {
        listsLiveData.value = arrayListOf()
    }

    /**
     * Codes 101, 104 and 201 to 204 are posted as ListEvent types on resultLiveData.
     * EVENT_LIST_LIMITATION goes to countLiveData in place of a count.
     */
    companion object {
        /**
         * This one unique work name is used by the enqueue and by both cancels, so they all act on
         * the same periodic job.
         */
        private const val REFRESH_REMINDER_WORK_ID = "com.bramemex.list.work.RefreshRemindersWorker.periodic"
        private const val MAX_LIST_NUMBER = 100
        private const val EVENT_INIT = 101
        private const val EVENT_LIST_LIMITATION = 102
        private const val EVENT_NEW_LIST = 104
        private const val EVENT_MIGRATION_13 = 201
        private const val EVENT_MIGRATION_14 = 202
        private const val EVENT_MIGRATION_19 = 203
        private const val EVENT_MIGRATION_20 = 204
    }
}
