/*
 * Concrete binding for the drawer header row. It maps five slots, the root plus four views found
 * by id, passes them to the base constructor and keeps the RelativeLayout root in a private field.
 * With no variables or observed fields, a rebind only clears the dirty flag.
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

public class RowDrawerHeaderBindingImpl extends RowDrawerHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // These slot numbers decide which array entry each cast reads; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_logo, 1);
        sViewsWithIds.put(R.id.imageView_secret_icon, 2);
        sViewsWithIds.put(R.id.textView_currentMonth, 3);
        sViewsWithIds.put(R.id.textView_currentDate, 4);
    }

    /**
     * -1 sets every bit, so hasPendingBindings() returns true from construction until executeBindings() clears the flags.
     */
    private long mDirtyFlags = -1L;

    private final RelativeLayout rootLayout;

    public RowDrawerHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RowDrawerHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // textView_currentDate is in slot 4 and textView_currentMonth in slot 3, so the casts read
        // 4 before 3 to match the base parameter order.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        // The root is kept here, cleared of its tag, and then tagged with this binding through
        // setRootTag.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
     * Sets flag 1, the only one this binding uses, so hasPendingBindings() returns true until the next executeBindings().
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
