/*
 * Builds the placeholder lists, drawer entries and list rows the screens show, and turns the
 * stored theme choice into a day/night mode, a style resource and a title. Each builder returns a
 * new object with fixed ids and strings from resources, and the schedule list builders add a color
 * read from AppPreferences on every call. The theme methods start from prefs.getThemes() or a
 * given theme id, and some also check the system night flag in isDarkMode. getColorStyleId and
 * inflateWithTheme call getDayNightMode, and nothing is cached, so a theme change shows up on the
 * next call.
 */
package app.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import app.model.Item
import app.model.ListUnit
import app.model.ListUnitWithCount
import com.bramemex.list.R
import java.util.Calendar

class AppMenuFactory(
    private val context: Context,
    private val prefs: AppPreferences
) {

    /**
     * True only when the night bits of the current configuration equal UI_MODE_NIGHT_YES. It is
     * read from the resources on every access, so it follows a system switch between light and
     * dark.
     */
    val isDarkMode: Boolean
        get() = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    fun createBlankItem(): Item = Item().apply {
        id = 0
    }

    /**
     * createEmptyList returns this same object: id 0, the app name as title and color 7, which is
     * also the color getColorStyleId falls back to.
     */
    fun createAppItem(): ListUnit = ListUnit().apply {
        id = 0
        title = context.getString(R.string.app_name)
        colorId = 7
    }

    /**
     * Shares id 10000004L and title with getDrawerItemLowerSecond. That id is also the default of
     * AppPreferences.getSavedSelectedDrawerItem, so with nothing saved this entry is the one read
     * back as selected.
     */
    fun getDefaultList(): ListUnit = ListUnit().apply {
        id = 10000004L
        title = context.getString(R.string.title_fragment_lists)
    }

    /**
     * Same id, title and color as getDrawerItemScheduleList, but as a ListUnit. The color is read
     * from prefs on each call and is 19 when none was stored.
     */
    fun createScheduleListItem(): ListUnit = ListUnit().apply {
        id = 10000008L
        title = context.getString(R.string.title_fragment_schedule_list)
        colorId = prefs.getScheduleListColorId()
    }

    fun getDrawerItemTop(): ListUnitWithCount = ListUnitWithCount().apply {
        id = 10000002L
        title = context.getString(R.string.drawer_title_create_list)
    }

    /**
     * Only the id is set; the title keeps the ListUnitWithCount default.
     */
    fun getDrawerItemBelowTop(): ListUnitWithCount = ListUnitWithCount().apply {
        id = 10000003L
    }

    fun getDrawerItemLowerFirst(): ListUnitWithCount = ListUnitWithCount().apply {
        id = 10000005L
        title = context.getString(R.string.title_fragment_feedback)
    }

    fun getDrawerItemLowerSecond(): ListUnitWithCount = ListUnitWithCount().apply {
        id = 10000004L
        title = context.getString(R.string.title_fragment_lists)
    }

    fun getDrawerItemLowerLast(): ListUnitWithCount = ListUnitWithCount().apply {
        id = 10000006L
        title = context.getString(R.string.title_fragment_settings)
    }

    fun getDrawerItemExtra(): ListUnitWithCount = ListUnitWithCount().apply {
        id = 10000007L
        title = context.getString(R.string.drawer_title_share_app)
    }

    fun getDrawerItemScheduleList(): ListUnitWithCount = ListUnitWithCount().apply {
        id = 10000008L
        title = context.getString(R.string.title_fragment_schedule_list)
        colorId = prefs.getScheduleListColorId()
    }

    // The drawer's names for the schedule list and the empty list.
    fun getScheduleList(): ListUnit = createScheduleListItem()

    fun createEmptyList(): ListUnit = createAppItem()

    /**
     * Negative ids keep these built rows apart from stored items. contentType 2 marks this row,
     * while the day headers below use 1.
     */
    fun createNoScheduleItem(): Item = Item().apply {
        id = -10000003L
        contentType = 2
        title = context.getString(R.string.init_item_no_schedule)
    }

    fun createTodayHeader(): Item = Item().apply {
        id = -10000001L
        title = context.getString(R.string.sub_header_title_today)
        contentType = 1
    }

    /**
     * Unlike the today header, this one carries a dueDate. It is the moment of the call, not a
     * time on the next day.
     */
    fun createTomorrowHeader(): Item = Item().apply {
        id = -10000002L
        title = context.getString(R.string.sub_header_title_tomorrow)
        contentType = 1
        dueDate = Calendar.getInstance().timeInMillis
    }

    // 1 = light, 2 = vivid, 3 = dark
    fun getDayNightMode(): Int {
        val mode = when (prefs.getThemes()) {
            101L -> {
                if (!isDarkMode) 1 else 3
            }
            102L -> {
                if (!isDarkMode) 2 else 3
            }
            201L -> {
                1
            }
            202L -> {
                2
            }
            301L -> {
                3
            }
            else -> {
                if (!isDarkMode) 1 else 3
            }
        }
        return mode
    }

    fun getThemeMode(): Int = getDayNightMode()

    fun getThemeKey(themeId: Long): String {
        return when (themeId) {
            101L -> {
                "theme_system_light"
            }
            102L -> {
                "theme_system_vivid"
            }
            201L -> {
                "theme_light"
            }
            202L -> {
                "theme_vivid"
            }
            301L -> {
                "theme_dark"
            }
            else -> {
                // The fallback key is the same on every SDK level
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    "theme_system_light"
                } else {
                    "theme_system_light"
                }
            }
        }
    }

    /**
     * Only the vivid styles depend on the theme. 102 picks them in day mode and falls back to the
     * plain DayNight styles in night mode, and 202 always picks them. 101, 201, 301 and unknown
     * ids all get the plain ones. The flag only picks the NoStatusBar variant. Example: theme 102
     * in night mode with the flag true gives MyTheme.DayNight.NoStatusBar.
     */
    fun getThemeResId(statusBarTransparency: Boolean): Int {
        val style = when (prefs.getThemes()) {
            101L -> {
                if (!statusBarTransparency) {
                    "MyTheme.DayNight"
                } else {
                    "MyTheme.DayNight.NoStatusBar"
                }
            }
            102L -> {
                if (!isDarkMode) {
                    if (!statusBarTransparency) {
                        "MyTheme.DayNight.Vivid"
                    } else {
                        "MyTheme.DayNight.Vivid.NoStatusBar"
                    }
                } else {
                    if (!statusBarTransparency) {
                        "MyTheme.DayNight"
                    } else {
                        "MyTheme.DayNight.NoStatusBar"
                    }
                }
            }
            201L -> {
                if (!statusBarTransparency) {
                    "MyTheme.DayNight"
                } else {
                    "MyTheme.DayNight.NoStatusBar"
                }
            }
            202L -> {
                if (!statusBarTransparency) {
                    "MyTheme.DayNight.Vivid"
                } else {
                    "MyTheme.DayNight.Vivid.NoStatusBar"
                }
            }
            301L -> {
                if (!statusBarTransparency) {
                    "MyTheme.DayNight"
                } else {
                    "MyTheme.DayNight.NoStatusBar"
                }
            }
            else -> {
                if (!statusBarTransparency) {
                    "MyTheme.DayNight"
                } else {
                    "MyTheme.DayNight.NoStatusBar"
                }
            }
        }
        // The style is looked up by name at run time, so a renamed style is not caught when
        // compiling, and getIdentifier returns 0 when no style has that name.
        return context.resources.getIdentifier(style, "style", context.packageName)
    }

    /**
     * The fallback for unknown ids follows the same SDK split as AppPreferences.getThemes. Q and
     * later get the 101 title, and older versions the 201 title, matching the default each reads.
     */
    fun getThemeTitle(themeId: Long): String {
        val title = when (themeId) {
            101L -> {
                context.getString(R.string.dialog_item_theme_system_light)
            }
            102L -> {
                context.getString(R.string.dialog_item_theme_system_vivid)
            }
            201L -> {
                context.getString(R.string.dialog_item_theme_light)
            }
            202L -> {
                context.getString(R.string.dialog_item_theme_vivid)
            }
            301L -> {
                context.getString(R.string.dialog_item_theme_dark)
            }
            else -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    context.getString(R.string.dialog_item_theme_system_light)
                } else {
                    context.getString(R.string.dialog_item_theme_light)
                }
            }
        }
        return title
    }

    /**
     * Colors outside 1..20 become 7, and the vivid set is used only when getDayNightMode returns
     * 2. Example: colorId 25 in vivid mode gives ThemeColorVivid7, and colorId 19 in dark mode
     * gives ThemeColor19.
     */
    fun getColorStyleId(colorId: Int): Int {
        val id = if (colorId in 1..20) colorId else 7
        val key = if (getDayNightMode() == 2) "ThemeColorVivid$id" else "ThemeColor$id"
        return context.resources.getIdentifier(key, "style", context.packageName)
    }

    fun inflateWithTheme(inflater: LayoutInflater, colorId: Int): LayoutInflater {
        // Wraps this factory's context, not the inflater's, so the color style is laid over this
        // context's theme. cloneInContext returns a new inflater and leaves the one passed in as
        // it was.
        val themeContext = ContextThemeWrapper(context, getColorStyleId(colorId))
        return inflater.cloneInContext(themeContext)
    }
}
