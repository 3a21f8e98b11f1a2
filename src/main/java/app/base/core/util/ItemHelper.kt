/*
 * Decides whether an item has a reminder from its reminder time alone.
 */
package app.base.core.util

import app.model.Item

/**
 * Small checks on items.
 */
object ItemHelper {
    /**
     * An item has a reminder when its reminder time is set to a positive value; 0 means cleared.
     */
    fun hasReminder(item: Item): Boolean {
        val reminderTime = item.reminderTime
        // Negative times count as no reminder, the same as null.
        return reminderTime != null && reminderTime > 0
    }
}
