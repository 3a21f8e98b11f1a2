/*
 * Builds the feedback screen binding. The public constructor has mapBindings collect the inflated
 * views by id into slots, and the private one casts them into FeedbackBinding, tags the root and
 * asks for a first pass. No variable or observed field is bound, so the only state is dirtyFlags,
 * which hasPendingBindings, invalidateAll and executeBindings read and write under the binding's
 * own lock.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Extends FeedbackBinding. rootLayout is inherited from it, since it is not declared here.
 */
public class ActivityFeedbackBinding extends FeedbackBinding {
  /**
   * Null, since this layout includes no other binding layout.
   */
  private static final ViewDataBinding.IncludedLayouts includes = null;

  // view ids mapped to their index in the bindings array
  private static final SparseIntArray viewIds;
  static {
    // Nine ids plus the root at 0 make the 10 slots passed to mapBindings.
    viewIds = new SparseIntArray();
    viewIds.put(R.id.appbar_layout, 1);
    viewIds.put(R.id.toolbar, 2);
    viewIds.put(R.id.scrollView, 3);
    viewIds.put(R.id.linearLayout_settings_how_to_use, 4);
    viewIds.put(R.id.linearLayout_settings_faq, 5);
    viewIds.put(R.id.linearLayout_settings_feedback_header, 6);
    viewIds.put(R.id.linearLayout_settings_review, 7);
    viewIds.put(R.id.linearLayout_settings_feedback, 8);
    viewIds.put(R.id.linearLayout_share_app_feed_back, 9);
  }

  /**
   * Starts with every bit set, so hasPendingBindings is true until the first pass runs.
   */
  private long dirtyFlags = -1L;

  public ActivityFeedbackBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewIds));
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flag is all a pass does, because no view takes a bound value.
      dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any non-zero value counts as pending, whether -1 from construction or 1 from
      // invalidateAll.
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
    // Called outside the lock and after the flag is set, so the pass it schedules finds work to
    // clear.
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variable id is accepted, so every call returns false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  private  ActivityFeedbackBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // Casts must follow FeedbackBinding's parameter order, which differs from slot order. The
    // root, slot 0, is the eighth argument.
    super(bindingComponent, root, 0
        , (AppBarLayout) bindings[1]
        , (LinearLayout) bindings[5]
        , (LinearLayout) bindings[8]
        , (LinearLayout) bindings[6]
        , (LinearLayout) bindings[4]
        , (LinearLayout) bindings[7]
        , (LinearLayout) bindings[9]
        , (RelativeLayout) bindings[0]
        , (ScrollView) bindings[3]
        , (MaterialToolbar) bindings[2]
        );
    // Clears the root's layout tag, already read by mapBindings, before setRootTag(root) stores
    // this binding on it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Last step, after the root is tagged, and sets dirtyFlags to 1 before requestRebind().
    invalidateAll();
  }

}
