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

/**
 * Row holder for row_sku. Obtain it through inflate.
 */
public abstract class RowSkuBinding extends ViewDataBinding {
    public final MaterialButton skuButton;
    public final TextView skuDescription;
    public final TextView skuPrice;
    public final CustomTextView skuTitle;

    protected RowSkuBinding(Object bindingComponent, View root, int localFieldCount, MaterialButton skuButton, TextView skuDescription, TextView skuPrice, CustomTextView skuTitle) {
        super(bindingComponent, root, localFieldCount);
        this.skuButton = skuButton;
        this.skuDescription = skuDescription;
        this.skuPrice = skuPrice;
        this.skuTitle = skuTitle;
    }

    public static RowSkuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Uses the default component. With attachToParent false, parent only supplies layout
        // params.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout is fixed to row_sku, so the cast relies on that layout being bound by a
     * RowSkuBinding subclass.
     */
    @Deprecated
    public static RowSkuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return (RowSkuBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_sku, parent, attachToParent, bindingComponent);
    }
}
