package app.model

/**
 * A list and its items, with the step that asked for them. Code 0 means nothing is pending.
 */
data class ListState(val list: ListUnit?, val items: List<Item>?, val code: Int) {
    val unit: ListUnit? get() = list
}
