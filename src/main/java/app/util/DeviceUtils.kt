/*
 * Gathers device queries: whether external storage is ready, which numbered photo files exist in
 * an app-specific external directory, the app's version code and name, and the screen height in
 * dp. It also adds a reflection step on Samsung devices that swaps service contexts for the
 * application context. Photo file names are built one way, base name plus number plus .jpg, and
 * both checkPhotoFrames and getPhotoAnimationFile depend on it.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.content.pm.PackageInfoCompat
import java.io.File

object DeviceUtils {
    /**
     * True only for MEDIA_MOUNTED; read-only mounts and removed media count as not ready.
     */
    private val externalStorageReadyState: Boolean
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    private fun fileExistsInternal(type: String, fileName: String, context: Context): Boolean {
        // getExternalFilesDir can return null when shared storage is unavailable. That case
        // reports the file as missing instead of throwing.
        val dir = context.getExternalFilesDir(type)
        if (dir != null)
            return File(dir, fileName).exists()
        return false
    }

    val isExternalStorageReady: Boolean get() {
        // Also false below API 23 (M), whatever the storage state.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && externalStorageReadyState
    }

    /**
     * Replaces the context held by Samsung's clipboard and persona services with the application context.
     */
    @SuppressLint("PrivateApi")
    fun fixSamsungServiceContexts(context: Context) {
        // Every step is skipped unless the manufacturer string equals samsung exactly, case
        // included. Any missing class or field ends the whole attempt, so a missing clipboard
        // class also skips the persona step.
        if (Build.MANUFACTURER == "samsung") {
            try {
                val semClipboardManager = context.getSystemService(Class.forName("com.samsung.android.content.clipboard.SemClipboardManager"))

                if (semClipboardManager != null) {
                    val field = semClipboardManager.javaClass.getDeclaredField("mContext")
                    field.isAccessible = true
                    field.set(semClipboardManager, context.applicationContext)
                }

                val semPersonaManager = context.getSystemService(Class.forName("com.samsung.android.knox.SemPersonaManager"))

                if (semPersonaManager != null) {
                    val field = semPersonaManager.javaClass.getDeclaredField("mContext")
                    field.isAccessible = true
                    field.set(semPersonaManager, context.applicationContext)
                }
            } catch (e: ClassNotFoundException) {
                // Service or field not available on this device
            } catch (e: NoSuchFieldException) {
            } catch (e: IllegalAccessException) {
            }
        }
    }

    fun checkPhotoFrames(type: String, fileName: String, context: Context): IntArray {
        // Slot 0 is set when any frame exists, and slots 1 to 3 mark frames by number. For
        // example, with fileName x and only x2.jpg present, the result is [1, 0, 1, 0].
        val frames = intArrayOf(0, 0, 0, 0)
        for (photoFrameNumber in 1..3) {
            val photoFileName = buildPhotoFileName(fileName, photoFrameNumber)
            if (fileExistsInternal(type, photoFileName, context)) {
                frames[photoFrameNumber] = 1
                frames[0] = 1
            }
        }
        return frames
    }

    private fun getExternalFile(type: String, fileName: String, context: Context): File {
        return File(context.getExternalFilesDir(type), fileName)
    }

    fun getVersionCode(context: Context): Int {
        var code: Long = 1
        try {
            code = PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // toInt keeps the low 32 bits of the long version code, and a failed lookup returns 1.
        return code.toInt()
    }

    fun getVersionName(context: Context): String {
        var name = ""
        try {
            name = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return name
    }

    private fun buildPhotoFileName(baseFileName: String, number: Int): String {
        return baseFileName + number.toString() + ".jpg"
    }

    /**
     * For example, number 2 names photo_animation2.jpg under the external files directory for
     * [type].
     */
    fun getPhotoAnimationFile(type: String, number: Int, context: Context): File {
        return getExternalFile(type, buildPhotoFileName("photo_animation", number), context)
    }

    /**
     * Get the screen height in dp.
     *
     * @return - screen height in dp
     */
    fun getScreenHeightDp(context: Context): Float {
        val metrics = DisplayMetrics()

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        windowManager.defaultDisplay.getRealMetrics(metrics)

        // getRealMetrics covers the full display, system bars included. For example, 2400 px at
        // density 3.0 gives 800 dp.
        return metrics.heightPixels / metrics.density
    }

    val instance: DeviceUtils get() = this
}
