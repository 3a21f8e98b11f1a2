/*
 * Holds the views of the backup activity: a coordinator root, a toolbar and the binding of an
 * included content layout. The constructor sets each public field once.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

public abstract class BackupActivityBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ContentBackupBinding content;

  @NonNull
  public final MaterialToolbar toolbar;

  protected BackupActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout coordinator, ContentBackupBinding content, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinator = coordinator;
    this.content = content;
    // Makes the included binding a child of this one, so its rebind requests are routed through
    // this binding.
    setContainedBinding(this.content);
    this.toolbar = toolbar;
  }
}
