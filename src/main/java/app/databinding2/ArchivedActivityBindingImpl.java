/*
 * Builds the archived activity binding from an inflated view tree and tracks whether a binding
 * pass is due. The public constructor has mapBindings fill a three-slot array: slot 0 is the root
 * coordinator, slot 1 the included content binding and slot 2 the toolbar. The private constructor
 * casts those slots, then calls invalidateAll(), which marks this binding and the included one
 * dirty. executeBindings() clears the flag and runs the child's pass, and hasPendingBindings()
 * stays true while either is dirty.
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

public class ArchivedActivityBindingImpl extends ArchivedActivityBinding {
  private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(3);

  // the content layout is included at binding index 1
  static {
    // Within root view 0, one include is mapped to binding slot 1 and inflated from
    // R.layout.content_archived.
    includes.setIncludes(0, new String[]{"content_archived"}, new int[]{1},
        new int[]{R.layout.content_archived});
  }

  private static final SparseIntArray viewIds;

  static {
    viewIds = new SparseIntArray();
    viewIds.put(R.id.toolbar, 2);
  }

  /**
   * Starts at -1L so the binding is pending from creation. The constructor's invalidateAll() then
   * replaces it with 2.
   */
  private long dirtyFlags = -1L;

  public ArchivedActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIds));
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0;
    }
    ViewDataBinding.executeBindingsOn(content);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Read outside the lock, so a child that is still dirty keeps this binding pending after its
    // own flag is 0.
    if (content.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 2;
    }
    // The included binding is marked before requestRebind() is called for this one.
    content.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variables are declared, so every id is refused.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  private  ArchivedActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    super(bindingComponent, root, 1
        , (CoordinatorLayout) bindings[0]
        , (ContentArchivedBinding) bindings[1]
        , (MaterialToolbar) bindings[2]
        );
    this.coordinator.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

}
