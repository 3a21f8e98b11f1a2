/*
 * Concrete row_sku binding with a LinearLayout root at slot 0 and four id-mapped slots, cast in
 * reverse id order to match RowSkuBinding's arguments. It has no variables or observed fields, so
 * executeBindings only clears the flag that invalidateAll sets.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.bramemex.list.widget.CustomTextView;
import com.google.android.material.button.MaterialButton;

public class RowSkuImplBinding extends RowSkuBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;
    private final LinearLayout root;
    /**
     * All bits are set until the constructor's invalidateAll narrows the value to 1L, the only
     * full-rebind bit.
     */
    private long mDirtyFlags = -1;

    public RowSkuImplBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus four ids; includes is null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewIds));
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
            // Locked read, consistent with the locked writes in executeBindings and invalidateAll.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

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

    private RowSkuImplBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reversed mapping: button 4, description 3, price 2, title 1; for example,
        // R.id.textView_sku_price is slot 2, the third view argument, and becomes
        // textViewSkuPrice.
        super(bindingComponent, root, 0, (MaterialButton)bindings[4], (TextView)bindings[3], (TextView)bindings[2], (CustomTextView)bindings[1]);
        this.root = (LinearLayout)bindings[0];
        // Clears the tag that mapBindings used on the root before setRootTag attaches this
        // binding.
        this.root.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        includes = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.textView_sku_title, 1);
        viewIds.put(R.id.textView_sku_price, 2);
        viewIds.put(R.id.textView_sku_description, 3);
        viewIds.put(R.id.Button_sku, 4);
    }
}
