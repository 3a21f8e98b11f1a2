package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shared view fields for a list with an empty-state image.
 */
public abstract class ListBaseBinding extends ViewDataBinding {

    public final ImageView imageView;
    public final RecyclerView recyclerView;
    public final RelativeLayout relativeLayout;
    public final LinearLayout linearLayout;
    /**
     * The parameter named textView is a LinearLayout and ends up in linearLayout. Order, not name,
     * decides which field each view fills.
     */
    protected ListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageView
        , RecyclerView recyclerView
        , RelativeLayout relativeLayout
        , LinearLayout textView
        , TextView textView2
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.recyclerView = recyclerView;
        this.relativeLayout = relativeLayout;
        this.linearLayout = textView;
    }

}
