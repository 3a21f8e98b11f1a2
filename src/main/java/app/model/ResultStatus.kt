package app.model

/**
 * An item with the result code of the action that produced it. Code 0 means no result.
 */
data class ResultStatus(val item: Item?, val code: Int)
