package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.model.ListUnitWithCount
import com.bramemex.list.common.BasicApp
import com.bramemex.list.data.ListRepository

class ShareViewModel(application: Application) : AndroidViewModel(application) {

    private val listRepository: ListRepository = (application as BasicApp).listRepository

    val isSecretMode = MutableLiveData<Boolean>()

    /**
     * Whenever isSecretMode changes, the repository's live lists for the new flag are swapped in.
     */
    val listsLive: LiveData<List<ListUnitWithCount>>
        get() = Transformations.switchMap(isSecretMode) { listRepository.getListsLive(it) }

    /** The activity's names for the same two: the secret-mode flag and the lists it selects. */
    fun getSecretMode() = isSecretMode

    fun getLists() = listsLive

    init {
        // Starts as false, so listsLive has a query as soon as it is observed.
        isSecretMode.value = false
    }

}
