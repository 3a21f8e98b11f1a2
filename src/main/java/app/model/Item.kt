/*
 * Stores one list entry's fields and derives calendar parts from its dueDate and reminderTime
 * epoch-millisecond timestamps, each getter using a fresh Calendar in the device's default time
 * zone.
 */
package app.model

import java.util.Calendar

data class Item(
    var id: Long? = null,
    var title: String? = null,
    var checked: Boolean = false,
    var dueDate: Long? = null,
    var contentType: Int = 0,
    var contentTypeColor: Int = 0,
    var listId: Long? = null,
    var dateCreated: Long? = null,
    var dateModified: Long? = null,
    var reminderTime: Long? = null,
    var repeatType: Int = 0,
    var oldDueDateString: String? = null
) {

    /**
     * Day of month (1–31) of dueDate; a null dueDate makes the !! throw NullPointerException, as
     * in dueMonth and dueYear.
     */
    val dueDayOfMonth: Int
        get() {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = this.dueDate!!
            return calendar.get(Calendar.DAY_OF_MONTH)
        }

    /**
     * Zero-based, as Calendar.MONTH is: a due date in March gives 2.
     */
    val dueMonth: Int
        get() {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = this.dueDate!!
            return calendar.get(Calendar.MONTH)
        }

    val dueYear: Int
        get() {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = this.dueDate!!
            return calendar.get(Calendar.YEAR)
        }

    /**
     * Hour on the 24-hour clock (0–23) of reminderTime, which must be non-null here and in
     * reminderMinute.
     */
    val reminderHour: Int
        get() {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = this.reminderTime!!
            return calendar.get(Calendar.HOUR_OF_DAY)
        }

    val reminderMinute: Int
        get() {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = this.reminderTime!!
            return calendar.get(Calendar.MINUTE)
        }
}
