/*
 * Connects list and item screens to the list and item repositories and to a preferences store that
 * keeps a user-defined order of item ids for each list and one order of list ids. Screens pass in
 * the items they observe, and the model reorders them by the stored ids, writes the new order back
 * and publishes the result on one of several MutableLiveData fields. Each operation runs in a
 * viewModelScope coroutine and sets its result field when done. Paired reset or clear methods put
 * each field back to an empty or zero value. A bulk move rewrites the destination list's stored
 * order before the repository moves the rows.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bramemex.list.common.BasicApp
import com.bramemex.list.data.ItemRepository
import com.bramemex.list.data.ListRepository
import app.model.BulkMoveResult
import app.model.Item
import app.model.ItemCountResult
import app.model.ListEvent
import app.model.ListResult
import app.model.ListUnit
import app.util.AppPreferences
import app.util.DateHelper
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import kotlinx.coroutines.launch

class ListViewModel(application: Application) : AndroidViewModel(application) {
    private val itemRepository: ItemRepository
    private val listDataSource: ListRepository
    private val sortOrderStore: AppPreferences

    init {
        // The cast throws ClassCastException unless the application object is a BasicApp.
        val app = application as BasicApp
        listDataSource = app.getListRepository()
        itemRepository = app.getItemRepository()
        sortOrderStore = app.getAppPreferences()
    }

    /**
     * Property initializers run in declaration order, so these fields are created after the init
     * block above, which must not read them.
     */
    private var items = MutableLiveData<List<Item>>()
    private var dueDateItems = MutableLiveData<List<Item>>()
    private var itemCountResult = MutableLiveData<ItemCountResult>()
    private var listsResult = MutableLiveData<ListResult>()
    private var listUpdateEvent = MutableLiveData<ListEvent>()
    private var bulkMoveResult = MutableLiveData<BulkMoveResult>()
    private var messageCode = MutableLiveData<Int>()

    /**
     * The getters expose the mutable holders themselves, so observers can also write to them, as
     * the reset methods below do.
     */
    fun getMessageCode(): MutableLiveData<Int> = messageCode
    fun getListUpdateEvent(): MutableLiveData<ListEvent> = listUpdateEvent
    fun getItemCountResult(): MutableLiveData<ItemCountResult> = itemCountResult
    fun getBulkMoveResult(): MutableLiveData<BulkMoveResult> = bulkMoveResult
    fun getListsResult(): MutableLiveData<ListResult> = listsResult
    fun getDueDateItems(): MutableLiveData<List<Item>> = dueDateItems
    fun getItems(): MutableLiveData<List<Item>> = items
    /**
     * LiveData delivers its latest value again to each new observer, so these resets replace a
     * handled result with a neutral one that is not acted on a second time.
     */
    fun resetMessageCode() {
        messageCode.value = 0
    }

    fun resetListUpdate() {
        listUpdateEvent.value = ListEvent(null, 0)
    }

    fun resetItemCount() {
        itemCountResult.value = ItemCountResult(null, null, 0)
    }

    fun resetBulkMove() {
        bulkMoveResult.value = BulkMoveResult(0L, 0)
    }

    fun resetListsResult() {
        listsResult.value = ListResult(null, 0)
    }

    fun clearDueDateItems() {
        dueDateItems.value = ArrayList()
    }

    fun clearItems() {
        items.value = ArrayList()
    }

    // Orders the items by the id order stored for the list and stores the result back.
    private fun getCustomSortedItems(listId: Long, listItems: List<Item>, isAlphaSorting: Boolean): List<Item> {
        // On empty input this stays empty and no order is saved.
        val sortedItems: MutableList<Item> = ArrayList()
        if (listItems.isNotEmpty()) {
            // The copy is needed because applyOrderToItems removes matched items from the list it
            // is given.
            val itemsCopy: MutableList<Item> = ArrayList()
            itemsCopy.addAll(listItems)
            var customSortedItems: List<Item> = ArrayList()
            val idJson: String? = sortOrderStore.getSortedItemsOfList(listId)
            if (idJson != null) {
                val itemOrderIds = app.util.JsonCodec.idsFromJson(idJson)
                if (itemOrderIds != null) {
                    customSortedItems = applyOrderToItems(itemOrderIds, itemsCopy, isAlphaSorting)
                }
            }
            // Once there are items, the ordered result is never empty because unmatched items are
            // added back. The fallback therefore applies only when no order is stored or the JSON
            // does not parse.
            sortedItems.addAll(if (customSortedItems.isEmpty()) itemsCopy else customSortedItems)
            // Writing back drops ids of items no longer present and adds new ones, so the stored
            // order follows the current contents.
            saveItemOrder(listId, sortedItems)
        }
        return sortedItems
    }

    /**
     * The items plus the tomorrow header are sorted by ItemComparator, and the today header is
     * then put first. If the tomorrow header sorts to index 1, the no-due-date header goes at 1.
     * If it sorts last, that header is appended. Example: item times 5 and 20 with the tomorrow
     * header at 10 give today, A, tomorrow, B, with no third header. A tomorrow header at 1 gives
     * today, no-due-date, tomorrow, A, B.
     */
    private fun insertSubHeaders(reminderList: List<Item>, subHeadTom: Item, subHeadToday: Item, subHeadNoDueDate: Item): List<Item> {
        val sortedItems: MutableList<Item> = ArrayList()
        if (reminderList.isNotEmpty()) {
            sortedItems.addAll(reminderList)
            sortedItems.add(subHeadTom)
            Collections.sort(sortedItems, ItemComparator())
            sortedItems.add(0, subHeadToday)
            val positionSubHeadTom: Int = sortedItems.indexOf(subHeadTom)
            val positionSubHeadToday: Int = sortedItems.indexOf(subHeadToday)
            if (sortedItems.size == 2 && positionSubHeadTom == 1 || sortedItems.size == 3 && positionSubHeadToday == 1 && positionSubHeadTom == 2 || sortedItems.size == 3 && positionSubHeadToday == 2 && positionSubHeadTom == 1) {
                sortedItems.clear()
            } else if (positionSubHeadTom == 1) {
                sortedItems.add(1, subHeadNoDueDate)
            } else if (positionSubHeadTom == sortedItems.size - 1) {
                sortedItems.add(subHeadNoDueDate)
            }
        }
        return sortedItems
    }

    /**
     * Items are taken out of the caller's list in stored-id order. Ids with no matching item, or a
     * repeated id, are skipped. Leftovers go at the end when isAlphaSorting is true and at the
     * front otherwise. Example: ids [3,1] and items [1,2,3] give [3,1,2], or [2,3,1] when false.
     */
    private fun applyOrderToItems(ids: List<Long>, items: MutableList<Item>, isAlphaSorting: Boolean): List<Item> {
        val orderedList: MutableList<Item> = ArrayList()
        if (ids.isNotEmpty()) {
            for (id in ids) {
                for (item in items) {
                    if (item.id != null && item.id == id) {
                        orderedList.add(item)
                        items.remove(item)
                        break
                    }
                }
            }
        }
        if (items.size > 0) {
            if (isAlphaSorting) {
                orderedList.addAll(items)
            } else {
                orderedList.addAll(0, items)
            }
        }
        return orderedList
    }

    /**
     * Works like applyOrderToItems but on plain ids. It empties savedIds of every matched id.
     */
    private fun applyOrderToIds(ids: List<Long>, savedIds: MutableList<Long>, isAlphaSorting: Boolean): List<Long> {
        val orderedList: MutableList<Long> = ArrayList()
        if (ids.isNotEmpty()) {
            for (id in ids) {
                for (savedId in savedIds) {
                    if (savedId == id) {
                        orderedList.add(savedId)
                        savedIds.remove(savedId)
                        break
                    }
                }
            }
        }
        if (savedIds.size > 0) {
            if (isAlphaSorting) {
                orderedList.addAll(savedIds)
            } else {
                orderedList.addAll(0, savedIds)
            }
        }
        return orderedList
    }

    fun insertItem(item: Item) {
        // viewModelScope runs on the main dispatcher, and its jobs are cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch { itemRepository.insertItem(item) }
    }

    fun updateItem(item: Item) {
        viewModelScope.launch { itemRepository.updateItem(item) }
    }

    fun getListLive(listId: Long): LiveData<ListUnit> {
        return listDataSource.getListLive(listId)
    }

    fun observeItems(listId: Long, completed: Boolean, isDeleted: Boolean): LiveData<List<Item>> {
        return itemRepository.getItemsInListLive(listId, completed, isDeleted)
    }

    fun getSortedItems(listId: Long, items: List<Item>, isAlphaSorting: Boolean) {
        viewModelScope.launch {
            val filteredList = getCustomSortedItems(listId, items, isAlphaSorting)
            // The qualified name is needed because the parameter items shadows the field.
            this@ListViewModel.items.value = filteredList
        }
    }

    fun observeAllItems(completed: Boolean, filtered: Boolean): LiveData<List<Item>> {
        return itemRepository.getAllItemsLive(completed, filtered)
    }

    fun getSortDueDateItems(items: List<Item>, subHeaderTomorrow: Item, subHeaderToday: Item, noSchedule: Item) {
        viewModelScope.launch {
            val filteredList = insertSubHeaders(items, subHeaderTomorrow, subHeaderToday, noSchedule)
            dueDateItems.value = filteredList
        }
    }

    /**
     * The result is published only when the repository counts the list as present.
     */
    fun countAndGetList(listId: Long, item: Item, phase: Int) {
        viewModelScope.launch {
            val count = listDataSource.countList(listId)
            if (count <= 0) return@launch // Exit early if count is 0 or negative
            val listUnit = listDataSource.getListNoLive(listId)
            itemCountResult.value = ItemCountResult(listUnit, item, phase)
        }
    }

    fun getListsNoLive(isSecret: Boolean, phase: Int) {
        viewModelScope.launch {
            val lists = listDataSource.getListsNoLive(isSecret)
            val filteredLists = applyStoredListOrder(lists)
            listsResult.value = ListResult(filteredLists, phase)
        }
    }

    private fun applyStoredListOrder(list: List<ListUnit>): List<ListUnit> {
        val sortedTitleList: MutableList<ListUnit> = ArrayList()
        val filterList: MutableList<ListUnit> = ArrayList()
        val idListJson = sortOrderStore.getSortedLists()
        if (idListJson != null) {
            val sortedIds: List<Long>? = app.util.JsonCodec.idsFromJson(idListJson)
            if (sortedIds != null) {
                // applyOrderToLists removes matched entries from the list it receives, so the caller's
                // list must be mutable and is changed in place.
                filterList.addAll(applyOrderToLists(sortedIds, list as MutableList<ListUnit>))
            }
        }
        // An empty filterList means either that no order is stored or that the input was empty.
        // The input is then returned in its own order.
        sortedTitleList.addAll(if (filterList.isNotEmpty()) filterList else list)
        return sortedTitleList
    }

    /**
     * Unlike item ordering, lists missing from the stored order are always appended at the end.
     */
    private fun applyOrderToLists(listedIds: List<Long>, listUnitList: MutableList<ListUnit>): List<ListUnit> {
        val orderedList: MutableList<ListUnit> = ArrayList()
        if (listedIds.isNotEmpty()) {
            for (id in listedIds) {
                for (list in listUnitList) {
                    if (list.id != null && list.id == id) {
                        orderedList.add(list)
                        listUnitList.remove(list)
                        break
                    }
                }
            }
        }
        if (listUnitList.size > 0) {
            orderedList.addAll(listUnitList)
        }
        return orderedList
    }

    fun updateList(list: ListUnit) {
        viewModelScope.launch {
            listDataSource.updateList(list)
            // The list is read back after the update so the event carries the stored state. A null
            // id throws here.
            val updatedList = listDataSource.getListNoLive(list.id!!)
            listUpdateEvent.value = ListEvent(updatedList, 305)
        }
    }

    fun checkItem(item: Item) {
        viewModelScope.launch { itemRepository.updateCheckItem(item, true) }
    }

    fun bulkUpdateMoveItems(selectedItemIds: List<Int>, fromListId: Long, listId: Long, itemsToBottom: Boolean, phase: Int) {
        viewModelScope.launch {
            bulkUpdateMoveItemsResult(selectedItemIds, fromListId, listId, itemsToBottom)
            bulkMoveResult.value = BulkMoveResult(listId, phase)
        }
    }

    /**
     * The selected ids are put in the source list's stored order. The destination's current items
     * are put in its stored order, and the selection is then appended or prepended. Example:
     * source order [4,5,6] and selection [5,4] give [4,5]. Destination items 10, 11, 12 with
     * stored order [10,11] give [10,11,12,4,5] when itemsToBottom is true.
     */
    private suspend fun bulkUpdateMoveItemsResult(selectedItemIds: List<Int>, fromListId: Long, listId: Long, itemsToBottom: Boolean) {
        val selectedLongIds: MutableList<Long> = ArrayList(selectedItemIds.size)
        for (i in selectedItemIds.indices) {
            selectedLongIds.add(selectedItemIds[i].toLong())
        }
        var customSortedItemIdsFromList: List<Long> = ArrayList()
        val idFromListJson = sortOrderStore.getSortedItemsOfList(fromListId)
        if (idFromListJson != null) {
            val fromIds: List<Long>? = app.util.JsonCodec.idsFromJson(idFromListJson)
            if (fromIds != null) {
                // itemsToBottom also decides where selected ids missing from the source order are
                // placed.
                customSortedItemIdsFromList = applyOrderToIds(fromIds, selectedLongIds, itemsToBottom)
            }
        }
        // Reached when the source has no stored order or its JSON does not parse.
        if (customSortedItemIdsFromList.isEmpty()) {
            customSortedItemIdsFromList = selectedLongIds
        }
        val listItems = itemRepository.getItemsInListNoLive(listId, false, true)
        var customSortedItems: List<Item> = ArrayList()
        val idListJson = sortOrderStore.getSortedItemsOfList(listId)
        if (idListJson != null) {
            val toIds: List<Long>? = app.util.JsonCodec.idsFromJson(idListJson)
            if (toIds != null) {
                customSortedItems = applyOrderToItems(toIds, listItems as MutableList<Item>, itemsToBottom)
            }
        }
        if (customSortedItems.isEmpty()) {
            customSortedItems = listItems
        }
        val customSortedIds: MutableList<Long> = ArrayList()
        for (item in customSortedItems) {
            // Any destination item with a null id throws here.
            customSortedIds.add(item.id!!)
        }
        if (itemsToBottom) {
            customSortedIds.addAll(customSortedItemIdsFromList)
        } else {
            customSortedIds.addAll(0, customSortedItemIdsFromList)
        }
        val sortedItemIds = app.util.JsonCodec.idsToJson(customSortedIds)
        // The destination's order is stored before the repository moves the rows.
        sortOrderStore.setSortedItemsOfList(listId, sortedItemIds)
        itemRepository.bulkUpdateMoveItems(listId, selectedItemIds)
    }

    fun deleteItem(item: Item) {
        viewModelScope.launch { itemRepository.deleteItem(item) }
    }

    fun saveSortedItems(listId: Long, items: List<Item>) {
        viewModelScope.launch {
            saveItemOrder(listId, items)
            messageCode.value = 312
        }
    }

    /**
     * Saves item ids as JSON in the given order. An item with a null id throws.
     */
    private fun saveItemOrder(listId: Long, items: List<Item>) {
        val sortList: MutableList<Long> = ArrayList()
        for (i in items) {
            sortList.add(i.id!!)
        }
        val sortedItemIds = app.util.JsonCodec.idsToJson(sortList)
        sortOrderStore.setSortedItemsOfList(listId, sortedItemIds)
    }

    fun countItem(listId: Long, phase: Int) {
        viewModelScope.launch {
            val count = itemRepository.countItemsInList(listId)
            // A count of 200 or more posts 307. Anything lower echoes the caller's phase back as
            // the message code.
            if (count >= 200) {
                messageCode.value = 307
            } else {
                messageCode.value = phase
            }
        }
    }

    fun countLists(isSecret: Boolean) {
        viewModelScope.launch {
            val count = listDataSource.countLists(isSecret)
            // More than one list posts 311. Zero or one posts 310.
            if (count > 1) {
                messageCode.value = 311
            } else {
                messageCode.value = 310
            }
        }
    }

    fun bulkDeleteMultipleItems(selectedItemIds: List<Int>) {
        viewModelScope.launch { itemRepository.bulkDeleteMultipleItems(selectedItemIds) }
    }

    /**
     * Sorts items in ascending order of the value DateHelper.getNextRepeatTime returns. Because
     * Collections.sort is stable, equal values keep their input order.
     */
    private class ItemComparator : Comparator<Item> {
        override fun compare(o1: Item, o2: Item): Int {
            val time1 = DateHelper.getNextRepeatTime(o1, 2)
            val time2 = DateHelper.getNextRepeatTime(o2, 2)
            return if (time1 < time2) {
                -1
            } else if (time1 == time2) {
                0
            } else {
                1
            }
        }
    }
}
