/*
 * Base binding for the cropper screen. It exposes the root RelativeLayout, which the constructor
 * sets from the view a subclass passes in.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.settings.instaCropper.InstaCropperView;

public abstract class InstaCropperBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  protected InstaCropperBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, ImageView cropperMask, InstaCropperView cropper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
