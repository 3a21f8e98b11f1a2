/*
 * Abstract holder for a toolbar screen whose constructor stores the CoordinatorLayout, toolbar,
 * title TextView and an included ListItemEditBinding as public final fields, and registers the
 * include as contained.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

public abstract class ContentListItemToolbarBinding extends ViewDataBinding {
    public final CoordinatorLayout coordinator;
    public final ListItemEditBinding contentListItem;
    public final MaterialToolbar toolbar;
    public final TextView toolbarTitle;

    protected ContentListItemToolbarBinding(Object bindingComponent, View root, int localFieldCount, CoordinatorLayout coordinator, ListItemEditBinding contentListItem, MaterialToolbar toolbar, TextView toolbarTitle) {
        super(bindingComponent, root, localFieldCount);
        this.coordinator = coordinator;
        this.contentListItem = contentListItem;
        // Makes this binding the include's container, so rebind requests from contentListItem are
        // routed through this binding.
        this.setContainedBinding(this.contentListItem);
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }
}
