package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Binds the reminder settings screen: a sound row with its title text and a vibrate row with its
 * switch. It holds views only, so a rebind just clears the flags.
 */
public class FragmentSettingsReminderBinding extends ToggleScreenBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        // Seven ids in slots 1 to 7 plus the root at 0 give the 8 passed to mapBindings.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.appbar_layout, 1);
        viewsWithIds.put(R.id.toolbar, 2);
        viewsWithIds.put(R.id.scrollView, 3);
        viewsWithIds.put(R.id.linearLayout_settings_sound, 4);
        viewsWithIds.put(R.id.textView_sound, 5);
        viewsWithIds.put(R.id.linearLayout_settings_vibrate, 6);
        viewsWithIds.put(R.id.switch_vibrate, 7);
    }

    /**
     * The root is kept here because the base class has no root field.
     */
    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1L;
    public FragmentSettingsReminderBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, includes, viewsWithIds));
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

    private FragmentSettingsReminderBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Casts follow ToggleScreenBaseBinding's parameter order: the sound row comes before the
        // vibrate row.
        super(bindingComponent, view, 0
    , (AppBarLayout) bindings[1]
    , (LinearLayout) bindings[4]
    , (LinearLayout) bindings[6]
    , (ScrollView) bindings[3]
    , (SwitchMaterial) bindings[7]
    , (TextView) bindings[5]
    , (MaterialToolbar) bindings[2]
    );
        // Slot 0 holds the root view.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
