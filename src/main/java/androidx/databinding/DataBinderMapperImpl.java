/*
 * Adds the app's layout mapper to the merged mapper at construction, so binding lookups reach the
 * app's layouts.
 */
package androidx.databinding;

/**
 * DataBindingUtil instantiates this class by name (the data binding compiler normally generates
 * it); it merges the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.databinding.LayoutBinderMapper());
    }
}
