/*
 * Lets the user fill, replace or delete up to three slot photos kept in the external Pictures
 * directory, and set two switches for a photo animation. onCreate builds helpers, theme, binding
 * and listeners, then shows either the slots or an empty view, depending on whether external
 * storage is ready. A tap on an empty slot asks for storage permission, opens the image picker and
 * then a cropper that writes into that slot's file. A tap on a filled slot offers a delete dialog.
 * After a crop or a delete, the Glide caches are cleared, and the view model's 901 event redraws
 * the slots. Slot numbers 1 to 3 double as request codes for permissions, pickers and dialogs.
 */
package com.bramemex.list.settings

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.databinding2.SettingsToolbarBinding
import app.common.core.ui.animation.SmallBang
import app.util.AppMenuFactory
import app.util.AppPreferences
import app.util.ColorPalette
import app.common.core.util.FileUtil
import app.util.InsetsHelper
import app.viewmodel.GlideCacheViewModel
import com.bramemex.list.R
import com.bramemex.list.settings.instaCropper.InstaCropperActivity
import com.bramemex.list.widget.ActionDialogFragment
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.switchmaterial.SwitchMaterial

class PhotoActivity : AppCompatActivity() {

    /**
     * Only a confirmed dialog does anything. The request code is the slot number set in
     * showPhotoDialog, so codes 1 to 3 delete that slot's file. The destroyed flag stops a delete
     * that arrives after onDestroy.
     */
    private val deleteListener = object : ActionDialogFragment.Listener {
        override fun onPositive(requestCode: Int, which: Int, extras: Bundle?) {
            if (destroyed) return
            if (1 <= requestCode && 3 >= requestCode) deletePhoto(requestCode)
        }

        override fun onNegative(requestCode: Int, which: Int, extras: Bundle?) {
        }

        override fun onDelete(requestCode: Int, which: Int, extras: Bundle?) {
        }
    }

    private lateinit var binding: SettingsToolbarBinding
    private lateinit var listHelper: AppMenuFactory
    private lateinit var prefsHelper: AppPreferences
    private lateinit var photoViewModel: GlideCacheViewModel
    private lateinit var scrollView: ScrollView
    private lateinit var emptyView: LinearLayout
    private lateinit var emptyImage: ImageView
    private lateinit var smallBang: SmallBang
    /**
     * Filled by FileUtil.checkPhotoFrames in updatePhotoViews. Only indices 1 to 3 are read here,
     * one per slot, and a value of 1 means the slot has a photo file.
     */
    private lateinit var photoArray: IntArray
    private lateinit var photoImage1: ImageView
    private lateinit var photoImage2: ImageView
    private lateinit var photoImage3: ImageView
    private lateinit var button1: android.widget.Button
    private lateinit var button2: android.widget.Button
    private lateinit var button3: android.widget.Button
    private lateinit var switchPhotoAnimation: SwitchMaterial
    private lateinit var switchOnlyPhotoAnimation: SwitchMaterial
    private lateinit var linearLayoutSettingOnlyPhoto: LinearLayout
    /**
     * True when none of the three slots has a photo. The row and switch click listeners use it to
     * keep both switches from being turned on.
     */
    private var noPhotos = false
    /**
     * Set in onDestroy and checked before a dialog is shown or a confirmed delete runs.
     */
    private var destroyed = false

