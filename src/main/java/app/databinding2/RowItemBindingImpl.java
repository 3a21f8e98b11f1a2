/*
 * Concrete binding for a list row. It maps eleven slots, the root plus ten views found by id, and
 * passes them to the base constructor, where the root becomes the public rootLayout field. The
 * binding has no variables or observed fields, so invalidateAll() only sets a flag and requests a
 * rebind, and executeBindings() only clears that flag.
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

public class RowItemBindingImpl extends RowItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The ids take slots 1 to 10 and the root takes slot 0, which is why mapBindings is asked
        // for 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.relativeLayout_item, 1);
        sViewsWithIds.put(R.id.imageView_item_check, 2);
        sViewsWithIds.put(R.id.relativeLayout_item_text_block, 3);
        sViewsWithIds.put(R.id.relativeLayout_item_text_main_block, 4);
        sViewsWithIds.put(R.id.textView_item_title, 5);
        sViewsWithIds.put(R.id.relativeLayout_item_due_date, 6);
        sViewsWithIds.put(R.id.imageView_item_due_date, 7);
        sViewsWithIds.put(R.id.textView_item_due_date, 8);
        sViewsWithIds.put(R.id.textView_item_repeat_string, 9);
        sViewsWithIds.put(R.id.handle, 10);
    }

    /**
     * -1 sets every bit, so hasPendingBindings() returns true until the first executeBindings() clears the flags.
     */
    private long mDirtyFlags = -1L;

    public RowItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private RowItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base parameter order: the handle from slot 10 comes first and the title
        // from slot 5 comes last.
        super(bindingComponent, root, 0
            , (HandleImageView) bindings[10]
            , (ImageView) bindings[2]
            , (ImageView) bindings[7]
            , (RelativeLayout) bindings[1]
            , (RelativeLayout) bindings[0]
            , (RelativeLayout) bindings[6]
            , (RelativeLayout) bindings[3]
            , (RelativeLayout) bindings[4]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[5]
            );
        // rootLayout is set by the base constructor, so it is already usable here to clear the
        // root's tag before setRootTag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Makes the row pending from construction and schedules its first rebind.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending, including the initial -1.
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
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so nothing triggers a rebind.
        return false;
    }

}
