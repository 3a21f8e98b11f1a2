/*
 * Concrete binding for a drawer item row. It maps six slots, the root plus five views found by id,
 * and passes them to the base constructor, where the root becomes the public
 * relativeLayoutDrawerItem field. There are no variables or observed fields, so a rebind only
 * resets the dirty flag.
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

public class RowDrawerItemBindingImpl extends RowDrawerItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root and is not listed here; the ids fill slots 1 to 5, which gives the
        // count of 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.relativeLayout_drawer_item_icon, 1);
        sViewsWithIds.put(R.id.imageView_drawer_item_icon, 2);
        sViewsWithIds.put(R.id.imageView_drawer_item_badge, 3);
        sViewsWithIds.put(R.id.textView_drawer_item_title, 4);
        sViewsWithIds.put(R.id.textView_drawer_item_count, 5);
    }

    /**
     * -1 sets every bit, so hasPendingBindings() returns true until the first executeBindings() clears the flags.
     */
    private long mDirtyFlags = -1L;

    public RowDrawerItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RowDrawerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base parameter order, so the badge in slot 3 is read before the icon in
        // slot 2.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (ImageView) bindings[2]
            , (RelativeLayout) bindings[0]
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            );
        // The root has no private field here; it is reached through the base field to clear its
        // tag before setRootTag.
        this.relativeLayoutDrawerItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to evaluate, so clearing the flags is the whole rebind.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the single flag this binding uses, so hasPendingBindings() reports pending work until executeBindings() runs.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
