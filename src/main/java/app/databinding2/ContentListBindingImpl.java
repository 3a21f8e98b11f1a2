/*
 * Binds the main list content layout and its single variable, position, which picks the image
 * shown in the ad placeholder. setPosition stores the value, marks bit 0x1 and requests a rebind,
 * and invalidateAll marks bit 0x2. executeBindings takes and clears the flags under the lock, and
 * if either bit was set, passes position to ListActivity.BindingAdapters.setImageViewResource. The
 * public constructor maps ten slots from the inflated views; the private one casts them into
 * ContentListBinding's fields, keeps the root itself, clears tags and schedules the first pass.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.bramemex.list.list.ListActivity;

/**
 * ContentListBinding holds the view fields and position, and this class adds the dirty-flag
 * bookkeeping and the binding pass.
 */
public class ContentListBindingImpl extends ContentListBinding {

    /**
     * Null, because no other binding layout is included.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 1 has no entry here; it is the ad placeholder image, a bound view without an id. That is
     * why its tag is cleared in the constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.relativeLayout_migration, 3);
        sViewsWithIds.put(R.id.imageView_migration, 4);
        sViewsWithIds.put(R.id.progress_migration, 5);
        sViewsWithIds.put(R.id.bottomView, 6);
        sViewsWithIds.put(R.id.linearLayout_ad_activity, 7);
        sViewsWithIds.put(R.id.relativeLayout_ad, 8);
        sViewsWithIds.put(R.id.frameLayout_adView, 9);
    }

    /**
     * -1 sets every bit, including 0x1 and 0x2, so the first executeBindings() binds the ad placeholder image.
     */
    private long mDirtyFlags = -1L;

    /**
     * Kept here because the superclass constructor receives no root argument; it holds slot 0 cast
     * to RelativeLayout.
     */
    private final RelativeLayout rootLayout;

    public ContentListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    @Override
    public void setPosition(Integer position) {
        this.position = position;
        synchronized(this) {
            // The OR keeps any bit already set, such as 0x2 from invalidateAll, so one pass covers
            // both.
            mDirtyFlags |= 0x1L;
        }
        // 1 is the binding id of the position variable
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Bit 0x2 is the full-refresh bit; it falls inside the 0x3 mask in executeBindings(), so it forces
        // setImageViewResource even if the position never changed.
        synchronized(this) {
            // Plain assignment, not OR, drops a pending 0x1, but the position still binds because
            // 0x2 lies in the same mask.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is the binding id of the position variable
        if (variableId == 1) {
            // The cast throws ClassCastException for a non-Integer value, while null passes
            // through as a null position.
            setPosition((Integer) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Slot 1 is the ad placeholder image; slots 2 to 9 come from the id map, and slot 0 is the root,
     * for 10 slots in all.
     */
    private ContentListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (RelativeLayout) bindings[6]
            , (FrameLayout) bindings[2]
            , (FrameLayout) bindings[9]
            , (ImageView) bindings[4]
            , (LinearLayout) bindings[7]
            , (ProgressBar) bindings[5]
            , (RelativeLayout) bindings[8]
            , (RelativeLayout) bindings[3]
            );
        this.adPlaceholderImage.setTag(null);
        // Slot 0 is the root, so rootLayout and root refer to the same view.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Flags are copied and zeroed under the lock, then used outside it. A setPosition that lands
     * after the clear leaves its bit set for the next pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read after the flags are taken, so any position set before they were cleared is the
        // value that gets bound.
        Integer position = this.position;

        // The 0x3 mask covers the position bit 0x1 and the refresh bit 0x2. For example, after
        // setPosition 0x1 & 0x3 = 1, and after invalidateAll() 0x2 & 0x3 = 2; both bind.
        if ((dirtyFlags & 0x3L) != 0) {
            // Position can be null here if setPosition was never called or was passed null.
            ListActivity.BindingAdapters.setImageViewResource(this.adPlaceholderImage, position);
        }
    }
}
