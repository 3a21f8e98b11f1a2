/*
 * Holds the views of a settings screen with a sound row, a vibrate row, a SwitchMaterial and a
 * sound TextView, inside a ScrollView under a toolbar. They are public final fields assigned once
 * by the protected constructor.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

public abstract class ToggleScreenBaseBinding extends ViewDataBinding {

    public final LinearLayout linearLayoutSettingsSound;
    public final LinearLayout linearLayoutSettingsVibrate;
    public final ScrollView scrollView;
    public final SwitchMaterial switchVibrate;
    public final TextView textViewSound;
    public final MaterialToolbar toolbar;
    /**
     * Arguments bind by position, so a subclass must pass its casts in this order. appBarLayout is
     * accepted first but gets no field.
     */
    protected ToggleScreenBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBarLayout
        , LinearLayout linearLayoutSettingsSound
        , LinearLayout linearLayoutSettingsVibrate
        , ScrollView scrollView
        , SwitchMaterial switchVibrate
        , TextView textViewSound
        , MaterialToolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.linearLayoutSettingsSound = linearLayoutSettingsSound;
        this.linearLayoutSettingsVibrate = linearLayoutSettingsVibrate;
        this.scrollView = scrollView;
        this.switchVibrate = switchVibrate;
        this.textViewSound = textViewSound;
        this.toolbar = toolbar;
    }
}
