/*
 * Immutable bundle of resource IDs and strings for a widget: its icon, header and title in light,
 * vivid and dark variants, plus its empty-list message and list title.
 */
package app.util

data class WidgetRes(
    val widgetIconLight: Int,
    val widgetIconVivid: Int,
    val widgetIconDark: Int,
    val widgetHeaderBackgroundLight: Int,
    val widgetTitleVivid: Int,
    val widgetHeaderBackgroundDark: Int,
    val widgetEmptyStringNoItems: String,
    val scheduleListTitle: String
) {
    /**
     * Prints every property by name, in declaration order.
     */
    override fun toString(): String {
        return "WidgetRes(" +
                "widgetIconLight=$widgetIconLight, " +
                "widgetIconVivid=$widgetIconVivid, " +
                "widgetIconDark=$widgetIconDark, " +
                "widgetHeaderBackgroundLight=$widgetHeaderBackgroundLight, " +
                "widgetTitleVivid=$widgetTitleVivid, " +
                "widgetHeaderBackgroundDark=$widgetHeaderBackgroundDark, " +
                "widgetEmptyStringNoItems=$widgetEmptyStringNoItems, " +
                "scheduleListTitle=$scheduleListTitle)"
    }
}
