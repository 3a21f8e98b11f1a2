@file:JvmName("i0")

package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Returns the [CoroutineScope] kept as a tag of this [ViewModel], creating it on first use.
 *
 * This scope is bound to
 * [Dispatchers.Main][kotlinx.coroutines.Dispatchers.Main]
 */
public fun ViewModel.a(): CoroutineScope {
    val scope: CoroutineScope? = this.getTag(JOB_KEY)
    if (scope != null) {
        return scope
    }
    // If another call stored a scope first, setTagIfAbsent returns that one, so every caller
    // shares a single scope.
    return setTagIfAbsent(
        JOB_KEY,
        c_2(SupervisorJob() + Dispatchers.Main)
    )
}

private const val JOB_KEY = "androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY"
