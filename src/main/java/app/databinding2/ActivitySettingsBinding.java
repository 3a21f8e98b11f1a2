/*
 * Builds the settings screen binding. The public constructor asks mapBindings to fill a slot
 * array, with the root at 0 and each listed id at its own slot. The private constructor casts
 * those slots into SettingsBaseBinding's constructor in that class's parameter order, then clears
 * the root's tag, tags the root with this binding and schedules a first pass. executeBindings,
 * hasPendingBindings and invalidateAll share dirtyFlags under the binding's lock, and since there
 * are no variables or observed fields, a pass only clears the flags.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Binds the settings screen. View fields come from SettingsBaseBinding and nothing is bound to
 * data.
 */
public class ActivitySettingsBinding extends SettingsBaseBinding  {

    /**
     * Null, since this layout includes no other binding layout.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        // Each id keeps its slot. Adding a view needs a new slot here, a larger count at
        // mapBindings and a cast in the private constructor.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.appbar_layout, 1);
        viewsWithIds.put(R.id.toolbar, 2);
        viewsWithIds.put(R.id.scrollView, 3);
        viewsWithIds.put(R.id.linearLayout_settings, 4);
        viewsWithIds.put(R.id.linearLayout_settings_display, 5);
        viewsWithIds.put(R.id.linearLayout_settings_dark_theme, 6);
        viewsWithIds.put(R.id.image_theme, 7);
        viewsWithIds.put(R.id.linearLayout_settings_reminder_sub_header, 8);
        viewsWithIds.put(R.id.linearLayout_settings_reminder, 9);
        viewsWithIds.put(R.id.linearLayout_premium_header, 10);
        viewsWithIds.put(R.id.linearLayout_premium, 11);
        viewsWithIds.put(R.id.linearLayout_settings_backup, 12);
        viewsWithIds.put(R.id.linearLayout_settings_photo_sub_header, 13);
        viewsWithIds.put(R.id.linearLayout_settings_photo, 14);
        viewsWithIds.put(R.id.linearLayout_settings_version, 15);
        viewsWithIds.put(R.id.textView_version, 16);
        viewsWithIds.put(R.id.linearLayout_settings_about, 17);
        viewsWithIds.put(R.id.linearLayout_policy, 18);
        viewsWithIds.put(R.id.linearLayout_ad_settings, 19);
    }

    /**
     * All bits set, so a freshly built binding reports pending work.
     */
    private long dirtyFlags = -1L;
    public ActivitySettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // 20 = the root at slot 0 plus 19 ids.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 20, includes, viewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A pass writes to no view and only clears the flags, so hasPendingBindings returns
            // false until the next invalidateAll.
            dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Both -1 from construction and 1 from invalidateAll read as pending.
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
        // Runs outside the lock, after the flag is set, so the scheduled pass finds the flag
        // raised.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The binding takes no variables, so it returns false for every id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never reports a change, because no observable field is registered.
        return false;
    }

    private ActivitySettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Position decides the field. Slot 19 (linearLayout_ad_settings) is passed third and ends
        // in linearLayoutAdSettings, and slot 18 (linearLayout_policy) ends in policy. Slot 0 goes in as
        // rootLayout.
        super(bindingComponent, view, 0
    , (AppBarLayout) bindings[1]
    , (ImageView) bindings[7]
    , (LinearLayout) bindings[19]
    , (LinearLayout) bindings[18]
    , (LinearLayout) bindings[11]
    , (LinearLayout) bindings[10]
    , (LinearLayout) bindings[4]
    , (LinearLayout) bindings[17]
    , (LinearLayout) bindings[12]
    , (LinearLayout) bindings[6]
    , (LinearLayout) bindings[5]
    , (LinearLayout) bindings[14]
    , (LinearLayout) bindings[13]
    , (LinearLayout) bindings[9]
    , (LinearLayout) bindings[8]
    , (LinearLayout) bindings[15]
    , (RelativeLayout) bindings[0]
    , (ScrollView) bindings[3]
    , (TextView) bindings[16]
    , (MaterialToolbar) bindings[2]
    );
        // rootLayout was set from slot 0 by the superclass, so here it is the root view.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view after the layout tag is cleared, so the binding can
        // later be found from that view.
        setRootTag(view);
        // Comes last, so the first pass is requested only once every field is set.
        invalidateAll();
    }
}
