/*
 * Concrete binding for a toolbar screen whose CoordinatorLayout root includes the
 * content_list_item layout. The static tables make mapBindings fill four slots: the root at 0, the
 * included ListItemEditBinding at 1, the toolbar at 2 and its title at 3. The private constructor
 * hands these slots to the superclass. Rebinding clears only this class's dirty flag and then runs
 * the included binding, because this layout declares no variables and no observed fields.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.google.android.material.appbar.MaterialToolbar;

public class ContentListItemScreenBinding extends ContentListItemToolbarBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;
    /**
     * Starts with every bit set (-1), so a pass counts as pending until the constructor's
     * invalidateAll narrows the flag to 2L.
     */
    private long mDirtyFlags = -1;

    public ContentListItemScreenBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }

        // Runs the included editor's pending work inside this same pass, so both are current when
        // it returns.
        ViewDataBinding.executeBindingsOn(this.contentListItem);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // The included binding is asked after the lock is released, so the screen reports pending
        // work while its child has any.
        return this.contentListItem.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // With a local field count of 1, bit 0 belongs to that field, so the full-rebind bit
            // is bit 1, which is value 2.
            this.mDirtyFlags = 2L;
        }

        this.contentListItem.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private ContentListItemScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (CoordinatorLayout)bindings[0], (ListItemEditBinding)bindings[1], (MaterialToolbar)bindings[2], (TextView)bindings[3]);
        this.coordinator.setTag(null);
        this.setRootTag(root);
        // Must follow the super call, because it reaches contentListItem, which the superclass
        // assigns.
        this.invalidateAll();
    }

    static {
        includes = new ViewDataBinding.IncludedLayouts(4);
        // Root slot 0 holds one include, tagged content_list_item, which mapBindings binds into
        // slot 1 from that layout.
        includes.setIncludes(0, new String[]{"content_list_item"}, new int[]{1}, new int[]{R.layout.content_list_item});
        viewIds = new SparseIntArray();
        viewIds.put(R.id.toolbar, 2);
        viewIds.put(R.id.toolbar_title, 3);
    }
}
