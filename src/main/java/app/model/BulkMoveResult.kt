package app.model

/**
 * The list that items were moved to, with the phase that asked for it. Code 0 means no result.
 */
data class BulkMoveResult(val listId: Long, val code: Int)
