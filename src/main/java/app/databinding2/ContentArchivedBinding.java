/*
 * Builds the archived content binding. mapBindings collects the root and four id-tagged views into
 * slots, and the private constructor casts them into ListBaseBinding's parameter order. There are
 * no variables, so invalidateAll only sets dirtyFlags under the lock and requests a rebind, and
 * executeBindings clears the flags without touching any view.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bramemex.list.R;

/**
 * Binds the archived content layout, included by activity_archived: the list of checked items and
 * the empty state shown in its place. The root RelativeLayout is the base class's rootLayout.
 */
public class ContentArchivedBinding extends ListBaseBinding  {

    /**
     * Null, because no other binding layout is included.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.recyclerView_archived, 1);
        viewsWithIds.put(R.id.relativeLayout_empty_archived, 2);
        viewsWithIds.put(R.id.imageView_empty_archived, 3);
        viewsWithIds.put(R.id.textView_empty_archived, 4);
    }

    /**
     * Every bit is set at first, so hasPendingBindings is true until the first pass runs.
     */
    private long dirtyFlags = -1L;
    public ContentArchivedBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // 5 slots: the root at 0 plus the 4 ids above.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, includes, viewsWithIds));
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
            // Any non-zero flag counts as pending work.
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
        // No variable id is accepted, so every call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private ContentArchivedBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 0, the root, goes in as rootLayout; the empty state (slot 2) is a LinearLayout.
        super(bindingComponent, view, 0
    , (ImageView) bindings[3]
    , (RecyclerView) bindings[1]
    , (RelativeLayout) bindings[0]
    , (LinearLayout) bindings[2]
    , (TextView) bindings[4]
    );
        // Removes the layout tag that mapBindings read from the root; setRootTag then stores this
        // binding on the same view.
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Called last, once the tags are in place, so the first rebind is requested on a fully
        // built binding.
        invalidateAll();
    }
}
