package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bramemex.list.widget.CustomCollapsingToolbarLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Shared view fields for the lists screen. Subclasses fill them by casting entries of the mapped
 * view array.
 */
public abstract class ListsBaseBinding extends ViewDataBinding {

    public final AppBarLayout appBarLayout;
    public final FloatingActionButton fab;
    public final ImageView imageView;
    public final RecyclerView recyclerView;
    public final RelativeLayout relativeLayout;
    public final MaterialToolbar toolbar;
    public final CustomCollapsingToolbarLayout toolbarLayout;
    /**
     * The fields are final, so each view is fixed for the binding's lifetime. Callers must pass
     * views in this exact order.
     */
    protected ListsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBarLayout
        , CoordinatorLayout coordinatorLayout
        , FloatingActionButton fab
        , ImageView imageView
        , RecyclerView recyclerView
        , RelativeLayout relativeLayout
        , TextView textView
        , MaterialToolbar toolbar
        , CustomCollapsingToolbarLayout toolbarLayout
    ) {
        // The local field count goes to ViewDataBinding, which sizes its table of observed fields
        // from it.
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.fab = fab;
        this.imageView = imageView;
        this.recyclerView = recyclerView;
        this.relativeLayout = relativeLayout;
        this.toolbar = toolbar;
        this.toolbarLayout = toolbarLayout;
    }

}
