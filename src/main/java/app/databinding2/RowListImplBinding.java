/*
 * Concrete row_list binding with a RelativeLayout root at slot 0 and six id-mapped child slots.
 * The constructor casts each slot to its view type in the order RowListBinding's constructor
 * expects, keeps the root locally and clears its tag. There are no variables or observables, so a
 * pass only clears the single full-rebind bit.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.bramemex.list.widget.HandleImageView;

public class RowListImplBinding extends RowListBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;
    private final RelativeLayout root;
    /**
     * All bits are set until the constructor's invalidateAll sets the value to 1L.
     */
    private long mDirtyFlags = -1;

    public RowListImplBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root plus the six ids in viewIds; includes is null because the row has
        // no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewIds));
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
            // Read under the lock that its writers use, so the 64-bit value is read whole.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        // Schedules the pass instead of running it now.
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

    private RowListImplBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order is handle 6, icon 2, secret icon 4, container 1, count 5, title 3; for example,
        // R.id.textView_list_count maps to slot 5 and ends up in listCount.
        super(bindingComponent, root, 0, (HandleImageView)bindings[6], (ImageView)bindings[2], (ImageView)bindings[4], (RelativeLayout)bindings[1], (TextView)bindings[5], (TextView)bindings[3]);
        this.root = (RelativeLayout)bindings[0];
        this.root.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        includes = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.relativeLayout_list, 1);
        viewIds.put(R.id.imageView_list_icon, 2);
        viewIds.put(R.id.textView_list_title, 3);
        viewIds.put(R.id.imageView_list_secret_icon, 4);
        viewIds.put(R.id.textView_list_count, 5);
        viewIds.put(R.id.handle, 6);
    }
}
