/*
 * Base binding for the list editor content. A subclass resolves its views and passes them to this
 * constructor, which stores six of them in public fields for the editor screen to use.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds the views of the list editor content layout. Every field is final and set once, in the
 * constructor.
 */
public abstract class ContentListsItemBinding extends ViewDataBinding {
    public final LinearLayout linearLayoutSecretView;
    public final ScrollView scrollView;
    public final MaterialButton textViewColor;
    public final ActionMenuView actionMenuView;
    public final TextInputEditText editTextListItem;
    public final FloatingActionButton imageButtonColor;

    /**
     * Views arrive in this fixed argument order, not slot order. A subclass must pass each view in
     * its named position.
     */
    protected ContentListsItemBinding(Object bindingComponent, View root, int localFieldCount, ActionMenuView actionMenuView, TextInputEditText editTextListItem, FloatingActionButton imageButtonColor, LinearLayout colorLayout, LinearLayout linearLayoutSecretView, ScrollView scrollView, MaterialButton textViewColor, TextView createDateView) {
        // The superclass is set up with the component, root and observed field count before any
        // field is assigned.
        super(bindingComponent, root, localFieldCount);
        // Fields are assigned in parameter order; their declaration order differs, which has no
        // effect.
        this.actionMenuView = actionMenuView;
        this.editTextListItem = editTextListItem;
        this.imageButtonColor = imageButtonColor;
        this.linearLayoutSecretView = linearLayoutSecretView;
        this.scrollView = scrollView;
        this.textViewColor = textViewColor;
    }
}
