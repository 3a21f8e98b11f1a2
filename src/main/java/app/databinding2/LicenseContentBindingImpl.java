/*
 * Concrete binding for the license content layout, with no variables, observed fields or includes.
 * It maps eight slots from the inflated hierarchy, passes the id-mapped views to the base
 * constructor and keeps the root in a private field. Its rebinds only reset the dirty flags.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.google.android.material.button.MaterialButton;

public class LicenseContentBindingImpl extends LicenseContentBinding {

    /**
     * There are no included layouts, so mapBindings gets a null include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id gets a fixed slot from 1 to 7, and slot 0 is left for the root, which gives the
        // count of 8 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.webView, 1);
        sViewsWithIds.put(R.id.centerView, 2);
        sViewsWithIds.put(R.id.progress_license, 3);
        sViewsWithIds.put(R.id.relativeLayout_empty_internet, 4);
        sViewsWithIds.put(R.id.imageView_empty_license, 5);
        sViewsWithIds.put(R.id.textView_internet_error, 6);
        sViewsWithIds.put(R.id.button_retry, 7);
    }

    /**
     * -1 sets every bit, so hasPendingBindings() reports pending work from construction until executeBindings() first clears the
     * flags.
     */
    private long mDirtyFlags = -1L;

    private final RelativeLayout rootLayout;

    public LicenseContentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private LicenseContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order; for example, the
        // button_retry view from slot 7 comes first.
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[7]
            , (RelativeLayout) bindings[2]
            , (ImageView) bindings[5]
            , (ProgressBar) bindings[3]
            , (LinearLayout) bindings[4]
            , (TextView) bindings[6]
            , (WebView) bindings[1]
            );
        // The root is not a base-class field, so it is kept here in order to clear its tag.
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

    /**
     * Reads the flags under the same lock that executeBindings() and invalidateAll() write them with.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets the one flag this binding uses and requests a rebind; executeBindings() then
            // clears the flag again.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are handled, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
