/*
 * Gives screens live views of one item or list, and runs item writes on viewModelScope, reporting
 * each outcome as a numeric code. After the repository call returns, updateItem sets statusCode to
 * 404, checkItemWithIterativeReminder to 405, checkItemNormal to 406 and deleteItem to 407.
 * insertItem instead publishes the reloaded item in result with code 401. clearStatusCode and
 * clearResult reset both values to 0.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.model.Item
import app.model.ListUnit
import app.model.ResultStatus
import com.bramemex.list.common.BasicApp
import com.bramemex.list.data.ItemRepository
import com.bramemex.list.data.ListRepository
import kotlinx.coroutines.launch

//半个executor
class ListItemViewModel(application: Application) : AndroidViewModel(application) {

    private val listRepository: ListRepository
    private val itemRepository:ItemRepository

    val statusCode = MutableLiveData<Int>()
    val result = MutableLiveData<ResultStatus>()

    init {

        val app = (application as BasicApp)
        itemRepository = app.getItemRepository()
        listRepository = app.getListRepository()
    }

    fun clearResult(){
        result.value = ResultStatus(null, 0 )
    }


    fun getItem(id: Long):LiveData<Item>{
        return itemRepository.getItem(id)
    }

    fun getList(id: Long):LiveData<ListUnit>{
        return listRepository.getListLive(id)
    }

    fun clearStatusCode(){
        statusCode.value = 0
    }

    fun insertItem(item: Item) {

        viewModelScope.launch{
            // The returned row id is used to read the stored item back, so result holds the stored
            // row rather than the argument.
            val id = itemRepository.insertItem(item)
            //first insert

            val newItem = itemRepository.getItemNoLive(id)
            //search using returned id

            result.value = ResultStatus(newItem, 401)
        }
    }

    fun updateItem(item: Item) {

        viewModelScope.launch {
            itemRepository.updateItem(item)
            statusCode.value = 404

        }
    }

    fun checkItemNormal(item: Item){
        viewModelScope.launch {
            itemRepository.updateCheckItem(item, true)
            statusCode.value = 406
        }
    }

    fun checkItemWithIterativeReminder(item: Item){
        viewModelScope.launch {
            itemRepository.updateItem(item)
            statusCode.value = 405
        }
    }

    fun deleteItem(item: Item) {

        viewModelScope.launch {
            itemRepository.deleteItem(item)

            statusCode.value = 407

        }

    }

    /**
     * Reports 402 when the list already holds 200 or more items, otherwise the caller's code. For
     * example, 199 items give newStatusCode and 200 give 402. list.id must be non-null or the !!
     * throws.
     */
    fun countItems(list:ListUnit, newStatusCode:Int){
        viewModelScope.launch {
            val num = itemRepository.countItemsInList(list.id!!)
            if(num>= 200){
                statusCode.value = 402
            }
            else statusCode.value=newStatusCode
        }
    }
}
