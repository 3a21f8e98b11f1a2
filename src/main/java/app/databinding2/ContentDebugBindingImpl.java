/*
 * Binds the debug content layout. mapBindings fills five slots: the root RelativeLayout at 0, the
 * three buttons at 1 to 3 and the text view at 4. The private constructor casts slots 1 to 4 into
 * the parent's fields and keeps the root privately. invalidateAll() then sets dirtyFlags to 1, and
 * executeBindings() resets it to 0, since there are no expressions to evaluate.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.google.android.material.button.MaterialButton;

public class ContentDebugBindingImpl extends ContentDebugBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  // view ids mapped to their index in the bindings array
  private static final SparseIntArray viewIds;
  static {
    viewIds = new SparseIntArray();
    // R.id.button, not R.id.button1, fills slot 1, which becomes the parent's button1.
    viewIds.put(R.id.button, 1);
    viewIds.put(R.id.button2, 2);
    viewIds.put(R.id.button3, 3);
    viewIds.put(R.id.textView, 4);
  }

  // views
  @NonNull
  private final RelativeLayout rootLayout;

  private long dirtyFlags = -1L;

  public ContentDebugBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots, for indexes 0 through 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIds));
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

  private  ContentDebugBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (MaterialButton) bindings[1]
        , (MaterialButton) bindings[2]
        , (MaterialButton) bindings[3]
        , (TextView) bindings[4]
        );
    // Slot 0 is always the root passed to mapBindings, so this cast requires the layout's root to
    // be a RelativeLayout.
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Runs after rootLayout is set, and sets dirtyFlags to 1 before requestRebind().
    invalidateAll();
  }

}
