/*
 * Binds the main list screen by mapping 21 id'd views plus the root into a 22-slot array and
 * passing them, cast, to MainBinding's constructor. It has no layout variables or observables, so
 * its binding state is one pending flag: invalidateAll raises it and requests a rebind, and
 * executeBindings lowers it. The constructor ends with invalidateAll so a binding pass is
 * scheduled right after construction.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.bramemex.list.widget.CustomRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;

public class ListScreenBinding extends MainBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        // Each id gets a fixed slot, and the constructor's casts read these same slot numbers.
        // Changing one side without the other puts the wrong view into a field or throws a
        // ClassCastException.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.appbar_layout, 1);
        viewsWithIds.put(R.id.toolbar, 2);
        viewsWithIds.put(R.id.relativeLayout_main, 3);
        viewsWithIds.put(R.id.recyclerView_list, 4);
        viewsWithIds.put(R.id.relativeLayout_empty_list, 5);
        viewsWithIds.put(R.id.imageView_empty_list, 6);
        viewsWithIds.put(R.id.text_view_empty_list, 7);
        viewsWithIds.put(R.id.bottomView, 8);
        viewsWithIds.put(R.id.linearLayout_create_item_and_ad, 9);
        viewsWithIds.put(R.id.relativeLayout_create_item_divider, 10);
        viewsWithIds.put(R.id.linearLayout_create_item, 11);
        viewsWithIds.put(R.id.imageView_calendar, 12);
        viewsWithIds.put(R.id.editText_create_item, 13);
        viewsWithIds.put(R.id.imageView_create_item, 14);
        viewsWithIds.put(R.id.relativeLayout_ad_divider_top, 15);
        viewsWithIds.put(R.id.relativeLayout_ad_divider, 16);
        viewsWithIds.put(R.id.relativeLayout_ad_background, 17);
        viewsWithIds.put(R.id.bangView, 18);
        viewsWithIds.put(R.id.relativeLayout_bang, 19);
        viewsWithIds.put(R.id.image_bang, 20);
        viewsWithIds.put(R.id.image_bang_photo, 21);
    }

    /**
     * -1 marks every binding dirty, so hasPendingBindings is true before the first
     * executeBindings.
     */
    private long dirtyFlags = -1L;
    public ListScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // 22 covers slot 0 for the root and slots 1 to 21 for the ids.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 22, includes, viewsWithIds));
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
        // No layout variables exist, so every variableId is reported as not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private ListScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Casts go in MainBinding's parameter order, not slot order. For example, the second
        // argument is slot 18 (R.id.bangView) and the last is slot 2 (the toolbar). A local field
        // count of 0 matches onFieldChange having nothing to observe.
        super(bindingComponent, view, 0
    , (AppBarLayout) bindings[1]
    , (RelativeLayout) bindings[18]
    , (BottomNavigationView) bindings[8]
    , (TextInputEditText) bindings[13]
    , (ImageView) bindings[20]
    , (ImageView) bindings[21]
    , (ImageView) bindings[12]
    , (ImageView) bindings[14]
    , (ImageView) bindings[6]
    , (LinearLayout) bindings[11]
    , (LinearLayout) bindings[9]
    , (CustomRecyclerView) bindings[4]
    , (RelativeLayout) bindings[17]
    , (RelativeLayout) bindings[16]
    , (RelativeLayout) bindings[15]
    , (RelativeLayout) bindings[19]
    , (RelativeLayout) bindings[10]
    , (LinearLayout) bindings[5]
    , (RelativeLayout) bindings[0]
    , (RelativeLayout) bindings[3]
    , (TextView) bindings[7]
    , (MaterialToolbar) bindings[2]
    );
        // rootLayout is inherited, since this class declares none. This clears any tag on that
        // view before setRootTag attaches this binding to view.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
