/*
 * Merges an item's due date and reminder time into one end instant, moves that instant onto the
 * current day, week, month or year to find the upcoming repeat, and formats labels, times and
 * colored text for display. getEndMillis feeds getNextRepeatTime, which in turn feeds
 * getNextOccurrence and getItemDateText. clampDayOfMonth and applyTimeOfDay carry the end's day of
 * month and clock time onto a calendar that has been moved. Most calculations read the current
 * clock and the default time zone on each call, so their results depend on when they run.
 */
package app.util

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.model.Item
import com.bramemex.list.R
import java.util.Calendar

// Repeat types: 1 = daily, 2 = weekly, 3 = monthly, 4 = yearly
object DateHelper {

    /** Callers reach the helper as DateHelper.instance. */
    val instance: DateHelper get() = this

    /**
     * Full label for a repeat type; dueDate supplies the weekday, day of month or date
     * shown. Unknown types give null.
     */
    fun getRepeatLabel(repeatType: Int, dueDate: Long, context: Context?): String? {
        // Only the monthly branch reads this calendar.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = dueDate
        return when (repeatType) {
            1 -> context?.getString(R.string.repeat_label_daily)

            2 -> {
                val weekday: String = DateUtils.formatDateTime(
                    context, dueDate,
                    DateUtils.FORMAT_SHOW_WEEKDAY
                )
                context?.getString(R.string.repeat_label_weekly) + weekday
            }

            // Day of month is read from dueDate in the default time zone, so the 15th yields
            // the monthly prefix, "15", then the suffix.
            3 ->
                (
                        context?.getString(R.string.repeat_label_monthly) +
                                calendar[Calendar.DATE] + context?.getString(R.string.repeat_label_monthly_after)
                        )

            4 -> {
                val dateShort: String = DateUtils.formatDateTime(
                    context,
                    dueDate,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_ABBREV_MONTH
                )
                context?.getString(R.string.repeat_label_yearly) + dateShort
            }

            else -> null
        }
    }

    /**
     * Short label form: daily, monthly and yearly use fixed strings, while weekly shows the
     * abbreviated weekday of dueDate. Unknown types give null.
     */
    fun getRepeatLabelShort(repeatType: Int, dueDate: Long, context: Context?): String? {
        return when (repeatType) {
            1 -> context?.getString(R.string.repeat_label_daily_short)

            2 -> DateUtils.formatDateTime(
                context, dueDate,
                DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_WEEKDAY
            )

            3 -> context?.getString(R.string.repeat_label_monthly_short)

            4 -> context?.getString(R.string.repeat_label_yearly_short)

            else -> null
        }
    }

    /**
     * True only when dueDate and reminderTime are both set and positive. Then every repeating item
     * qualifies, while a one-off item qualifies only while its end instant from getEndMillis is
     * still later than now.
     */
    fun isExpired(item: Item): Boolean =
        item.dueDate != null && item.dueDate!! > 0 && item.reminderTime != null && item.reminderTime!! > 0 &&
                if (item.repeatType > 0) true else isFuture(getEndMillis(item))

    /**
     * The comparison is strict, so an instant equal to the current clock counts as not future.
     */
    fun isFuture(timeInMillis: Long): Boolean =
        timeInMillis > Calendar.getInstance().timeInMillis

    /**
     * Compares calendar days only. Both sides are cut to midnight in the default time zone, so any
     * time earlier today still returns true and any time yesterday returns false.
     */
    fun isOnOrAfterToday(timeInMillis: Long): Boolean {
        val today: Calendar = Calendar.getInstance()
        today[Calendar.HOUR_OF_DAY] = 0
        today[Calendar.MINUTE] = 0
        today[Calendar.SECOND] = 0
        today[Calendar.MILLISECOND] = 0
        val day = Calendar.getInstance()
        day.timeInMillis = timeInMillis
        day[Calendar.HOUR_OF_DAY] = 0
        day[Calendar.MINUTE] = 0
        day[Calendar.SECOND] = 0
        day[Calendar.MILLISECOND] = 0
        return day >= today
    }

