/*
 * Holds the views of a settings screen with three toggle rows, each a LinearLayout and a
 * SwitchMaterial, inside a ScrollView under a toolbar. They are public final fields set once by
 * the protected constructor.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

public abstract class SwitchSettingsBaseBinding extends ViewDataBinding {

    public final LinearLayout linearLayoutSettingsItemPosition;
    public final LinearLayout linearLayoutSettingsScheduleListPosition;
    public final LinearLayout linearLayoutSettingsShowTime;
    public final ScrollView scrollView;
    /**
     * The switches come in the order showTime, itemPosition, scheduleListPosition, while the row
     * fields above list itemPosition first. Match rows to switches by name, not by position in the
     * field list.
     */
    public final SwitchMaterial switchShowTime;
    public final SwitchMaterial switchItemPosition;
    public final SwitchMaterial switchScheduleListPosition;
    public final MaterialToolbar toolbar;
    /**
     * Fields take parameters by position, not by name, so a subclass must pass its casts in this
     * same order.
     */
    protected SwitchSettingsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBarLayout
        , LinearLayout linearLayoutSettingsItemPosition
        , LinearLayout linearLayoutSettingsScheduleListPosition
        , LinearLayout linearLayoutSettingsShowTime
        , ScrollView scrollView
        , SwitchMaterial switchShowTime
        , SwitchMaterial switchItemPosition
        , SwitchMaterial switchScheduleListPosition
        , MaterialToolbar toolbar
    ) {
        // appBarLayout is the only parameter without a field, yet it still holds the first
        // position. Dropping it from a subclass's call would shift every view after it.
        super(_bindingComponent, _root, _localFieldCount);
        this.linearLayoutSettingsItemPosition = linearLayoutSettingsItemPosition;
        this.linearLayoutSettingsScheduleListPosition = linearLayoutSettingsScheduleListPosition;
        this.linearLayoutSettingsShowTime = linearLayoutSettingsShowTime;
        this.scrollView = scrollView;
        this.switchShowTime = switchShowTime;
        this.switchItemPosition = switchItemPosition;
        this.switchScheduleListPosition = switchScheduleListPosition;
        this.toolbar = toolbar;
    }
}
