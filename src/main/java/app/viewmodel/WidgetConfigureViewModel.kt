/*
 * Loads lists for widget configuration and publishes the results through two LiveData holders: one
 * for a whole ordered collection of lists and one for a single list. Single-list results carry
 * code 701 (first list) or 702 (list by id). The reset methods set a null payload with code 0.
 * List order follows ids saved as JSON in preferences, and unsaved lists keep repository order
 * after them.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.model.ListEvent
import app.model.ListResult
import app.model.ListUnit
import app.util.AppPreferences
import app.util.JsonCodec
import com.bramemex.list.common.BasicApp
import com.bramemex.list.data.ListRepository
import kotlinx.coroutines.launch

class WidgetConfigureViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: ListRepository
    private val preferences: AppPreferences

    init {
        (application as BasicApp).let {
            repository = it.listRepository
            preferences = it.preferences
        }
    }

    var listResultLive = MutableLiveData<ListResult>()
        private set
    var countResultLive = MutableLiveData<ListEvent>()
        private set

    fun resetListResult() {
        listResultLive.value = ListResult(null, 0)
    }

    fun resetCountResult() {
        countResultLive.value = ListEvent(null, 0)
    }

    fun loadFirstListCount(isSecret: Boolean) {
        viewModelScope.launch {
            repository.countAndGetFirstList(isSecret).let {
                // Code 701 separates this result from loadListByCount's 702 on the same LiveData.
                countResultLive.value = ListEvent(it, 701)
            }
        }
    }

    fun loadLists(isSecret: Boolean, resultCode: Int) {
        viewModelScope.launch {
            repository.getListsNoLive(isSecret).let { lists ->

                // Sort the lists depends on previous saved setting
                getSelectedLists(lists).let {
                    // The caller's resultCode is copied unchanged into the result.
                    listResultLive.value = ListResult(it, resultCode)
                }

            }
        }
    }

    /**
     * Example: saved ids [3, 1] with lists 1, 2, 3 give 3, 1, 2. If nothing is saved or the JSON
     * decodes to null, the repository order is returned.
     */
    private fun getSelectedLists(unselectedLists: List<ListUnit>): List<ListUnit> {
        val selectedLists = ArrayList<ListUnit>()
        var sortedList: Collection<ListUnit> = ArrayList()

        preferences.sortedLists?.let {
            JsonCodec.idsFromJson(it)?.let { ids ->
                sortedList = matchSelectedLists(ids, unselectedLists as MutableList<ListUnit>)
            }
        }

        selectedLists.addAll(sortedList.ifEmpty { unselectedLists })

        return selectedLists
    }

    /**
     * A count of zero or less posts a null list with code 702 and skips the fetch.
     */
    fun loadListByCount(listId: Long) {
        viewModelScope.launch {
            with(repository) {
                countList(listId).let { num ->
                    if (num <= 0) {
                        countResultLive.value = ListEvent(null, 702)
                        // This return ends the whole coroutine, so getListNoLive is not reached.
                        return@launch
                    }
                }

                getListNoLive(listId).let {
                    countResultLive.value = ListEvent(it, 702)
                }
            }

        }
    }

    /**
     * Moves each list whose id matches into the result in saved-id order and skips ids with no
     * match. The lists left over are then appended in their existing order. This empties the list
     * that was passed in.
     */
    private fun matchSelectedLists(
        ids: List<Long>,
        lists: MutableList<ListUnit>
    ): List<ListUnit> {
        val selectedLists = ArrayList<ListUnit>()
        if (ids.isNotEmpty()) {
            ids.forEach { id ->
                for (list in lists) {
                    if (list.id == id) {
                        selectedLists.add(list)
                        lists.remove(list)
                        // Breaking right after remove stops the loop before its iterator moves
                        // past the changed list.
                        break
                    }
                }
            }
        }
        if (lists.size > 0) {
            selectedLists.addAll(lists)
        }

        return selectedLists
    }

}
