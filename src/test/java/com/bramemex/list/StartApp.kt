/*
 * Launches the manifest's launcher activity and saves its visible texts and a PNG of its window
 * under target. Its companion holds the launch, idle and screen-reading helpers that the other
 * tests share. NATIVE graphics mode makes Robolectric draw real pixels, which the screenshot
 * needs.
 */
package com.bramemex.list

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as its host does: the manifest's launcher activity, built and run under
 * Robolectric. `mvn -B test -Dtest=StartApp` writes what the screen shows to target/start-screen.txt
 * (the visible texts in order) and target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = launch().get()
        File("target").mkdirs()
        File("target/start-screen.txt").writeText(visibleTexts(activity).joinToString("\n", postfix = "\n"))
        screenshot(activity, File("target/start-screen.png"))
    }

    companion object {
        /** The MAIN/LAUNCHER activity of the manifest, created, started and resumed, its posted work run. */
        fun launch(): ActivityController<out Activity> {
            val app = RuntimeEnvironment.getApplication()
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            // single() throws unless exactly one activity in this package answers MAIN with
            // LAUNCHER.
            val info = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
            intent.setClassName(info.packageName, info.name)
            @Suppress("UNCHECKED_CAST")
            val controller = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, intent).setup()
            idle()
            return controller
        }

        fun idle() {
            // Each of the three rounds sleeps so that background threads can post their results,
            // then drains the main looper to run them; a result posted after the third round is
            // missed.
            repeat(3) {
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        fun visibleTexts(activity: Activity): List<String> {
            val texts = mutableListOf<String>()
            fun walk(view: View) {
                // isShown is false if this view or any ancestor is not visible, so a hidden
                // subtree is skipped whole.
                if (!view.isShown) return
                if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
                if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
            }
            walk(activity.window.decorView)
            return texts
        }

        fun screenshot(activity: Activity, file: File) {
            val root = activity.window.decorView
            // coerceAtLeast(1) keeps createBitmap from throwing on a window not yet laid out,
            // whose size is 0.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
