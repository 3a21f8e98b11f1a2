/*
 * Turns a numeric palette choice into color ints read from app resources, maps a brand color back
 * to that number, and reads the current theme's color attributes with resource fallbacks.
 * getPaletteColors and colorToIndex are inverses over indices 1 to 20: the first element of a
 * palette array, passed back, yields the index that produced it as long as the twenty brand colors
 * resolve to distinct ints. getThemeColors and getDefaultColors return eight colors in the same
 * order, so either array can be indexed alike. Nothing is cached, and every call reads resources
 * again through ContextCompat.getColor.
 */
package app.util

import android.content.Context
import android.content.res.Resources
import androidx.core.content.ContextCompat.getColor
import com.bramemex.list.R

/**
 * Stateless helper, called directly or through ColorPalette.instance.
 */
object ColorPalette {
    /**
     * Returns the brand, main, lighter, text, bright and secondary colors of the palette entry at [colorIndex].
     * Unknown indices fall back to light blue.
     */
    fun getPaletteColors(context: Context, colorIndex: Int): IntArray {
        // These are declared without values so the compiler checks definite assignment. Each when
        // branch must set all six, and a new branch that forgets one fails to compile.
        val brandColor: Int
        val mainColor: Int
        val lighterColor: Int
        val textColor: Int
        val brightColor: Int
        val secondaryColor: Int

        // Indices run 1 to 20 in this order: red, pink, purple, deep purple, indigo, blue, light
        // blue, cyan, teal, green, light green, lime, yellow, amber, orange, deep orange, brown,
        // grey, blue grey, black. Zero, negatives and anything above 20 take the else branch.
        when (colorIndex) {
            1 -> {
                brandColor = getColor(context, R.color.brand_red)
                mainColor = getColor(context, R.color.red)
                lighterColor = getColor(context, R.color.lighter_red)
                textColor = getColor(context, R.color.text_red)
                brightColor = getColor(context, R.color.bright_red)
                secondaryColor = getColor(context, R.color.secondary_red)
            }
            2 -> {
                brandColor = getColor(context, R.color.brand_pink)
                mainColor = getColor(context, R.color.pink)
                lighterColor = getColor(context, R.color.lighter_pink)
                textColor = getColor(context, R.color.text_pink)
                brightColor = getColor(context, R.color.bright_pink)
                secondaryColor = getColor(context, R.color.secondary_pink)
            }
            3 -> {
                brandColor = getColor(context, R.color.brand_purple)
                mainColor = getColor(context, R.color.purple)
                lighterColor = getColor(context, R.color.lighter_purple)
                textColor = getColor(context, R.color.text_purple)
                brightColor = getColor(context, R.color.bright_purple)
                secondaryColor = getColor(context, R.color.secondary_purple)
            }
            4 -> {
                brandColor = getColor(context, R.color.brand_deep_purple)
                mainColor = getColor(context, R.color.deep_purple)
                lighterColor = getColor(context, R.color.lighter_deep_purple)
                textColor = getColor(context, R.color.text_deep_purple)
                brightColor = getColor(context, R.color.bright_deep_purple)
                secondaryColor = getColor(context, R.color.secondary_deep_purple)
            }
            5 -> {
                brandColor = getColor(context, R.color.brand_indigo)
                mainColor = getColor(context, R.color.indigo)
                lighterColor = getColor(context, R.color.lighter_indigo)
                textColor = getColor(context, R.color.text_indigo)
                brightColor = getColor(context, R.color.bright_indigo)
                secondaryColor = getColor(context, R.color.secondary_indigo)
            }
            6 -> {
                brandColor = getColor(context, R.color.brand_blue)
                mainColor = getColor(context, R.color.blue)
                lighterColor = getColor(context, R.color.lighter_blue)
                textColor = getColor(context, R.color.text_blue)
                brightColor = getColor(context, R.color.bright_blue)
                secondaryColor = getColor(context, R.color.secondary_blue)
            }
            // Index 7 reads the same six resources as the else branch, so
            // getPaletteColors(context, 7) and getPaletteColors(context, 99) return equal arrays.
            // Changing one branch without the other splits them.
            7 -> {
                brandColor = getColor(context, R.color.brand_light_blue)
                mainColor = getColor(context, R.color.light_blue)
                lighterColor = getColor(context, R.color.lighter_light_blue)
                textColor = getColor(context, R.color.text_light_blue)
                brightColor = getColor(context, R.color.bright_light_blue)
                secondaryColor = getColor(context, R.color.secondary_light_blue)
            }
            8 -> {
                brandColor = getColor(context, R.color.brand_cyan)
                mainColor = getColor(context, R.color.cyan)
                lighterColor = getColor(context, R.color.lighter_cyan)
                textColor = getColor(context, R.color.text_cyan)
                brightColor = getColor(context, R.color.bright_cyan)
                secondaryColor = getColor(context, R.color.secondary_cyan)
            }
            9 -> {
                brandColor = getColor(context, R.color.brand_teal)
                mainColor = getColor(context, R.color.teal)
                lighterColor = getColor(context, R.color.lighter_teal)
                textColor = getColor(context, R.color.text_teal)
                brightColor = getColor(context, R.color.bright_teal)
                secondaryColor = getColor(context, R.color.secondary_teal)
            }
            10 -> {
                brandColor = getColor(context, R.color.brand_green)
                mainColor = getColor(context, R.color.green)
                lighterColor = getColor(context, R.color.lighter_green)
                textColor = getColor(context, R.color.text_green)
                brightColor = getColor(context, R.color.bright_green)
                secondaryColor = getColor(context, R.color.secondary_green)
            }
            11 -> {
                brandColor = getColor(context, R.color.brand_light_green)
                mainColor = getColor(context, R.color.light_green)
                lighterColor = getColor(context, R.color.lighter_light_green)
                textColor = getColor(context, R.color.text_light_green)
                brightColor = getColor(context, R.color.bright_light_green)
                secondaryColor = getColor(context, R.color.secondary_light_green)
            }
            12 -> {
                brandColor = getColor(context, R.color.brand_lime)
                mainColor = getColor(context, R.color.lime)
                lighterColor = getColor(context, R.color.lighter_lime)
                textColor = getColor(context, R.color.text_lime)
                brightColor = getColor(context, R.color.bright_lime)
                secondaryColor = getColor(context, R.color.secondary_lime)
            }
            13 -> {
                brandColor = getColor(context, R.color.brand_yellow)
                mainColor = getColor(context, R.color.yellow)
                lighterColor = getColor(context, R.color.lighter_yellow)
                textColor = getColor(context, R.color.text_yellow)
                brightColor = getColor(context, R.color.bright_yellow)
                secondaryColor = getColor(context, R.color.secondary_yellow)
            }
            14 -> {
                brandColor = getColor(context, R.color.brand_amber)
                mainColor = getColor(context, R.color.amber)
                lighterColor = getColor(context, R.color.lighter_amber)
                textColor = getColor(context, R.color.text_amber)
                brightColor = getColor(context, R.color.bright_amber)
                secondaryColor = getColor(context, R.color.secondary_amber)
            }
            15 -> {
                brandColor = getColor(context, R.color.brand_orange)
                mainColor = getColor(context, R.color.orange)
                lighterColor = getColor(context, R.color.lighter_orange)
                textColor = getColor(context, R.color.text_orange)
                brightColor = getColor(context, R.color.bright_orange)
                secondaryColor = getColor(context, R.color.secondary_orange)
            }
            16 -> {
                brandColor = getColor(context, R.color.brand_deep_orange)
                mainColor = getColor(context, R.color.deep_orange)
                lighterColor = getColor(context, R.color.lighter_deep_orange)
                textColor = getColor(context, R.color.text_deep_orange)
                brightColor = getColor(context, R.color.bright_deep_orange)
                secondaryColor = getColor(context, R.color.secondary_deep_orange)
            }
            17 -> {
                brandColor = getColor(context, R.color.brand_brown)
                mainColor = getColor(context, R.color.brown)
                lighterColor = getColor(context, R.color.lighter_brown)
                textColor = getColor(context, R.color.text_brown)
                brightColor = getColor(context, R.color.bright_brown)
                secondaryColor = getColor(context, R.color.secondary_brown)
            }
            18 -> {
                brandColor = getColor(context, R.color.brand_grey)
                mainColor = getColor(context, R.color.grey)
                lighterColor = getColor(context, R.color.lighter_grey)
                textColor = getColor(context, R.color.text_grey)
                brightColor = getColor(context, R.color.bright_grey)
                secondaryColor = getColor(context, R.color.secondary_grey)
            }
            19 -> {
                brandColor = getColor(context, R.color.brand_blue_grey)
                mainColor = getColor(context, R.color.blue_grey)
                lighterColor = getColor(context, R.color.lighter_blue_grey)
                textColor = getColor(context, R.color.text_blue_grey)
                brightColor = getColor(context, R.color.bright_blue_grey)
                secondaryColor = getColor(context, R.color.secondary_blue_grey)
            }
            20 -> {
                brandColor = getColor(context, R.color.brand_black)
                mainColor = getColor(context, R.color.black)
                lighterColor = getColor(context, R.color.lighter_black)
                textColor = getColor(context, R.color.text_black)
                brightColor = getColor(context, R.color.bright_black)
                secondaryColor = getColor(context, R.color.secondary_black)
            }
            else -> {
                // colorToIndex maps these colors back to 7 and also defaults to 7, so an unknown
                // index round-trips to 7 rather than to itself. For example, 0 becomes 7.
                brandColor = getColor(context, R.color.brand_light_blue)
                mainColor = getColor(context, R.color.light_blue)
                lighterColor = getColor(context, R.color.lighter_light_blue)
                textColor = getColor(context, R.color.text_light_blue)
                brightColor = getColor(context, R.color.bright_light_blue)
                secondaryColor = getColor(context, R.color.secondary_light_blue)
            }
        }

        // The order is positional: 0 brand, 1 main, 2 lighter, 3 text, 4 bright, 5 secondary. An
        // IntArray carries no names, so reordering here silently changes which color sits at each
        // position.
        return intArrayOf(brandColor, mainColor, lighterColor, textColor, brightColor, secondaryColor)
    }

