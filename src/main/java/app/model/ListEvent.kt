package app.model

/**
 * A list handed to the screen with the event type that produced it. Type 0 means no event.
 */
data class ListEvent(val list: ListUnit?, val type: Int) {
    /** The widget configuration screen reads the same pair as item and code. */
    val item: ListUnit? get() = list
    val code: Int get() = type
}