    /**
     * Keeps the target's year, month and clock time and sets its day to the source's day of month,
     * capped at the length of the target month. Example: a source on the 31st with a target in a
     * 30-day month gives the 30th; with a target in a 31-day month it gives the 31st again.
     */
    private fun clampDayOfMonth(timeInMillis: Long, sourceTimeMillis: Long): Long {
        val target = Calendar.getInstance()
        target.timeInMillis = timeInMillis
        val maxDay = target.getActualMaximum(Calendar.DAY_OF_MONTH)
        val source = Calendar.getInstance()
        source.timeInMillis = sourceTimeMillis
        val applyDay = source[Calendar.DAY_OF_MONTH]
        if (applyDay > maxDay) {
            target[Calendar.DAY_OF_MONTH] = maxDay
        } else {
            target[Calendar.DAY_OF_MONTH] = applyDay
        }
        return target.timeInMillis
    }

    /**
     * Copies the source's hour and minute onto the target's date and zeroes seconds and
     * milliseconds, matching the minute-precision instants that getEndMillis builds.
     */
    private fun applyTimeOfDay(timeInMillis: Long, sourceTimeMillis: Long): Long {
        val target = Calendar.getInstance()
        target.timeInMillis = timeInMillis
        val sourceTime = Calendar.getInstance()
        sourceTime.timeInMillis = sourceTimeMillis
        target[Calendar.HOUR_OF_DAY] = sourceTime[Calendar.HOUR_OF_DAY]
        target[Calendar.MINUTE] = sourceTime[Calendar.MINUTE]
        target[Calendar.SECOND] = 0
        target[Calendar.MILLISECOND] = 0
        return target.timeInMillis
    }

    /**
     * Abbreviated month with the day of month, and no time.
     */
    fun getMonthAbbrevText(context: Context?, nextOccurrenceTime: Long): String =
        DateUtils.formatDateTime(
            context,
            nextOccurrenceTime,
            DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE
        )

    /**
     * Returns one repeat period after the mode 2 result of getNextRepeatTime. Daily adds a day and
     * weekly adds seven days. Monthly and yearly add a month or a year and then re-clamp to the
     * end's day. Type 0 and unknown types return the mode 2 result unchanged.
     */
    fun getNextOccurrence(item: Item): Long {
        val repeatType = item.repeatType
        val now = Calendar.getInstance()
        val eventEnd = getEndMillis(item)
        val endCal = Calendar.getInstance()
        endCal.timeInMillis = eventEnd

        val nextRepeat = getNextRepeatTime(item, 2)

        now.timeInMillis = nextRepeat

        when (repeatType) {
            0 -> {}

            1 -> {
                now.add(Calendar.DATE, 1)
            }

            2 -> {
                now.add(Calendar.DATE, 7)
            }

            // Re-clamping restores a day that was shortened earlier. Example: with an end on the
            // 31st, a base on 28 February becomes 28 March after adding a month, and the clamp
            // lifts it to 31 March.
            3 -> {
                now.add(Calendar.MONTH, 1)
                now.timeInMillis = clampDayOfMonth(
                    now.timeInMillis,
                    endCal.timeInMillis
                )
            }

            4 -> {
                now.add(Calendar.YEAR, 1)
                now.timeInMillis = clampDayOfMonth(
                    now.timeInMillis,
                    endCal.timeInMillis
                )
            }
        }

        return now.timeInMillis
    }

    fun getTimeOfDayText(context: Context?, nextOccurrenceTime: Long): String =
        DateUtils.formatDateTime(context, nextOccurrenceTime, DateUtils.FORMAT_SHOW_TIME)

    /**
     * A muted call gives null. Otherwise the stored string is parsed as a URI, and when there is
     * no string the system's default notification sound URI is used.
     */
    fun getRingtoneUri(muted: Boolean, ringtoneStr: String?): Uri? {
        if (muted) return null

        return ringtoneStr?.let { Uri.parse(it) } ?:
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    }

