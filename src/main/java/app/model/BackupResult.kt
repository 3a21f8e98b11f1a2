package app.model

/**
 * The reminder items found for a backup step, with the step's code. Code 0 means no result.
 */
data class BackupResult(val reminderItems: List<Item>?, val code: Int)
