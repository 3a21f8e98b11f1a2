/*
 * Abstract binding for a drawer item row, keeping its icon, title, count and root layout as public
 * fields. The static inflate overloads inflate the row_drawer_item layout, and the shorter one
 * uses the library's default binding component.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;

public abstract class RowDrawerItemBinding extends ViewDataBinding {
    public final ImageView iconImage;
    public final RelativeLayout relativeLayoutDrawerItem;
    public final TextView textViewDrawerItemCount;
    public final TextView textViewDrawerItemTitle;

    protected RowDrawerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView imageViewDrawerItemBadge, ImageView imageViewDrawerItemIcon,
            RelativeLayout relativeLayoutDrawerItem, RelativeLayout relativeLayoutDrawerItemIcon,
            TextView textViewDrawerItemCount, TextView textViewDrawerItemTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        // The view passed as imageViewDrawerItemIcon is published as iconImage.
        this.iconImage = imageViewDrawerItemIcon;
        // In the subclass this is the root, slot 0.
        this.relativeLayoutDrawerItem = relativeLayoutDrawerItem;
        this.textViewDrawerItemCount = textViewDrawerItemCount;
        this.textViewDrawerItemTitle = textViewDrawerItemTitle;
    }

    /**
     * root supplies layout params, and the view is attached to it only when attachToRoot is true.
     */
    public static RowDrawerItemBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static RowDrawerItemBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // Returns the binding the library maps to this layout id.
        return inflateInternal(inflater, R.layout.row_drawer_item, root, attachToRoot, component);
    }
}
