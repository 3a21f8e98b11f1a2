/*
 * Holds the views of a collapsing-toolbar screen with a RecyclerView, a floating action button and
 * an empty-state area. They are public final fields that a subclass fills once through the
 * protected constructor.
 */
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

public abstract class ListsBaseBinding extends ViewDataBinding {

    public final AppBarLayout appBarLayout;
    public final FloatingActionButton fab;
    public final ImageView imageViewEmptyLists;
    public final RecyclerView recyclerView;
    public final RelativeLayout relativeLayoutEmptyLists;
    public final MaterialToolbar toolbar;
    public final CustomCollapsingToolbarLayout toolbarLayout;
    /**
     * Arguments are matched by position, so a subclass must pass them in exactly this order.
     * coordinatorLayout and textViewEmptyList are taken but not stored, so callers reach only the
     * other seven views through fields.
     */
    protected ListsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBarLayout
        , CoordinatorLayout coordinatorLayout
        , FloatingActionButton fab
        , ImageView imageViewEmptyLists
        , RecyclerView recyclerView
        , RelativeLayout relativeLayoutEmptyLists
        , TextView textViewEmptyList
        , MaterialToolbar toolbar
        , CustomCollapsingToolbarLayout toolbarLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.fab = fab;
        this.imageViewEmptyLists = imageViewEmptyLists;
        this.recyclerView = recyclerView;
        this.relativeLayoutEmptyLists = relativeLayoutEmptyLists;
        this.toolbar = toolbar;
        this.toolbarLayout = toolbarLayout;
    }

}
