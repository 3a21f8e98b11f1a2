package androidx.databinding;

/**
 * The component handed to bindings and binding adapters. The data binding compiler normally
 * generates it with a getter per instance binding adapter; the app's adapters are all static, so
 * it declares none.
 */
public interface DataBindingComponent {
}
