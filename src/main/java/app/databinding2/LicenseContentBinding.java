/*
 * Abstract binding for the license content layout. It exposes the web view, the centered progress
 * and empty-state views, and the retry button as public fields. The constructor only stores the
 * views it is handed; inflation, and the mapping of views to arguments, happen in the subclass.
 */
package app.databinding2;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class LicenseContentBinding extends ViewDataBinding {
    public final MaterialButton buttonRetry;
    public final RelativeLayout centerView;
    public final ImageView imageViewEmptyLicense;
    public final ProgressBar progressLicense;
    /**
     * Typed as a LinearLayout despite its name; it receives the view mapped to the
     * relativeLayout_empty_internet id.
     */
    public final LinearLayout relativeLayoutEmptyInternet;
    public final WebView webView;

    protected LicenseContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton buttonRetry, RelativeLayout centerView, ImageView imageViewEmptyLicense,
            ProgressBar progressLicense, LinearLayout relativeLayoutEmptyInternet,
            TextView textViewInternetError, WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonRetry = buttonRetry;
        this.centerView = centerView;
        this.imageViewEmptyLicense = imageViewEmptyLicense;
        this.progressLicense = progressLicense;
        this.relativeLayoutEmptyInternet = relativeLayoutEmptyInternet;
        this.webView = webView;
    }
}
