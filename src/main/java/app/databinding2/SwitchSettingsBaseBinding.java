package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Shared view fields for a screen of switch rows.
 */
public abstract class SwitchSettingsBaseBinding extends ViewDataBinding {

    public final LinearLayout linearLayout;
    public final LinearLayout linearLayoutShowTime;
    public final LinearLayout linearLayoutItemPosition;
    public final ScrollView scrollView;
    public final SwitchMaterial switchShowTime;
    public final SwitchMaterial switchItemPosition;
    public final SwitchMaterial switchScheduleListPosition;
    public final MaterialToolbar toolbar;
    /**
     * Fields take parameters by position, not by name. switchItemPosition fills switchShowTime,
     * textViewItemPosition fills switchItemPosition, textViewScheduleListPosition fills
     * switchScheduleListPosition, and linearLayout2 fills linearLayoutShowTime.
     */
    protected SwitchSettingsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBarLayout
        , LinearLayout linearLayout
        , LinearLayout linearLayout2
        , LinearLayout linearLayoutItemPosition
        , ScrollView scrollView
        , SwitchMaterial switchItemPosition
        , SwitchMaterial textViewItemPosition
        , SwitchMaterial textViewScheduleListPosition
        , MaterialToolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.linearLayout = linearLayout;
        this.linearLayoutShowTime = linearLayout2;
        this.linearLayoutItemPosition = linearLayoutItemPosition;
        this.scrollView = scrollView;
        this.switchShowTime = switchItemPosition;
        this.switchItemPosition = textViewItemPosition;
        this.switchScheduleListPosition = textViewScheduleListPosition;
        this.toolbar = toolbar;
    }
}
