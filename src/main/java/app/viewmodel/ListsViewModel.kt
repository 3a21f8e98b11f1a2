/*
 * Keeps the user's ordering of lists across sessions. saveSortedLists stores the ids of a
 * reordered list as JSON in preferences, and loadSortedLists rebuilds sortedLists by placing lists
 * in that stored order and appending the rest. deleteList sets skipSort so that the next load with
 * non-empty input yields an empty list once before normal ordering resumes. Reminder-item lookups
 * and deletions report through listResult, and messages carries completion codes.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.model.ListState
import app.model.ListUnit
import app.model.ListUnitWithCount
import app.util.AppPreferences
import app.util.JsonCodec
import com.bramemex.list.common.BasicApp
import com.bramemex.list.data.ItemRepository
import com.bramemex.list.data.ListRepository
import kotlinx.coroutines.launch

class ListsViewModel(application: Application) : AndroidViewModel(application) {
    val sortedLists = MutableLiveData<List<ListUnitWithCount>>()
    val listResult = MutableLiveData<ListState>()
    val messages = MutableLiveData<Int>()
    private val listRepository: ListRepository
    private val itemRepository: ItemRepository
    private val settings: AppPreferences
    /**
     * Set by deleteList and cleared by the next applyStoredOrder call that receives a non-empty
     * input.
     */
    private var skipSort = false

    fun clearMessages() {
        messages.value = 0
    }

    fun clearResult() {
        listResult.value = ListState(null, null, 0)
    }

    fun clearSortedLists() {
        sortedLists.value = ArrayList()
    }

    fun loadSortedLists(lists: List<ListUnitWithCount>) {
        viewModelScope.launch {
            val rearrangeList = applyStoredOrder(lists)
            sortedLists.value = rearrangeList
        }
    }

    fun saveSortedLists(lists: List<ListUnitWithCount>) {
        viewModelScope.launch {
            saveOrder(lists)
            // The code is posted even when the input was empty and nothing was stored.
            messages.value = 503
        }
    }

    fun deleteList(list: ListUnit, nextStep: Int) {
        viewModelScope.launch {
            // Raised before the suspend calls, so any load that runs after this point sees it.
            skipSort = true
            itemRepository.bulkDeleteItemsInList(list, null)
            listRepository.deleteList(list)
            listResult.value = ListState(list, null, nextStep)
        }
    }

    fun confirmReminderItems(list: ListUnit, nextStep: Int) {
        viewModelScope.launch {
            val items = itemRepository.getReminderItems(list)
            listResult.value = ListState(list, items, nextStep)
        }
    }

    //move lists with stored orders to top.
    private fun applyStoredOrder(lists:  List<ListUnitWithCount>) : ArrayList<ListUnitWithCount> {
        val rearrangeList = ArrayList<ListUnitWithCount>()
        // Empty input returns an empty list without reading preferences and leaves skipSort
        // unchanged.
        if (lists.isNotEmpty()) {
            val listCopy: MutableList<ListUnitWithCount> = ArrayList()
            listCopy.addAll(lists)

            var sortedList: List<ListUnitWithCount> = ArrayList()
            val json = settings.sortedLists
            if (json != null) {
                val storedOrders = JsonCodec.idsFromJson(json)
                if (storedOrders != null) {
                    // A missing preference, or a JSON string that decodes to null, leaves
                    // sortedList empty, so the input order is used as is.
                    sortedList = orderByIds(storedOrders, listCopy)
                }
            }

            //the first result after a list was deleted stays empty.
            if (skipSort) {
                skipSort = false
            } else if (sortedList.isNotEmpty()) {
                rearrangeList.addAll(sortedList)
            } else {
                rearrangeList.addAll(listCopy)
            }
        }
        return rearrangeList
    }

    private fun saveOrder(sortedList: List<ListUnitWithCount>) {
        if (sortedList.isNotEmpty()) {
            val listIds: MutableList<Long> = ArrayList()
            for (list in sortedList) {
                // Every list must have an id here; a null id throws before anything is stored, and
                // an empty input keeps the previous order.
                listIds.add(list.id!!)
            }
            val idsJson = JsonCodec.idsToJson(listIds)
            settings.sortedLists = idsJson
        }
    }

    //lists in stored id order first, the remaining ones appended.
    private fun orderByIds(
        storedOrders: List<Long>,
        listCopy: MutableList<ListUnitWithCount>,
    ): List<ListUnitWithCount> {
        val sortedList = ArrayList<ListUnitWithCount>()
        if (storedOrders.isNotEmpty()) {
            for (storedId in storedOrders) {
                // Example: stored ids [3, 1, 9] and lists with ids 1, 2, 3 give 3, 1, then 2; id 9
                // matches nothing and is skipped.
                for (item in listCopy) {
                    if (item.id != null && item.id == storedId) {
                        sortedList.add(item)
                        // Removing the match from the caller's copy means a repeated stored id
                        // finds nothing the second time, and breaking right after the removal
                        // stops the iteration before the modified list is traversed further.
                        listCopy.remove(item)
                        break
                    }
                }
            }
        }
        if (listCopy.size > 0) {
            sortedList.addAll(listCopy)
        }
        return sortedList
    }

    init {
        listRepository = (application as BasicApp)
            .listRepository
        itemRepository = application
            .itemRepository
        settings = (application
            .preferences)
    }
}
