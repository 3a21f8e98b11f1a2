@file:JvmName("r")

package androidx.lifecycle

/**
 * The [LifecycleCoroutineScope] of this [LifecycleOwner]'s lifecycle.
 */
public val LifecycleOwner.lifecycleScope: LifecycleCoroutineScope
    get() = lifecycle.coroutineScope