    private fun bindViews() {
        switchPhotoAnimation = binding.settings.switchPhotoAnimation
        linearLayoutSettingOnlyPhoto = binding.settings.settingsOnlyPhotoAnimation
        switchOnlyPhotoAnimation = binding.settings.switchOnlyPhotoAnimation
        photoImage1 = binding.settings.photoAnimation1Icon
        photoImage2 = binding.settings.photoAnimation2Icon
        photoImage3 = binding.settings.photoAnimation3Icon
        button1 = binding.settings.buttonPhotoAnimation1
        button2 = binding.settings.buttonPhotoAnimation2
        button3 = binding.settings.buttonPhotoAnimation3
        // A tap on the whole row toggles the switch, but only while at least one photo exists.
        binding.settings.settingsPhotoAnimation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!noPhotos) switchPhotoAnimation.isChecked = !switchPhotoAnimation.isChecked
            }
        })

        // Without any photo the switch flips back right away
        switchPhotoAnimation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (noPhotos) switchPhotoAnimation.isChecked = !switchPhotoAnimation.isChecked
            }
        })

        // Saves the new state. Turning the main switch off also turns off the "only photo" switch,
        // whose own listener then saves false, so "only" is never left on without the main switch.
        switchPhotoAnimation.setOnCheckedChangeListener { _, isChecked ->
            prefsHelper.setPhotoAnimation(isChecked)
            if (!isChecked && switchOnlyPhotoAnimation.isChecked) switchOnlyPhotoAnimation.isChecked = false
        }

        linearLayoutSettingOnlyPhoto.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!noPhotos) switchOnlyPhotoAnimation.isChecked = !switchOnlyPhotoAnimation.isChecked
            }
        })

        switchOnlyPhotoAnimation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (noPhotos) switchOnlyPhotoAnimation.isChecked = !switchOnlyPhotoAnimation.isChecked
            }
        })

        // This is the mirror rule: turning "only photo" on forces the main switch on, and that
        // saves true too. Neither listener loops, because each one only moves the other switch
        // toward the matching state.
        switchOnlyPhotoAnimation.setOnCheckedChangeListener { _, isChecked ->
            prefsHelper.setOnlyPhotoAnimation(isChecked)
            if (isChecked && !switchPhotoAnimation.isChecked) switchPhotoAnimation.isChecked = true
        }

        button1.setOnClickListener { handlePhotoSlot(1) }
        button2.setOnClickListener { handlePhotoSlot(2) }
        button3.setOnClickListener { handlePhotoSlot(3) }
        // A tap on a thumbnail plays the SmallBang burst on it. smallBang is assigned below,
        // before any click can arrive.
        photoImage1.setOnClickListener { smallBang.playAnimation(photoImage1) }
        photoImage2.setOnClickListener { smallBang.playAnimation(photoImage2) }
        photoImage3.setOnClickListener { smallBang.playAnimation(photoImage3) }

        val colors = ColorPalette.getDefaultColors(this)
        smallBang = SmallBang.attach(this)
        // The burst uses one fixed color first, then the palette's fourth default color four
        // times.
        smallBang.setColors(intArrayOf(-779, colors[3], colors[3], colors[3], colors[3]))
    }

    /**
     * Clears all three views and Glide's memory cache, then asks the view model to clear the disk
     * cache with code 901. The slots are not redrawn here. The observer in initViewModel redraws
     * them once the 901 event arrives, so a cropped or deleted slot file is not shown from a Glide
     * cache.
     */
    private fun clearImageCache() {
        Glide.with(photoImage1.context).clear(photoImage1)
        Glide.with(photoImage2.context).clear(photoImage2)
        Glide.with(photoImage3.context).clear(photoImage3)
        Glide.get(applicationContext).clearMemory()
        photoViewModel.clearGlideDiskCache(901)
    }

    /**
     * When storage is not ready, the slot list is hidden, the empty image is shown, and photoArray
     * is not filled.
     */
    private fun updateEmptyView() {
        if (FileUtil.isExternalStorageReady) {
            updatePhotoViews()
        } else {
            scrollView.visibility = View.GONE
            Glide.with(applicationContext)
                .load(R.drawable.empty15)
                .into(emptyImage)
            emptyView.visibility = View.VISIBLE
        }
    }

    private fun updatePhotoViews() {
        photoArray = FileUtil.checkPhotoFrames(Environment.DIRECTORY_PICTURES, "photo_animation", this)
        val animationLayout1 = binding.settings.photoAnimation1
        val animationLayout2 = binding.settings.photoAnimation2
        val animationLayout3 = binding.settings.photoAnimation3
        // Shows the slots up to the first free one. Only slot 1 filled gives slot rows 1 and 2,
        // with 3 hidden. A photo in slot 2 or 3 shows all three. No photo in slots 1 to 3 shows
        // only slot 1 and hides the "only photo" row.
        if (photoArray[2] == 1 || photoArray[3] == 1) {
            animationLayout1.visibility = View.VISIBLE
            animationLayout2.visibility = View.VISIBLE
            animationLayout3.visibility = View.VISIBLE
            linearLayoutSettingOnlyPhoto.visibility = View.VISIBLE
        } else if (photoArray[1] == 1) {
            animationLayout1.visibility = View.VISIBLE
            animationLayout2.visibility = View.VISIBLE
            animationLayout3.visibility = View.GONE
            linearLayoutSettingOnlyPhoto.visibility = View.VISIBLE
        } else {
            animationLayout1.visibility = View.VISIBLE
            animationLayout2.visibility = View.GONE
            animationLayout3.visibility = View.GONE
            linearLayoutSettingOnlyPhoto.visibility = View.GONE
        }

        // A filled slot gets its thumbnail and a delete label. An empty one gets a placeholder and
        // a select label. handlePhotoSlot reads the same photoArray entry to choose between delete
        // and pick.
        if (photoArray[1] == 1) {
            showPhotoThumbnail(1, photoImage1)
            button1.setText(R.string.menu_delete)
        } else {
            photoImage1.setImageResource(R.drawable.ic_brightness_1_light_128dp)
            button1.setText(R.string.clickable_label_select_photo)
        }

        if (photoArray[2] == 1) {
            showPhotoThumbnail(2, photoImage2)
            button2.setText(R.string.menu_delete)
        } else {
            photoImage2.setImageResource(R.drawable.ic_brightness_1_light_128dp)
            button2.setText(R.string.clickable_label_select_photo)
        }

        if (photoArray[3] == 1) {
            showPhotoThumbnail(3, photoImage3)
            button3.setText(R.string.menu_delete)
        } else {
            photoImage3.setImageResource(R.drawable.ic_brightness_1_light_128dp)
            button3.setText(R.string.clickable_label_select_photo)
        }
        // With no photos, both preferences are forced off. Otherwise the switches take the stored
        // values, and setting them fires the change listeners. For example, stored main=false and
        // only=true turns only on, which in turn sets main to true and saves it.
        noPhotos = photoArray[1] != 1 && photoArray[2] != 1 && photoArray[3] != 1
        if (noPhotos) {
            prefsHelper.setPhotoAnimation(false)
            prefsHelper.setOnlyPhotoAnimation(false)
            switchPhotoAnimation.isChecked = false
            switchOnlyPhotoAnimation.isChecked = false
        } else {
            switchPhotoAnimation.isChecked = prefsHelper.isPhotoAnimation()
            switchOnlyPhotoAnimation.isChecked = prefsHelper.isOnlyPhotoAnimation()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // These flags lay out content as if the navigation bar were hidden.
        // InsetsHelper.applyEndInsets then gets the root, the scroll view and the empty view to
        // adjust.
        binding.coordinatorLayoutPhoto.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        scrollView = binding.settings.scrollView
        emptyView = binding.settings.emptyPhotoAnimationLayout
        emptyImage = binding.settings.emptyPhotoImage

        InsetsHelper.applyEndInsets(binding.coordinatorLayoutPhoto, scrollView, emptyView)
    }

    private fun initHelpers() {
        // Must run before setTheme in onCreate, because the theme id comes from listHelper, which
        // reads prefsHelper.
        prefsHelper = AppPreferences(this)
        listHelper = AppMenuFactory(this, prefsHelper)
    }

    private fun initViewModel() {
        photoViewModel = ViewModelProvider(this).get(GlideCacheViewModel::class.java)
        // Observing with the activity as owner delivers events only while it is started, so a 901
        // that arrives while the activity is in the background is handled on return.
        photoViewModel.cacheCleared.observe(this, Observer { code ->
            if (code!! > 0) {
                // Only 901 redraws the slots, while any positive code is acknowledged.
                // resetCacheCleared resets the value so the same event is not handled twice.
                if (code == 901) {
                    updatePhotoViews()
                }
                photoViewModel.resetCacheCleared()
            }
        })
    }

    /**
     * Order matters. The theme is set before the layout is inflated. The views are bound before
     * updateEmptyView, which writes to the switches and images. RESULT_OK is set up front, so the
     * caller always receives it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initHelpers()
        setTheme(listHelper.getThemeResId(false))
        binding = DataBindingUtil.setContentView(this, R.layout.activity_photo_animation)
        setupToolbar()
        bindViews()
        initViewModel()
        updateEmptyView()
        setResult(Activity.RESULT_OK)
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code is the slot. An empty grantResults, as from a cancelled request, counts
        // as a denial and shows the snackbar.
        if (1 <= requestCode && 3 >= requestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhoto(requestCode)
            } else Snackbar.make(binding.coordinatorLayoutPhoto,
                R.string.snack_bar_message_deny_permission_photo, Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Codes 1 to 3 return from the picker. The picked image is sent to the cropper, with that
     * slot's file as its destination and the values 480 and 50 passed to createIntent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (1 <= requestCode && 3 >= requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val sourceUri = intent?.data
                var cropIntent: Intent? = null
                sourceUri?.let {
                    val destinationUri = Uri.fromFile(FileUtil.getPhotoAnimationFile(
                            Environment.DIRECTORY_PICTURES, requestCode, this))
                    cropIntent = InstaCropperActivity.createIntent(this, sourceUri, destinationUri, 480, 50)
                }
                // The cropped photo comes back with request code 99; a pick without a URI starts
                // no crop.
                cropIntent?.let { startActivityForResult(it, 99) }
            }
        } else if (requestCode == 99) {
            // Only a successful crop clears the caches, which through the 901 event shows the new
            // photo. A cancelled crop leaves everything unchanged.
            if (resultCode == Activity.RESULT_OK) {
                clearImageCache()
            }
        }
    }

    /**
     * A failed delete or an exception is only logged. The cache is cleared and the snackbar shown
     * in either case, and the 901 redraw then shows whatever file remains.
     */
    private fun deletePhoto(slot: Int) {
        try {
            if (!FileUtil.getPhotoAnimationFile(Environment.DIRECTORY_PICTURES, slot, this).delete())
                Log.d("logList", "Failed delete")
            else Log.d("logList", "Success delete")
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        clearImageCache()
        Snackbar.make(binding.root, R.string.snack_bar_message_delete_photo, Snackbar.LENGTH_LONG).show()
    }

    /**
     * A filled slot leads to the delete dialog. An empty one goes through the permission check to
     * the picker. If storage is not ready, only an error snackbar appears.
     */
    private fun handlePhotoSlot(slot: Int) {
        if (FileUtil.isExternalStorageReady) {
            if (photoArray[slot] == 1)
                showPhotoDialog(slot)
            else requestStoragePermission(slot)
        } else Snackbar.make(binding.coordinatorLayoutPhoto, R.string.toast_message_critical_error_photo_animation,
            Snackbar.LENGTH_LONG).show()
    }

    /**
     * The slot is passed as the request code, so onActivityResult knows which slot file the crop
     * should write.
     */
    private fun pickPhoto(requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        startActivityForResult(intent, requestCode)
    }

    private fun requestStoragePermission(requestCode: Int) {
        // When the permission is missing, it is requested with the slot as the code and handled in
        // onRequestPermissionsResult. When already granted, the picker opens at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    requestCode)
            } else ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                requestCode)
        } else pickPhoto(requestCode)
    }

    /**
     * The slot is stored as the dialog's request code and comes back to deleteListener.onPositive,
     * which deletes that slot.
     */
    private fun showPhotoDialog(requestCode: Int) {
        val builder = ActionDialogFragment.Builder(this)
        builder.setMessageRes(R.string.dialog_title_delete_photo)
        builder.setPositiveLabelRes(R.string.menu_delete)
        builder.setNegativeLabelRes(android.R.string.cancel)
        builder.setRequestCode(requestCode)
        val dialog = builder.create()
        dialog.setListener(deleteListener)
        if (!destroyed) dialog.showForActivity(this, requestCode)
    }

    /**
     * Loads through the application context, so the request is not bound to this activity's
     * lifecycle. centerCrop fills the view and crops the overflow.
     */
    private fun showPhotoThumbnail(slot: Int, imageView: ImageView) {
        val photoFile = FileUtil.getPhotoAnimationFile(Environment.DIRECTORY_PICTURES,
            slot, this)
        Glide.with(applicationContext)
            .load(Uri.fromFile(photoFile))
            .centerCrop()
            .into(imageView)
    }

}
