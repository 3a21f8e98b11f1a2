/*
 * Binds an archived list item row as a RowArchivedItemBinding. mapBindings fills ten slots, with
 * the root at 0 and nine ids at 1 to 9. The constructor passes those nine views to the superclass
 * and keeps the root in a private field. There are no variables or observed fields, so the only
 * state is the dirty flag set by invalidateAll() and cleared by executeBindings(). For example,
 * R.id.text_title maps to slot 5, which is cast to TextView.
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

public class ListItemArchivedBindingImpl extends RowArchivedItemBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  // view ids mapped to their index in the bindings array
  private static final SparseIntArray viewIds;
  static {
    viewIds = new SparseIntArray();
    // Slots 1 to 9 are assigned here; the root takes slot 0.
    viewIds.put(R.id.layout_item_archived, 1);
    viewIds.put(R.id.image_check, 2);
    viewIds.put(R.id.layout_item_text_block, 3);
    viewIds.put(R.id.layout_item_text_block_main, 4);
    viewIds.put(R.id.text_title, 5);
    viewIds.put(R.id.layout_due_date, 6);
    viewIds.put(R.id.image_due_date, 7);
    viewIds.put(R.id.text_due_date, 8);
    viewIds.put(R.id.text_modified, 9);
  }

  // views
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * -1L has every bit set, so the binding reads as dirty until executeBindings() first clears it.
   */
  private long dirtyFlags = -1L;

  public ListItemArchivedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 10 is the highest index, 9, plus one for the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewIds));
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
      // Replaces the all-bits value with 1, which still reads as pending.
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

  private  ListItemArchivedBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root,
      Object[] bindings) {
    // Nine views, cast to ImageView, RelativeLayout or TextView, are passed in the superclass
    // constructor's order, not in slot order.
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (ImageView) bindings[7]
        , (RelativeLayout) bindings[6]
        , (RelativeLayout) bindings[1]
        , (RelativeLayout) bindings[3]
        , (RelativeLayout) bindings[4]
        , (TextView) bindings[8]
        , (TextView) bindings[9]
        , (TextView) bindings[5]
        );
    // The root is stored here because it is not among the arguments passed to super.
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Runs last, so every field exists before dirtyFlags is set to 1 and requestRebind() is called.
    invalidateAll();
  }

}
