/*
 * Abstract binding for one list row, with a drag handle, an icon, a secret icon, a title, a count
 * and a container, stored as public final fields. The static inflate methods build
 * R.layout.row_list through ViewDataBinding and return the generated binding typed as this class.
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

public abstract class RowListBinding extends ViewDataBinding {
    public final HandleImageView handle;
    public final ImageView listIcon;
    public final ImageView imageViewListSecretIcon;
    public final RelativeLayout relativeLayout;
    public final TextView listCount;
    public final TextView listTitle;

    /**
     * The listSecretIcon parameter fills the field imageViewListSecretIcon; subclasses must match
     * arguments by position.
     */
    protected RowListBinding(Object bindingComponent, View root, int localFieldCount, HandleImageView handle, ImageView listIcon, ImageView listSecretIcon, RelativeLayout relativeLayout, TextView listCount, TextView listTitle) {
        super(bindingComponent, root, localFieldCount);
        this.handle = handle;
        this.listIcon = listIcon;
        this.imageViewListSecretIcon = listSecretIcon;
        this.relativeLayout = relativeLayout;
        this.listCount = listCount;
        this.listTitle = listTitle;
    }

    public static RowListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Uses DataBindingUtil's default component, which is null unless the app set one.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        // The generic result is cast to RowListBinding, so the layout's generated binding must
        // extend this class or the call throws ClassCastException.
        return ViewDataBinding.inflateInternal(inflater, R.layout.row_list, parent, attachToParent, bindingComponent);
    }
}
