/*
 * Abstract binding for the license activity layout. It holds the coordinator layout, the toolbar
 * and the included license content binding, and adopts that binding as a child so its refreshes
 * run through this one.
 */
package app.databinding2;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

public abstract class ActivityLicenseBinding extends ViewDataBinding {
    public final CoordinatorLayout coordinatorLayout;
    public final LicenseContentBinding contentLicense;
    public final MaterialToolbar toolbar;

    protected ActivityLicenseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CoordinatorLayout coordinatorLayout, LicenseContentBinding contentLicense,
            MaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coordinatorLayout = coordinatorLayout;
        this.contentLicense = contentLicense;
        // Registered as contained, so rebind requests from the content binding reach this parent.
        this.setContainedBinding(this.contentLicense);
        this.toolbar = toolbar;
    }
}
