/*
 * Concrete binding for the photo animation settings content under a RelativeLayout root: a scroll
 * view, a backup alert row with a reminder icon, two switch rows, three image-and-button rows, an
 * empty-photo area and a text label. mapBindings resolves twenty slots from the static id table.
 * The private constructor casts those slots into ContentPhotoAnimationBinding's arguments.
 * executeBindings only clears the flag that invalidateAll sets, since nothing is bound from data.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Binds the photo animation settings layout. It has no local fields and no includes.
 */
public class SettingsScreenBinding extends ContentPhotoAnimationBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;
    /**
     * Starts fully set; the constructor's invalidateAll replaces it with 1L.
     */
    private long mDirtyFlags = -1;

    public SettingsScreenBinding(DataBindingComponent bindingComponent, View root) {
        // Twenty slots: the root at 0 plus the nineteen ids below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, includes, viewIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Locked, so the long value is read whole relative to the locked writes.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * After the icons, the super call takes the reminder image 3, the LinearLayouts 2, 8, 11, 14,
     * 6, 4 and 17, the ScrollView 1, SwitchMaterial 7 before 5, and TextView 19; for example,
     * R.id.switch_only_photo_animation is slot 7, the first switch argument.
     */
    private SettingsScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in superclass order, not slot order. The buttons come from 10, 13 and
        // 16, the root 0 fills rootLayout, and the icons come from 18, 9, 12 and 15.
        super(bindingComponent, root, 0, (MaterialButton)bindings[10], (MaterialButton)bindings[13], (MaterialButton)bindings[16], (RelativeLayout)bindings[0], (ImageView)bindings[18], (ImageView)bindings[9], (ImageView)bindings[12], (ImageView)bindings[15], (ImageView)bindings[3], (LinearLayout)bindings[2], (LinearLayout)bindings[8], (LinearLayout)bindings[11], (LinearLayout)bindings[14], (LinearLayout)bindings[6], (LinearLayout)bindings[4], (LinearLayout)bindings[17], (ScrollView)bindings[1], (SwitchMaterial)bindings[7], (SwitchMaterial)bindings[5], (TextView)bindings[19]);
        // rootLayout is the slot-0 RelativeLayout that the super call stored; the tag mapBindings
        // used on it is cleared here.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        includes = null;
        viewIds = new SparseIntArray();
        // Each slot number must equal the bindings[] index that the constructor casts to the
        // matching view type, or construction fails with ClassCastException.
        viewIds.put(R.id.scrollView, 1);
        viewIds.put(R.id.linearLayout_backup_alert, 2);
        viewIds.put(R.id.imageView_reminder, 3);
        viewIds.put(R.id.linearLayout_settings_photo_animation, 4);
        viewIds.put(R.id.switch_photo_animation, 5);
        viewIds.put(R.id.linearLayout_settings_only_photo_animation, 6);
        viewIds.put(R.id.switch_only_photo_animation, 7);
        viewIds.put(R.id.linearLayout_photo_animation1, 8);
        viewIds.put(R.id.imageView_photo_animation1, 9);
        viewIds.put(R.id.button_photo_animation1, 10);
        viewIds.put(R.id.linearLayout_photo_animation2, 11);
        viewIds.put(R.id.imageView_photo_animation2, 12);
        viewIds.put(R.id.button_photo_animation2, 13);
        viewIds.put(R.id.linearLayout_photo_animation3, 14);
        viewIds.put(R.id.imageView_photo_animation3, 15);
        viewIds.put(R.id.button_photo_animation3, 16);
        viewIds.put(R.id.relativeLayout_empty_photo_animation, 17);
        viewIds.put(R.id.imageView_empty_photo, 18);
        viewIds.put(R.id.textView_photo, 19);
    }
}
