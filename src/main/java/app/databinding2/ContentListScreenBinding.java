/*
 * Abstract base whose constructor fixes the coordinator, toolbar and included
 * ContentListsItemBinding as public final fields that callers read directly.
 */
package app.databinding2;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * A toolbar screen around an included list editor content binding.
 */
public abstract class ContentListScreenBinding extends ViewDataBinding {
    public final ContentListsItemBinding contentList;
    public final CoordinatorLayout coordinator;
    public final MaterialToolbar toolbar;

    protected ContentListScreenBinding(Object bindingComponent, View root, int localFieldCount, CoordinatorLayout coordinator, ContentListsItemBinding contentList, MaterialToolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.coordinator = coordinator;
        this.contentList = contentList;
        // Registers contentList as contained so its rebind requests go through this binding; the
        // field must already be assigned at this point.
        this.setContainedBinding(this.contentList);
        this.toolbar = toolbar;
    }
}
