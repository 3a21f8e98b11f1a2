package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GlideCacheViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Uses the application context, so the Glide instance does not hold an activity.
     */
    private val glide: Glide = Glide.get(application.applicationContext)

    var cacheCleared = MutableLiveData<Int>()
        private set

    fun resetCacheCleared() {
        cacheCleared.value = 0
    }

    /**
     * cacheCleared gets valueFlag only after the disk cache clear has finished. resetCacheCleared
     * sets it back to 0.
     */
    fun clearGlideDiskCache(valueFlag: Int) {
        viewModelScope.launch {
            clearGlideDiskCacheCoroutine()
            cacheCleared.value = valueFlag
        }
    }

    // Disk cache must be cleared off the main thread
    private suspend fun clearGlideDiskCacheCoroutine() {
        withContext(Dispatchers.Default) {
            glide.clearDiskCache()
        }
    }

}
