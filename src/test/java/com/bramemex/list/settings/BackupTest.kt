/*
 * Drives backup and restore through the settings screens. openBackup starts the app and follows
 * the backup row. tapAndSignIn answers the sign-in request with a successful result and returns
 * the dialog that follows, and backUp confirms that dialog and waits for the date label to refill.
 * driveFiles builds a Drive client for the default sign-in account and lists the app-data space to
 * see what was uploaded. A restore ends by killing the process, so newProcess clears the
 * singletons and Android's shared-preferences cache before the app is launched again.
 */
package com.bramemex.list.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Process
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.model.Item
import app.model.ListUnit
import app.util.AppPreferences
import com.bramemex.list.AppReset
import com.bramemex.list.R
import com.bramemex.list.StartApp
import com.bramemex.list.common.BasicApp
import com.bramemex.list.list.ListActivity
import com.bramemex.list.started
import com.bramemex.list.waitFor
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess

/** Backup and restore from the settings, through the sign-in and Drive stand-ins. */
@RunWith(RobolectricTestRunner::class)
class BackupTest {
    @get:Rule val reset = AppReset()
    private val app = RuntimeEnvironment.getApplication() as BasicApp

    /** The app's first start, then Settings > Backup as the user opens it. */
    private fun openBackup(): BackupActivity {
        StartApp.launch()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.linearLayout_settings_backup).performClick()
        return started(BackupActivity::class.java)
    }

    /** Taps a row, signs in with the stand-in's account and returns the dialog that follows. */
    private fun tapAndSignIn(activity: BackupActivity, row: Int): AlertDialog {
        activity.findViewById<View>(row).performClick()
        val signIn = shadowOf(activity).nextStartedActivityForResult
        // Returns RESULT_OK with the request's own extras as the result data.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtras(signIn.intent))
        // The dialog appears only after sign-in completes asynchronously, so it is polled.
        assertTrue(waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun backUp(activity: BackupActivity) {
        val date = activity.findViewById<TextView>(R.id.textView_backup_date)
        // Emptying the label first makes the wait see this backup's date, not an earlier one.
        date.text = ""
        tapAndSignIn(activity, R.id.linearLayout_settings_manual_backup).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { date.text.startsWith(app.getString(R.string.normal_label_backup_date)) })
    }

    /** What the Drive stand-in holds in the app-data folder for the signed-in account. */
    private fun driveFiles(): List<com.google.api.services.drive.model.File> {
        val credential = GoogleAccountCredential.usingOAuth2(app, setOf("https://www.googleapis.com/auth/drive.appdata"))
        credential.selectedAccount = GoogleSignInAccount.createDefault().account
        val drive = Drive.Builder(NetHttpTransport(), GsonFactory.getDefaultInstance(), credential).build()
        // Lists only the appDataFolder space, which holds the app's backup files.
        return drive.files().list().setSpaces("appDataFolder").execute().files
    }

    /** The process the restart starts: no repositories yet, preferences read again from their files. */
    private fun newProcess() {
        // Nulls each static field by reflection so the next access builds fresh objects. Clearing
        // sSharedPrefsCache makes preferences load again from the files the restore replaced.
        for ((name, field) in listOf(
            "com.bramemex.list.data.ListRepository" to "instance",
            "com.bramemex.list.data.ItemRepository" to "instance",
            "app.util.AppPreferences" to "instance",
            "android.app.ContextImpl" to "sSharedPrefsCache",
        )) Class.forName(name).getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun restoreBringsBackTheBackedUpListsAndSettings() {
        val backup = openBackup()
        // The first start creates one list with this title and five items, and that state is
        // backed up.
        val firstList = app.getString(R.string.init_list_title)
        backUp(backup)

        runBlocking {
            // Replaces every list with a different one so the restore's effect can be seen.
            app.listRepository.getListsNoLive(true).forEach { app.listRepository.deleteList(it) }
            val later = app.listRepository.insertList(ListUnit(title = "Later"))
            app.itemRepository.insertItem(Item(title = "call back", listId = later))
        }
        // one setting in each backed-up preference file; the restore itself resets reminder_set
        AppPreferences(app).setShowTime(true)
        AppPreferences(app).setClickedReviewDialog(true)
        AppPreferences(app).setReminderSet(true)

        val restore = tapAndSignIn(backup, R.id.linearLayout_settings_manual_restore)
        // Before restoring, the dialog asks for confirmation with the OK message.
        assertEquals(app.getString(R.string.dialog_message_restore_OK), restore.findViewById<TextView>(android.R.id.message)!!.text.toString())
        restore.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming kills the process and starts ListActivity for the restart.
        assertTrue(waitFor { ShadowProcess.wasKilled(Process.myPid()) })
        assertEquals(ListActivity::class.java.name, shadowOf(backup).nextStartedActivity.component!!.className)

        newProcess()
        StartApp.launch()
        val lists = runBlocking { app.listRepository.getListsNoLive(true) }
        // Only the backed-up list with its five items comes back, and the settings changed after
        // the backup read false again.
        assertEquals(listOf(firstList), lists.map { it.title })
        assertEquals(5L, runBlocking { app.itemRepository.countItemsInList(lists.single().id!!) })
        assertFalse(AppPreferences(app).isShowTime())
        assertFalse(AppPreferences(app).isClickedReviewDialog())
    }

    @Test
    fun backupFromANewerVersionIsRefused() {
        val backup = openBackup()
        backUp(backup)
        // Each backup tags list.db with the app version as a file property.
        assertEquals("22", driveFiles().single { it.name == "list.db" }.properties["app_version"])

        // the app is put back to an older version, which finds the backup newer than itself
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 21
        val older = Robolectric.buildActivity(BackupActivity::class.java).setup().get()
        val refused = tapAndSignIn(older, R.id.linearLayout_settings_manual_restore)
        assertEquals(app.getString(R.string.dialog_message_restore_NG_version), refused.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The refusal shows no positive button, so no restore or kill can follow.
        assertFalse(refused.getButton(DialogInterface.BUTTON_POSITIVE).isShown)
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun aNewBackupRemovesTheOldOneAndSignOutEndsTheSession() {
        val backup = openBackup()
        backUp(backup)
        // A second backup must leave exactly three files, none of them with an id from the first
        // backup.
        val first = driveFiles().map { it.id }
        backUp(backup)
        assertTrue(waitFor { driveFiles().size == 3 })
        assertEquals(listOf("list.db", "list_preference.xml", "list_preference_settings.xml"), driveFiles().map { it.name }.sorted())
        assertTrue(driveFiles().none { it.id in first })

        val signOut = backup.findViewById<View>(R.id.linearLayout_settings_manual_sign_out)
        assertTrue(signOut.isShown)
        // Signing out hides the sign-out row.
        signOut.performClick()
        StartApp.idle()
        assertFalse(signOut.isShown)
    }
}
