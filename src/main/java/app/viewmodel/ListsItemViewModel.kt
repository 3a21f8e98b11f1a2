/*
 * Runs list actions for a screen: each call launches a coroutine in viewModelScope, awaits the
 * list or item repository, then posts a numeric code to messages or a ListState to listResult. The
 * clear methods reset both so observers can act on each value once.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.model.ListState
import app.model.ListUnit
import com.bramemex.list.common.BasicApp
import com.bramemex.list.data.ItemRepository
import com.bramemex.list.data.ListRepository
import kotlinx.coroutines.launch

class ListsItemViewModel(application: Application) : AndroidViewModel(application) {
    val listResult = MutableLiveData<ListState>()
    val messages = MutableLiveData<Int>()
    private val listRepository: ListRepository
    private val itemRepository: ItemRepository


    fun observeList(listId: Long): LiveData<ListUnit> {
        return listRepository.getListLive(listId)
    }

    fun insertList(list: ListUnit) {
        viewModelScope.launch {
            listRepository.insertList(list)
            messages.value = 604
        }
    }

    fun clearMessages() {
        messages.value = 0
    }

    fun clearResult() {
        // A ListState with no list, no items and step 0 marks the result as consumed.
        listResult.value = ListState(null, null, 0)
    }

    fun confirmReminderItems(list: ListUnit, nextStep: Int) {
        viewModelScope.launch {
            val items = itemRepository
                .getReminderItems(list)
            listResult.value = ListState(list, items, nextStep)
        }
    }

    fun updateList(list: ListUnit) {
        viewModelScope.launch {
            listRepository.updateList(list)
            messages.value = 605
        }
    }

    fun deleteList(list: ListUnit) {
        viewModelScope.launch {
            // Items in the list are deleted first, with a null second argument, then the list
            // itself; the code is posted only after both calls return.
            itemRepository.bulkDeleteItemsInList(list, null)
            listRepository.deleteList(list)
            messages.value = 606
        }
    }

    fun countLists(minimumExpected: Int) {
        viewModelScope.launch {
            val count = listRepository.countLists(true)
            // at most 100 lists are allowed
            if (count >= 100) {
                messages.value = 602
            } else {
                // A count of 99 posts minimumExpected, while 100 or more posts 602, so messages
                // carries either that code or the caller's value.
                messages.value = minimumExpected
            }
        }
    }

    init {
        // The cast throws if the Application is not a BasicApp; after it, application is
        // smart-cast, so the second lookup needs no cast.
        listRepository = (application as BasicApp)
            .listRepository
        itemRepository = application
            .itemRepository
    }
}
