/*
 * Lets a caller start and end an animation without knowing what kind it is.
 */
package app.common.core.ui.animation

/**
 * Starts and ends an animation held by the implementer.
 */
interface AnimatorCallback {
    fun start()
    fun end()
}
