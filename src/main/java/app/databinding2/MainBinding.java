/*
 * Abstract holder for the main screen's views: app bar, toolbar, bottom navigation, the
 * create-item row with its text input and icons, a CustomRecyclerView, the empty-list views, the
 * ad background and divider layouts, and the bang views. The protected constructor receives every
 * view from a subclass and copies it into a public final field that callers read directly. The
 * class holds no variables and no binding logic of its own.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.bramemex.list.widget.CustomRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Being abstract, it is created only through a subclass that calls the constructor with views from
 * its layout.
 */
public abstract class MainBinding extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final RelativeLayout bangView;
    public final BottomNavigationView bottomNavigation;
    /**
     * Final, so the same input view reference holds for the binding's whole life.
     */
    public final TextInputEditText editTextCreateItem;
    public final ImageView imageBang;
    public final ImageView imageBangPhoto;
    public final ImageView imageViewCalendar;
    public final ImageView imageViewCreateItem;
    public final ImageView imageViewEmptyList;
    public final LinearLayout linearLayoutCreateItem;
    /**
     * Typed as the app's CustomRecyclerView, so its own members are reachable without a cast.
     */
    public final CustomRecyclerView recyclerView;
    public final RelativeLayout relativeLayoutAdBackground;
    public final RelativeLayout relativeLayoutAdDivider;
    public final RelativeLayout relativeLayoutAdDividerTop;
    public final RelativeLayout relativeLayoutBang;
    public final RelativeLayout relativeLayoutCreateItemDivider;
    /**
     * Holds a LinearLayout despite its name, so it cannot be cast to RelativeLayout.
     */
    public final LinearLayout relativeLayoutEmptyList;
    /**
     * Set from the rootLayout argument, which is separate from the View root given to
     * ViewDataBinding.
     */
    public final RelativeLayout rootLayout;
    public final TextView textViewEmptyList;
    public final MaterialToolbar toolbar;

    /**
     * Argument order differs from field order. For example, recyclerView follows
     * linearLayoutCreateItem and linearLayoutCreateItemAndAd, so a subclass must match positions,
     * not names.
     */
    protected MainBinding(Object bindingComponent, View root, int localFieldCount, AppBarLayout appBar, RelativeLayout bangView, BottomNavigationView bottomNavigation, TextInputEditText editTextCreateItem, ImageView imageBang, ImageView imageBangPhoto, ImageView imageViewCalendar, ImageView imageViewCreateItem, ImageView imageViewEmptyList, LinearLayout linearLayoutCreateItem, LinearLayout linearLayoutCreateItemAndAd, CustomRecyclerView recyclerView, RelativeLayout relativeLayoutAdBackground, RelativeLayout relativeLayoutAdDivider, RelativeLayout relativeLayoutAdDividerTop, RelativeLayout relativeLayoutBang, RelativeLayout relativeLayoutCreateItemDivider, LinearLayout relativeLayoutEmptyList, RelativeLayout rootLayout, RelativeLayout relativeLayoutMain, TextView textViewEmptyList, MaterialToolbar toolbar) {
        // The subclass chooses localFieldCount, which sizes the superclass's per-field observer
        // storage; a layout with no observed fields passes 0.
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.bangView = bangView;
        this.bottomNavigation = bottomNavigation;
        this.editTextCreateItem = editTextCreateItem;
        this.imageBang = imageBang;
        this.imageBangPhoto = imageBangPhoto;
        this.imageViewCalendar = imageViewCalendar;
        this.imageViewCreateItem = imageViewCreateItem;
        this.imageViewEmptyList = imageViewEmptyList;
        this.linearLayoutCreateItem = linearLayoutCreateItem;
        this.recyclerView = recyclerView;
        this.relativeLayoutAdBackground = relativeLayoutAdBackground;
        this.relativeLayoutAdDivider = relativeLayoutAdDivider;
        this.relativeLayoutAdDividerTop = relativeLayoutAdDividerTop;
        this.relativeLayoutBang = relativeLayoutBang;
        this.relativeLayoutCreateItemDivider = relativeLayoutCreateItemDivider;
        this.relativeLayoutEmptyList = relativeLayoutEmptyList;
        this.rootLayout = rootLayout;
        this.textViewEmptyList = textViewEmptyList;
        this.toolbar = toolbar;
    }
}
