/*
 * Binds a photo screen whose root includes the layout content_photo_animation as a nested binding.
 * The outer binding keeps its own dirty flag but forwards invalidation and execution to the
 * binding in the inherited settings field. It reports pending work if either side has any.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.google.android.material.appbar.MaterialToolbar;

public class PhotoAnimationBinding extends SettingsToolbarBinding  {

    private static final ViewDataBinding.IncludedLayouts includes;
    static {
        includes = new ViewDataBinding.IncludedLayouts(3);
        // The root, slot 0, includes content_photo_animation into slot 1, and IncludedLayouts is
        // sized 3 to match the three slots.
        includes.setIncludes(0, new String[] {"content_photo_animation"}
            , new int[] {1}
            , new int[] {R.layout.content_photo_animation});
    }
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.toolbar, 2);
    }

    private long dirtyFlags = -1L;
    public PhotoAnimationBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, includes, viewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
        // Runs the settings binding's pending work right after this one's flag is cleared.
        ViewDataBinding.executeBindingsOn(settings);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(dirtyFlags != 0L) {
                return true;
            }
        }
        if(settings.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 2L rather than 1L; either way the flag is nonzero, which is all hasPendingBindings
            // checks.
            dirtyFlags = 2L;
        }
        settings.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private PhotoAnimationBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Uses a local field count of 1 here. Slot 1, the object mapBindings built for the
        // include, is cast to ContentPhotoAnimationBinding.
        super(bindingComponent, view, 1
    , (CoordinatorLayout) bindings[0]
    , (ContentPhotoAnimationBinding) bindings[1]
    , (MaterialToolbar) bindings[2]
    );
        this.coordinatorLayoutPhoto.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
