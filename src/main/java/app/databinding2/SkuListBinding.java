/*
 * Binds the sku screen. The public constructor maps twelve id'd views and the root into thirteen
 * slots, the private one casts them in SkuBaseBinding's parameter order, and the root ends up in
 * the parent's rootLayout. With no variables or observables, the only state is dirtyFlags, raised
 * by invalidateAll and cleared by executeBindings.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bramemex.list.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public class SkuListBinding extends SkuBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        // Slot numbers follow this list, not constructor order, and the private constructor picks
        // each slot by these numbers. For example, button_debug_sku, slot 7, goes second.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.appbar_layout, 1);
        viewsWithIds.put(R.id.toolbar, 2);
        viewsWithIds.put(R.id.scrollView, 3);
        viewsWithIds.put(R.id.linearLayout_premium_alert, 4);
        viewsWithIds.put(R.id.imageView_reminder, 5);
        viewsWithIds.put(R.id.recyclerView_sku, 6);
        viewsWithIds.put(R.id.button_debug_sku, 7);
        viewsWithIds.put(R.id.centerView, 8);
        viewsWithIds.put(R.id.progressbar_sku, 9);
        viewsWithIds.put(R.id.relativeLayout_empty_sku, 10);
        viewsWithIds.put(R.id.imageView_empty_sku, 11);
        viewsWithIds.put(R.id.textView_sku_error, 12);
    }

    /**
     * -1 makes hasPendingBindings true until the first executeBindings, which the final
     * invalidateAll in the constructor schedules.
     */
    private long dirtyFlags = -1L;
    public SkuListBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Thirteen slots: the root at 0 and ids 1 to 12.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13, includes, viewsWithIds));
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

    private SkuListBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 0, the root, is passed as the rootLayout argument, so the parent field already
        // holds it when its tag is cleared below.
        super(bindingComponent, view, 0
    , (AppBarLayout) bindings[1]
    , (MaterialButton) bindings[7]
    , (RelativeLayout) bindings[8]
    , (ImageView) bindings[11]
    , (ImageView) bindings[5]
    , (LinearLayout) bindings[4]
    , (ProgressBar) bindings[9]
    , (RecyclerView) bindings[6]
    , (LinearLayout) bindings[10]
    , (RelativeLayout) bindings[0]
    , (NestedScrollView) bindings[3]
    , (TextView) bindings[12]
    , (MaterialToolbar) bindings[2]
    );
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Called last: it sets dirtyFlags to 1 and requests a rebind once every field is assigned.
        invalidateAll();
    }
}
