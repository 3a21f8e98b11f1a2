/*
 * Lays out color swatches in a TableLayout whose column count is fixed by initPalette. Rows fill
 * in a snake order: even rows left to right, odd rows right to left. initPalette must run before
 * setColors, because it supplies the column count, swatch size, margins, listener and the
 * accessibility format strings that setColors uses. setColors rebuilds the whole table on each
 * call, creating one ColorPickerSwatch per color and padding the last row with blank cells.
 */
package com.bramemex.list.lib.colorPicker

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TableRow
import com.bramemex.list.R
import com.bramemex.list.lib.colorPicker.ColorPickerSwatch.OnColorSelectedListener

internal class ColorPickerPalette : TableLayout {

    private var onColorSelectedListener: OnColorSelectedListener? = null
    /**
     * Set by initPalette; a row is closed when rowElements reaches this value.
     */
    private var columnCount: Int = 0
    private var swatchSize: Int = 0
    private var swatchMargin: Int = 0
    private var swatchDescription: String? = null
    private var swatchDescriptionSelected: String? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {}

    /**
     * Initialize the ColorPickerPalette
     */
    fun initPalette(size: Int, columns: Int, onColorSelectedListener: OnColorSelectedListener) {
        this.columnCount = columns
        // Size selects the swatch dimensions and margins.
        val res = resources

        // A size of 1 selects the large dimensions; every other value selects the small ones.
        if (size == 1) {
            swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_large)
            swatchMargin = res.getDimensionPixelSize(R.dimen.color_swatch_margins_large)
        } else {
            swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_small)
            swatchMargin = res.getDimensionPixelSize(R.dimen.color_swatch_margins_small)
        }
        this.onColorSelectedListener = onColorSelectedListener
        swatchDescription = res.getString(R.string.color_swatch_description)
        swatchDescriptionSelected = res.getString(R.string.color_swatch_description_selected)
    }

    /**
     * Adds swatches to table in a serpentine format.
     */
    fun setColors(colors: IntArray?, selectedColor: Int) {
        // Ignore invalid colors.
        if (colors == null) {
            // A null array returns before removeAllViews, so the swatches already shown stay in
            // place.
            return
        }

        // Clearing first lets repeated calls replace the table; an empty array leaves it empty.
        this.removeAllViews()

        var row = createRow()
        var tableElements = 0
        var rowElements = 0
        var rowNumber = 0
        for (color in colors) {
            // Counted before use, so the positions used in descriptions are 1-based.
            tableElements++
            val colorSwatch = createSwatch(
                color, selectedColor
            )
            updateSwatchDescription(
                rowNumber, tableElements, rowElements,
                color == selectedColor, colorSwatch
            )
            addViewToRow(row, colorSwatch, rowNumber)

            rowElements++
            if (rowElements == columnCount) {
                addView(row)
                row = createRow()
                rowNumber++
                rowElements = 0
            }
        }
        // Pads the unfinished last row with blank cells of swatch size so its columns line up. In
        // an odd row the padding is inserted at index 0 and so ends up on the left. With 4 columns
        // and 6 colors, row 1 shows blank, blank, color 6, color 5.
        if (rowElements > 0) {
            while (rowElements != columnCount) {
                addViewToRow(row, createEmptyView(), rowNumber)
                rowElements++
            }
            addView(row)
        }
    }

    private fun addViewToRow(row: TableRow, swatch: View, rowNum: Int) {
        // Inserting at index 0 in odd rows reverses their display order, which continues the snake
        // from where the row above ended.
        if (rowNum % 2 == 0) {
            row.addView(swatch)
        } else {
            row.addView(swatch, 0) // Add the view to the beginning
        }
    }

    private fun createRow(): TableRow {
        val row = TableRow(context)
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        row.layoutParams = params
        return row
    }

    private fun createEmptyView(): ImageView {
        val view = ImageView(context)
        // Same size and margins as a swatch, so a blank cell takes up exactly one column.
        val params = TableRow.LayoutParams(swatchSize, swatchSize)
        params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin)
        view.layoutParams = params
        return view
    }

    private fun createSwatch(color: Int, selectedColor: Int): ColorPickerSwatch {
        val swatch = ColorPickerSwatch(
            context, color, color == selectedColor,
            onColorSelectedListener
        )
        val params = TableRow.LayoutParams(swatchSize, swatchSize)
        params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin)
        swatch.layoutParams = params

        return swatch
    }

    private fun updateSwatchDescription(
        rowNumber: Int, index: Int, rowElements: Int, selected: Boolean, swatch: View
    ) {
        var localIndex = index

        // Reverse the position description because the items are displayed in reversed order in every second row
        if (rowNumber % 2 != 0) {
            // In odd rows the position is counted from the left using rowElements. With 4 columns
            // in row 1, rowElements 0 gives 8 and 3 gives 5, matching the reversed display.
            localIndex = (rowNumber + 1) * columnCount - rowElements
        }

        val description: String
        description = if (selected) {
            // The !! assumes initPalette has already set both format strings; each string receives
            // the position as its argument.
            String.format(swatchDescriptionSelected!!, localIndex)
        } else {
            String.format(swatchDescription!!, localIndex)
        }
        swatch.contentDescription = description
    }
}
