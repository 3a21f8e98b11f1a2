package com.bramemex.list.lib.colorPicker

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A dialog showing a ColorPickerPalette. setup() gives the title, the colors, the selected color,
 * the column count and the swatch size (1 large, any other value small). Picking a swatch reports
 * its color to the listener and closes the dialog.
 */
class ColorPickerDialog : DialogFragment() {

    private var onColorSelectedListener: ((Int) -> Unit)? = null
    private var palette: ColorPickerPalette? = null

    private var titleResId = 0
    private var colors: IntArray? = null
    private var selectedColor = 0
    private var columns = 0
    private var size = 0

    private val swatchListener = object : ColorPickerSwatch.OnColorSelectedListener {
        override fun onColorSelected(color: Int) {
            onColorSelectedListener?.invoke(color)
            if (color != selectedColor) {
                selectedColor = color
                // Moves the checkmark to the picked swatch.
                palette?.setColors(colors, selectedColor)
            }
            dismiss()
        }
    }

    /**
     * The values are kept in the arguments, so a recreated dialog shows the same palette.
     */
    fun setup(titleResId: Int, colors: IntArray, selectedColor: Int, columns: Int, size: Int) {
        arguments = Bundle().apply {
            putInt(KEY_TITLE_ID, titleResId)
            putIntArray(KEY_COLORS, colors)
            putInt(KEY_SELECTED_COLOR, selectedColor)
            putInt(KEY_COLUMNS, columns)
            putInt(KEY_SIZE, size)
        }
    }

    fun setOnColorSelectedListener(listener: (Int) -> Unit) {
        onColorSelectedListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            titleResId = it.getInt(KEY_TITLE_ID)
            colors = it.getIntArray(KEY_COLORS)
            selectedColor = it.getInt(KEY_SELECTED_COLOR)
            columns = it.getInt(KEY_COLUMNS)
            size = it.getInt(KEY_SIZE)
        }
        if (savedInstanceState != null) {
            selectedColor = savedInstanceState.getInt(KEY_SELECTED_COLOR, selectedColor)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val palette = ColorPickerPalette(activity)
        palette.initPalette(size, columns, swatchListener)
        palette.setColors(colors, selectedColor)
        this.palette = palette

        // The palette is centered in the dialog's content area.
        val container = FrameLayout(activity)
        container.addView(palette, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        ))

        return AlertDialog.Builder(activity)
            .setTitle(titleResId)
            .setView(container)
            .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_SELECTED_COLOR, selectedColor)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        palette = null
    }

    companion object {
        private const val KEY_TITLE_ID = "title_id"
        private const val KEY_COLORS = "colors"
        private const val KEY_SELECTED_COLOR = "selected_color"
        private const val KEY_COLUMNS = "columns"
        private const val KEY_SIZE = "size"
    }
}
