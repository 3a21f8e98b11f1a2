/*
 * Covers the photo-animation settings end to end: reaching the screen, the storage permission
 * asked for each slot, a gallery pick, the crop in InstaCropperActivity, and showing, deleting and
 * toggling photos, plus the bang animation shown when an item is checked on the main screen. The
 * helpers chain openPhotoScreen, tapSelect, openGallery, addPhoto and crop, and each one asserts
 * the step it drives, so a test that needs a filled slot only calls addPhoto. Picked pictures are
 * real PNGs written to cacheDir, and slot pictures are photo_animationN.jpg files in the external
 * Pictures directory, which the tests read to confirm writes and deletes. Native graphics mode
 * gives bitmaps real pixels, so centre-pixel colour checks work, and results that arrive later are
 * polled with waitFor for up to 60000 ms.
 */
package com.bramemex.list.settings

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.common.core.ui.animation.SmallBang
import app.util.AppPreferences
import com.bramemex.list.AppReset
import com.bramemex.list.R
import com.bramemex.list.StartApp
import com.bramemex.list.dialogButton
import com.bramemex.list.fromDrawer
import com.bramemex.list.settings.instaCropper.InstaCropperActivity
import com.bramemex.list.settle
import com.bramemex.list.started
import com.bramemex.list.waitFor
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** PhotoActivity from the settings: pick, crop, show and delete the animation photos; their use on a check. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTest {
    @get:Rule
    val reset = AppReset()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * A getter rather than a stored value: every read builds a new AppPreferences for the app
     * instead of keeping one instance for the whole test.
     */
    private val prefs get() = AppPreferences(app)

    /** Start, drawer, Settings, the photo row: the way a user reaches the photo screen. */
    private fun openPhotoScreen(storage: String = Environment.MEDIA_MOUNTED): PhotoActivity {
        // The storage state is set before the launch, so the photo screen sees it when it is
        // created; passing MEDIA_UNMOUNTED leads to the empty view.
        ShadowEnvironment.setExternalStorageState(storage)
        fromDrawer(StartApp.launch().get(), app.getString(R.string.title_fragment_settings))
        started(SettingsActivity::class.java).findViewById<View>(R.id.linearLayout_settings_photo).performClick()
        return started(PhotoActivity::class.java)
    }

    /**
     * Writes a solid PNG of the given size and returns a file Uri to it. The colour is in the file
     * name, so pictures of different colours never overwrite each other, while two calls with the
     * same colour reuse the same file.
     */
    private fun gallery(width: Int, height: Int, color: Int): Uri {
        val file = File(app.cacheDir, "picked$color.png")
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * n is the 1-based slot number, matching the digit in the slot's view ids.
     */
    private fun slotFile(n: Int) = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_animation$n.jpg")

    /**
     * Slots are 1-based: slot 1 reads buttonIds[0], and slot 0 or 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private fun button(photo: Activity, slot: Int) = photo.findViewById<TextView>(buttonIds[slot - 1])

    /** The user taps "select" on an empty slot and the storage permission is asked for that slot. */
    private fun tapSelect(photo: PhotoActivity, slot: Int): Array<String> {
        button(photo, slot).performClick()
        val request = shadowOf(photo).lastRequestedPermission
        // The request code is the slot number, which is how the permission result can be traced
        // back to its slot.
        assertEquals(slot, request.requestCode)
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in request.requestedPermissions)
        return request.requestedPermissions
    }

    /** Select and grant: the gallery is asked for a picture for the slot. */
    private fun openGallery(photo: PhotoActivity, slot: Int): Intent {
        val permissions = tapSelect(photo, slot)
        // Robolectric does not answer permission requests on its own, so the permissions are
        // granted in the shadow app and the result is delivered by hand with the same code and
        // permission list.
        shadowOf(app).grantPermissions(*permissions)
        photo.onRequestPermissionsResult(slot, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // This pops the pick from the shadow's queue, so later reads of started-for-result
        // activities no longer see it.
        val pick = shadowOf(photo).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        return pick.intent
    }

    /** Select, grant, pick [picked] in the gallery, save the crop, back on the photo screen. */
    private fun addPhoto(photo: PhotoActivity, slot: Int, picked: Uri) {
        val shadow = shadowOf(photo)
        // The gallery's answer is delivered for the pick intent with the picked Uri as its data;
        // the screen then starts the cropper for result with request code 99.
        shadow.receiveResult(openGallery(photo, slot), Activity.RESULT_OK, Intent().setData(picked))
        val crop = shadow.nextStartedActivityForResult
        assertEquals(99, crop.requestCode)
        // Robolectric does not run the started cropper, so crop builds it from the recorded intent
        // and presses save.
        val cropper = crop(crop.intent)
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).resultCode)
        // The cropper's result code and intent are passed back to the photo screen; the slot
        // counts as filled once its button shows the delete label.
        shadow.receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        assertTrue(waitFor(60000) { button(photo, slot).text == app.getString(R.string.menu_delete) })
    }

    /** Runs the cropper on [intent] and taps its save item once the image has loaded. */
    private fun crop(intent: Intent): InstaCropperActivity {
        val cropper = Robolectric.buildActivity(InstaCropperActivity::class.java, intent).setup().get()
        // the menu is built again once the image has loaded: read its save item afresh
        val save = { cropper.findViewById<Toolbar>(R.id.toolbar).menu.getItem(0) }
        // Waits until the save item is enabled or the cropper has finished on its own, which
        // happens for an unreadable source. Save is pressed only in the first case, and the second
        // wait then covers the finish that follows the save.
        assertTrue(waitFor(60000) { cropper.isFinishing || save().isEnabled })
        if (!cropper.isFinishing) cropper.onOptionsItemSelected(save())
        assertTrue(waitFor(60000) { cropper.isFinishing })
        return cropper
    }

    /**
     * Returns null while the view holds no BitmapDrawable, such as before a picture has loaded, so
     * callers that poll with it just keep waiting.
     */
    private fun centerColor(view: ImageView): Int? {
        val bitmap = (view.drawable as? BitmapDrawable)?.bitmap ?: return null
        // For the 600x600 pictures this reads the pixel at (300, 300).
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
    }

    /**
     * A loose test of colour because slot files are JPEGs, whose compression shifts a pure blue
     * slightly; blue must stay above 200 and red below 60.
     */
    private fun isBlue(color: Int?) = color != null && Color.blue(color) > 200 && Color.red(color) < 60

    @Test
    fun pickedPhotoIsCroppedIntoItsSlotAndShown() {
        val photo = openPhotoScreen()
        assertEquals(View.GONE, photo.findViewById<View>(R.id.linearLayout_photo_animation2).visibility)
        addPhoto(photo, 1, gallery(1200, 800, Color.BLUE))
        assertTrue(slotFile(1).exists())
        assertTrue(waitFor(60000) { isBlue(centerColor(photo.findViewById(R.id.imageView_photo_animation1))) })
        // a filled first slot opens the second one and the "only photo" setting
        assertEquals(View.VISIBLE, photo.findViewById<View>(R.id.linearLayout_photo_animation2).visibility)
        assertEquals(View.VISIBLE, photo.findViewById<View>(R.id.linearLayout_settings_only_photo_animation).visibility)
        assertEquals(View.GONE, photo.findViewById<View>(R.id.linearLayout_photo_animation3).visibility)
    }

    @Test
    fun storageNotReadyShowsTheEmptyView() {
        // With unmounted storage the screen shows its empty view and the no-photos label instead
        // of the slots.
        val photo = openPhotoScreen(Environment.MEDIA_UNMOUNTED)
        assertTrue(photo.findViewById<View>(R.id.relativeLayout_empty_photo_animation).isShown)
        assertTrue(app.getString(R.string.empty_label_no_photos) in StartApp.visibleTexts(photo))
    }

    @Test
    fun cropperWritesAJpegOfTheSizeAskedOrFailsWithoutWriting() {
        // inJustDecodeBounds reads only the header, giving width, height and MIME type without
        // decoding the pixels.
        fun size(file: File) = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
            file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size, this) }
        }.let { Triple(it.outWidth, it.outHeight, it.outMimeType) }
        val out = slotFile(2)
        // a square from the middle, scaled down to the size asked; a smaller image is not scaled up
        crop(InstaCropperActivity.createIntent(app, gallery(1200, 800, Color.RED), Uri.fromFile(out), 480, 50))
        assertEquals(Triple(480, 480, "image/jpeg"), size(out))
        // 300x200 yields a 200x200 square; 200 is below 480, so it is left at 200 rather than
        // scaled up.
        crop(InstaCropperActivity.createIntent(app, gallery(300, 200, Color.RED), Uri.fromFile(out), 480, 50))
        assertEquals(Triple(200, 200, "image/jpeg"), size(out))
        // an unreadable pick: cancelled, nothing written
        out.delete()
        // none.png is never written, so the source cannot be read and the cropper finishes without
        // the save item being pressed.
        val failed = crop(InstaCropperActivity.createIntent(app, Uri.fromFile(File(app.cacheDir, "none.png")), Uri.fromFile(out), 480, 50))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).resultCode)
        assertFalse(out.exists())
    }

    @Test
    fun deniedPermissionShowsWhyAndPicksNothing() {
        val photo = openPhotoScreen()
        val permissions = tapSelect(photo, 1)
        photo.onRequestPermissionsResult(1, permissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        StartApp.idle()
        // generateSequence stops at the first null, so this drains every activity started for
        // result and collects their actions.
        val started = generateSequence { shadowOf(photo).nextStartedActivityForResult }.map { it.intent.action }.toList()
        assertFalse(started.toString(), Intent.ACTION_PICK in started)
        assertTrue(app.getString(R.string.snack_bar_message_deny_permission_photo) in StartApp.visibleTexts(photo))
    }

    @Test
    fun aPickThatReturnsNoPictureStartsNoCrop() {
        // The gallery answers RESULT_OK with no data Uri; no crop with request code 99 may start,
        // and no slot file may be written.
        val photo = openPhotoScreen()
        val shadow = shadowOf(photo)
        shadow.receiveResult(openGallery(photo, 1), Activity.RESULT_OK, Intent())
        val started = generateSequence { shadow.nextStartedActivityForResult }.map { it.requestCode }.toList()
        assertFalse(started.toString(), 99 in started)
        assertFalse(slotFile(1).exists())
    }

    @Test
    fun deletingAPhotoEmptiesItsSlotAndTurnsTheAnimationOffAndTheNextShowsFresh() {
        val photo = openPhotoScreen()
        val image = photo.findViewById<ImageView>(R.id.imageView_photo_animation1)
        addPhoto(photo, 1, gallery(600, 600, Color.RED))
        // Red before the delete and blue after it, so the final check can tell the new picture
        // from the old one at the same file path.
        assertTrue(waitFor(60000) { centerColor(image).let { it != null && Color.red(it) > 200 } })
        // The animation can be turned on only because slot 1 now holds a photo;
        // togglesNeedAPhotoAndFollowEachOther shows the switch flipping back when there is none.
        photo.findViewById<View>(R.id.linearLayout_settings_photo_animation).performClick()
        assertTrue(prefs.isPhotoAnimation())
        // A filled slot's button shows the delete label, so this opens the delete confirmation
        // instead of the permission request.
        button(photo, 1).performClick()
        StartApp.idle()
        // Presses the positive button of that confirmation; dialogButton is called after idle so
        // the dialog is already showing.
        dialogButton(AlertDialog.BUTTON_POSITIVE)
        assertTrue(waitFor(60000) { button(photo, 1).text == app.getString(R.string.clickable_label_select_photo) })
        assertFalse(slotFile(1).exists())
        assertFalse(prefs.isPhotoAnimation())
        // With slot 1 empty again, slot 2 is hidden, just as before the first photo was added.
        assertEquals(View.GONE, photo.findViewById<View>(R.id.linearLayout_photo_animation2).visibility)
        assertTrue(app.getString(R.string.snack_bar_message_delete_photo) in StartApp.visibleTexts(photo))
        // a new photo in the slot is shown, not the old one from Glide's cache
        addPhoto(photo, 1, gallery(600, 600, Color.BLUE))
        assertTrue(waitFor(60000) { isBlue(centerColor(image)) })
    }

    @Test
    fun togglesNeedAPhotoAndFollowEachOther() {
        val photo = openPhotoScreen()
        val main = photo.findViewById<SwitchMaterial>(R.id.switch_photo_animation)
        val only = photo.findViewById<SwitchMaterial>(R.id.switch_only_photo_animation)
        // without a photo the switch flips back
        main.performClick()
        // Both the switch and the stored preference must be off, so a switch that looks off while
        // the setting is saved as on would fail the test.
        assertFalse(main.isChecked || prefs.isPhotoAnimation())
        addPhoto(photo, 1, gallery(600, 600, Color.BLUE))
        // "only photo" turns the animation on; the animation off turns "only photo" off
        photo.findViewById<View>(R.id.linearLayout_settings_only_photo_animation).performClick()
        // Turning on only-photo also switches the animation on and checks the main switch.
        assertTrue(prefs.isOnlyPhotoAnimation() && prefs.isPhotoAnimation() && main.isChecked)
        main.performClick()
        // Turning the animation off clears only-photo as well, in both the preference and its
        // switch.
        assertFalse(prefs.isPhotoAnimation() || prefs.isOnlyPhotoAnimation() || only.isChecked)
    }

    @Test
    fun tappingAPhotoPlaysTheSmallBang() {
        val photo = openPhotoScreen()
        val image = photo.findViewById<ImageView>(R.id.imageView_photo_animation1)
        val decor = photo.window.decorView as ViewGroup
        // The screen must have a SmallBang view attached to the window's decor view before the
        // tap.
        assertTrue((0 until decor.childCount).any { decor.getChildAt(it) is SmallBang })
        image.performClick()
        // The tap starts a shrink, so the scale is already below 1 right after the click.
        assertTrue(image.scaleX < 1f)
        settle(700)
        // After settle(700) the scale must be back to 1, within 0.01.
        assertEquals(1f, image.scaleX, 0.01f)
    }

    @Test
    fun checkingAnItemPlaysTheSavedPhotoOrTheCheckMark() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val saved = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // A blue 480x480 JPEG is written straight into slot 3, without the photo screen, so a
        // photo in that slot alone is enough for the bang to show it.
        slotFile(3).outputStream().use { saved.compress(Bitmap.CompressFormat.JPEG, 50, it) }
        // Both settings are stored before the launch, so the main screen starts with them on.
        prefs.setPhotoAnimation(true)
        prefs.setOnlyPhotoAnimation(true)
        val main = StartApp.launch().get()
        val bang = main.findViewById<View>(R.id.bangView)
        val photoView = main.findViewById<ImageView>(R.id.image_bang_photo)
        // Taps the first visible check icon among the list's current child views; first() throws
        // if no laid-out row shows one.
        fun check() {
            val list = main.findViewById<ViewGroup>(R.id.recyclerView_list)
            (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.imageView_item_check) }
                .first { it != null && it.isShown }.performClick()
        }
        check()
        assertEquals(View.VISIBLE, bang.visibility)
        // With only-photo on, the check-mark image stays hidden and the saved photo is shown in
        // its place.
        assertEquals(View.GONE, main.findViewById<View>(R.id.image_bang).visibility)
        assertTrue(waitFor(60000) { isBlue(centerColor(photoView)) })
        settle(1000)
        // After settle(1000) the bang is hidden again.
        assertEquals(View.GONE, bang.visibility)
        // with the photo animation off, the check mark plays
        prefs.setPhotoAnimation(false)
        StartApp.idle()
        check()
        assertEquals(View.VISIBLE, bang.visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.image_bang).visibility)
        assertEquals(View.GONE, photoView.visibility)
    }

    companion object {
        /**
         * Ordered by slot, so index slot - 1 gives a slot's button.
         */
        val buttonIds = intArrayOf(R.id.button_photo_animation1, R.id.button_photo_animation2, R.id.button_photo_animation3)
    }
}