    /**
     * Maps a brand color back to its palette index; unknown colors map to light blue (7).
     */
    fun colorToIndex(context: Context, color: Int): Int {
        // Starting at 7 gives unmatched colors the light blue index. The when below has no else
        // and overwrites this only on a match.
        var index = 7

        // Branch conditions are evaluated top to bottom, each resolving one resource, and the
        // first equal value wins. If two brand colors resolve to the same int, the branch listed
        // earlier decides the index. For example, a color equal to brand_teal is compared against
        // red through cyan first, then matches and gives 9.
        when (color) {
            getColor(context, R.color.brand_red) -> {
                index = 1
            }
            getColor(context, R.color.brand_pink) -> {
                index = 2
            }
            getColor(context, R.color.brand_purple) -> {
                index = 3
            }
            getColor(context, R.color.brand_deep_purple) -> {
                index = 4
            }
            getColor(context, R.color.brand_indigo) -> {
                index = 5
            }
            getColor(context, R.color.brand_blue) -> {
                index = 6
            }
            getColor(context, R.color.brand_light_blue) -> {
                // Matching brand_light_blue sets the same 7 as the default, so this branch changes
                // nothing in the result.
                index = 7
            }
            getColor(context, R.color.brand_cyan) -> {
                index = 8
            }
            getColor(context, R.color.brand_teal) -> {
                index = 9
            }
            getColor(context, R.color.brand_green) -> {
                index = 10
            }
            getColor(context, R.color.brand_light_green) -> {
                index = 11
            }
            getColor(context, R.color.brand_lime) -> {
                index = 12
            }
            getColor(context, R.color.brand_yellow) -> {
                index = 13
            }
            getColor(context, R.color.brand_amber) -> {
                index = 14
            }
            getColor(context, R.color.brand_orange) -> {
                index = 15
            }
            // The branches are not in index order here: 17, 18 and 19 are checked before 16 (deep
            // orange). This matters only when brand colors collide, because it decides which index
            // wins.
            getColor(context, R.color.brand_brown) -> {
                index = 17
            }
            getColor(context, R.color.brand_grey) -> {
                index = 18
            }
            getColor(context, R.color.brand_blue_grey) -> {
                index = 19
            }
            getColor(context, R.color.brand_deep_orange) -> {
                index = 16
            }
            getColor(context, R.color.brand_black) -> {
                index = 20
            }
        }

        return index
    }

