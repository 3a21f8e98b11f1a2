/*
 * Binds the backup content layout, which has no includes and no variables. mapBindings fills nine
 * slots: slot 0 is the root and slots 1 to 8 are found through viewIds. The private constructor
 * casts them into ContentBackupBinding's fields. invalidateAll() then marks the binding dirty
 * until executeBindings() clears it. For example, R.id.textView_backup_date maps to slot 6, which
 * is cast to TextView and stored as backupDateText.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.google.android.material.button.MaterialButton;

public class ContentBackupBindingImpl extends ContentBackupBinding {
  /**
   * With no includes, mapBindings relies only on viewIds and the root.
   */
  private static final ViewDataBinding.IncludedLayouts includes = null;

  // view ids mapped to their index in the bindings array
  private static final SparseIntArray viewIds;
  static {
    viewIds = new SparseIntArray();
    // Slot 0 is never listed here because mapBindings reserves it for the root view.
    viewIds.put(R.id.scrollView, 1);
    viewIds.put(R.id.linearLayout_backup_alert, 2);
    viewIds.put(R.id.imageView_reminder, 3);
    viewIds.put(R.id.button_learn_more, 4);
    viewIds.put(R.id.linearLayout_settings_manual_backup, 5);
    viewIds.put(R.id.textView_backup_date, 6);
    viewIds.put(R.id.linearLayout_settings_manual_restore, 7);
    viewIds.put(R.id.linearLayout_settings_manual_sign_out, 8);
  }

  private long dirtyFlags = -1L;

  public ContentBackupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count of 9 must cover the highest index in viewIds, which is 8, plus one.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewIds));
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
      // 1 is the only dirty bit used, and any nonzero value reads as pending.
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

  private  ContentBackupBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root,
      Object[] bindings) {
    // Casts follow the parameter order of ContentBackupBinding. bindings[0], the root view,
    // becomes rootLayout, and slots 3 and 2 are passed but not stored.
    super(bindingComponent, root, 0
        , (MaterialButton) bindings[4]
        , (RelativeLayout) bindings[0]
        , (ImageView) bindings[3]
        , (LinearLayout) bindings[2]
        , (LinearLayout) bindings[5]
        , (LinearLayout) bindings[7]
        , (LinearLayout) bindings[8]
        , (ScrollView) bindings[1]
        , (TextView) bindings[6]
        );
    // Clears the root's tag once the view mapping is complete.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Called last, after all fields are assigned, and sets dirtyFlags to 1 before requestRebind().
    invalidateAll();
  }

}
