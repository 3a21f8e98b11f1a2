/*
 * Inserts a list and its items through repositories taken from the application object, then
 * reports completion in statusCode. The work runs in viewModelScope, and statusCode becomes 1 only
 * after both inserts finish. resetStatus sets it back to 0 before the next run.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.model.Item
import app.model.ListUnit
import com.bramemex.list.common.BasicApp
import com.bramemex.list.data.ItemRepository
import com.bramemex.list.data.ListRepository
import kotlinx.coroutines.launch

class DebugViewModel (application: Application):AndroidViewModel(application){
    private val listRepository:ListRepository
    private val itemRepository: ItemRepository

    val statusCode = MutableLiveData<Int>()

    init {

        // The cast throws ClassCastException if the application is not a BasicApp.
        val app = (application as BasicApp)
        listRepository = app.getListRepository()
        itemRepository = app.getItemRepository()
    }

    fun resetStatus(){
        statusCode.value = 0
    }

    fun insertModelList(list: ListUnit, items: List<Item>){

        viewModelScope.launch {
            insertModelListCore(list, items)
            statusCode.value = 1
        }

    }

    private suspend fun insertModelListCore(list: ListUnit, items: List<Item>){

        val id = listRepository.insertList(list)
        //搜索list在数据库中的id, 并装置给item.listId

        for(item in items){
            // Items are changed in place, so the caller's objects keep the new list id afterwards.
            item.listId = id
        }

        itemRepository.insertItems(items)

    }
}
