/*
 * Base binding for a drawer divider row, which has no child views or variables. It offers static
 * inflate methods that build the binding from R.layout.row_drawer_divider.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;

public abstract class RowDrawerDividerBinding extends ViewDataBinding {
  protected RowDrawerDividerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Delegates to the four-argument overload, passing DataBindingUtil.getDefaultComponent() as the component.
   */
  @NonNull
  public static RowDrawerDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.row_drawer_divider through inflateInternal with the given component.
   * attachToRoot decides whether the view is added to root.
   */
  @Deprecated
  @NonNull
  public static RowDrawerDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.row_drawer_divider, root, attachToRoot, component);
  }
}
