/*
 * Launches the app under Robolectric and asserts the licence behaviour of whichever flavour
 * BuildConfig.FLAVOR names. In the au build, one test expects the refusal dialog and checks that
 * both its OK button and back finish the screen. The other expects a single version-check alarm
 * and runs the service that alarm targets. In any other build, neither a dialog nor an alarm may
 * appear, and each test ends by checking that nothing was logged under the reward tag.
 */
package com.bramemex.list

import android.app.AlarmManager
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.license.VersionCheckService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

/**
 * The build's flavour (mvn -Dflavor=au builds "au"): an au build checks its au Market licence as
 * the list screen resumes, and the licence stand-in always refuses; the master build checks none.
 * Every test passes in both builds, asserting what its flavour does.
 */
@RunWith(RobolectricTestRunner::class)
class AuFlavorTest {
    @get:Rule val reset = AppReset()

    private val app = RuntimeEnvironment.getApplication()
    private val au = BuildConfig.FLAVOR == "au"

    /**
     * Null unless the latest dialog is a showing AlertDialog whose message holds the refusal code,
     * so an earlier or unrelated dialog does not count.
     */
    private fun licenceDialog(): AlertDialog? =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && "ERROR_CODE:0&0" in message(it) }

    /**
     * A missing message view makes text.toString() give "null", which never contains the code.
     */
    private fun message(dialog: Dialog) = dialog.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString()

    /**
     * Keeps only the alarms whose PendingIntent, as Robolectric recorded it, starts
     * VersionCheckService.
     */
    private fun versionCheckAlarms(): List<ShadowAlarmManager.ScheduledAlarm> =
        shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.filter {
            shadowOf(it.operation).savedIntent.component?.className == VersionCheckService::class.java.name
        }

    /** No reward without a licence: the GREE stand-in logs every reward action it is given. */
    private fun rewarded() = ShadowLog.getLogsForTag("GreeReward").isNotEmpty()

    @Test
    fun resumingTheListScreenRunsTheLicenceCheckOnlyInAu() {
        val main = StartApp.launch().get()
        if (au) {
            val dialog = licenceDialog()
            assertNotNull("the refusal dialog", dialog)
            val ok = dialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
            assertEquals(View.VISIBLE, ok.visibility)
            ok.performClick()
            StartApp.idle()
            assertTrue(main.isFinishing)
            // back on the dialog finishes the screen too
            val again = StartApp.launch().get()
            licenceDialog()!!.onBackPressed()
            StartApp.idle()
            assertTrue(again.isFinishing)
        } else {
            assertEquals(null, licenceDialog())
            assertFalse(main.isFinishing)
        }
        assertFalse(rewarded())
    }

    @Test
    fun auSchedulesTheQuietVersionCheckWhichRefusesToo() {
        val start = System.currentTimeMillis()
        StartApp.launch()
        if (au) {
            val alarm = versionCheckAlarms().single()
            // start is taken before launch, so the delay can only read longer than scheduled; a
            // 7-day trigger is 604800000 ms, inside 432000000..950400000.
            assertTrue(alarm.triggerAtTime - start in TimeUnit.DAYS.toMillis(5)..TimeUnit.DAYS.toMillis(11))
            // the alarm goes off: the service checks quietly, is refused and stops; the next check is set
            val service = Robolectric.buildService(VersionCheckService::class.java, shadowOf(alarm.operation).savedIntent)
                .create().startCommand(0, 1).get()
            StartApp.idle()
            assertTrue(shadowOf(service).isStoppedBySelf)
            // One, not two: scheduling the next check replaced the fired alarm instead of adding
            // another.
            assertEquals(1, versionCheckAlarms().size)
        } else {
            assertTrue(versionCheckAlarms().isEmpty())
        }
        assertFalse(rewarded())
    }
}
