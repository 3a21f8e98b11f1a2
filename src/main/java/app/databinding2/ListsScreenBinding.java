/*
 * Binds the collapsing-toolbar list screen. The public constructor maps nine id'd views and the
 * root into ten slots, and the private one casts them into ListsBaseBinding's arguments and keeps
 * the root here. Its only binding state is dirtyFlags, raised by invalidateAll and cleared by
 * executeBindings, since it has no variables or observables.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bramemex.list.R;
import com.bramemex.list.widget.CustomCollapsingToolbarLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ListsScreenBinding extends ListsBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        // Slot numbers here must match the indexes the private constructor casts. For example,
        // slot 1, the coordinator, is read into the second view argument.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.coordinatorLayout_lists, 1);
        viewsWithIds.put(R.id.appbar_layout, 2);
        viewsWithIds.put(R.id.toolbar_layout, 3);
        viewsWithIds.put(R.id.toolbar, 4);
        viewsWithIds.put(R.id.recyclerView_lists, 5);
        viewsWithIds.put(R.id.fab, 6);
        viewsWithIds.put(R.id.relativeLayout_empty_lists, 7);
        viewsWithIds.put(R.id.imageView_empty_lists, 8);
        viewsWithIds.put(R.id.text_view_empty_list, 9);
    }

    /**
     * Kept here because ListsBaseBinding has no root field; it is slot 0 of the mapped array.
     */
    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1L;
    public ListsScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Ten slots: the root at 0 plus ids 1 to 9.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, includes, viewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1L;
        }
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

    private ListsScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Arguments follow ListsBaseBinding's order, not slot order: appBarLayout is slot 2, while
        // coordinatorLayout is slot 1.
        super(bindingComponent, view, 0
    , (AppBarLayout) bindings[2]
    , (CoordinatorLayout) bindings[1]
    , (FloatingActionButton) bindings[6]
    , (ImageView) bindings[8]
    , (RecyclerView) bindings[5]
    , (RelativeLayout) bindings[7]
    , (TextView) bindings[9]
    , (MaterialToolbar) bindings[4]
    , (CustomCollapsingToolbarLayout) bindings[3]
    );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Runs last, so dirtyFlags is raised and a rebind requested only after every field is set.
        invalidateAll();
    }
}
