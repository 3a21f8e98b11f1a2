/*
 * Holds the views of a screen with a RecyclerView, a progress bar, an empty-state area, a premium
 * alert and a debug button, inside a NestedScrollView below a toolbar. They are public final
 * fields set once by the protected constructor.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public abstract class SkuBaseBinding extends ViewDataBinding {

    public final MaterialButton debugButton;
    public final RelativeLayout centerView;
    public final ImageView emptyImage;
    public final LinearLayout premiumAlert;
    public final ProgressBar progressBar;
    public final RecyclerView skuRecyclerView;
    public final LinearLayout emptyLayout;
    /**
     * Holds the root in the parent, so a subclass such as SkuListBinding can clear its tag without
     * a root field of its own.
     */
    public final RelativeLayout rootLayout;
    /**
     * Typed NestedScrollView, unlike the ScrollView fields of the settings bindings.
     */
    public final NestedScrollView scrollView;
    public final MaterialToolbar toolbar;
    /**
     * Parameters are positional, and several fields are renamed from them. buttonDebugSku becomes
     * debugButton, linearLayoutPremiumAlert becomes premiumAlert and progressbarSku becomes
     * progressBar. recyclerViewSku becomes skuRecyclerView, and relativeLayoutEmptySku becomes
     * emptyLayout, which is a LinearLayout.
     */
    protected SkuBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBarLayout
        , MaterialButton buttonDebugSku
        , RelativeLayout centerView
        , ImageView emptyImage
        , ImageView imageViewReminder
        , LinearLayout linearLayoutPremiumAlert
        , ProgressBar progressbarSku
        , RecyclerView recyclerViewSku
        , LinearLayout relativeLayoutEmptySku
        , RelativeLayout rootLayout
        , NestedScrollView scrollView
        , TextView textViewSkuError
        , MaterialToolbar toolbar
    ) {
        // Ten of the thirteen views get a field. appBarLayout, imageViewReminder and
        // textViewSkuError are taken but not stored, so callers cannot reach them through this
        // binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.debugButton = buttonDebugSku;
        this.centerView = centerView;
        this.emptyImage = emptyImage;
        this.premiumAlert = linearLayoutPremiumAlert;
        this.progressBar = progressbarSku;
        this.skuRecyclerView = recyclerViewSku;
        this.emptyLayout = relativeLayoutEmptySku;
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
    }
}
