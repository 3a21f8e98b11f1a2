/*
 * Base binding for the debug activity. It holds the included debug content binding and the
 * toolbar, and links the child binding in the constructor.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

public abstract class DebugActivityBinding extends ViewDataBinding {
  @NonNull
  public final ContentDebugBinding content;

  @NonNull
  public final MaterialToolbar toolbar;

  protected DebugActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ContentDebugBinding content, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    // Links the child binding so rebind requests from it go through this binding.
    setContainedBinding(this.content);
    this.toolbar = toolbar;
  }
}