    /**
     * Reads eight color attributes from [theme]. An attribute the theme does not define yields the
     * matching color_* resource from context instead. Colors are returned in the same order as
     * getDefaultColors.
     */
    fun getThemeColors(context: Context, theme: Resources.Theme): IntArray {
        // Each call requests a single attribute, so index 0 of every TypedArray is that one
        // attribute. A single call with all eight would place them at indices 0 to 7 instead.
        val colorPrimaryVariantTA = theme.obtainStyledAttributes(intArrayOf(R.attr.colorPrimaryVariant))
        val colorItemTextTA = theme.obtainStyledAttributes(intArrayOf(R.attr.colorItemText))
        val colorSelectTA = theme.obtainStyledAttributes(intArrayOf(R.attr.colorSelect))
        val colorSecondaryTA = theme.obtainStyledAttributes(intArrayOf(R.attr.colorSecondary))
        val colorToolbarIconTA = theme.obtainStyledAttributes(intArrayOf(R.attr.colorToolbarIcon))
        val colorActionModeStatusBarTA = theme.obtainStyledAttributes(intArrayOf(R.attr.colorActionModeStatusBar))
        val colorOnBackgroundTA = theme.obtainStyledAttributes(intArrayOf(R.attr.colorOnBackground))
        val colorBrandTA = theme.obtainStyledAttributes(intArrayOf(R.attr.colorBrand))

        val colorPrimaryVariant: Int
        val colorItemText: Int
        val colorSelect: Int
        val colorSecondary: Int
        val colorToolbarIcon: Int
        val colorActionModeStatusBar: Int
        val colorOnBackground: Int
        val colorBrand: Int

        // All reads sit inside the try so the finally recycles every TypedArray even when one read
        // throws. In that case the exception propagates and nothing is returned.
        try {
            // The fallback getColor runs on every call, even when the theme defines the attribute,
            // because Kotlin evaluates arguments before the call.
            colorPrimaryVariant = colorPrimaryVariantTA.getColor(0, getColor(context, R.color.color_primary_variant))
            colorItemText = colorItemTextTA.getColor(0, getColor(context, R.color.color_item_text))
            colorSelect = colorSelectTA.getColor(0, getColor(context, R.color.color_select))
            colorSecondary = colorSecondaryTA.getColor(0, getColor(context, R.color.color_secondary))
            colorToolbarIcon = colorToolbarIconTA.getColor(0, getColor(context, R.color.color_toolbar_icon))
            colorActionModeStatusBar = colorActionModeStatusBarTA.getColor(0, getColor(context, R.color.color_action_mode_status_bar))
            colorOnBackground = colorOnBackgroundTA.getColor(0, getColor(context, R.color.color_on_background))
            colorBrand = colorBrandTA.getColor(0, getColor(context, R.color.color_brand))
        } finally {
            // TypedArrays come from a framework pool and must not be used after recycle. The
            // colors were already copied into plain Ints above, so they stay valid.
            colorPrimaryVariantTA.recycle()
            colorItemTextTA.recycle()
            colorSelectTA.recycle()
            colorSecondaryTA.recycle()
            colorToolbarIconTA.recycle()
            colorActionModeStatusBarTA.recycle()
            colorOnBackgroundTA.recycle()
            colorBrandTA.recycle()
        }

        // The order is: primary variant, item text, select, secondary, toolbar icon, action mode
        // status bar, on background, brand.
        return intArrayOf(colorPrimaryVariant, colorItemText, colorSelect, colorSecondary, colorToolbarIcon, colorActionModeStatusBar, colorOnBackground, colorBrand)
    }

    /**
     * Gives the same eight colors, in the same order, that getThemeColors falls back to for a
     * theme defining none of the attributes. The resources are read straight from context, with no
     * Resources.Theme argument.
     */
    fun getDefaultColors(context: Context): IntArray {
        val colorPrimaryVariant = getColor(context, R.color.color_primary_variant)
        val colorItemText = getColor(context, R.color.color_item_text)
        val colorSelect = getColor(context, R.color.color_select)
        val colorSecondary = getColor(context, R.color.color_secondary)
        val colorToolbarIcon = getColor(context, R.color.color_toolbar_icon)
        val colorActionModeStatusBar = getColor(context, R.color.color_action_mode_status_bar)
        val colorOnBackground = getColor(context, R.color.color_on_background)
        val colorBrand = getColor(context, R.color.color_brand)

        return intArrayOf(colorPrimaryVariant, colorItemText, colorSelect, colorSecondary, colorToolbarIcon, colorActionModeStatusBar, colorOnBackground, colorBrand)
    }

    /**
     * This is a getter, not a stored field: every read returns this same object, so no
     * initialization order applies.
     */
    val instance: ColorPalette get() = this
}
