/*
 * Binds a list row with an icon and a title. mapBindings fills three slots: the root at 0, the
 * icon at 1 and the title at 2. The constructor passes them to the parent in the order icon, root,
 * title. With no variables, the only state is a one-bit dirty flag that invalidateAll() sets and
 * executeBindings() clears.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;

public class ListIconTitleAltBindingImpl extends ListIconTitleAltBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  // view ids mapped to their index in the bindings array
  private static final SparseIntArray viewIds;
  static {
    viewIds = new SparseIntArray();
    // The icon id maps to slot 1, which the constructor casts to ImageView.
    viewIds.put(R.id.imageView_list_icon, 1);
    viewIds.put(R.id.textView_list_title, 2);
  }

  private long dirtyFlags = -1L;

  public ListIconTitleAltBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root and the two mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIds));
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
      // 1 marks the binding pending until executeBindings() resets it to 0.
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

  private  ListIconTitleAltBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // The first argument is slot 1, not slot 0, because the parent lists the icon before the root.
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (RelativeLayout) bindings[0]
        , (TextView) bindings[2]
        );
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Runs last, after the root's tag is cleared, and sets dirtyFlags to 1 before requestRebind().
    invalidateAll();
  }

}
