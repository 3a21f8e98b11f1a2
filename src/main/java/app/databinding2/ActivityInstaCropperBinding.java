/*
 * Abstract binding for an activity layout made of a coordinator layout and an included content
 * layout. It keeps both and adopts the included binding as a child, so the two refresh together.
 */
package app.databinding2;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

public abstract class ActivityInstaCropperBinding extends ViewDataBinding {
    public final CoordinatorLayout coordinatorLayout;
    public final InstaCropperBinding contentInstaCropper;

    protected ActivityInstaCropperBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CoordinatorLayout coordinatorLayout, InstaCropperBinding contentInstaCropper, MaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coordinatorLayout = coordinatorLayout;
        this.contentInstaCropper = contentInstaCropper;
        // Makes this binding the parent of the included one, so the child's rebind requests go
        // through this binding.
        this.setContainedBinding(this.contentInstaCropper);
    }
}
