/*
 * Backs up and restores the app's two shared-preference files and its database to Google Drive. A
 * tap on backup or restore stores the action in pendingAction and starts Google sign-in, and
 * handleSignInResult builds the Drive client from the result. Both actions then go through the
 * view model, whose status event calls checkFilesAndStart and a Drive query that collects the ids
 * of the remote copies. Backup uploads the files one by one in a fixed order and deletes older
 * remote copies after each upload. Restore asks for confirmation, resets reminders, notifications
 * and widgets, downloads the files in the same order and restarts the app; a progress dialog with
 * locked orientation covers each run, and every failure ends in showError.
 */
package com.bramemex.list.settings

import android.app.Activity
import android.app.AlarmManager
import android.app.Dialog
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.text.format.DateUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bramemex.list.R
import com.bramemex.list.data.AppDatabase
import com.bramemex.list.reminder.ReminderHelper
import com.bramemex.list.widget.ActionDialogFragment
import com.crashlytics.android.Crashlytics
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.android.material.snackbar.Snackbar
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.services.drive.Drive
import com.google.gson.Gson
import app.databinding2.BackupActivityBinding
import app.model.BackupResult
import app.model.Item
import app.util.AppMenuFactory
import app.util.AppPreferences
import app.util.DeviceUtils
import app.util.InsetsHelper
import app.util.IntentFactory
import app.base.core.util.ItemHelper
import app.util.WidgetHelper
import app.util.updateWidgetWithRv
import app.viewmodel.BackupViewModel
import java.io.File
import java.util.Calendar

/**
 * Holds the state of one backup or restore run in its fields. The local files and Drive ids are
 * filled by checkFilesAndStart and queryDriveFiles and then read by the upload and download
 * chains, so those fields only hold this run's values after a query has finished.
 */
class BackupActivity : AppCompatActivity()  {


    // Local preference, settings and database files
    private var prefsFile: File? = null
    private var settingsPrefsFile: File? = null
    private var databaseFile: File? = null

    // Drive file ids of the preference, settings and database files
    private var prefsFileId: String? = null
    private var settingsFileId: String? = null
    private var databaseFileId: String? = null

    /**
     * Value of the "app_version" property on the remote database file, as written by uploadFile;
     * showRestoreDialog compares it with appVersion, and it stays null when the remote file has no
     * properties.
     */
    private var remoteAppVersion: String? = null

    /**
     * Every Drive id found for each file name by the last query, not just the last one;
     * removeOldDriveFiles deletes all of them after a new copy is uploaded. checkFilesAndStart
     * replaces them with fresh lists at the start of each run.
     */
    private var prefsFileIds: MutableList<String>? = null
    private var settingsFileIds: MutableList<String>? = null
    private var databaseFileIds: MutableList<String>? = null

    // Toasts and Dialogs
    private var progressDialog: ActionDialogFragment? = null
    /**
     * Only the BACKUP_REQUEST_CODE and RESTORE_REQUEST_CODE dialogs get this listener; the
     * LOCAL_REQUEST_CODE notices have no positive button and are not wired to it.
     */
    private val dialogListener = object : ActionDialogFragment.Listener {
        override fun onPositive(requestCode: Int, which: Int, args: Bundle?) {

            // A dialog can answer after onDestroy, and returning here keeps a confirmation from
            // starting Drive work on a finished activity.
            if(destroyed){
                return
            }

            when (requestCode) {
                BACKUP_REQUEST_CODE -> {
                    // Confirming a backup starts the database check in the view model, and its
                    // status event then reaches checkFilesAndStart.
                    updateBackupStatus(requestCode)
                }
                RESTORE_REQUEST_CODE -> {
                    // Restore confirmation is only offered after the Drive query, so the ids
                    // needed for downloading are already known when this runs.
                    prepareRestore()
                }
            }
        }

        override fun onNegative(requestCode: Int, which: Int, args: Bundle?) {

        }

        override fun onDelete(requestCode: Int, which: Int, args: Bundle?) {

        }
    }

    //Views
    private lateinit var backupDateText: TextView
    private lateinit var signOutLayout: LinearLayout

    //Modules
    private lateinit var prefsHelper: AppPreferences
    private lateinit var reminderHelper: ReminderHelper
    private lateinit var listHelper: AppMenuFactory
    private lateinit var binding: BackupActivityBinding

    //Backup
    private var driveHelper: DriveBackupHelper? = null
    private var signInClient: GoogleSignInClient? = null
    private lateinit var viewModel: BackupViewModel
    private var toast: Toast? = null

