/*
 * Binds the debug activity layout: the coordinator root in slot 0, the included debug content in
 * slot 1 and the toolbar in slot 2. Unlike its parent's public fields, the coordinator is kept in
 * a private field here. Invalidating sets this binding's flag to 2 and also invalidates the child.
 * executeBindings() clears the flag and runs the child's pass, and hasPendingBindings() checks
 * both.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.google.android.material.appbar.MaterialToolbar;

public class DebugActivityBindingImpl extends DebugActivityBinding {
  private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(3);

  // the content layout is included at binding index 1
  static {
    // The include in root view 0 fills binding slot 1 from R.layout.content_debug.
    includes.setIncludes(0, new String[]{"content_debug"}, new int[]{1}, new int[]{R.layout.content_debug});
  }

  private static final SparseIntArray viewIds;

  static {
    viewIds = new SparseIntArray();
    viewIds.put(R.id.toolbar, 2);
  }

  // views
  @NonNull
  private final CoordinatorLayout coordinator;

  private long dirtyFlags = -1L;

  public DebugActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIds));
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0;
    }
    // Passes the binding pass on to the included content binding.
    ViewDataBinding.executeBindingsOn(content);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    if (content.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Any nonzero value is pending, and 2 is the bit this binding uses.
      dirtyFlags = 2;
    }
    // The included binding is marked before requestRebind() runs for this one.
    content.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  private  DebugActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    super(bindingComponent, root, 1
        , (ContentDebugBinding) bindings[1]
        , (MaterialToolbar) bindings[2]
        );
    // Assigned before setTag(null) is called, since that call would fail on a null field.
    this.coordinator = (CoordinatorLayout) bindings[0];
    this.coordinator.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

}
