/*
 * Shows a dialog with three switches that mirror and edit display preferences held in
 * AppPreferences. The host activity must implement SettingsListener: onAttach stores it, onCreate
 * picks the theme, onCreateView reads the preferences and wires the switches, and onResume loads
 * the widget ids. Flipping a switch, or tapping its row, saves the new value, refreshes widget
 * data for the time and item-position settings, and calls onSettingsChanged on the host.
 */
package com.bramemex.list.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.google.android.material.switchmaterial.SwitchMaterial
import app.databinding2.SwitchSettingsBaseBinding
import app.util.AppMenuFactory
import app.util.AppPreferences
import app.util.InsetsHelper
import app.util.WidgetHelper
import app.util.updateWidgetData
import com.bramemex.list.R

class DisplaySettingsFragment : DialogFragment() {
    private var listener: SettingsListener? = null

    /**
     * Filled in onResume, so updateWidgets relies on the fragment having resumed before any switch
     * changes.
     */
    private lateinit var widgetIds: List<IntArray>

    private lateinit var binding: SwitchSettingsBaseBinding

    private lateinit var prefsHelper: AppPreferences

    private lateinit var switchShowTime: SwitchMaterial

    private lateinit var switchItemPosition: SwitchMaterial

    private lateinit var switchScheduleListPosition: SwitchMaterial

    private fun setupToolbar() {
        val toolBar = binding.toolbar

        toolBar.setTitle(R.string.title_fragment_settings_display)
        toolBar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        toolBar.setNavigationOnClickListener { dismiss() }

        val rootLayout = binding.root
        // These flags let the layout extend under the navigation bar, which is why insets are then
        // handed to InsetsHelper for the scroll view.
        rootLayout.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

        InsetsHelper.applyEndInsets(
            rootLayout,
            binding.scrollView,
            null
        )
    }

    private fun initPrefsHelper() {
        // Must run before setupSwitches, which reads the stored values through this field.
        prefsHelper = AppPreferences(requireActivity())
    }

    private fun setupSwitches() {
        switchShowTime = binding.switchShowTime
        switchItemPosition = binding.switchItemPosition
        switchScheduleListPosition = binding.switchScheduleListPosition

        val showTimeInList: Boolean = prefsHelper.isShowTime
        val settingsItemPositionValue: Boolean = prefsHelper.isItemPosition()
        val scheduleListPositionValue: Boolean = prefsHelper.isScheduleListPosition

        // Checked states are set before any change listener is attached, so loading the stored
        // values writes nothing back and notifies no one.
        switchShowTime.isChecked = showTimeInList
        switchItemPosition.isChecked = settingsItemPositionValue
        switchScheduleListPosition.isChecked = scheduleListPositionValue

        // Tapping the whole row only flips the switch; saving happens in the change listener
        // below, so row taps and switch taps take the same path.
        binding.linearLayoutSettingsShowTime.setOnClickListener {
            switchShowTime.isChecked = !switchShowTime.isChecked
        }

        switchShowTime.setOnCheckedChangeListener { _, isChecked ->
            prefsHelper.showTime = isChecked
            updateWidgets()
            listener?.onSettingsChanged()
        }

        binding.linearLayoutSettingsItemPosition.setOnClickListener {
            switchItemPosition.isChecked = !switchItemPosition.isChecked
        }

        switchItemPosition.setOnCheckedChangeListener { _, isChecked ->
            prefsHelper.setItemPosition(isChecked)
            updateWidgets()
            listener?.onSettingsChanged()
        }

        binding.linearLayoutSettingsScheduleListPosition.setOnClickListener {
            switchScheduleListPosition.isChecked = !switchScheduleListPosition.isChecked
        }

        // Unlike the two switches above, this one saves and notifies the host without refreshing
        // widget data.
        switchScheduleListPosition.setOnCheckedChangeListener { _, isChecked ->
            prefsHelper.setScheduleListPosition(isChecked)
            listener?.onSettingsChanged()
        }
    }

    private fun updateWidgets() {
        // Uses the ids captured at the last onResume, so a widget added while the dialog stays
        // resumed is not included.
        updateWidgetData(widgetIds, requireActivity())
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so a switch change after detaching reaches no host; the callers use a safe call
        // and simply skip it.
        listener = null
    }

    override fun onResume() {
        // Reloaded on every resume so the list matches the widgets that exist at that moment.
        widgetIds = WidgetHelper.getWidgetIds(requireActivity())
        super.onResume()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement SettingsListener fails here, at attach time, with a
        // message naming the context.
        listener = try {
            context as SettingsListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$context must implement Listener"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Order matters: setupSwitches reads prefsHelper, and both setup calls need the inflated
        // binding.
        initPrefsHelper()

        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_settings_display, container, false
        )

        setupToolbar()

        setupSwitches()

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val dialog = dialog
        // dialog is null when this fragment is not shown as a dialog, so the animation is only set
        // when one exists.
        if (dialog != null) {
            val window = dialog.window
            window?.setWindowAnimations(R.style.ShowFragmentAnimation)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = requireActivity()
        // A local preferences instance is built because the prefsHelper field is not assigned
        // until onCreateView.
        val prefsHelper = AppPreferences(app)

        val appMenuFactory = AppMenuFactory(requireActivity(), prefsHelper)
        // setStyle has to run before the dialog is built, which is why the theme is chosen here in
        // onCreate.
        setStyle(
            STYLE_NORMAL,
            appMenuFactory.getThemeResId(false)
        )
    }
}
