/*
 * Wires one sub-header row: it finds the row's views by id, hands them to the parent binding and
 * tracks only whether a rebind is pending. The public constructor maps the view tree into a slot
 * array, and the private one casts slots into the parent's constructor arguments. Nothing is bound
 * from data, so executeBindings only clears the pending flag.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.bramemex.list.widget.HandleImageView;

/**
 * Binds one sub-header row. Its three id'd views are passed up, and the root is kept here as
 * rootLayout.
 */
public class ListItemBinding extends RowSubHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        // Maps each view id to its slot in the array mapBindings returns; slot 0 is the root, so
        // the ids start at 1.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.relativeLayout_item, 1);
        viewsWithIds.put(R.id.textView_sub_header, 2);
        viewsWithIds.put(R.id.handle, 3);
    }
    private final RelativeLayout rootLayout;
    /**
     * Starts at -1, so hasPendingBindings reports true until the first executeBindings sets it to
     * 0.
     */
    private long dirtyFlags = -1L;
    public ListItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // 4 slots: the root at 0 plus the three ids at 1 to 3.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, includes, viewsWithIds));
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

    private ListItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0
    , (HandleImageView) bindings[3]
    , (RelativeLayout) bindings[1]
    , (TextView) bindings[2]
    );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
