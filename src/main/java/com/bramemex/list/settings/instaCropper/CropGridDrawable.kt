/*
 * Draws a rule-of-thirds grid of two vertical and two horizontal white lines, each flanked one
 * pixel on either side by a faint grey shadow line. The grid starts fully visible. A ValueAnimator
 * then fades it out: it waits 300 ms and goes linearly from 1 to 0 over 300 ms. Each step stores
 * the new level and invalidates, so draw repaints with it. Every setBounds call resets the grid to
 * full opacity and restarts the fade, so the grid reappears whenever the crop area moves or
 * resizes.
 */
package com.bramemex.list.settings.instaCropper

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import kotlin.math.roundToInt

/**
 * A Drawable that draws a rule of thirds grid.
 */
class CropGridDrawable : Drawable() {
    private val shadowPaint: Paint = Paint()
    private val linePaint: Paint = Paint()
    private val fadeAnimator: ValueAnimator = ValueAnimator()
    /**
     * Fade level from 0 to 1 that draw uses to scale both paints. The public setAlpha does not
     * touch it.
     */
    private var alpha: Float

    init {
        alpha = 1f
        linePaint.style = Paint.Style.STROKE
        linePaint.color = Color.WHITE
        linePaint.strokeWidth = 1.0f
        shadowPaint.style = Paint.Style.STROKE
        // The 0x44 alpha byte here equals 68, the base that draw multiplies by the fade level.
        shadowPaint.color = 0x44888888
        shadowPaint.strokeWidth = 1.0f
        fadeAnimator.duration = 300L
        fadeAnimator.startDelay = 300L
        fadeAnimator.setFloatValues(1f, 0f)
        fadeAnimator.addUpdateListener { animator ->
            setAnimatedAlpha(animator.animatedValue as Float)
            invalidateSelf()
        }
        fadeAnimator.interpolator = LinearInterpolator()
        // Started at construction, so the grid fades even before any bounds are set.
        fadeAnimator.start()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun draw(canvas: Canvas) {
        // Example: at alpha 0.5 the white lines get 128 (127.5 rounded) and the shadows get 34.
        linePaint.alpha = (255 * alpha).roundToInt()
        shadowPaint.alpha = (68 * alpha).roundToInt()
        // Integer division: a 301-pixel width gives thirdWidth 100 and lines at left+100 and
        // left+200, so the leftover pixel goes to the last column.
        val thirdWidth = bounds.width() / 3
        val firstX = bounds.left + thirdWidth
        val secondX = firstX + thirdWidth
        val thirdHeight = bounds.height() / 3
        val firstY = bounds.top + thirdHeight
        val secondY = firstY + thirdHeight
        // Shadows are drawn first so the white lines at firstX, secondX, firstY and secondY paint
        // over them, leaving grey one pixel to each side.
        canvas.drawLine(
            (firstX - 1).toFloat(),
            bounds.top.toFloat(),
            (firstX - 1).toFloat(),
            bounds.bottom.toFloat(),
            shadowPaint
        )
        canvas.drawLine(
            (firstX + 1).toFloat(),
            bounds.top.toFloat(),
            (firstX + 1).toFloat(),
            bounds.bottom.toFloat(),
            shadowPaint
        )
        canvas.drawLine(
            (secondX - 1).toFloat(),
            bounds.top.toFloat(),
            (secondX - 1).toFloat(),
            bounds.bottom.toFloat(),
            shadowPaint
        )
        canvas.drawLine(
            (secondX + 1).toFloat(),
            bounds.top.toFloat(),
            (secondX + 1).toFloat(),
            bounds.bottom.toFloat(),
            shadowPaint
        )
        canvas.drawLine(
            bounds.left.toFloat(),
            (firstY - 1).toFloat(),
            bounds.right.toFloat(),
            (firstY - 1).toFloat(),
            shadowPaint
        )
        canvas.drawLine(
            bounds.left.toFloat(),
            (firstY + 1).toFloat(),
            bounds.right.toFloat(),
            (firstY + 1).toFloat(),
            shadowPaint
        )
        canvas.drawLine(
            bounds.left.toFloat(),
            (secondY - 1).toFloat(),
            bounds.right.toFloat(),
            (secondY - 1).toFloat(),
            shadowPaint
        )
        canvas.drawLine(
            bounds.left.toFloat(),
            (secondY + 1).toFloat(),
            bounds.right.toFloat(),
            (secondY + 1).toFloat(),
            shadowPaint
        )
        canvas.drawLine(
            firstX.toFloat(),
            bounds.top.toFloat(),
            firstX.toFloat(),
            bounds.bottom.toFloat(),
            linePaint
        )
        canvas.drawLine(
            secondX.toFloat(),
            bounds.top.toFloat(),
            secondX.toFloat(),
            bounds.bottom.toFloat(),
            linePaint
        )
        canvas.drawLine(
            bounds.left.toFloat(),
            firstY.toFloat(),
            bounds.right.toFloat(),
            firstY.toFloat(),
            linePaint
        )
        canvas.drawLine(
            bounds.left.toFloat(),
            secondY.toFloat(),
            bounds.right.toFloat(),
            secondY.toFloat(),
            linePaint
        )
    }

    /**
     * Alpha set from outside is ignored. Visibility follows only the fade animation.
     */
    override fun setAlpha(alpha: Int) {
        // no-op
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // no-op
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        // Alpha is reset and the drawable invalidated before the restart, so the full grid shows
        // at once at the new bounds during the start delay.
        alpha = 1f
        invalidateSelf()
        // Cancelling first lets the fade begin again from 1 even when a previous fade is midway.
        fadeAnimator.cancel()
        fadeAnimator.start()
    }

    private fun setAnimatedAlpha(alpha: Float) {
        this.alpha = alpha
    }
}
