/*
 * Plays a burst effect over a tapped view, drawn in an overlay that attach adds to the activity's
 * decor view. playAnimation stores the view's centre and half its larger side, scales the view up
 * from 0.6 with overshoot, and animates progress from 0 to 1 over 600 ms, invalidating the overlay
 * on each step. onDraw reads those shared fields to draw a fading ring and a circle of dots.
 */
package app.common.core.ui.animation

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * Tap effect: the tapped view pops back to size while a ring and a burst of coloured dots spread
 * out from its centre. It draws in a transparent overlay laid over the whole window that never
 * takes touches.
 */
class SmallBang private constructor(context: Context) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var colors = intArrayOf(Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.MAGENTA)
    private var animator: ValueAnimator? = null

    private var centerX = 0f
    private var centerY = 0f
    private var baseRadius = 0f
    private var progress = 0f

    /**
     * Colours used by the dots in turn; the first one also colours the ring.
     */
    fun setColors(newColors: IntArray) {
        // Ignoring an empty array keeps colors non-empty, so the modulo in onDraw never divides by
        // zero; copying the array means later edits to the caller's array have no effect here.
        if (newColors.isNotEmpty()) colors = newColors.copyOf()
    }

    /**
     * Plays the effect over [view]. A new call restarts the effect at the new view.
     */
    fun playAnimation(view: View) {
        val viewLocation = IntArray(2)
        val ownLocation = IntArray(2)
        view.getLocationInWindow(viewLocation)
        getLocationInWindow(ownLocation)
        // The window positions of both views cancel out: a 100 by 60 view at (300, 500) under an
        // overlay at (0, 80) gives a centre of (350, 450).
        centerX = (viewLocation[0] - ownLocation[0]) + view.width / 2f
        centerY = (viewLocation[1] - ownLocation[1]) + view.height / 2f
        baseRadius = max(view.width, view.height) / 2f

        // Stops any running burst and scale first, so only the new animator writes progress.
        animator?.cancel()
        view.animate().cancel()
        view.scaleX = 0.6f
        view.scaleY = 0.6f
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION)
            .setInterpolator(OvershootInterpolator(3f)).start()

        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn before the first play, after the burst ends, or for a view of zero
        // size.
        if (progress <= 0f || progress >= 1f || baseRadius <= 0f) return
        val alpha = ((1f - progress) * 255).toInt()

        // Ring growing from the view's edge.
        paint.style = Paint.Style.STROKE
        // The stroke thins as progress grows: with baseRadius 50 at progress 0.5 it is 3.75 px
        // wide on a ring of radius 45.
        paint.strokeWidth = baseRadius * 0.15f * (1f - progress)
        paint.color = colors[0]
        paint.alpha = alpha
        canvas.drawCircle(centerX, centerY, baseRadius * (0.6f + 0.6f * progress), paint)

        // Dots flying outwards and shrinking.
        paint.style = Paint.Style.FILL
        val distance = baseRadius * (0.8f + 0.8f * progress)
        val dotRadius = baseRadius * 0.08f * (1f - progress) + 1f
        for (i in 0 until DOT_COUNT) {
            val angle = 2.0 * Math.PI * i / DOT_COUNT
            // Colours repeat in turn: with 14 dots and 5 colours, dot 13 uses colors[3].
            paint.color = colors[i % colors.size]
            // Reapplied for each dot because setting the colour also replaces the alpha.
            paint.alpha = alpha
            canvas.drawCircle(
                centerX + (distance * cos(angle)).toFloat(),
                centerY + (distance * sin(angle)).toFloat(),
                dotRadius,
                paint
            )
        }
    }

    companion object {
        private const val DURATION = 600L
        private const val DOT_COUNT = 14

        /**
         * Lays a new effect overlay over the activity's window.
         */
        fun attach(activity: Activity): SmallBang {
            val decorView = activity.window.decorView as ViewGroup
            val smallBang = SmallBang(activity)
            decorView.addView(
                smallBang,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            return smallBang
        }
    }
}
