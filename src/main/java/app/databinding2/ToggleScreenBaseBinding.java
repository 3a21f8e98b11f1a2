package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Shared view fields for a screen with a switch row and a text view.
 */
public abstract class ToggleScreenBaseBinding extends ViewDataBinding {

    public final LinearLayout linearLayout;
    public final LinearLayout linearLayoutSecond;
    public final ScrollView scrollView;
    public final SwitchMaterial switchView;
    public final TextView textView;
    public final MaterialToolbar toolbar;
    /**
     * Fields are final and filled in parameter order, so a subclass must pass its casts in this
     * same order.
     */
    protected ToggleScreenBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBarLayout
        , LinearLayout linearLayout
        , LinearLayout linearLayoutSecond
        , ScrollView scrollView
        , SwitchMaterial switchView
        , TextView textView
        , MaterialToolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.linearLayout = linearLayout;
        this.linearLayoutSecond = linearLayoutSecond;
        this.scrollView = scrollView;
        this.switchView = switchView;
        this.textView = textView;
        this.toolbar = toolbar;
    }
}
