package app.model

/**
 * Lists loaded for the screen, with the code of the request. Code 0 means no result.
 */
data class ListResult(val lists: List<ListUnit>?, val code: Int)