    /**
     * Upcoming instant of the repeat series. When the end instant from getEndMillis is still in
     * the future, it is returned unchanged, as it also is for unknown types. Otherwise the end's
     * clock time is placed into the current day, week, month or year, together with its weekday,
     * its day of month, or its month and day. If that result has already passed, mode 2 keeps it
     * while it falls on today and advances one period only when it lies on an earlier day. Any
     * other mode always advances one period.
     */
    fun getNextRepeatTime(item: Item, mode: Int): Long {
        val repeatType = item.repeatType
        val now = Calendar.getInstance()
        val eventEnd = getEndMillis(item)
        val endCal = Calendar.getInstance()
        endCal.timeInMillis = eventEnd

        when (repeatType) {
            1 -> {
                if (!isFuture(endCal.timeInMillis)) {
                    now.timeInMillis = applyTimeOfDay(now.timeInMillis, endCal.timeInMillis)
                    // In past, move forward as needed
                    if (!isFuture(now.timeInMillis)) {
                        // Today's slot is never before today, so in mode 2 the daily case never
                        // advances. Example: with an end at 09:00 on an earlier day and the clock
                        // at 10:00, mode 2 gives today 09:00 and other modes give tomorrow 09:00.
                        if (mode == 2) {
                            if (!isOnOrAfterToday(now.timeInMillis))
                                now.add(Calendar.DATE, 1)
                        } else {
                            now.add(Calendar.DATE, 1)
                        }
                    }
                } else {
                    now.timeInMillis = endCal.timeInMillis
                }
            }

            2 -> {
                if (!isFuture(endCal.timeInMillis)) {
                    val endDayOfWeek = endCal[Calendar.DAY_OF_WEEK]
                    // Moves to the end's weekday inside the current calendar week, whose first day
                    // follows the default locale. The result can therefore fall before or after
                    // today.
                    now.set(Calendar.DAY_OF_WEEK, endDayOfWeek)
                    now.timeInMillis = applyTimeOfDay(now.timeInMillis, endCal.timeInMillis)
                    if (!isFuture(now.timeInMillis)) {
                        if (mode == 2) {
                            // A weekday earlier in this week gets seven days added. The same
                            // weekday today, with its time already passed, stays as it is in mode
                            // 2.
                            if (!isOnOrAfterToday(now.timeInMillis))
                                now.add(Calendar.DATE, 7)
                        } else {
                            now.add(Calendar.DATE, 7)
                        }
                    }
                } else {
                    now.timeInMillis = endCal.timeInMillis
                }
            }

            3 -> {
                if (!isFuture(endCal.timeInMillis)) {
                    // Puts the end's day of month into the current month before the clock time is
                    // applied.
                    now.timeInMillis = clampDayOfMonth(
                        now.timeInMillis,
                        endCal.timeInMillis
                    )
                    now.timeInMillis = applyTimeOfDay(now.timeInMillis, endCal.timeInMillis)
                    if (!isFuture(now.timeInMillis)) {
                        if (mode == 2) {
                            // The month is advanced only when that day is before today.
                            // Re-clamping after the month step lets a capped day grow back, so an
                            // end on the 31st moves from the 30th to the 31st when the next month
                            // is long enough.
                            if (!isOnOrAfterToday(now.timeInMillis)) {
                                now.add(Calendar.MONTH, 1)
                                now.timeInMillis = clampDayOfMonth(
                                    now.timeInMillis,
                                    endCal.timeInMillis
                                )
                            }
                            now.timeInMillis = applyTimeOfDay(now.timeInMillis, endCal.timeInMillis)
                        } else {
                            now.add(Calendar.MONTH, 1)
                            now.timeInMillis = clampDayOfMonth(
                                now.timeInMillis,
                                endCal.timeInMillis
                            )
                            now.timeInMillis = applyTimeOfDay(now.timeInMillis, endCal.timeInMillis)
                        }
                    }
                } else {
                    now.timeInMillis = endCal.timeInMillis
                }
            }

            4 -> {
                if (!isFuture(endCal.timeInMillis)) {
                    // Brings now to the end's month in the current year before the day is clamped.
                    // Day 1 first, so today's day cannot roll a shorter month into the next.
                    now[Calendar.DAY_OF_MONTH] = 1
                    now[Calendar.MONTH] = endCal[Calendar.MONTH]
                    now.timeInMillis = clampDayOfMonth(
                        now.timeInMillis,
                        endCal.timeInMillis
                    )
                    now.timeInMillis = applyTimeOfDay(now.timeInMillis, endCal.timeInMillis)
                    if (!isFuture(now.timeInMillis)) {
                        if (mode == 2) {
                            // A month and day earlier in this year move to next year. Re-clamping
                            // restores 29 February for an end on that day when the next year is a
                            // leap year.
                            if (!isOnOrAfterToday(now.timeInMillis)) {
                                // In past, move forward as needed
                                now.add(Calendar.YEAR, 1)
                                now.timeInMillis = clampDayOfMonth(
                                    now.timeInMillis,
                                    endCal.timeInMillis
                                )
                            }
                            now.timeInMillis = applyTimeOfDay(now.timeInMillis, endCal.timeInMillis)
                        } else {
                            // In past, move forward as needed
                            now.add(Calendar.YEAR, 1)
                            now.timeInMillis = clampDayOfMonth(
                                now.timeInMillis,
                                endCal.timeInMillis
                            )
                            now.timeInMillis = applyTimeOfDay(now.timeInMillis, endCal.timeInMillis)
                        }
                    }
                } else {
                    now.timeInMillis = endCal.timeInMillis
                }
            }

            else -> now.timeInMillis = endCal.timeInMillis
        }

        return now.timeInMillis
    }

