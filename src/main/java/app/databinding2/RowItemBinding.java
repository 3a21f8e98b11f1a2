/*
 * Abstract binding for a list row, exposing the handle view, the check icon, the title, due-date
 * and repeat text views, and the row layouts as public fields. Its static inflate methods inflate
 * the row_item layout and return the matching binding; the three-argument form uses the default
 * component.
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
import com.bramemex.list.widget.HandleImageView;

public abstract class RowItemBinding extends ViewDataBinding {
    /**
     * HandleImageView is the app's own widget type; the subclass takes it from slot 10.
     */
    public final HandleImageView handle;
    public final ImageView imageViewItemCheck;
    /**
     * Holds the view passed as imageViewItemDueDate.
     */
    public final ImageView dueDateImage;
    public final RelativeLayout relativeLayoutItem;
    /**
     * The subclass passes the root view, slot 0, here.
     */
    public final RelativeLayout rootLayout;
    public final RelativeLayout relativeLayoutItemDueDate;
    public final TextView textViewItemDueDate;
    public final TextView textViewItemRepeatString;
    public final TextView textViewItemTitle;

    protected RowItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            HandleImageView handle, ImageView imageViewItemCheck, ImageView imageViewItemDueDate,
            RelativeLayout relativeLayoutItem, RelativeLayout rootLayout,
            RelativeLayout relativeLayoutItemDueDate, RelativeLayout relativeLayoutItemTextBlock,
            RelativeLayout relativeLayoutItemTextMainBlock, TextView textViewItemDueDate,
            TextView textViewItemRepeatString, TextView textViewItemTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.handle = handle;
        this.imageViewItemCheck = imageViewItemCheck;
        this.dueDateImage = imageViewItemDueDate;
        this.relativeLayoutItem = relativeLayoutItem;
        this.rootLayout = rootLayout;
        this.relativeLayoutItemDueDate = relativeLayoutItemDueDate;
        this.textViewItemDueDate = textViewItemDueDate;
        this.textViewItemRepeatString = textViewItemRepeatString;
        this.textViewItemTitle = textViewItemTitle;
    }

    /**
     * root supplies layout params, and the new view is added to it only when attachToRoot is true.
     */
    public static RowItemBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static RowItemBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates by layout id and returns the binding the library pairs with
        // row_item.
        return inflateInternal(inflater, R.layout.row_item, root, attachToRoot, component);
    }
}
