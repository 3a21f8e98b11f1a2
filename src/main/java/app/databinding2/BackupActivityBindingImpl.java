/*
 * Creates the backup activity binding from its inflated views and tracks pending work. mapBindings
 * returns three slots, holding the coordinator root at 0, the included backup content binding at 1
 * and the toolbar at 2. The private constructor casts each slot into the parent fields and then
 * invalidates, marking this binding and the child dirty. A later executeBindings() resets the flag
 * to 0 and runs the child's pass.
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

public class BackupActivityBindingImpl extends BackupActivityBinding {
  private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(3);

  // the content layout is included at binding index 1
  static {
    // The include inside root view 0 fills binding slot 1 from R.layout.content_backup.
    includes.setIncludes(0, new String[]{"content_backup"}, new int[]{1}, new int[]{R.layout.content_backup});
  }

  private static final SparseIntArray viewIds;

  static {
    viewIds = new SparseIntArray();
    // The toolbar id maps to slot 2, which gives an array size of 3 with the root and the include.
    viewIds.put(R.id.toolbar, 2);
  }

  private long dirtyFlags = -1L;

  public BackupActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIds));
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0;
    }
    // Without this call the child would keep its pending state after this pass.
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
      // Value 2 counts as dirty because hasPendingBindings() only tests for nonzero.
      dirtyFlags = 2;
    }
    // Marks the included binding first, then calls requestRebind() for this one.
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

  private  BackupActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    super(bindingComponent, root, 1
        , (CoordinatorLayout) bindings[0]
        , (ContentBackupBinding) bindings[1]
        , (MaterialToolbar) bindings[2]
        );
    this.coordinator.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

}
