/*
 * Gives a screen LiveData views of lists and items, and runs item check, delete and bulk-delete
 * actions. Every call is delegated to the list and item repositories held by the application.
 * Queries return the repository LiveData directly. Each write is launched in viewModelScope, so it
 * does not block the caller and is cancelled if the ViewModel is cleared first.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.model.Item
import app.model.ListUnit
import com.bramemex.list.common.BasicApp
import com.bramemex.list.data.ItemRepository
import com.bramemex.list.data.ListRepository
import kotlinx.coroutines.launch

class ArchivedViewModel(application: Application) : AndroidViewModel(application) {

    private val listRepo: ListRepository
    private val itemRepo: ItemRepository

    init {
        // The cast throws ClassCastException unless the Application is a BasicApp, which supplies
        // both repositories.
        val myApp = application as BasicApp
        listRepo = myApp.getListRepository()
        itemRepo = myApp.getItemRepository()
    }

    // LiveData Query (Archived)
    fun observeList(listId: Long): LiveData<ListUnit> = listRepo.getListLive(listId)
    /**
     * hideChecked and archived are passed through unchanged, so the repository does all the
     * filtering.
     */
    fun observeItems(listId: Long, hideChecked: Boolean, archived: Boolean): LiveData<List<Item>> = itemRepo.getItemsInListLive(listId, hideChecked, archived)
    fun observeAllItems(hideChecked: Boolean, archived: Boolean): LiveData<List<Item>> = itemRepo.getAllItemsLive(hideChecked, archived)

    // User Action (Update)
    fun updateCheckItem(item: Item, isChecked: Boolean) {
        viewModelScope.launch { itemRepo.updateCheckItem(item, isChecked) }
    }

    // User Action (Delete)
    fun deleteItem(item: Item) {
        viewModelScope.launch { itemRepo.deleteItem(item) }
    }
    fun bulkDeleteItemsInList(list: ListUnit, hideChecked: Boolean) {
        viewModelScope.launch { itemRepo.bulkDeleteItemsInList(list, hideChecked) }
    }
    fun bulkDeleteDueDateItems(hideChecked: Boolean) {
        viewModelScope.launch { itemRepo.bulkDeleteDueDateItems(hideChecked) }
    }
}
