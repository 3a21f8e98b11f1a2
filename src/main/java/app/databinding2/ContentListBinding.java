package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of the main screen content layout, plus a bound position used to pick the ad
 * placeholder image.
 */
public abstract class ContentListBinding extends ViewDataBinding {
    public final ImageView adPlaceholderImage;
    public final RelativeLayout bottomLayout;
    public final FrameLayout adViewLayout;
    public final LinearLayout adLinearLayout;
    public final RelativeLayout migrationLayout;
    public final RelativeLayout adLayout;

    /**
     * Null until setPosition is called; setPosition may also store null.
     */
    protected Integer position;

    /**
     * Parameter order must match the subclass's super call, which casts bindings-array slots to
     * these types.
     */
    protected ContentListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView adPlaceholderImage, RelativeLayout bottomLayout, FrameLayout container,
            FrameLayout adViewLayout, ImageView imageViewMigration, LinearLayout adLinearLayout,
            ProgressBar progressBar, RelativeLayout adLayout, RelativeLayout migrationLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adPlaceholderImage = adPlaceholderImage;
        this.bottomLayout = bottomLayout;
        this.adViewLayout = adViewLayout;
        this.adLinearLayout = adLinearLayout;
        this.migrationLayout = migrationLayout;
        this.adLayout = adLayout;
    }
    /**
     * The implementation stores the value and sets its dirty bit so the next pass rebinds
     * adPlaceholderImage.
     */
    public abstract void setPosition(Integer position);
}
