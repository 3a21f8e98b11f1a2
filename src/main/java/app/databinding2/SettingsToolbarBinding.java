/*
 * Abstract base that stores a CoordinatorLayout, a toolbar and an included
 * ContentPhotoAnimationBinding as public final fields.
 */
package app.databinding2;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * A toolbar screen around an included photo animation settings binding.
 */
public abstract class SettingsToolbarBinding extends ViewDataBinding {
    public final CoordinatorLayout coordinatorLayoutPhoto;
    public final ContentPhotoAnimationBinding settings;
    public final MaterialToolbar toolbar;

    protected SettingsToolbarBinding(Object bindingComponent, View root, int localFieldCount, CoordinatorLayout coordinator, ContentPhotoAnimationBinding settings, MaterialToolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        // The coordinator parameter is stored as coordinatorLayoutPhoto.
        this.coordinatorLayoutPhoto = coordinator;
        this.settings = settings;
        // Makes this binding the container of settings, so rebind requests from settings pass
        // through it.
        this.setContainedBinding(this.settings);
        this.toolbar = toolbar;
    }
}
