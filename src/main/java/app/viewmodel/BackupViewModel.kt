/*
 * Holds backup-screen state. It loads all reminder items into a BackupResult tagged with a
 * caller-supplied status code, and it checkpoints the database's write-ahead log before reporting
 * a status code. Results go out through two MutableLiveData fields. resetStatus sets the status to
 * 0, and clearBackupData sets the result to a null payload with code 0.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.model.BackupResult
import com.bramemex.list.common.BasicApp
import com.bramemex.list.data.AppDatabase
import com.bramemex.list.data.ItemRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BackupViewModel(application: Application) : AndroidViewModel(application) {

    private val itemRepo: ItemRepository

    init {
        val myApp = application as BasicApp
        itemRepo = myApp.getItemRepository()
    }

    // Backup
    private val _backupLiveData = MutableLiveData<BackupResult>()
    val backupLiveData get() = _backupLiveData

    // Status
    private val _statusLiveData = MutableLiveData<Int>()
    val statusLiveData get() = _statusLiveData
    fun resetStatus() { _statusLiveData.value = 0 }

    // Execution Backup
    fun confirmAllReminders(statusCode: Int) {
        viewModelScope.launch {
            val result = itemRepo.getAllReminderItemsNoLive()
            // The value is set on viewModelScope's main dispatcher after the repository call
            // returns, so observers receive the fetched reminders together with the given
            // statusCode.
            _backupLiveData.value = BackupResult(result, statusCode)
        }
    }

    // Execution WalCheck
    fun walCheckDatabase(statusCode: Int) {
        viewModelScope.launch {
            walCheckDatabaseCore()
            // This is set only after the IO checkpoint has returned, so observing statusCode means
            // the checkpoint finished. It runs back on the main thread, where LiveData.value may
            // be assigned.
            _statusLiveData.value = statusCode
        }
    }
    private suspend fun walCheckDatabaseCore() {
        withContext(Dispatchers.IO) {
            AppDatabase.checkpointWal()
        }
    }

    // Clear Backup Data
    fun clearBackupData() {
        _backupLiveData.value = BackupResult(null, 0)
    }
}
