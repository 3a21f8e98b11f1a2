/*
 * Abstract binding for a sub-header row with a drag handle, a container RelativeLayout and a title
 * TextView, plus static inflate helpers for R.layout.row_sub_header.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.bramemex.list.widget.HandleImageView;

public abstract class RowSubHeaderBinding extends ViewDataBinding {
    public final HandleImageView handle;
    public final RelativeLayout relativeLayoutItem;
    public final TextView textViewSubHeader;

    /**
     * The relativeLayout parameter fills relativeLayoutItem and title fills textViewSubHeader;
     * arguments are matched by position.
     */
    protected RowSubHeaderBinding(Object bindingComponent, View root, int localFieldCount, HandleImageView handle, RelativeLayout relativeLayout, TextView title) {
        super(bindingComponent, root, localFieldCount);
        this.handle = handle;
        this.relativeLayoutItem = relativeLayout;
        this.textViewSubHeader = title;
    }

    public static RowSubHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Delegates with DataBindingUtil's default component, which is null unless the app set
        // one.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowSubHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        // The generic inflateInternal result is cast to this class, so a layout with a different
        // binding type throws ClassCastException.
        return ViewDataBinding.inflateInternal(inflater, R.layout.row_sub_header, parent, attachToParent, bindingComponent);
    }
}
