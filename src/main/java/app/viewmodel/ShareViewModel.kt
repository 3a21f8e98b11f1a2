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

    private val photoRepository: ListRepository = (application as BasicApp).listRepository

    val loadingState = MutableLiveData<Boolean>()

    /**
     * Whenever loadingState changes, the repository's live lists for the new flag are swapped in.
     */
    val photoList: LiveData<List<ListUnitWithCount>>
        get() = Transformations.switchMap(loadingState) { photoRepository.getListsLive(it) }

    /** The activity's names for the same two: the secret-mode flag and the lists it selects. */
    fun getSecretMode() = loadingState

    fun getLists() = photoList

    init {
        // Starts as false, so photoList has a query as soon as it is observed.
        loadingState.value = false
    }

}
