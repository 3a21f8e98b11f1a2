package app.model

/**
 * The list an item belongs to, once it was found to exist, with the phase that asked for it.
 * Code 0 means no result.
 */
data class ItemCountResult(val list: ListUnit?, val item: Item?, val code: Int)
