/*
 * Abstract binding for the list-item edit layout. A scroll view holds the item's text field and
 * rows for due date, reminder, repeat and modify date, each row a layout with a button or a label.
 * The constructor receives every mapped view and keeps them as public final fields.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

public abstract class ListItemEditBinding extends ViewDataBinding {
    public final TextInputEditText editTextListItem;
    public final FloatingActionButton imageButtonDueDate;
    public final FloatingActionButton imageViewReminder;
    public final FloatingActionButton imageViewRepeat;
    public final LinearLayout linearLayoutDueDateArea;
    public final LinearLayout linearLayoutModifyDate;
    public final LinearLayout linearLayoutReminder;
    public final LinearLayout linearLayoutRepeat;
    /**
     * scrollView comes from slot 1 of the subclass's id table.
     */
    public final ScrollView scrollView;
    /**
     * Due date, reminder and repeat values are shown on MaterialButtons, while the modify date
     * uses a plain TextView.
     */
    public final MaterialButton textViewDueDate;
    public final TextView textViewModifyDate;
    public final MaterialButton textViewReminder;
    public final MaterialButton textViewRepeat;

    /**
     * Argument order does not match slot order, so the subclass casts each slot to fit this
     * parameter list.
     */
    protected ListItemEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextInputEditText editTextListItem, FloatingActionButton imageButtonDueDate,
            FloatingActionButton imageViewReminder, FloatingActionButton imageViewRepeat,
            LinearLayout linearLayoutDueDate, LinearLayout linearLayoutDueDateArea,
            LinearLayout linearLayoutModifyDate, LinearLayout linearLayoutReminder,
            LinearLayout linearLayoutRepeat, ScrollView scrollView, MaterialButton textViewDueDate,
            TextView textViewModifyDate, MaterialButton textViewReminder,
            MaterialButton textViewRepeat) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editTextListItem = editTextListItem;
        this.imageButtonDueDate = imageButtonDueDate;
        this.imageViewReminder = imageViewReminder;
        this.imageViewRepeat = imageViewRepeat;
        this.linearLayoutDueDateArea = linearLayoutDueDateArea;
        this.linearLayoutModifyDate = linearLayoutModifyDate;
        this.linearLayoutReminder = linearLayoutReminder;
        this.linearLayoutRepeat = linearLayoutRepeat;
        this.scrollView = scrollView;
        this.textViewDueDate = textViewDueDate;
        this.textViewModifyDate = textViewModifyDate;
        this.textViewReminder = textViewReminder;
        this.textViewRepeat = textViewRepeat;
    }
}
