/*
 * Maps a stored theme setting to an AppCompat night mode applied across the whole process. Values
 * 101 and 102 follow the system, 201 and 202 force light, and 301 forces dark.
 */
package app.util

import android.os.Build
import androidx.appcompat.app.AppCompatDelegate

object ThemeHelper {
    fun setThemeMode(settingsAppTheme: Long) {
        // Any other value follows the system from API level 29 (Q) onward and uses light mode on
        // older versions.
        when (settingsAppTheme) {
            101L -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

            102L -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

            201L -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO)

            202L -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO)

            301L -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_YES)

            else ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                else
                    AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_NO)
        }
    }
}
