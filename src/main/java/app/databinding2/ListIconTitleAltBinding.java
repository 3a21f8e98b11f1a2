/*
 * Base binding for a list row with an icon and a title under a RelativeLayout root. Subclasses
 * supply the three views, and each public field is assigned once.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ListIconTitleAltBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView title;

  protected ListIconTitleAltBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, RelativeLayout rootLayout, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.rootLayout = rootLayout;
    this.title = title;
  }
}
