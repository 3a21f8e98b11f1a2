/*
 * Shows a full-screen settings dialog for reminder alerts, where the user picks a notification
 * sound or silence and toggles vibration. onCreateView first builds the preferences helper, then
 * inflates the layout and fills the sound label and vibrate switch from stored values. Tapping the
 * sound row opens the system ringtone picker. Its answer arrives in onActivityResult, which both
 * saves the choice and refreshes the label. The ringtoneUri field is rewritten by each label
 * update, and the next picker launch passes it as the current selection.
 */
package com.bramemex.list.settings

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.bramemex.list.R
import com.google.android.material.switchmaterial.SwitchMaterial
import app.databinding2.ToggleScreenBaseBinding
import app.util.AppMenuFactory
import app.util.AppPreferences
import app.util.DateHelper
import app.util.InsetsHelper

class ReminderSettingsFragment : DialogFragment() {
    private lateinit var binding: ToggleScreenBaseBinding
    private lateinit var prefsHelper: AppPreferences
    private lateinit var textViewSound: TextView
    private lateinit var switchVibrate: SwitchMaterial
    /**
     * Last resolved sound, where null means silent. It is set only by updateSoundLabel and read by
     * launchRingtonePicker, so the picker opens on the current choice.
     */
    private var ringtoneUri: Uri? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must run before setupViews, which reads prefsHelper.
        initPrefsHelper()
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_settings_reminder, container, false
        )

        setupToolbar()
        setupViews()

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is applied in onCreate, before the dialog is built, so the dialog picks up the
        // theme.
        setStyle(STYLE_NORMAL, AppMenuFactory(requireActivity(), AppPreferences(requireActivity())).getThemeResId(false))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only the window animation is set here, and it needs the dialog's window to exist.
        dialog?.let { dialog ->
            if (dialog.window != null) {
                dialog.window?.let { window ->
                    window.setWindowAnimations(R.style.ShowFragmentAnimation)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RINGTONE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val ringtone = data?.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            // Because silent is offered in the picker, a missing picked URI means the user chose
            // silence, so it is saved as silent with no URI of its own.
            if (ringtone == null) {
                saveRingtone(true, null)
                updateSoundLabel(true, null)
            } else {
                saveRingtone(false, ringtone.toString())
                updateSoundLabel(false, ringtone.toString())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private var viewCache: HashMap<Any, Any>? = null
    fun clearViewCache() {
        viewCache?.clear()
    }

    private fun initPrefsHelper() {
        prefsHelper = AppPreferences(requireActivity())
    }

    private fun setupToolbar() {
        with(binding.toolbar) {
            setTitle(R.string.title_fragment_settings_reminder)
            setNavigationIcon(R.drawable.ic_arrow_back_24dp)
            setNavigationOnClickListener { dismiss() }
        }

        // These flags let the layout extend under the navigation bar. The insets helper then acts
        // on the root and the scroll view.
        binding.root.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        InsetsHelper.applyEndInsets(binding.root, binding.scrollView, null)
    }

    private fun setupViews() {
        textViewSound = binding.textViewSound
        switchVibrate = binding.switchVibrate
        val isSilent = prefsHelper.isReminderSoundSilent
        val soundUri = prefsHelper.reminderSoundUri
        val vibrate = prefsHelper.isReminderVibrate

        // The label update also sets ringtoneUri, so the picker can open on the stored choice
        // before any pick is made.
        updateSoundLabel(isSilent, soundUri)

        binding.linearLayoutSettingsSound.setOnClickListener { launchRingtonePicker() }

        // The checked state is set before the listener is attached, so loading the stored value
        // does not write it back.
        switchVibrate.isChecked = vibrate
        // Tapping the whole row flips the switch, which fires the listener below and saves the new
        // value.
        binding.linearLayoutSettingsVibrate.setOnClickListener { switchVibrate.isChecked = !switchVibrate.isChecked }
        switchVibrate.setOnCheckedChangeListener { _, isChecked -> setVibrateEnabled(isChecked) }
    }

    private fun launchRingtonePicker() {
        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
        // Passes the URI from the last label update so the picker marks the current choice.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
        intent.putExtra(
            RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        )
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
        startActivityForResult(intent, RINGTONE_REQUEST_CODE)
    }

    private fun updateSoundLabel(isSilent: Boolean, soundUri: String?) {
        // Computed from the silent flag and the stored string. A null result is shown as the
        // silent label.
        ringtoneUri = DateHelper.getRingtoneUri(isSilent, soundUri)

        val ringtoneTitle = if (ringtoneUri == null) {
            resources.getString(R.string.list_item_text_silent)
        } else {
            val ringtone = RingtoneManager.getRingtone(context, ringtoneUri)
            // Falls back to an empty label when no ringtone can be opened for the URI.
            ringtone?.getTitle(context) ?: ""
        }

        textViewSound.text = ringtoneTitle
    }

    private fun saveRingtone(silent: Boolean, uri: String?) {
        @Suppress("NAME_SHADOWING")
        var uri = uri
        if (silent) {
            // When silent, the default notification URI is saved alongside the flag instead of
            // null, so this path never stores a null URI.
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString()
        }
        prefsHelper.setReminderSoundSilentAndUri(silent, uri)
    }

    private fun setVibrateEnabled(vibrate: Boolean) {
        // Written on every switch change, including changes made by tapping the row.
        prefsHelper.isReminderVibrate = vibrate
    }

    companion object {
        private const val RINGTONE_REQUEST_CODE = 1
    }
}
