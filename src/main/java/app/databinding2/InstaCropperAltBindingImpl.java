/*
 * An alternative binding for the cropper layout that builds an InstaCropperBinding from the same
 * view ids. mapBindings fills three slots: root at 0, cropper view at 1 and mask image at 2. The
 * private constructor passes them to the parent in its order of root, mask and cropper. Dirty
 * tracking uses one bit, set by invalidateAll() and cleared by executeBindings().
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.bramemex.list.settings.instaCropper.InstaCropperView;

public class InstaCropperAltBindingImpl extends InstaCropperBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  // view ids mapped to their index in the bindings array
  private static final SparseIntArray viewIds;
  static {
    viewIds = new SparseIntArray();
    // The cropper view and the mask keep indexes 1 and 2, matching the casts in the constructor.
    viewIds.put(R.id.instaCropperView, 1);
    viewIds.put(R.id.imageView_cropper_mask, 2);
  }

  private long dirtyFlags = -1L;

  public InstaCropperAltBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root plus the two ids above.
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

  private  InstaCropperAltBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // The order here is slot 0, then 2, then 1, following the parent constructor's parameters
    // rather than the slot order.
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[0]
        , (ImageView) bindings[2]
        , (InstaCropperView) bindings[1]
        );
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Runs last, and sets dirtyFlags to 1 before requestRebind().
    invalidateAll();
  }

}
