/*
 * Base binding for the photo animation settings: three buttons with their icons and rows, two
 * switches with their setting rows, an empty state and the scroll view. A subclass maps the
 * inflated views to slots and passes them here, and the constructor copies them once into public
 * final fields that stay fixed for the binding's life.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Holds the photo animation settings views. Subclasses decide which array slot fills each field.
 */
public abstract class ContentPhotoAnimationBinding extends ViewDataBinding {
    public final MaterialButton buttonPhotoAnimation1;
    public final MaterialButton buttonPhotoAnimation2;
    public final MaterialButton buttonPhotoAnimation3;
    public final RelativeLayout rootLayout;
    public final ImageView emptyPhotoImage;
    public final ImageView photoAnimation1Icon;
    public final ImageView photoAnimation2Icon;
    public final ImageView photoAnimation3Icon;
    public final LinearLayout emptyPhotoAnimationLayout;
    public final LinearLayout photoAnimation1;
    public final LinearLayout photoAnimation2;
    public final LinearLayout photoAnimation3;
    public final LinearLayout settingsOnlyPhotoAnimation;
    public final LinearLayout settingsPhotoAnimation;
    public final ScrollView scrollView;
    public final SwitchMaterial switchOnlyPhotoAnimation;
    public final SwitchMaterial switchPhotoAnimation;

    /**
     * Subclasses must pass views in exactly this argument order: the three buttons first, then
     * rootLayout, then the icons.
     */
    protected ContentPhotoAnimationBinding(Object bindingComponent, View root, int localFieldCount, MaterialButton buttonPhotoAnimation1, MaterialButton buttonPhotoAnimation2, MaterialButton buttonPhotoAnimation3, RelativeLayout rootLayout, ImageView emptyPhotoImage, ImageView photoAnimation1Icon, ImageView photoAnimation2Icon, ImageView photoAnimation3Icon, ImageView reminderIcon, LinearLayout backupAlert, LinearLayout photoAnimation1, LinearLayout photoAnimation2, LinearLayout photoAnimation3, LinearLayout settingsOnlyPhotoAnimation, LinearLayout settingsPhotoAnimation, LinearLayout emptyPhotoAnimationLayout, ScrollView scrollView, SwitchMaterial switchOnlyPhotoAnimation, SwitchMaterial switchPhotoAnimation, TextView photoText) {
        // localFieldCount passes through unchanged, because this class observes nothing itself.
        super(bindingComponent, root, localFieldCount);
        // Buttons 1 to 3 go with the icons and rows of the same number only by name; nothing in
        // the code links them.
        this.buttonPhotoAnimation1 = buttonPhotoAnimation1;
        this.buttonPhotoAnimation2 = buttonPhotoAnimation2;
        this.buttonPhotoAnimation3 = buttonPhotoAnimation3;
        // SettingsScreenBinding passes the layout root, slot 0, for this field.
        this.rootLayout = rootLayout;
        this.emptyPhotoImage = emptyPhotoImage;
        this.photoAnimation1Icon = photoAnimation1Icon;
        this.photoAnimation2Icon = photoAnimation2Icon;
        this.photoAnimation3Icon = photoAnimation3Icon;
        // Matched by name, not by position: this parameter comes after the two setting rows in the
        // list, so a subclass must pass the empty layout there and not next to emptyPhotoImage.
        this.emptyPhotoAnimationLayout = emptyPhotoAnimationLayout;
        this.photoAnimation1 = photoAnimation1;
        this.photoAnimation2 = photoAnimation2;
        this.photoAnimation3 = photoAnimation3;
        this.settingsOnlyPhotoAnimation = settingsOnlyPhotoAnimation;
        this.settingsPhotoAnimation = settingsPhotoAnimation;
        this.scrollView = scrollView;
        this.switchOnlyPhotoAnimation = switchOnlyPhotoAnimation;
        this.switchPhotoAnimation = switchPhotoAnimation;
    }
}
