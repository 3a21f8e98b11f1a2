package androidx.lifecycle

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * A [CoroutineScope] that cancels its context when closed.
 */
class c_2(context: CoroutineContext) : Closeable, CoroutineScope {
    override val coroutineContext: CoroutineContext = context
    /**
     * Cancelling the context's Job also cancels every coroutine launched in this scope.
     */
    override fun close() {
        coroutineContext.cancel()
    }
}