    /**
     * Display text for the item's mode 2 occurrence. It shows date and time when the item both
     * passes isExpired and is snoozing, and otherwise only the abbreviated month and day.
     */
    fun getItemDateText(item: Item, isSnoozing: Boolean, context: Context?): String {
        val nextOccurrence = getNextRepeatTime(item, 2)
        val timeText = getTimeText(context, nextOccurrence)
        val nextOccurrenceDateText = getMonthAbbrevText(context, nextOccurrence)

        return if (isExpired(item) && isSnoozing) timeText else nextOccurrenceDateText
    }

    /**
     * Appends baseString and colors the first occurrence of spanString inside it, so spanString is
     * expected to occur in baseString. Types 1 and 2 use the light grey color, type 3 uses the
     * dark grey color, and every other type uses the on-background color.
     */
    fun buildHighlightedText(
        baseString: String,
        spanString: String,
        repeatType: Int,
        context: Context?
    ): SpannableStringBuilder {
        val spannable = SpannableStringBuilder()
        spannable.append(baseString)
        val colorSpan: ForegroundColorSpan? = when (repeatType) {
            1, 2 -> context?.let {
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        it, R.color.widgetItemGreyLight
                    )
                )
            }

            3 -> context?.let {
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        it, R.color.widgetItemGreyDark
                    )
                )
            }

            else -> context?.let {
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        it, R.color.color_on_background
                    )
                )
            }
        }

        val index = baseString.indexOf(spanString)

        // Exclusive on both ends, so text later inserted at either edge of the span is not
        // colored.
        spannable.setSpan(colorSpan, index, index + spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannable
    }

    /**
     * Clock time plus abbreviated month and day. getItemDateText uses it for items that are
     * expired and snoozing.
     */
    fun getTimeText(context: Context?, nextOccurrenceTime: Long): String =
        DateUtils.formatDateTime(
            context,
            nextOccurrenceTime,
            DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH
        )

    /**
     * Builds the end instant from the date of dueDate and the hour and minute of reminderTime,
     * each read in the default time zone. A missing or non-positive dueDate means today. Example:
     * a due date of 10 March and a reminder whose clock reads 14:30 give 10 March 14:30:00.000.
     */
    fun getEndMillis(item: Item): Long {
        val dueCal = Calendar.getInstance()
        if (item.dueDate != null && item.dueDate!! > 0) {
            dueCal.timeInMillis = item.dueDate!!
        } else {
            dueCal[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR]
            dueCal[Calendar.MONTH] = Calendar.getInstance()[Calendar.MONTH]
            dueCal[Calendar.DAY_OF_MONTH] = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
        }

        val startCal = Calendar.getInstance()
        if (item.reminderTime != null && item.reminderTime!! > 0) {
            startCal.timeInMillis = item.reminderTime!!
        } else {
            // No reminder time: fall back to the end of the day
            startCal[Calendar.HOUR_OF_DAY] = 23
            startCal[Calendar.MINUTE] = 59
            startCal[Calendar.SECOND] = 59
            startCal[Calendar.MILLISECOND] = 999
        }

        val endCal = Calendar.getInstance()

        endCal[Calendar.YEAR] = dueCal[Calendar.YEAR]
        endCal[Calendar.MONTH] = dueCal[Calendar.MONTH]
        endCal[Calendar.DAY_OF_MONTH] = dueCal[Calendar.DAY_OF_MONTH]

        endCal[Calendar.HOUR_OF_DAY] = startCal[Calendar.HOUR_OF_DAY]
        endCal[Calendar.MINUTE] = startCal[Calendar.MINUTE]
        // Seconds and milliseconds are zeroed here, so the end-of-day fallback yields
        // 23:59:00.000, not 23:59:59.999.
        endCal[Calendar.SECOND] = 0
        endCal[Calendar.MILLISECOND] = 0

        return endCal.timeInMillis
    }
}
