/*
 * Abstract binding for one SKU row with a MaterialButton, description and price TextViews and a
 * CustomTextView title. Its static inflate methods build R.layout.row_sku and return the result
 * typed as this class.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.bramemex.list.widget.CustomTextView;
import com.google.android.material.button.MaterialButton;

public abstract class RowSkuBinding extends ViewDataBinding {
    public final MaterialButton ButtonSku;
    public final TextView textViewSkuDescription;
    public final TextView textViewSkuPrice;
    public final CustomTextView skuTitle;

    /**
     * The skuButton argument becomes the field ButtonSku, and skuDescription and skuPrice gain the
     * textView prefix; subclasses pass arguments by position.
     */
    protected RowSkuBinding(Object bindingComponent, View root, int localFieldCount, MaterialButton skuButton, TextView skuDescription, TextView skuPrice, CustomTextView skuTitle) {
        super(bindingComponent, root, localFieldCount);
        this.ButtonSku = skuButton;
        this.textViewSkuDescription = skuDescription;
        this.textViewSkuPrice = skuPrice;
        this.skuTitle = skuTitle;
    }

    public static RowSkuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Uses DataBindingUtil's default component, which is null if never set.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowSkuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        // If the layout's generated binding is not a RowSkuBinding, the generic cast throws
        // ClassCastException.
        return ViewDataBinding.inflateInternal(inflater, R.layout.row_sku, parent, attachToParent, bindingComponent);
    }
}
