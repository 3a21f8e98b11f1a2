package com.bramemex.list.lib.colorPicker

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build

/**
 * This Drawable renders an individual color swatch: its layers are tinted with the swatch color,
 * which is darkened while the swatch is pressed or focused.
 */
internal class ColorSwatchDrawable(drawables: Array<Drawable?>, private val color: Int) :
    LayerDrawable(drawables) {
    /**
     * Returns a color with it's value channel reduced by 30%.
     */
    private fun darken(color: Int): Int {
        // For example, a value of 1.0 becomes 0.7 while hue and saturation are kept. HSVToColor
        // returns an opaque color, so any alpha in the input is dropped.
        val RATIO = 0.7f
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] *= RATIO
        return Color.HSVToColor(hsv)
    }

    /**
     * Changes the Drawable's color based on it's state value. A pressed or focused state
     * draws the darkened color, otherwise the plain swatch color is drawn.
     */
    override fun onStateChange(states: IntArray): Boolean {
        var pressedOrFocused = false
        for (state in states) {
            if (state == android.R.attr.state_pressed || state == android.R.attr.state_focused) {
                pressedOrFocused = true
            }
        }
        if (pressedOrFocused) {
            // SRC_ATOP tints only where the layers already have pixels, which keeps the swatch
            // shape. The BlendMode filter is used from API 29, and the PorterDuff overload before
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                super.setColorFilter(BlendModeColorFilter(darken(color), BlendMode.SRC_ATOP))
            } else {
                super.setColorFilter(darken(color), PorterDuff.Mode.SRC_ATOP)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                super.setColorFilter(BlendModeColorFilter(color, BlendMode.SRC_ATOP))
            } else {
                super.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
        }
        // The filter is replaced on every state change, not only when pressed or focused toggles.
        return super.onStateChange(states)
    }

    /**
     * Returning true makes the framework deliver state changes to onStateChange. Without it, the
     * darkened color would never appear.
     */
    override fun isStateful(): Boolean {
        return true
    }
}
