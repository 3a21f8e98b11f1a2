/*
 * Draws one color swatch. It inflates its layout and tints the swatch image through
 * ColorSwatchDrawable with the given color. The checkmark shows when checked, and a click reports
 * the swatch's own color to the listener.
 */
package com.bramemex.list.lib.colorPicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bramemex.list.R

internal class ColorPickerSwatch(
    context: Context,
    private val mColor: Int,
    checked: Boolean,
    private val mOnColorSelectedListener: OnColorSelectedListener?
) : FrameLayout(context), View.OnClickListener {
    private val mSwatchImage: ImageView
    private val mCheckmarkImage: ImageView

    internal interface OnColorSelectedListener {
        fun onColorSelected(color: Int)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.color_picker_swatch, this)
        mSwatchImage = findViewById(R.id.color_picker_swatch)
        mCheckmarkImage = findViewById(R.id.color_picker_checkmark)
        // Runs after the two views are looked up, since setColor and setChecked write to them.
        setColor(mColor)
        setChecked(checked)
        setOnClickListener(this)
    }

    private fun setChecked(checked: Boolean) {
        if (checked) {
            mCheckmarkImage.visibility = View.VISIBLE
        } else {
            mCheckmarkImage.visibility = View.GONE
        }
    }

    // Sets the color of the swatch.
    private fun setColor(color: Int) {
        val colorDrawable =
            ColorSwatchDrawable(arrayOf(ContextCompat.getDrawable(context, R.drawable.color_picker_swatch)), color)
        mSwatchImage.setImageDrawable(colorDrawable)
    }

    override fun onClick(view: View) {
        // With a null listener, a click does nothing.
        if (mOnColorSelectedListener != null) {
            mOnColorSelectedListener.onColorSelected(mColor)
        }
    }
}
