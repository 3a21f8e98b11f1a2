/*
 * Abstract binding for the drawer header row, exposing its icon and its two date text views. Its
 * static inflate methods inflate the row_drawer_header layout and return the binding the library
 * creates for it.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;

public abstract class RowDrawerHeaderBinding extends ViewDataBinding {
    public final ImageView imageViewSecretIcon;
    public final TextView textViewCurrentDate;
    public final TextView textViewCurrentMonth;

    protected RowDrawerHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView imageLogo, ImageView imageViewSecretIcon, TextView textViewCurrentDate,
            TextView textViewCurrentMonth) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageViewSecretIcon = imageViewSecretIcon;
        this.textViewCurrentDate = textViewCurrentDate;
        this.textViewCurrentMonth = textViewCurrentMonth;
    }

    /**
     * Uses the default binding component. root supplies layout params and, when attachToRoot is
     * true, receives the inflated view.
     */
    public static RowDrawerHeaderBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static RowDrawerHeaderBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates by layout id and returns the binding matched to that layout.
        return inflateInternal(inflater, R.layout.row_drawer_header, root, attachToRoot, component);
    }
}
