/*
 * Builds and shows one reusable dialog fragment whose kind (plain alert, text input, date or time
 * picker, item list, list of lists, theme list or progress) is picked by an integer type stored in
 * its arguments. A caller fills the nested Builder, which packs titles, labels, styling and an
 * extras Bundle into the arguments, and then calls showForActivity or showForFragment, which adds
 * it under a host-specific tag. onCreateDialog reads the arguments back, makes a themed
 * MaterialAlertDialogBuilder and passes it to the factory for that type. Clicks report to a
 * Listener set in code, together with the code from resolveRequestCode and the extras.
 */
package com.bramemex.list.widget

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bramemex.list.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import shared.common.app.adapter.ListItemAdapter
import shared.common.app.adapter.ThemeAdapter
import app.util.JsonCodec
import java.util.Calendar

/**
 * Callbacks, adapters and views live only in fields set from code, not in arguments, so after the
 * fragment is recreated they are null until the caller sets them again.
 */
class ActionDialogFragment : DialogFragment() {

    private var listener: Listener?
    private var dateSetListener: DatePickerDialog.OnDateSetListener?
    private var timeSetListener: TimePickerDialog.OnTimeSetListener?
    private var dateShowListener: DialogInterface.OnShowListener?
    private var timeShowListener: DialogInterface.OnShowListener?

    //solo uno alla volta
    private var listView: ListView?
    private var listAdapter: ListItemAdapter?
    private var themeAdapter: ThemeAdapter?

    private var editText: TextInputEditText?
    private var cache: HashMap<Any, Any>?

    interface Listener {
        // which is DialogInterface.BUTTON_POSITIVE (-1) when the positive button is pressed, and
        // the row position (0 or more) when a list row is tapped.
        fun onPositive(requestCode: Int, which: Int, extras: Bundle?)
        // Fired both by the negative button and by onCancel, always with which = -1, so the two
        // cases can't be told apart by which.
        fun onNegative(requestCode: Int, which: Int, extras: Bundle?)
        // The alert's neutral button passes -1, while the date and time pickers pass the neutral
        // button's own which (DialogInterface.BUTTON_NEUTRAL) and null extras.
        fun onDelete(requestCode: Int, which: Int, extras: Bundle?)
    }

    /**
     * None of the fields has an initializer, so they all start null here; the setters below must
     * run before the dialog is created for their features to work.
     */
    init {
        listener = null
        dateSetListener = null
        timeSetListener = null
        dateShowListener = null
        timeShowListener = null
        listView = null
        listAdapter = null
        themeAdapter = null
        editText = null
        cache = null
    }


    fun clearCache() {
        if (cache != null)
            cache?.clear()
    }

    /*
     * Utilizzato per la gestione degli eventi con date e timePickerDialog.
     * */
    fun setDateSetListener(listener: DatePickerDialog.OnDateSetListener) {
        // Read only when createDatePickerDialog runs, so it must be set before the fragment is
        // shown.
        dateSetListener = listener
    }

    fun setTimeSetListener(listener: TimePickerDialog.OnTimeSetListener) {
        timeSetListener = listener
    }

    /**
     * The listener is not kept across recreation; onDestroy clears it, so it must be set again for
     * every new instance.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun <A : AppCompatActivity> showForActivity(activity: A, requestCode: Int) {
        val manager = activity.supportFragmentManager
        val tag = "${activity.javaClass.simpleName}_list_dialog_$requestCode"
        showDialog(manager, tag)
    }

    /**
     * Goes through the parent fragment manager, so the dialog belongs to the same manager as the
     * host fragment.
     */
    fun <F : Fragment> showForFragment(fragment: F, requestCode: Int) {
        // Nothing is shown when isAdded is false.
        if (fragment.isAdded) {
            val manager = fragment.parentFragmentManager
            val tag =
                "${fragment.javaClass.simpleName}__list_dialog__$requestCode"
            showDialog(manager, tag)
        }
    }

