/*
 * Concrete binding for the list-item edit layout. The public constructor has mapBindings fill
 * fifteen slots: the root plus fourteen views found by id. The private constructor casts the slots
 * into the base fields and keeps the RelativeLayout root in a private field. There are no
 * variables or observed fields, so each rebind only clears the dirty flag that invalidateAll()
 * set.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

public class ListItemEditBindingImpl extends ListItemEditBinding {

    /**
     * No include table is needed, so null is passed to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 14 go to the ids below, and slot 0 is reserved for the root, so mapBindings
        // is asked for 15.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 1);
        sViewsWithIds.put(R.id.editText_list_item, 2);
        sViewsWithIds.put(R.id.linearLayout_due_date_area, 3);
        sViewsWithIds.put(R.id.linearLayout_due_date, 4);
        sViewsWithIds.put(R.id.imageButton_due_date, 5);
        sViewsWithIds.put(R.id.textView_due_date, 6);
        sViewsWithIds.put(R.id.linearLayout_reminder, 7);
        sViewsWithIds.put(R.id.imageView_reminder, 8);
        sViewsWithIds.put(R.id.textView_reminder, 9);
        sViewsWithIds.put(R.id.linearLayout_repeat, 10);
        sViewsWithIds.put(R.id.imageView_repeat, 11);
        sViewsWithIds.put(R.id.textView_repeat, 12);
        sViewsWithIds.put(R.id.linearLayout_modify_date, 13);
        sViewsWithIds.put(R.id.text_view_modify_date, 14);
    }

    /**
     * -1 sets every bit, so hasPendingBindings() returns true until the first executeBindings() clears the flags.
     */
    private long mDirtyFlags = -1L;

    private final RelativeLayout rootLayout;

    public ListItemEditBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ListItemEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base parameter order; for example, linearLayout_due_date from slot 4
        // comes before linearLayout_due_date_area from slot 3.
        super(bindingComponent, root, 0
            , (TextInputEditText) bindings[2]
            , (FloatingActionButton) bindings[5]
            , (FloatingActionButton) bindings[8]
            , (FloatingActionButton) bindings[11]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[13]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[10]
            , (ScrollView) bindings[1]
            , (MaterialButton) bindings[6]
            , (TextView) bindings[14]
            , (MaterialButton) bindings[9]
            , (MaterialButton) bindings[12]
            );
        // The root has no base-class field, so it is held here. Clearing its tag and then calling
        // setRootTag(root) lets the root map back to this binding.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag and requests the first rebind, so the binding is pending right after
        // construction.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is all a rebind does here, since there are no expressions to
            // evaluate.
            mDirtyFlags = 0;
        }
    }

    /**
     * Reads the flags under the same lock that executeBindings() and invalidateAll() write them with.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the single flag this binding uses, so hasPendingBindings() reports pending work until executeBindings() runs.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are handled, so any id gets false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a change never asks for a rebind.
        return false;
    }

}
