package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;

/**
 * Row holder for row_archived_item: the check mark, the title, the due date with its icon and the
 * modified date. Obtain it through inflate.
 */
public abstract class RowArchivedItemBinding extends ViewDataBinding {
    public final ImageView checkMark;
    public final ImageView dueIcon;
    public final RelativeLayout layoutDueDate;
    public final RelativeLayout layoutItemArchived;
    public final RelativeLayout layoutItemTextBlock;
    public final RelativeLayout layoutItemTextBlockMain;
    public final TextView textDueDate;
    public final TextView textModified;
    public final TextView textTitle;

    protected RowArchivedItemBinding(Object bindingComponent, View root, int localFieldCount, ImageView checkMark, ImageView dueIcon, RelativeLayout layoutDueDate, RelativeLayout layoutItemArchived, RelativeLayout layoutItemTextBlock, RelativeLayout layoutItemTextBlockMain, TextView textDueDate, TextView textModified, TextView textTitle) {
        super(bindingComponent, root, localFieldCount);
        this.checkMark = checkMark;
        this.dueIcon = dueIcon;
        this.layoutDueDate = layoutDueDate;
        this.layoutItemArchived = layoutItemArchived;
        this.layoutItemTextBlock = layoutItemTextBlock;
        this.layoutItemTextBlockMain = layoutItemTextBlockMain;
        this.textDueDate = textDueDate;
        this.textModified = textModified;
        this.textTitle = textTitle;
    }

    /**
     * Uses the default component. With attachToParent false the row comes back unattached.
     */
    public static RowArchivedItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout is fixed to row_archived_item, so the cast relies on that layout being bound by a
     * RowArchivedItemBinding subclass.
     */
    @Deprecated
    public static RowArchivedItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.row_archived_item, parent, attachToParent, bindingComponent);
    }
}
