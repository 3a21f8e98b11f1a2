/*
 * Debug screen for checking reminder work and seeding data. It shows the stored refresh-reminders
 * preference text and wires three buttons: insert a sample list with items, clear that preference,
 * or cancel all WorkManager work. Two observers report back through toasts: the view model's
 * status code after an insert, and the state of the unique periodic refresh worker. The view model
 * must be set up before any button is tapped, because insertSampleData uses it.
 */
package com.bramemex.list.settings

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.databinding2.DebugActivityBinding
import app.model.Item
import app.model.ListUnit
import app.util.AppPreferences
import app.viewmodel.DebugViewModel
import com.bramemex.list.R
import java.util.Calendar
import java.util.Locale

class DebugActivity : AppCompatActivity() {

    private lateinit var prefsHelper: AppPreferences
    private lateinit var workManager: WorkManager
    private lateinit var debugViewModel: DebugViewModel
    private var languageCode: String? = null
    private lateinit var binding: DebugActivityBinding
    private lateinit var textView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val themeStyleName = "MyTheme.DayNight.White"
        // setTheme runs before setContentView so the inflated views pick up this theme.
        val themeStyleId = resources.getIdentifier(themeStyleName, "style", packageName)
        setTheme(themeStyleId)

        prefsHelper = AppPreferences(this)
        workManager = WorkManager.getInstance(this)
        binding = DataBindingUtil.setContentView<DebugActivityBinding>(this, R.layout.activity_debug)
        setSupportActionBar(binding.toolbar)

        // Only the bare language code is compared later, so every locale whose language is "ja"
        // gets the Japanese sample data.
        languageCode = Locale.getDefault().language

        textView = binding.content.textView
        // The text is read once here. Clearing the preference with the second button does not
        // update this view until the activity is created again.
        textView.text = AppPreferences(this).getDoWorkRefreshReminders()

        binding.content.button1.setOnClickListener { insertSampleData() }
        binding.content.button2.setOnClickListener { resetPrefs() }
        binding.content.button3.setOnClickListener { cancelAllWork() }

        setupViewModel()
    }

    private fun cancelAllWork() {
        // This cancels every WorkManager job of the app, not just the periodic worker, and the
        // worker observer then reports the new state.
        workManager.cancelAllWork()
    }

    private fun resetPrefs() {
        prefsHelper.clearDoWorkRefreshReminders()
    }

    private fun insertSampleData() {
        // Insert the sample list.
        // Insert the sample items.
        val listUnit = ListUnit()
        listUnit.title = "To-Do List"
        // languageCode is nullable, but Kotlin's equals on a nullable receiver returns false for
        // null, so the English title stays.
        if (languageCode.equals("ja")) {
            listUnit.title = "やることリスト"
        }
        listUnit.colorId = 7
        listUnit.dateCreated = Calendar.getInstance().timeInMillis
        listUnit.dateModified = Calendar.getInstance().timeInMillis

        val sampleItems = arrayListOf(
            "Shopping List",
            "Olive oil",
            "Canned tomatoes",
            "Bathroom cleaner",
            "Private",
            "Beauty salon 1 p.m",
            "Make a reservation 5 people",
            "Join a Yoga class",
            "Make my trip schedule"
        )

        // The Japanese set replaces the English one entry for entry, keeping nine titles in the
        // same positions.
        if (languageCode.equals("ja")) {
            sampleItems.clear()
            sampleItems.add("買うものリスト")
            sampleItems.add("オリーブオイル")
            sampleItems.add("トマト缶")
            sampleItems.add("お風呂の洗剤")
            sampleItems.add("プライベート")
            sampleItems.add("美容院 13:00")
            sampleItems.add("お店予約する 5人")
            sampleItems.add("家計簿をつける")
            sampleItems.add("旅行の予定をたてる")
        }

        val itemList = ArrayList<Item>()
        for (title in sampleItems) {
            val item = Item()
            item.title = title
            // Each timestamp comes from its own Calendar call, so created and modified may differ
            // by a millisecond.
            item.dateCreated = Calendar.getInstance().timeInMillis
            item.dateModified = Calendar.getInstance().timeInMillis
            // The first and fifth titles in either language get contentType 1; every other item
            // keeps Item's default.
            if (title == "Shopping List" || title == "Private"
                || title == "買うものリスト" || title == "プライベート") {
                item.contentType = 1
            }
            itemList.add(item)
        }

        // Insert this list and items.
        debugViewModel.insertModelList(listUnit, itemList)
    }

    private fun setupViewModel() {
        debugViewModel = ViewModelProvider(this).get(DebugViewModel::class.java)
        debugViewModel.statusCode.observe(this, Observer { status ->
            if (status > 0) {
                if (status == 1) {
                    Toast.makeText(this@DebugActivity, "Inserted!", Toast.LENGTH_LONG).show()
                }
                debugViewModel.resetStatus()
            }
        })

        // Observing by unique work name gives a list that is empty when nothing is enqueued under
        // that name.
        workManager.getWorkInfosForUniqueWorkLiveData("com.bramemex.list.work.RefreshRemindersWorker.periodic").observe(
            this, { workInfos ->
                if (workInfos.isNullOrEmpty()) {
                    Toast.makeText(this@DebugActivity, "Worker info is null or empty.", Toast.LENGTH_LONG).show()
                    return@observe
                }
                // Only the first WorkInfo is reported. SUCCEEDED and BLOCKED fall through to the
                // generic message.
                val workInfo = workInfos[0]
                when (workInfo.state) {
                    WorkInfo.State.RUNNING -> {
                        Toast.makeText(this@DebugActivity, "Periodic worker is RUNNING.", Toast.LENGTH_LONG).show()
                    }
                    WorkInfo.State.ENQUEUED -> {
                        Toast.makeText(this@DebugActivity, "Periodic worker is ENQUEUED.", Toast.LENGTH_LONG).show()
                    }
                    WorkInfo.State.CANCELLED -> {
                        Toast.makeText(this@DebugActivity, "Periodic worker is CANCELLED.", Toast.LENGTH_LONG).show()
                    }
                    WorkInfo.State.FAILED -> {
                        Toast.makeText(this@DebugActivity, "Periodic worker is FAILED.", Toast.LENGTH_LONG).show()
                    }
                    else -> {
                        Toast.makeText(this@DebugActivity, "Periodic worker is others.", Toast.LENGTH_LONG).show()
                    }
                }
            })
    }
}
