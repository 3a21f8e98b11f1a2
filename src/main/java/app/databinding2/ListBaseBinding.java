/*
 * Holds the views of a list screen with a RecyclerView and an empty-state area as public final
 * fields. A subclass fills them once through the protected constructor, and callers then reach the
 * views directly.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBaseBinding extends ViewDataBinding {

    public final ImageView imageViewEmptyArchived;
    public final RecyclerView recyclerView;
    public final RelativeLayout rootLayout;
    /**
     * Declared as LinearLayout, so code that reads it must not cast it to RelativeLayout.
     */
    public final LinearLayout relativeLayoutEmptyArchived;
    /**
     * Order, not name, decides which field each view fills.
     */
    protected ListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageViewEmptyArchived
        , RecyclerView recyclerView
        , RelativeLayout rootLayout
        , LinearLayout relativeLayoutEmptyArchived
        , TextView textViewEmptyArchived
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageViewEmptyArchived = imageViewEmptyArchived;
        this.recyclerView = recyclerView;
        this.rootLayout = rootLayout;
        this.relativeLayoutEmptyArchived = relativeLayoutEmptyArchived;
    }

}