    private lateinit var driveScope: String
    /**
     * Action chosen before sign-in, either BACKUP_REQUEST_CODE or RESTORE_REQUEST_CODE. The
     * sign-in result carries no action of its own, so handleSignInResult reads this field once the
     * account is available.
     */
    private var pendingAction: Int = 0
    /**
     * Version code of the installed app; it is written as "app_version" on every upload and
     * compared with remoteAppVersion before a restore.
     */
    private var appVersion: Int = 0


    /**
     * Set in onDestroy and checked before any dialog is shown or answered, because Drive and
     * dialog callbacks can arrive after the activity is gone.
     */
    private var destroyed = false

    //---------------------------------------------------- Hooks ----------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Helpers come first because the theme lookup below needs listHelper, and setTheme must
        // run before setContentView for the theme to apply to the inflated layout.
        initHelpers()
        initBackupConfig()
        setTheme(listHelper.getThemeResId(false))

        binding = DataBindingUtil.setContentView<BackupActivityBinding>(this, R.layout.activity_backup)

        setupToolbar()
        setupViews()
        observeViewModel()

    }

    override fun onResume() {
        super.onResume()

        // A stored date of 0 or less means no backup has been recorded, so the label keeps its
        // layout state.
        val backupDate = prefsHelper.getBackupDate()

        if (backupDate > 0) {
            backupDateText.text = getString(R.string.normal_label_backup_date) + DateUtils.formatDateTime(
                this,
                backupDate,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH
            )
            backupDateText.visibility = View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        // Dismissing here also unlocks the orientation that showProgressDialog locked.
        dismissProgressDialog()
    }

    override fun onDestroy() {

        Log.d("logList_Backup", "onDestroy - BackupActivity")

        super.onDestroy()

        // The flag is set first, then sign-out runs with isShutDownCall true so its callback
        // leaves the sign-out row of the destroyed activity alone.
        destroyed = true
        signOutFromGoogle(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            DRIVE_SIGN_IN_REQUEST_CODE -> {
                // A cancelled picker and a missing result intent both end in the sign-in error
                // toast; pendingAction keeps its value until the next tap replaces it.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    handleSignInResult(intent)
                } else {
                    Toast.makeText(this, getString(R.string.toast_message_sign_in_error), Toast.LENGTH_SHORT).show()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    //---------------------------------------------------- Initialise  ----------------------------------------------------

    private fun initBackupConfig() {

        // The same scope is used in the sign-in options and in the Drive credential, so the
        // credential asks for the access the user granted at sign-in.
        driveScope = "https://www.googleapis.com/auth/drive.appdata"
        appVersion = DeviceUtils.getVersionCode(this)

    }

    private fun setupToolbar() {

        //Set toolbar
        setSupportActionBar(binding.toolbar)

        //Show back button
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // Lets the layout extend behind the navigation bar; the coordinator and scroll view are
        // then passed on for inset handling.
        binding.coordinator.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)

        InsetsHelper.applyEndInsets(binding.coordinator, binding.content.scrollView, null)

    }

    private fun initHelpers(){

        prefsHelper = AppPreferences(this)
        reminderHelper = ReminderHelper(this, prefsHelper)
        listHelper = AppMenuFactory(this, prefsHelper)

    }

    private fun observeViewModel() {

        viewModel = ViewModelProvider(this).get(BackupViewModel::class.java)

        // Results of the view model's reminder query. Only a positive code is acted on, and the
        // data is cleared afterwards so an observer attached later does not handle the same result
        // twice.
        viewModel.backupLiveData.observe(this, Observer<BackupResult?> {

            if (it != null && it.code > 0) {

                // Only the reset code issued by prepareRestore continues the restore; any other
                // positive code is just cleared.
                if (it.code == REMOVE_REMINDER_ALL_RESET)
                    // For this code the result carries the item list whose reminders must be
                    // cancelled.
                    it.reminderItems?.let { items -> cancelReminders(items) }

                viewModel.clearBackupData()
            }
        })

        viewModel.statusLiveData.observe(this, Observer<Int?> {

            // BACKUP_REQUEST_CODE and RESTORE_REQUEST_CODE both start a run through
            // checkFilesAndStart; any other positive value is only reset.
            if (it!! > 0) {

                when (it) {
                    BACKUP_REQUEST_CODE -> {
                        checkFilesAndStart(it)
                    }
                    RESTORE_REQUEST_CODE -> {
                        checkFilesAndStart(it)
                    }
                }

                // Without the reset, LiveData would hand the last value to an observer attached
                // later, for example after rotation, and start the run again.
                viewModel.resetStatus()
            }
        })

    }

    private fun setupViews() {

        backupDateText = binding.content.backupDateText
        signOutLayout = binding.content.manualSignOutLayout

        // Each button only records the action and signs in; the run itself continues from
        // handleSignInResult.
        binding.content.manualBackupLayout.setOnClickListener {
            pendingAction = BACKUP_REQUEST_CODE
            requestSignIn()
        }

        binding.content.manualRestoreLayout.setOnClickListener {
            pendingAction = RESTORE_REQUEST_CODE
            requestSignIn()
        }

        // Hides the sign-out row once the sign-out completes.
        signOutLayout.setOnClickListener {
            signOutFromGoogle(false)
        }

        binding.content.learnMoreButton.setOnClickListener {
            val intent = Intent(this, LicenseActivity::class.java)
            intent.putExtra(LicenseActivity.KEY_REQUEST_CODE_WEB_VIEW, LicenseActivity.PAGE_TYPE_ABOUT_AUTO_BACKUP)
            startActivity(intent)
        }
    }

    //---------------------------------------------------- Helpers  ----------------------------------------------------

    private fun showBackupDialog() {

        // Confirmation shown before a backup; its positive answer reaches dialogListener with
        // BACKUP_REQUEST_CODE.
        val backupDialogBuilder = ActionDialogFragment.Builder(this)

        backupDialogBuilder.setTitleRes(R.string.list_item_title_backup)
            .setMessageRes(R.string.dialog_message_backup)
            .setPositiveLabelRes(R.string.menu_save)
            .setNegativeLabelRes(android.R.string.cancel)
            .setRequestCode(BACKUP_REQUEST_CODE)

        val dialog: ActionDialogFragment = backupDialogBuilder.create()

        dialog.setListener(dialogListener)

        if(!destroyed) {
            dialog.showForActivity(this, BACKUP_REQUEST_CODE)
        }
    }

    private fun showRestoreDialog() {

        // The query must have found both the preference file and the database; otherwise there is
        // nothing usable to restore and only a notice is shown.
        if (prefsFileId != null && databaseFileId != null) {

            val databaseFileVersion = remoteAppVersion

           // Blocks restoring data written by a newer app version. Example: installed appVersion
           // 40 and remote "42" gives 40 < 42, so the notice is shown; a remote "40" or a missing
           // property leads to the confirmation instead.
           if (databaseFileVersion != null && appVersion < databaseFileVersion.toInt()) {

                val restoreDialogBuilder = ActionDialogFragment.Builder(this)

                // No positive label and no listener, so this notice can only be cancelled.
                restoreDialogBuilder.setTitleRes(R.string.list_item_title_restore)
                    .setMessageRes(R.string.dialog_message_restore_NG_version)
                    .setNegativeLabelRes(android.R.string.cancel)
                    .setRequestCode(LOCAL_REQUEST_CODE)

                val dialog: ActionDialogFragment = restoreDialogBuilder.create()

                 if(!destroyed) {
                     dialog.showForActivity(this, LOCAL_REQUEST_CODE)
                 }

            }else{

                val restoreDialogBuilder = ActionDialogFragment.Builder(this)

                restoreDialogBuilder.setTitleRes(R.string.list_item_title_restore)
                    .setMessageRes(R.string.dialog_message_restore_OK)
                    .setPositiveLabelRes(R.string.dialog_positive_restore)
                    .setNegativeLabelRes(android.R.string.cancel)
                    .setRequestCode(RESTORE_REQUEST_CODE)

                val dialog: ActionDialogFragment = restoreDialogBuilder.create()

                dialog.setListener(dialogListener)

                if(!destroyed) {
                    dialog.showForActivity(this, RESTORE_REQUEST_CODE)
                }
            }

        } else {
            val restoreDialogBuilder = ActionDialogFragment.Builder(this)

            restoreDialogBuilder.setTitleRes(R.string.list_item_title_restore)
                .setMessageRes(R.string.dialog_message_restore_NG)
                .setNegativeLabelRes(android.R.string.cancel)
                .setRequestCode(LOCAL_REQUEST_CODE)

            val dialog: ActionDialogFragment = restoreDialogBuilder.create()

            if(!destroyed) {
                dialog.showForActivity(this, LOCAL_REQUEST_CODE)
            }
        }

    }

    private fun requestSignIn() {

        Log.d(TAG, "Requesting Google sign-in")

        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(Scope(driveScope))
            .build()

        signInClient = GoogleSignIn.getClient(this, signInOptions)
        // Sign-out is requested on the new client so that any account kept from an earlier sign-in
        // is cleared before the sign-in screen opens.
        signOutFromGoogle(false)

        startActivityForResult(signInClient?.signInIntent,
            DRIVE_SIGN_IN_REQUEST_CODE
        )

    }

    /**
     * Unlocks the orientation even when no dialog is showing, so every completion and error path
     * restores rotation.
     */
    private fun dismissProgressDialog() {

        setOrientationLocked(false)

        if (progressDialog != null) {

            // Only an attached fragment has a dialog; onDismiss is called with that dialog
            // directly.
            if (progressDialog!!.isAdded) {

                val dialog: Dialog? = progressDialog?.dialog
                dialog?.let {
                    progressDialog?.onDismiss(dialog)
                }
            }

        }
    }

    /**
     * Restart used below Q. An alarm fires the launcher intent 600 ms from now, finishAffinity
     * closes this task's activities, and the process is killed 300 ms after posting, so it is gone
     * before the alarm starts the app again.
     */
    private fun scheduleRestartAndExit() {

        val intent = IntentFactory(this).createLauncherIntent()
        intent.putExtra("Random", Math.random() * 1000)

        // FLAG_CANCEL_CURRENT cancels any earlier matching pending intent with request code 0, so
        // only this restart stays scheduled.
        val alarmIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        val manager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600, alarmIntent)
        finishAffinity()

        Handler().postDelayed(KillProcessRunnable, 300L)
    }

    /**
     * Restart used on Q and above: makeRestartActivityTask starts the launcher activity as the
     * root of a cleared task, and the process is then killed so the app starts again on the
     * restored files.
     */
    private fun restartApp() {

        val intent = packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            val mainIntent = Intent.makeRestartActivityTask(intent.component)
            startActivity(mainIntent)
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * Shows the current date as the last backup date right away instead of waiting for onResume.
     */
    private fun updateBackupDate() {

        val date = Calendar.getInstance()

        backupDateText.text = getString(R.string.normal_label_backup_date) + DateUtils.formatDateTime(
            this, date.timeInMillis,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH
        )
        backupDateText.visibility = View.VISIBLE
        prefsHelper.setBackupDate()
    }

    private fun resetLocalDatabase() {
        // The database is closed before the download chain starts, because the chain ends by
        // writing over the database file.
        AppDatabase.closeDatabase()
        startDownload(LIST_PREFERENCE_FILE + ".xml")
    }

    /**
     * First step after the restore is confirmed. It clears what depends on the current data, then
     * asks the view model for all reminders with REMOVE_REMINDER_ALL_RESET; the answer comes back
     * through backupLiveData and continues in cancelReminders.
     */
    private fun prepareRestore() {

        Log.d(TAG, "Preparing for restore...")

        showProgressDialog(R.string.dialog_message_restore_in_progress)

        //Cancel all notifications
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()

        //Update all the widgets
        updateWidgetWithRv(WidgetHelper.getWidgetIds(this), null,
            this, WidgetHelper.getWidgetResources(this), true)

        //Reset background process date
        prefsHelper.setBackgroundProcessDate(0L)

        //Reset reminders
        viewModel.confirmAllReminders(REMOVE_REMINDER_ALL_RESET)
    }

    /**
     * Cancels the alarm of each item that has a reminder, then marks reminders as unset and starts
     * the download. An empty list skips the loop but still continues the restore.
     */
    private fun cancelReminders(items: List<Item>) {

        if (items.isNotEmpty()) {
            Log.d("logList", "cancel reminder size " + items.size)
            for (item in items) {
                if (ItemHelper.hasReminder(item)) {
                    reminderHelper.cancelReminder(item.id!!, false)
                }
            }
        }

        prefsHelper.setReminderSet(false)
        resetLocalDatabase()
    }

    private fun finishRestore() {

        prefsHelper.setActionLaunchType4()

        // Picks the restart method by platform version; both restart methods are described above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            restartApp()
        } else {
            scheduleRestartAndExit()
        }
    }

    /**
     * Resolves the local paths of the three files. The shared-preference files are looked for
     * under the app data directory first and under a fixed alternative path otherwise, and
     * checkFilesAndStart still checks that each chosen path exists.
     */
    private fun initFilePaths(){

        val root = File(applicationInfo.dataDir)
        prefsFile = File(root, "shared_prefs/" + LIST_PREFERENCE_FILE + ".xml")

        if(prefsFile?.exists() != true){
            prefsFile = File("/dbdata/databases/" + packageName + "/shared_prefs/" + LIST_PREFERENCE_FILE + ".xml")
        }

        settingsPrefsFile = File(root, "shared_prefs/" + LIST_PREFERENCE_SETTINGS_FILE + ".xml")

        if(settingsPrefsFile?.exists() != true){
            settingsPrefsFile = File("/dbdata/databases/" + packageName + "/shared_prefs/" + LIST_PREFERENCE_SETTINGS_FILE + ".xml")
        }

        // The database path comes from the system database directory for DATABASE_NAME.
        databaseFile = File(getDatabasePath(DATABASE_NAME).path)

    }

    //---------------------------------------------------- Drive Process  ----------------------------------------------------

    private fun updateBackupStatus(action: Int) {
        // Nothing here touches Drive; in this class checkFilesAndStart is only reached from the
        // statusLiveData observer.
        viewModel.walCheckDatabase(action)
    }

    /**
     * Lists the remote copies of the three files and records their ids; nothing happens when no
     * Drive helper exists yet.
     */
    private fun queryDriveFiles(action: Int) {

        driveHelper?.let { it ->

            Log.d(TAG, "Querying for files.")

            it.queryFiles(PREFS_QUERY_STRING)
                ?.addOnSuccessListener { fileList ->
                    val stringBuilder = StringBuilder()
                    // Names match without regard to case. Every match is added to its id list,
                    // while each single id field ends up holding the last match in result order.
                    for (file in fileList.files) {
                        stringBuilder.append(file.name).append("\n")
                        val fileName = file.name
                        Log.d(TAG, "query: ${Gson().toJson(file)}")
                        if (fileName.equals(LIST_PREFERENCE_FILE + ".xml", ignoreCase = true)) {
                            prefsFileIds?.add(file.id)
                            prefsFileId = file.id
                        }
                        if (fileName.equals(LIST_PREFERENCE_SETTINGS_FILE + ".xml", ignoreCase = true)) {
                            settingsFileIds?.add(file.id)
                            settingsFileId = file.id
                        }
                        if (fileName.equals(DATABASE_NAME, ignoreCase = true)) {
                            databaseFileIds?.add(file.id)
                            databaseFileId = file.id

                            // The version is read only from the database file, and only when that
                            // file has properties.
                            if(file.properties != null)
                                remoteAppVersion = file.properties["app_version"]
                        }
                    }

                    // Backup starts the upload chain with the preference file; restore closes the
                    // progress dialog and leaves the decision to showRestoreDialog.
                    when(action){
                        BACKUP_REQUEST_CODE -> {
                            showToast(FIRST_TEXT_TOAST, true)
                            startUpload(LIST_PREFERENCE_FILE + ".xml")
                        }
                        RESTORE_REQUEST_CODE -> {
                            dismissProgressDialog()
                            showRestoreDialog()
                        }
                    }

                }
                ?.addOnFailureListener ({ exception ->
                    Log.e(TAG, "Unable to query files.", exception)

                    showError(QUERY_RESULT_ERROR, "[Backup] [2] Failed to query results")
                    Crashlytics.logException(Throwable("[Backup] [2] Failed to query results"))
                })
        }

    }

    /**
     * Entry point of a run once the view model confirms it. The local files and id lists are reset
     * first, so deletions later in the run only use ids from this run's query.
     */
    private fun checkFilesAndStart(action: Int){

        prefsFile = null
        settingsPrefsFile = null
        databaseFile = null

        prefsFileIds = ArrayList()
        prefsFileIds?.clear()

        settingsFileIds = ArrayList()
        settingsFileIds?.clear()

        databaseFileIds = ArrayList()
        databaseFileIds?.clear()

        // The progress dialog is shown before the checks, so showError, which dismisses it, also
        // closes it on the missing-file path.
        when(action){

            BACKUP_REQUEST_CODE -> {
                showProgressDialog(R.string.dialog_message_backup_in_progress)
            }

            RESTORE_REQUEST_CODE -> {
                showProgressDialog(R.string.dialog_message_restore_in_progress)
            }

        }

        initFilePaths()

        // All three local files must exist; if any is missing the run ends with error code
        // NO_EXIST_FILE (0).
        if(prefsFile?.exists() != true || settingsPrefsFile?.exists() != true || databaseFile?.exists() != true){

            showError(NO_EXIST_FILE, "[Backup] [0] No exist current files")
            Crashlytics.logException(Throwable("[Backup] [0] No exist current files"))

        }else{
            queryDriveFiles(action)
        }
    }

    private fun startDownload(fileName: String) {

        downloadFile(fileName)
    }

    /**
     * Downloads one file to its local path and, on success, starts the next one: preference file,
     * then settings file, then database, then finishRestore. A name outside the chain, a missing
     * id or a missing local path ends with DOWNLOAD_RESULT_ERROR.
     */
    private fun downloadFile(fileName: String) {

        driveHelper?.let { it ->

            Log.d(TAG, "Downloading..." + fileName)

            val fileId: String?
            var file: File? = null

            when (fileName) {
                LIST_PREFERENCE_FILE + ".xml" -> {
                    fileId = prefsFileId
                    file = prefsFile
                }
                LIST_PREFERENCE_SETTINGS_FILE + ".xml" -> {
                    fileId = settingsFileId
                    file = settingsPrefsFile
                }
                DATABASE_NAME -> {
                    fileId = databaseFileId
                    file = databaseFile
                }
                else ->{
                    fileId = null
                }
            }

            if(fileId != null && file != null) {

                it.downloadFile(fileId, file)
                    ?.addOnSuccessListener { isDownloaded ->

                        if (isDownloaded == true) {
                            when (fileName) {
                                LIST_PREFERENCE_FILE + ".xml" -> {
                                    startDownload(LIST_PREFERENCE_SETTINGS_FILE + ".xml")
                                }
                                LIST_PREFERENCE_SETTINGS_FILE + ".xml" -> {
                                    startDownload(DATABASE_NAME)
                                }
                                DATABASE_NAME -> {
                                    finishRestore()
                                }
                            }
                        } else {
                            Log.e(TAG, "Couldn't download file.")

                            showError(DOWNLOAD_RESULT_ERROR, "[Backup] [4] Failed to download results")
                            Crashlytics.logException(Throwable("[Backup] [4] Failed to download results"))
                        }
                    }
                    ?.addOnFailureListener { exception ->

                        Log.e(TAG, "Couldn't download file.", exception)

                        showError(DOWNLOAD_RESULT_ERROR, "[Backup] [4] Failed to download results")
                        Crashlytics.logException(Throwable("[Backup] [4] Failed to download results"))
                    }
            }else{

                Log.e(TAG, "Couldn't download file.")

                showError(DOWNLOAD_RESULT_ERROR, "[Backup] [4] Failed to download results")
                Crashlytics.logException(Throwable("[Backup] [4] Failed to download results"))
            }
        }
    }

    private fun startUpload(fileName: String) {

        uploadFile(fileName)

    }

    /**
     * Deletes every remote copy of the named file found by this run's query. It is called after a
     * new copy was created, and that new id is not in the lists, so the fresh upload stays.
     */
    private fun removeOldDriveFiles(fileName: String){

        driveHelper?.let { it ->

            Log.d(TAG, "Deleting old files..." + fileName)

            when (fileName) {
                LIST_PREFERENCE_FILE + ".xml" -> {
                    prefsFileIds?.let {
                        if (it.isNotEmpty()) {
                            for (id in it) {
                                it.let {
                                    driveHelper?.deleteFile(id)
                                }
                            }
                        }
                    }
                }
                LIST_PREFERENCE_SETTINGS_FILE + ".xml" -> {
                    settingsFileIds?.let {
                        if (it.isNotEmpty()) {
                            for (id in it) {
                                it.let {
                                    driveHelper?.deleteFile(id)
                                }
                            }
                        }
                    }
                }
                DATABASE_NAME -> {
                    databaseFileIds?.let {
                        if (it.isNotEmpty()) {
                            for (id in it) {
                                it.let {
                                    driveHelper?.deleteFile(id)
                                }
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Uploads one file with its MIME type and the app version as the "app_version" property. On
     * success it removes older copies and starts the next upload: preference file (50% toast),
     * settings file (75%), then the database, which finishes the run. An unknown name or a missing
     * local file ends with UPLOAD_RESULT_ERROR.
     */
    private fun uploadFile( fileName: String) {

        driveHelper?.let { it ->

            Log.d(TAG, "Uploading..." + fileName)

            val file: File?
            val fileType: String
            val newName: String

            val appVersionText = appVersion.toString()

            when (fileName) {
                LIST_PREFERENCE_FILE + ".xml" -> {
                    file = prefsFile
                    newName = LIST_PREFERENCE_FILE + ".xml"
                    fileType = "text/xml"
                }
                LIST_PREFERENCE_SETTINGS_FILE + ".xml" -> {
                    file = settingsPrefsFile
                    newName = LIST_PREFERENCE_SETTINGS_FILE + ".xml"
                    fileType = "text/xml"
                }
                DATABASE_NAME -> {
                    file = databaseFile
                    newName = DATABASE_NAME
                    fileType = "application/x-sqlite3"
                }
                else -> {
                    file = null
                    newName = "Untitled"
                    fileType = "text/plain"
                }
            }

            if (file != null) {

                it.createFile(file, newName, fileType, "app_version", appVersionText)
                    ?.addOnSuccessListener { newFileId ->
                        if (newFileId != null) {

                            removeOldDriveFiles(fileName)

                            when (fileName) {

                                LIST_PREFERENCE_FILE + ".xml" -> {
                                    showToast(SECOND_TEXT_TOAST, true)
                                    startUpload(LIST_PREFERENCE_SETTINGS_FILE + ".xml")
                                }
                                LIST_PREFERENCE_SETTINGS_FILE + ".xml" -> {
                                    showToast(THIRD_TEXT_TOAST, true)
                                    startUpload(DATABASE_NAME)
                                }
                                DATABASE_NAME -> {
                                    // Calling showToast with false only cancels the 75% toast;
                                    // completion is shown by the snackbar instead.
                                    showToast(FORTH_TEXT_TOAST, false)
                                    dismissProgressDialog()
                                    Log.d(TAG, "Completed back up!")

                                    Snackbar.make(binding.root, R.string.snack_bar_message_backup_complete, Snackbar.LENGTH_SHORT).show()
                                    updateBackupDate()
                                }
                            }
                        } else {
                            Log.e(TAG, "Couldn't upload file.")

                            showError(UPLOAD_RESULT_ERROR, "[Backup] [3] Failed to upload results")
                            Crashlytics.logException(Throwable("[Backup] [3] Failed to upload results"))
                        }
                    }
                    ?.addOnFailureListener { exception ->
                        Log.e(TAG, "Couldn't upload file.", exception)

                        showError(UPLOAD_RESULT_ERROR, "[Backup] [3] Failed to upload results")
                        Crashlytics.logException(Throwable("[Backup] [3] Failed to upload results"))
                    }
            } else {
                Log.e(TAG, "Couldn't upload file.")

                showError(UPLOAD_RESULT_ERROR, "[Backup] [3] Failed to upload results")
                Crashlytics.logException(Throwable("[Backup] [3] Failed to upload results"))
            }
        }
    }

    //---------------------------------------------------- Google + Error Helpers  ----------------------------------------------------

    private fun handleSignInResult(data: Intent) {
        // Builds a Drive client for the signed-in account with the same scope as the sign-in
        // request, then resumes the action saved in pendingAction: backup asks for confirmation
        // first, while restore goes straight to the check and query.
        GoogleSignIn.getSignedInAccountFromIntent(data)
            .addOnSuccessListener { googleAccount: GoogleSignInAccount ->
                Log.d(TAG, "Signed in as " + googleAccount.email)

                // Use the authenticated account to sign in to the Drive service.
                val credential = GoogleAccountCredential.usingOAuth2(
                    this, setOf(driveScope))

                credential.selectedAccount = googleAccount.account
                val googleDriveService = Drive.Builder(
                    NetHttpTransport(),
                    com.google.api.client.json.gson.GsonFactory.getDefaultInstance(),
                    credential)
                    .setApplicationName("Drive API Migration")
                    .build()

                // The helper is created only once; later sign-ins in the same activity keep the
                // Drive client built at the first one.
                if(driveHelper == null) {
                    driveHelper = DriveBackupHelper(googleDriveService)
                }
                // Signed in: the sign-out row is offered until the user signs out.
                signOutLayout.visibility = View.VISIBLE

                when(pendingAction){

                    BACKUP_REQUEST_CODE -> {
                        showBackupDialog()
                    }

                    RESTORE_REQUEST_CODE -> {
                        updateBackupStatus(pendingAction)
                    }

                }
            }
            .addOnFailureListener { exception: Exception? ->
                Log.e(TAG, "Unable to sign in.", exception)

                Toast.makeText(this,
                    getString(R.string.toast_message_sign_in_error),
                    Toast.LENGTH_SHORT).show()
            }
    }

    /**
     * Posted by scheduleRestartAndExit; as an object it holds no reference to the activity.
     */
    private object KillProcessRunnable: Runnable {
        override fun run() {
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * Every error path ends here: the progress dialog is dismissed and a long toast shows the
     * message with the code appended, e.g. status 3 gives the generic error text followed by
     * "(3)". NO_EXIST_FILE and SYNC_ERROR have their own texts, and the error string only goes to
     * the log.
     */
    private fun showError(status: Int, error: String) {

        dismissProgressDialog()

        val statusMessage: String = when(status){
            NO_EXIST_FILE -> getString(R.string.toast_message_critical_error_backup) + "($status)"
            SYNC_ERROR -> getString(R.string.toast_message_sync_error_backup) + "($status)"
            else -> getString(R.string.toast_message_error_backup) + "($status)"
        }

        Toast.makeText(
            this,
            statusMessage,
            Toast.LENGTH_LONG).show()

        Log.d("logList", "Error message$error")
    }

    /**
     * Cancels any toast still showing so progress steps replace each other; with isProgress false
     * nothing new is shown.
     */
    private fun showToast(status: String, isProgress: Boolean) {

        if (toast != null) toast!!.cancel()

        if (isProgress) {
            toast = Toast.makeText(this, status, Toast.LENGTH_LONG)
            toast?.show()
        }

    }

    /**
     * SCREEN_ORIENTATION_LOCKED keeps the current orientation during a run so rotation does not
     * re-create the activity part-way through; UNSPECIFIED hands the choice back to the system.
     */
    private fun setOrientationLocked(isLocked: Boolean) {
        requestedOrientation =
            if (isLocked) ActivityInfo.SCREEN_ORIENTATION_LOCKED else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Every call replaces progressDialog with a new fragment, so dismissProgressDialog only
     * reaches the latest one.
     */
    private fun showProgressDialog(messageRes: Int){

        setOrientationLocked(true)

        val backupDialogBuilder = ActionDialogFragment.Builder(this)

        backupDialogBuilder.setDialogType(ActionDialogFragment.PROGRESS_DIALOG_REQUEST_ID)
            .setMessageRes(messageRes)
            .setRequestCode(PROGRESS_DIALOG_REQUEST_CODE)

        progressDialog = backupDialogBuilder.create()

        if(!destroyed) {
            progressDialog?.showForActivity(this, PROGRESS_DIALOG_REQUEST_CODE)
        }
    }

    /**
     * Does nothing before the first sign-in request, since signInClient is only set in
     * requestSignIn. isShutDownCall skips the view update when called from onDestroy.
     */
    private fun signOutFromGoogle(isShutDownCall: Boolean) {

        if (signInClient != null) {
            Log.d(TAG, "Requesting Google sign-out")
            signInClient?.signOut()?.addOnCompleteListener(this) {

                if(!isShutDownCall) {
                    signOutLayout.visibility = View.GONE
                }
            }
        }
    }


    /**
     * Request codes tell the dialogs and the sign-in result apart, error codes are appended to the
     * error toast, and the toast texts mark each finished upload step.
     */
    companion object {

        private const val TAG = "logList_Backup"

        private const val DRIVE_SIGN_IN_REQUEST_CODE = 100
        private const val BACKUP_REQUEST_CODE = 200
        private const val RESTORE_REQUEST_CODE = 300
        private const val LOCAL_REQUEST_CODE = 400
        private const val PROGRESS_DIALOG_REQUEST_CODE = 500

        /**
         * Passed to confirmAllReminders and expected back in BackupResult.code to continue a
         * restore.
         */
        private const val REMOVE_REMINDER_ALL_RESET = 801

        // Error codes shown in the error toast
        private const val NO_EXIST_FILE = 0
        private const val SYNC_ERROR = 1
        private const val QUERY_RESULT_ERROR = 2
        private const val UPLOAD_RESULT_ERROR = 3
        private const val DOWNLOAD_RESULT_ERROR = 4

        // Backup progress texts
        private const val FIRST_TEXT_TOAST = "25%"
        private const val SECOND_TEXT_TOAST = "50%"
        private const val THIRD_TEXT_TOAST = "75%"
        private const val FORTH_TEXT_TOAST = "100%"

        /**
         * Base names shared by the local paths, remote names, Drive query and step order of both
         * chains; the preference names get ".xml" appended.
         */
        private const val LIST_PREFERENCE_FILE = "list_preference"
        private const val LIST_PREFERENCE_SETTINGS_FILE = "list_preference_settings"
        private const val DATABASE_NAME = "list.db"

        /**
         * Drive query naming the three remote files that the chains upload and download.
         */
        private const val PREFS_QUERY_STRING =
            "name = 'list_preference.xml' or name = 'list_preference_settings.xml' or name = 'list.db' and trashed = false"
    }
}
