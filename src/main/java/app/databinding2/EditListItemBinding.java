/*
 * Concrete binding for the list editor content: a RelativeLayout root holding a scroll view, a
 * text input, a color row with a button and label, an action menu, linearLayout_secret_view and a
 * create-date label. mapBindings resolves nine slots from the view ids below. The private
 * constructor casts those slots into the superclass's arguments and keeps the root itself.
 * Rebinding does no view work; the dirty flag only records that a pass is due.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Binds the list editor content layout. It has no local fields, so the only dirty bit is the full
 * rebind bit.
 */
public class EditListItemBinding extends ContentListsItemBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;
    /**
     * Slot 0, kept in this class and used only to clear its tag.
     */
    private final RelativeLayout root;
    /**
     * All bits are set until the constructor's invalidateAll sets the value to 1L.
     */
    private long mDirtyFlags = -1;

    public EditListItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that executeBindings and invalidateAll write under, so the
            // 64-bit value is never seen half-written.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        // requestRebind schedules executeBindings for a later frame rather than running it now.
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is nothing to react to, so every change is reported as
        // unhandled.
        return false;
    }

    private EditListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass order, not slot order. For example, actionMenuView is
        // slot 6 and editTextListItem is slot 2.
        super(bindingComponent, root, 0, (ActionMenuView)bindings[6], (TextInputEditText)bindings[2], (FloatingActionButton)bindings[4], (LinearLayout)bindings[3], (LinearLayout)bindings[7], (ScrollView)bindings[1], (MaterialButton)bindings[5], (TextView)bindings[8]);
        this.root = (RelativeLayout)bindings[0];
        this.root.setTag(null);
        // Given the View parameter; the field of the same name is the RelativeLayout from slot 0.
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        includes = null;
        viewIds = new SparseIntArray();
        // Each slot number must equal the bindings[] index that the constructor casts to the
        // matching type; for example, R.id.linearLayout_color maps to 3 and becomes the fourth
        // view argument, a LinearLayout.
        viewIds.put(R.id.scrollView, 1);
        viewIds.put(R.id.editText_list_item, 2);
        viewIds.put(R.id.linearLayout_color, 3);
        viewIds.put(R.id.imageButton_color, 4);
        viewIds.put(R.id.textView_color, 5);
        viewIds.put(R.id.actionMenuView, 6);
        viewIds.put(R.id.linearLayout_secret_view, 7);
        viewIds.put(R.id.text_view_create_date, 8);
    }
}
