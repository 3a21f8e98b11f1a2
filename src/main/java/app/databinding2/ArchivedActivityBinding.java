/*
 * Holds the views of the archived-items activity: a coordinator root, a toolbar and the binding of
 * an included content layout. The constructor assigns each public field once.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

public abstract class ArchivedActivityBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ContentArchivedBinding content;

  @NonNull
  public final MaterialToolbar toolbar;

  protected ArchivedActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout coordinator, ContentArchivedBinding content, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinator = coordinator;
    this.content = content;
    // Links the included binding to this one, so rebind requests from the child go through this
    // binding.
    setContainedBinding(this.content);
    this.toolbar = toolbar;
  }
}
