/*
 * Concrete binding for the cropper activity layout. The public constructor maps the inflated
 * hierarchy into a three-slot array, and the private one casts the slots into the base fields and
 * marks everything dirty. With no variables or observed fields, a rebind only clears the dirty
 * flags and passes the work on to the included content binding.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.google.android.material.appbar.MaterialToolbar;

public class ActivityInstaCropperBindingImpl extends ActivityInstaCropperBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three slots match the count given to mapBindings. View 0, the root, includes
        // content_insta_cropper, and that include's binding lands in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[] {"content_insta_cropper"}, new int[] {1}, new int[] {R.layout.content_insta_cropper});
        sViewsWithIds = new SparseIntArray();
        // The toolbar is found by its id and stored in slot 2.
        sViewsWithIds.put(R.id.toolbar, 2);
    }

    /**
     * Starts with every bit set, so the binding counts as pending until the first
     * executeBindings().
     */
    private long mDirtyFlags = -1L;

    public ActivityInstaCropperBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityInstaCropperBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count; each cast reads the slot the static tables assigned to
        // it.
        super(bindingComponent, root, 1
            , (CoordinatorLayout) bindings[0]
            , (InstaCropperBinding) bindings[1]
            , (MaterialToolbar) bindings[2]
            );
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared before the child pass, so an invalidateAll() that arrives during that pass
            // sets the flags again instead of being lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(contentInstaCropper);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (contentInstaCropper.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Invalidates the included binding as well, so a full refresh reaches both bindings before requestRebind()
     * is called.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 2;
        }
        contentInstaCropper.invalidateAll();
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

}
