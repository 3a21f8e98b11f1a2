/*
 * Binds the drawer divider row, whose only view is its RelativeLayout root. With no includes and
 * no view ids, mapBindings returns a one-slot array holding the root. The constructor stores that
 * root and clears its tag, then invalidates. The resulting dirty flag is cleared by the next
 * executeBindings().
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class RowDrawerDividerBindingImpl extends RowDrawerDividerBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * No child ids are mapped, so only the root is found.
   */
  private static final SparseIntArray viewIds = null;

  // views
  @NonNull
  private final RelativeLayout rootLayout;

  private long dirtyFlags = -1L;

  public RowDrawerDividerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // One slot, which holds the root at index 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewIds));
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 1 marks the binding pending, and executeBindings() resets it to 0.
      dirtyFlags = 1;
    }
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

  private  RowDrawerDividerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        );
    // The cast requires the layout's root to be a RelativeLayout.
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Called last, after the root tag is cleared, and sets dirtyFlags to 1 before requestRebind().
    invalidateAll();
  }

}
