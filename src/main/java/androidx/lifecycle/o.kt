@file:JvmName("o")

package androidx.lifecycle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Returns the scope stored in [Lifecycle.a_4] or creates and stores a new one.
 *
 * [LifecycleCoroutineScopeImpl.b] is called on a newly stored scope.
 */
public val Lifecycle.coroutineScope: LifecycleCoroutineScope
    get() {
        while (true) {
            val existing = a_4.get() as LifecycleCoroutineScopeImpl?
            if (existing != null) {
                return existing
            }
            val newScope = LifecycleCoroutineScopeImpl(
                this,
                SupervisorJob() + Dispatchers.Main.immediate
            )
            // Only one thread wins compareAndSet. A loser drops its new scope and loops to return
            // the stored one, and only the winner calls b().
            if (a_4.compareAndSet(null, newScope)) {
                newScope.b()
                return newScope
            }
        }
    }
