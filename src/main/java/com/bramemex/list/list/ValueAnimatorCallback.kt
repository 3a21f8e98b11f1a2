/*
 * Adapts a ValueAnimator to AnimatorCallback: start runs the animator, and end does nothing.
 */
package com.bramemex.list.list

import android.animation.ValueAnimator

import app.common.core.ui.animation.AnimatorCallback

class ValueAnimatorCallback(private val animator: ValueAnimator) : AnimatorCallback {

    override fun start() {
        animator.start()
    }

    override fun end() = Unit
}
