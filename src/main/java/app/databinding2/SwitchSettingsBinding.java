/*
 * Binds the three-switch settings screen: nine id'd views and the root are mapped into ten slots
 * and cast into SwitchSettingsBaseBinding's arguments, and the root is kept in a private field
 * here. Binding state is only dirtyFlags, raised by invalidateAll and cleared by executeBindings.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class SwitchSettingsBinding extends SwitchSettingsBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        // Each row is followed by its switch in slot order, for example the show-time row at 4,
        // then its switch at 5. The private constructor reads these slots by number.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.appbar_layout, 1);
        viewsWithIds.put(R.id.toolbar, 2);
        viewsWithIds.put(R.id.scrollView, 3);
        viewsWithIds.put(R.id.linearLayout_settings_show_time, 4);
        viewsWithIds.put(R.id.switch_show_time, 5);
        viewsWithIds.put(R.id.linearLayout_settings_item_position, 6);
        viewsWithIds.put(R.id.switch_item_position, 7);
        viewsWithIds.put(R.id.linearLayout_settings_schedule_list_position, 8);
        viewsWithIds.put(R.id.switch_schedule_list_position, 9);
    }

    /**
     * Kept here because the parent has no root field; it is slot 0.
     */
    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1L;
    public SwitchSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Ten slots: the root at 0 plus ids 1 to 9.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, includes, viewsWithIds));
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

    private SwitchSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Rows go in the parent's order: item position (slot 6), schedule list position (8), show
        // time (4). Switches go show time (5), item position (7), schedule list position (9).
        super(bindingComponent, view, 0
    , (AppBarLayout) bindings[1]
    , (LinearLayout) bindings[6]
    , (LinearLayout) bindings[8]
    , (LinearLayout) bindings[4]
    , (ScrollView) bindings[3]
    , (SwitchMaterial) bindings[5]
    , (SwitchMaterial) bindings[7]
    , (SwitchMaterial) bindings[9]
    , (MaterialToolbar) bindings[2]
    );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Last step, so the initial rebind is requested only once rootLayout and every parent
        // field are set.
        invalidateAll();
    }
}
