/*
 * Concrete binding for a drawer screen: a DrawerLayout root, the included content_list layout and
 * a navigation view area with a RecyclerView and a status-bar LinearLayout. mapBindings fills five
 * slots from the static tables. The private constructor casts those slots, in the superclass's
 * argument order, into ActivityListBinding's constructor. Its only binding work is forwarding
 * executeBindings, hasPendingBindings and invalidateAll to the included binding.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bramemex.list.R;
import com.google.android.material.navigation.NavigationView;

public class NavigationDrawerBinding extends ActivityListBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;
    /**
     * All bits are set until the constructor's invalidateAll replaces the value with 2L.
     */
    private long mDirtyFlags = -1;

    public NavigationDrawerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewIds));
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

        // Read outside the lock, so the drawer stays pending while its include is.
        return this.contentList.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 is the full-rebind bit because the include holds bit 0 of a local field count
            // of 1.
            this.mDirtyFlags = 2L;
        }

        this.contentList.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are accepted here, so values for the included layout must be set on that
        // binding itself.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private NavigationDrawerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in superclass order, not numeric order: 4 (status-bar layout) comes before 3
        // (RecyclerView) and 2 (NavigationView).
        super(bindingComponent, root, 1, (DrawerLayout)bindings[0], (ContentListBinding)bindings[1], (LinearLayout)bindings[4], (RecyclerView)bindings[3], (NavigationView)bindings[2]);
        this.drawerLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        includes = new ViewDataBinding.IncludedLayouts(5);
        // The include at slot 1 is bound inside root slot 0 from R.layout.content_list under the
        // tag content_list.
        includes.setIncludes(0, new String[]{"content_list"}, new int[]{1}, new int[]{R.layout.content_list});
        viewIds = new SparseIntArray();
        viewIds.put(R.id.nav_view, 2);
        viewIds.put(R.id.nav_recyclerView, 3);
        viewIds.put(R.id.linearLayout_navView_status_bar, 4);
    }
}