    /**
     * A null manager makes this a silent no-op.
     */
    private fun showDialog(manager: FragmentManager?, tag: String) {
        if (manager != null) {
            val transaction = manager.beginTransaction()
            // The tag is derived from the host class and request code, e.g.
            // "MainActivity_list_dialog_3", or "HomeFragment__list_dialog__3" for a fragment, so
            // the same code used from an activity and from a fragment never collides. If the
            // existing fragment under that tag is not an ActionDialogFragment, this cast throws.
            val existing = manager.findFragmentByTag(tag) as ActionDialogFragment?
            if (existing == null) transaction.add(this, tag) else transaction.show(existing)
            // Unlike commit(), this does not throw when the host has already saved its state, but
            // the add may then be lost if the host is restored.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Every argument comes straight from the fragment's arguments. An empty or null string for the
     * title, message or any button label leaves that element out, so the Builder's "" defaults
     * produce no title and no buttons.
     */
    private fun createAlertBuilder(
        dialogType: Int, title: String?, message: String?, positiveLabel: String?,
        negativeLabel: String?, neutralLabel: String?, layoutRes: Int, headerImage: Int,
        widgetColor: Int, localTheme: Int, extras: Bundle?
    ): MaterialAlertDialogBuilder? {

        // The first match wins. A resolved localTheme (a style id above 0) beats widgetColor; for
        // example widgetColor = 2 with no local theme selects the dark widget overlay, and the
        // default -1 falls to the plain alert overlay.
        val theme = when {
            (localTheme > 0) -> localTheme
            widgetColor == 1 -> R.style.ThemeOverlay_MyTheme_Dialog_Alert_Widget
            widgetColor == 2 -> R.style.ThemeOverlay_MyTheme_Dialog_Alert_Widget_Dark
            widgetColor == 3 -> R.style.ThemeOverlay_MyTheme_Dialog_Alert_Widget_Item
            else -> R.style.ThemeOverlay_MyTheme_Dialog_Alert
        }

        val builder = MaterialAlertDialogBuilder(requireContext(), theme).apply {
            if (!TextUtils.isEmpty(title))
                setTitle(title)
            if (!TextUtils.isEmpty(message))
                setMessage(message)
            if (!TextUtils.isEmpty(positiveLabel)) {
                setPositiveButton(positiveLabel, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {

                        // The text is copied into extras before the field is cleared; reversing
                        // these steps would always report an empty string. If extras is null the
                        // text is dropped.
                        if (dialogType == EDIT_TEXT_DIALOG_REQUEST_ID) {
                            if (editText?.text != null && extras != null) {
                                extras.putString(EDIT_TEXT, editText?.text?.toString())
                            }
                            editText?.setText("")
                        }
                        // Dismissing before the callback lets the listener show another dialog
                        // without this one still on screen.
                        dismiss()
                        listener?.onPositive(resolveRequestCode(), which, extras)
                    }
                })
            }
            if (!TextUtils.isEmpty(negativeLabel)) {
                setNegativeButton(negativeLabel, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // No dismiss() here, unlike the positive and neutral buttons; which is
                        // fixed at -1 rather than the button's own value.
                        listener?.onNegative(resolveRequestCode(), -1, extras)
                    }
                })
            }
            if (!TextUtils.isEmpty(neutralLabel)) {
                setNeutralButton(neutralLabel, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dismiss()
                        listener?.onDelete(resolveRequestCode(), -1, extras)
                    }
                })
            }
            // layoutRes comes from Builder.setHeader. The inflated view replaces the standard
            // title area, but setTitle was already applied above.
            if (layoutRes > 0) {
                setCustomTitle(View.inflate(requireContext(), layoutRes, null))
            }
        }
        return builder
    }

    /**
     * Yields -1 when arguments is null. Activity-hosted dialogs keep their code in the REQUEST_CODE
     * argument; fragment-hosted ones have no such entry, because create() writes it only when an
     * activity was given, so targetRequestCode supplies it instead.
     */
    private fun resolveRequestCode(): Int {
        var requestCode = -1
        if (arguments != null) {
            if (arguments!!.getBoolean(FROM_ACTIVITY)) {
                requestCode = arguments!!.getInt(REQUEST_CODE)
            } else {
                requestCode = targetRequestCode
            }
        }
        return requestCode
    }

    /**
     * Drops every reference to callbacks, adapters and views so that a destroyed fragment does not
     * keep them alive. The adapters are emptied before being detached from the list view.
     */
    override fun onDestroy() {
        super.onDestroy()
        listener = null
        dateSetListener = null
        dateShowListener = null
        timeSetListener = null
        timeShowListener = null
        if (listAdapter != null) listAdapter?.clear()
        listAdapter = null
        if (themeAdapter != null) themeAdapter?.clear()
        themeAdapter = null
        if (listView != null) listView?.setAdapter(null)
        listView = null
        editText = null
        clearCache()
    }

    override fun onPause() {
        super.onPause()
        // The dialog closes whenever the host pauses, for example when the app goes to the
        // background, and it is not shown again on return.
        dismiss()
    }

    /**
     * All arguments are read with the same defaults that Builder uses (-1 and false), so a key
     * that is missing behaves like an option that was never set.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments
        if (args != null) {
            // The Builder default of -1 matches none of the type constants and falls to the else
            // branch, which gives a plain alert.
            val dialogType = args.getInt(DIALOG_TYPE, -1)
            val title: String? = args.getString(TITLE)
            val message: String? = args.getString(MESSAGE)
            val positiveLabel: String? = args.getString(POSITIVE_LABEL)
            val negativeLabel: String? = args.getString(NEGATIVE_LABEL)
            val neutralLabel: String? = args.getString(NEUTRAL_LABEL)
            val layoutRes: Int = args.getInt(LAYOUT_RES, -1)
            val headerImage: Int = args.getInt(DIALOG_HEADER_IMAGE, -1)
            val widgetColor: Int = args.getInt(WIDGET_COLOR, -1)
            val localTheme: Int = args.getInt(LOCAL_THEME, -1)
            val shortHeight: Boolean = args.getBoolean(IS_SHORT_HEIGHT, false)
            // getBundle returns the Bundle object stored in the arguments, so values the click
            // handlers put into extras (EDIT_TEXT, SELECTED_LIST_ID) also stay in the arguments.
            // When no extras were set, a fresh Bundle is used and those values reach only the
            // callback.
            val extras: Bundle? =
                if (args.getBundle(BUNDLE) != null) args.getBundle(BUNDLE) else Bundle()

            // The builder is made for every type, but the date and time branches never use it, so
            // their titles, labels and themes come only from the picker constructors.
            val builder = createAlertBuilder(
                dialogType, title, message, positiveLabel, negativeLabel, neutralLabel, layoutRes,
                headerImage, widgetColor, localTheme, extras
            )

            when (dialogType) {
                THEME_DIALOG_REQUEST_ID -> {
                    if (builder != null) {
                        return createThemeDialog(builder, extras)
                    }
                }
                EDIT_TEXT_DIALOG_REQUEST_ID -> {
                    if (builder != null) {
                        return createEditTextDialog(builder, shortHeight)
                    }
                }
                DATE_DIALOG_REQUEST_ID -> {
                    val dialog = createDatePickerDialog(extras)
                    if (dialog != null) {
                        return dialog
                    }
                }
                TIME_DIALOG_REQUEST_ID -> {
                    val dialog = createTimePickerDialog(extras)
                    if (dialog != null) {
                        return dialog
                    }
                }
                LIST_DIALOG_REQUEST_ID -> {
                    if (builder != null) {
                        return createItemsDialog(builder, extras)
                    }
                }
                THEMED_LIST_DIALOG_REQUEST_ID -> {
                    if (builder != null) {
                        return createThemedListDialog(builder, extras, widgetColor)
                    }
                }
                PROGRESS_DIALOG_REQUEST_ID -> {
                    if (builder != null) {
                        val dialog = createProgressDialog(builder)
                        // Back presses and outside taps can't cancel a progress dialog, so
                        // onCancel never fires for it and the host must dismiss it.
                        isCancelable = false
                        return dialog
                    }
                }
                else -> {
                    if (builder != null) {
                        val dialog = builder.create()
                        if (dialog != null) {
                            return dialog
                        }
                    }
                }
            }
        }
        // Reached when arguments are null or a picker factory returned null, which gives a bare
        // dialog with no content or buttons.
        return super.onCreateDialog(savedInstanceState)
    }

    private fun createDatePickerDialog(extras: Bundle?): Dialog? {
        // Without a date listener this returns null and the type falls through to
        // super.onCreateDialog(), so
        // setDateSetListener() must be called before the dialog is created.
        val onDateSet = dateSetListener ?: return null
        // The values come either all from extras or all from the current date; a Bundle with only
        // YEAR and MONTH set falls back to today entirely.
        val year: Int
        val month: Int
        val day: Int
        if (extras != null && extras.containsKey(YEAR) && extras.containsKey(MONTH) && extras.containsKey(
                DAY
            )
        ) {
            year = extras.getInt(YEAR)
            // MONTH is zero-based, as in Calendar and DatePickerDialog, so 0 means January and 11
            // means December.
            month = extras.getInt(MONTH)
            day = extras.getInt(DAY)
        } else {
            val calendar = Calendar.getInstance()
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH)
            day = calendar.get(Calendar.DAY_OF_MONTH)
        }
        // onDateSet receives the date chosen by the user; this fragment adds only a neutral delete
        // button to the picker.
        val picker = DatePickerDialog(requireContext(), R.style.customDatePicker, onDateSet, year, month, day)
        picker.setButton(
            DialogInterface.BUTTON_NEUTRAL, getString(R.string.menu_delete)
        ) { _, which ->
            listener?.onDelete(resolveRequestCode(), which, null)
        }
        // The show listener is kept in a field so that onDestroy can release it.
        dateShowListener =
            DatePickerShowListener(
                picker
            )
        picker.setOnShowListener(dateShowListener)
        return picker
    }

    /**
     * Hours are 0 to 23 in both the extras and Calendar.HOUR_OF_DAY; the 12 or 24 hour display
     * follows the device setting.
     */
    private fun createTimePickerDialog(extras: Bundle?): Dialog? {
        // Same rule as the date picker: without timeSetListener the dialog falls back to
        // super.onCreateDialog().
        val onTimeSet = timeSetListener ?: return null
        val hour: Int
        val minute: Int
        // HOUR and MINUTE must both be present, otherwise the current time is used for both.
        if (extras != null && extras.containsKey(HOUR) && extras.containsKey(MINUTE)) {
            hour = extras.getInt(HOUR)
            minute = extras.getInt(MINUTE)
        } else {
            val calendar = Calendar.getInstance()
            hour = calendar.get(Calendar.HOUR_OF_DAY)
            minute = calendar.get(Calendar.MINUTE)
        }
        val picker = TimePickerDialog(
            requireContext(), R.style.customTimePicker, onTimeSet,
            hour, minute, DateFormat.is24HourFormat(requireContext())
        )
        picker.setButton(
            DialogInterface.BUTTON_NEUTRAL, getString(R.string.menu_delete)
        ) { _, which ->
            listener?.onDelete(resolveRequestCode(), which, null)
        }
        timeShowListener =
            TimePickerShowListener(
                picker
            )
        // The picker's buttons exist only once it is shown, so the text size is applied in the
        // show listener.
        picker.setOnShowListener(timeShowListener)
        return picker
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Passes the raw BUNDLE argument, which is null when the Builder had no extras, while
        // button callbacks get a non-null Bundle.
        listener?.onNegative(resolveRequestCode(), -1, arguments?.getBundle(BUNDLE))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val args = arguments
        if (args != null) {
            val dialogType = args.getInt(DIALOG_TYPE, -1)
            if (dialogType == EDIT_TEXT_DIALOG_REQUEST_ID) {
                // dialog is null when no dialog was created, and then the keyboard request is
                // skipped. For text input the keyboard is forced open as soon as the dialog
                // appears.
                dialog?.window?.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                )
            }
        }
    }

    /*                      DIALOGS                             */

    private fun createProgressDialog(builder: MaterialAlertDialogBuilder): Dialog {
        // The view comes from a fixed layout, and a progress dialog shows only the title, message
        // and labels from the arguments.
        builder.setView(View.inflate(requireContext(), R.layout.dialog_progress_bar, null))
        return builder.create()
    }

    private fun createItemsDialog(builder: MaterialAlertDialogBuilder, extras: Bundle?): Dialog {
        // LIST holds a JSON string array. If it is missing or can't be decoded, the dialog shows
        // no rows but keeps its title, message and buttons.
        val serializedArray = extras?.getString(LIST)
        if (serializedArray != null) {
            val array = JsonCodec.stringArrayFromJson(serializedArray)
            if (array != null) {
                // A row tap reports the row index as which with null extras, so callers must map
                // the index back to their own array.
                builder.setItems(array, ItemsClickListener(array, this, builder))
            }
        }
        return builder.create()
    }

    private fun createThemedListDialog(builder: MaterialAlertDialogBuilder, extras: Bundle?, widgetColor: Int): Dialog {
        // The same layout and listView field are used as in createThemeDialog; only one of them
        // runs for a given instance.
        val layout = View.inflate(requireContext(), R.layout.fragment_move_dialog, null)
        listView = layout.findViewById(R.id.listView)
        listView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // id is the row id reported by the adapter. It is written into extras before the
                // callback, and position is passed as which.
                extras?.putLong(SELECTED_LIST_ID, id)
                dismiss()
                listener?.onPositive(resolveRequestCode(), position, extras)
            }
        }
        // Type THEMED_LIST_DIALOG_REQUEST_ID reads lists from LISTS, while THEME_DIALOG_REQUEST_ID
        // goes to createThemeDialog and reads THEMES. Both inflate the same layout and share the
        // listView field.
        if (extras != null && extras.containsKey(ActionDialogFragment.LISTS)) {
            val serializedArray = extras.getString(ActionDialogFragment.LISTS)
            if (serializedArray != null) {
                val array = JsonCodec.listsFromJson(serializedArray)
                if (array != null) {
                    // widgetColor is handed to the adapter as well as used to choose the dialog
                    // theme in createAlertBuilder.
                    listAdapter = ListItemAdapter(requireContext(), array, widgetColor)
                    listView?.adapter = listAdapter
                }
            }
        }
        // If LISTS is missing or can't be decoded, the list view stays without an adapter and the
        // dialog shows an empty list.
        builder.setView(layout)
        return builder.create()
    }

    private fun createThemeDialog(builder: MaterialAlertDialogBuilder, extras: Bundle?): Dialog {
        val layout = View.inflate(requireContext(), R.layout.fragment_move_dialog, null)
        listView = layout.findViewById(R.id.listView)
        listView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                extras?.putLong(SELECTED_LIST_ID, id)
                dismiss()
                listener?.onPositive(resolveRequestCode(), position, extras)
            }
        }
        if (extras != null && extras.containsKey(ActionDialogFragment.THEMES)) {
            val serializedArray = extras.getString(ActionDialogFragment.THEMES)
            if (serializedArray != null) {
                // THEMES must hold JSON that JsonCodec.themesFromJson accepts; a null result
                // leaves the list empty.
                val array = JsonCodec.themesFromJson(serializedArray)
                if (array != null) {
                    themeAdapter = ThemeAdapter(requireContext(), array)
                    listView?.adapter = themeAdapter
                }
            }
        }
        builder.setView(layout)
        return builder.create()
    }

    /**
     * The EditText is kept in a field so that the positive button handler can read its text later.
     */
    private fun createEditTextDialog(builder: MaterialAlertDialogBuilder, shortHeight: Boolean): Dialog {
        val layout = View.inflate(requireContext(), R.layout.dialog_edit_text, null)
        editText = layout.findViewById(R.id.editText_dialog)
        builder.setView(layout)
        editText?.requestFocus()
        // Zero top and bottom insets let the dialog background reach the window edges, making the
        // dialog shorter on screen.
        if (shortHeight) {
            builder.setBackgroundInsetTop(0)
            builder.setBackgroundInsetBottom(0)
        }
        return builder.create()
    }

    /**
     * Only the fragment is kept; each click is passed to the fragment's current listener when it
     * happens, so a listener set after creation is still used.
     */
    private class ItemsClickListener(array: Array<String>?, dialogFragment: ActionDialogFragment, builder: MaterialAlertDialogBuilder) :
        DialogInterface.OnClickListener {
        private val dialogFragment: ActionDialogFragment
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialogFragment.listener?.onPositive(
                dialogFragment.resolveRequestCode(),
                which,
                null
            )
        }

        init {
            this.dialogFragment = dialogFragment
        }
    }

    private class DatePickerShowListener(private var dialog: DatePickerDialog?) :
        DialogInterface.OnShowListener {
        /**
         * The dialog passed in is ignored; the picker captured at construction is styled instead.
         * Any button that does not exist is skipped by the safe calls.
         */
        override fun onShow(dialog: DialogInterface?) {
            this.dialog?.let {
                val positive = it.getButton(DialogInterface.BUTTON_POSITIVE)
                // TextView.setTextSize(float) uses sp units, so all three buttons get 15sp text.
                positive?.textSize = 15f
                val negative = it.getButton(DialogInterface.BUTTON_NEGATIVE)
                negative?.textSize = 15f
                val neutral = it.getButton(DialogInterface.BUTTON_NEUTRAL)
                neutral?.textSize = 15f
            }
        }
    }


    /**
     * Works the same way as DatePickerShowListener, but for TimePickerDialog.
     */
    private class TimePickerShowListener(private var dialog: TimePickerDialog?) :
        DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface?) {
            this.dialog?.let {
                val positive = it.getButton(DialogInterface.BUTTON_POSITIVE)
                positive?.textSize = 15f
                val negative = it.getButton(DialogInterface.BUTTON_NEGATIVE)
                negative?.textSize = 15f
                val neutral = it.getButton(DialogInterface.BUTTON_NEUTRAL)
                neutral?.textSize = 15f
            }
        }
    }

    /**
     * Collects the options in memory; nothing touches a fragment until create(). The chosen
     * constructor fixes the host kind and FROM_ACTIVITY for good.
     */
    class Builder {

        constructor(activity: AppCompatActivity) {
            this.activity = activity
            this.fragment = null
            this.fromActivity = true
        }

        constructor(fragment: Fragment) {
            this.activity = null
            this.fragment = fragment
            this.fromActivity = false
        }

        private var activity: AppCompatActivity?
        private var fragment: Fragment?
        private var title: String = ""
        private var message: String = ""
        private var positiveLabel: String = ""
        private var negativeLabel: String = ""
        private var neutralLabel: String = ""
        private var dialogType: Int = -1
        private var layoutRes: Int = -1
        private var headerImage: Int = -1
        private var widgetColor: Int = -1
        private var localTheme: Int = -1
        private var shortHeight: Boolean = false
        private val fromActivity: Boolean
        private var extras: Bundle? = null
        private var requestCode: Int = -1

        /**
         * An activity is preferred. A fragment that is not attached yields null, so every *Res
         * setter then stores "" and createAlertBuilder leaves that title, message or button out.
         */
        private val context: Context?
            get() {
                var context: Context? = null
                if (activity != null)
                    context = activity
                else if (fragment != null)
                    context = fragment?.context
                return context
            }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setMessageRes(resId: Int): Builder {
            var res: String = ""
            if (context != null) res = context!!.getString(resId)
            return setMessage(res)
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setTitleRes(resId: Int): Builder {
            var res: String = ""
            if (context != null) res = context!!.getString(resId)
            return setTitle(res)
        }

        fun setPositiveLabel(label: String): Builder {
            positiveLabel = label
            return this
        }

        fun setPositiveLabelRes(resId: Int): Builder {
            var res: String = ""
            if (context != null) res = context!!.getString(resId)
            return setPositiveLabel(res)
        }

        fun setNegativeLabel(label: String): Builder {
            negativeLabel = label
            return this
        }

        fun setNegativeLabelRes(resId: Int): Builder {
            var res: String = ""
            if (context != null) res = context!!.getString(resId)
            return setNegativeLabel(res)
        }

        fun setNeutralLabel(label: String): Builder {
            neutralLabel = label
            return this
        }

        fun setNeutralLabelRes(resId: Int): Builder {
            var res: String = ""
            if (context != null) res = context!!.getString(resId)
            return setNeutralLabel(res)
        }

        fun setRequestCode(requestCode: Int): Builder {
            this.requestCode = requestCode
            return this
        }

        /**
         * Despite its name, this sets the layout resource that createAlertBuilder inflates as a
         * custom title view.
         */
        fun setHeader(header: Int): Builder {
            layoutRes = header
            return this
        }

        fun setWidgetColor(widgetColor: Int): Builder {
            this.widgetColor = widgetColor
            return this
        }

        fun setShortHeight(shortHeight: Boolean): Builder {
            this.shortHeight = shortHeight
            return this
        }

        fun setDialogType(dialogType: Int): Builder {
            this.dialogType = dialogType
            return this
        }

        fun setLocalTheme(localTheme: Int): Builder {
            // Only indices 1 to 20 are looked up. Any other value, or no context, resets to -1, so
            // widgetColor chooses the theme instead.
            if (context != null && (localTheme in 1..20)) {
                val resources: Resources = context!!.getResources()
                // Builds a style name such as "LocalThemeDialog3" for index 3. getIdentifier
                // returns 0 when no such style exists, and 0 fails the above-0 test in
                // createAlertBuilder.
                this.localTheme = resources.getIdentifier(
                    "LocalThemeDialog$localTheme",
                    "style",
                    context!!.getPackageName()
                )
            } else this.localTheme = -1
            return this
        }

        fun setExtras(extras: Bundle): Builder {
            // Bundle(extras) is a shallow copy: later puts on the caller's bundle are not seen, but
            // nested objects are shared.
            this.extras = Bundle(extras)
            return this
        }

        /**
         * Each call builds a new fragment from the current Builder state, so one Builder can
         * produce several independent dialogs.
         */
        fun create(): ActionDialogFragment {

            fun buildFragment(): ActionDialogFragment {
                // This local val hides the Builder's fragment property, so within this function
                // fragment means the new dialog.
                val fragment = ActionDialogFragment()
                val args = Bundle()
                args.putString(TITLE, title)
                args.putString(MESSAGE, message)
                args.putString(POSITIVE_LABEL, positiveLabel)
                args.putString(NEGATIVE_LABEL, negativeLabel)
                args.putString(NEUTRAL_LABEL, neutralLabel)
                args.putInt(DIALOG_TYPE, dialogType)
                args.putInt(LAYOUT_RES, layoutRes)
                args.putInt(DIALOG_HEADER_IMAGE, headerImage)
                args.putInt(WIDGET_COLOR, widgetColor)
                args.putInt(LOCAL_THEME, localTheme)
                args.putBoolean(IS_SHORT_HEIGHT, shortHeight)
                // The copy made in setExtras is stored here, so one Builder shares the same extras
                // object with every fragment it creates.
                if (extras != null) args.putBundle(BUNDLE, extras)
                // Only the activity path stores the request code in args. On the fragment path it
                // is passed to setTargetFragment(), and resolveRequestCode() falls back to
                // targetRequestCode because
                // FROM_ACTIVITY is false.
                if (activity != null) {
                    args.putInt(REQUEST_CODE, requestCode)
                } else {
                    fragment.setTargetFragment(fragment.targetFragment, requestCode)
                }
                // resolveRequestCode reads this flag to choose between REQUEST_CODE and
                // targetRequestCode.
                args.putBoolean(FROM_ACTIVITY, fromActivity)
                fragment.arguments = args
                return fragment
            }

            return buildFragment()
        }
    }

    /**
     * The private keys are used only between Builder and onCreateDialog. The public keys and type
     * ids are for callers building extras and reading callback results.
     */
    companion object {
        private const val MESSAGE = "message"
        private const val TITLE = "title"
        private const val DIALOG_TYPE = "dialog_type"
        private const val LAYOUT_RES = "dialog_header"
        private const val POSITIVE_LABEL = "positive_label"
        private const val NEGATIVE_LABEL = "negative_label"
        private const val NEUTRAL_LABEL = "neutral_label"
        private const val DIALOG_HEADER_IMAGE = "dialog_header_image"
        /**
         * Dialog type values passed to setDialogType; onCreateDialog switches on them, and any
         * other value produces a plain alert.
         */
        const val EDIT_TEXT_DIALOG_REQUEST_ID: Int = 1
        const val DATE_DIALOG_REQUEST_ID: Int = 2
        const val TIME_DIALOG_REQUEST_ID: Int = 3
        const val LIST_DIALOG_REQUEST_ID: Int = 4
        const val THEMED_LIST_DIALOG_REQUEST_ID: Int = 5
        const val PROGRESS_DIALOG_REQUEST_ID: Int = 6
        const val THEME_DIALOG_REQUEST_ID: Int = 7
        const val YEAR: String = "year"
        const val MONTH: String = "month"
        const val DAY: String = "day"
        const val HOUR: String = "hour"
        const val MINUTE: String = "minute"
        const val BUNDLE: String = "bundle"
        const val LIST: String = "list_dialog"
        /**
         * Read only for THEMED_LIST_DIALOG_REQUEST_ID; the value must be JSON that
         * JsonCodec.listsFromJson accepts.
         */
        const val LISTS: String = "dialog_bundle_serialized_lists"
        const val THEMES: String = "dialog_bundle_serialized_themes"
        /**
         * Written into extras by both list-style dialogs when a row is tapped, holding the
         * adapter's row id as a Long.
         */
        const val SELECTED_LIST_ID: String = "dialog_bundle_selected_list_id"
        private const val IS_SHORT_HEIGHT: String = "is_short_height"
        private const val WIDGET_COLOR: String = "widget_color"
        private const val LOCAL_THEME: String = "local_theme"
        /**
         * Written into extras by the positive button of the text input dialog only.
         */
        const val EDIT_TEXT: String = "dialog_bundle_edit_text"
        private const val FROM_ACTIVITY: String = "from_activity"
        private const val REQUEST_CODE: String = "request_code"
    }
}
