/*
 * Answers every data binding lookup with an empty result, so a merged mapper that includes it
 * gains nothing from it except the name for id 0.
 */
package androidx.databinding.library.baseAdapters;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The mapper of the data binding base adapters library, which the app's mapper names as its
 * dependency. That library has no layouts, so it binds none; of binding ids it knows only 0,
 * "_all".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Every tag, null included, maps to 0, and the tag is never read.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Negative ids and all other non-zero ids yield null too.
        return localId == 0 ? "_all" : null;
    }
}
