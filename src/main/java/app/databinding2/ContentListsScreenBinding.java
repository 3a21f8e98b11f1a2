/*
 * Concrete binding for a screen that includes content_lists_item under a CoordinatorLayout root
 * with a toolbar. mapBindings fills three slots: the root at 0, the included
 * ContentListsItemBinding at 1 and the toolbar at 2. The private constructor passes these slots to
 * the superclass. This class's own dirty flag carries only the full-rebind state, and all real
 * binding work belongs to the included layout, which executeBindings runs and hasPendingBindings
 * consults.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.google.android.material.appbar.MaterialToolbar;

public class ContentListsScreenBinding extends ContentListScreenBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;
    /**
     * All bits are set until the constructor's invalidateAll replaces the value with 2L.
     */
    private long mDirtyFlags = -1;

    public ContentListsScreenBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }

        // Runs the included binding's pending work within this pass.
        ViewDataBinding.executeBindingsOn(this.contentList);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // Read outside the lock; the screen stays pending while the include is.
        return this.contentList.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 (value 2) is the full-rebind bit because the one local field takes bit 0;
            // invalidating then cascades to the include before a frame is scheduled.
            this.mDirtyFlags = 2L;
        }

        this.contentList.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private ContentListsScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (CoordinatorLayout)bindings[0], (ContentListsItemBinding)bindings[1], (MaterialToolbar)bindings[2]);
        // Clears the tag mapBindings used to find the root, before setRootTag attaches this
        // binding to the root so it can be looked up from that view.
        this.coordinator.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        includes = new ViewDataBinding.IncludedLayouts(3);
        // Root slot 0 holds one include, tagged content_lists_item, which mapBindings binds into
        // slot 1 from that layout.
        includes.setIncludes(0, new String[]{"content_lists_item"}, new int[]{1}, new int[]{R.layout.content_lists_item});
        viewIds = new SparseIntArray();
        viewIds.put(R.id.toolbar, 2);
    }
}
