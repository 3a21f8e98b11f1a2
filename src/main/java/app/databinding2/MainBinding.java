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
 * Holds the main screen views. Every field is final and set only in the constructor.
 */
public abstract class MainBinding extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final RelativeLayout relativeLayout;
    public final BottomNavigationView bottomNavigation;
    public final TextInputEditText searchInput;
    public final ImageView iconLeft;
    public final ImageView iconRight;
    public final ImageView iconTop;
    public final ImageView iconBottom;
    public final ImageView iconCenter;
    public final LinearLayout linearLayout;
    /**
     * This is the app's CustomRecyclerView type, so a subclass must cast its slot to that type
     * rather than RecyclerView.
     */
    public final CustomRecyclerView recyclerView;
    public final RelativeLayout sectionOne;
    public final RelativeLayout sectionTwo;
    public final RelativeLayout sectionThree;
    public final RelativeLayout sectionFour;
    public final RelativeLayout sectionFive;
    public final LinearLayout footer;
    public final RelativeLayout sectionSix;
    public final TextView title;
    public final MaterialToolbar toolbar;

    /**
     * Argument order differs from field order. For example, recyclerView follows linearLayout and
     * extraLayout, so a subclass must match positions, not names.
     */
    protected MainBinding(Object bindingComponent, View root, int localFieldCount, AppBarLayout appBar, RelativeLayout relativeLayout, BottomNavigationView bottomNavigation, TextInputEditText searchInput, ImageView iconLeft, ImageView iconRight, ImageView iconTop, ImageView iconBottom, ImageView iconCenter, LinearLayout linearLayout, LinearLayout extraLayout, CustomRecyclerView recyclerView, RelativeLayout sectionOne, RelativeLayout sectionTwo, RelativeLayout sectionThree, RelativeLayout sectionFour, RelativeLayout sectionFive, LinearLayout footer, RelativeLayout sectionSix, RelativeLayout extraSection, TextView title, MaterialToolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.relativeLayout = relativeLayout;
        this.bottomNavigation = bottomNavigation;
        this.searchInput = searchInput;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.iconTop = iconTop;
        this.iconBottom = iconBottom;
        this.iconCenter = iconCenter;
        this.linearLayout = linearLayout;
        this.recyclerView = recyclerView;
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
        this.sectionThree = sectionThree;
        this.sectionFour = sectionFour;
        this.sectionFive = sectionFive;
        this.footer = footer;
        this.sectionSix = sectionSix;
        this.title = title;
        this.toolbar = toolbar;
    }
}
