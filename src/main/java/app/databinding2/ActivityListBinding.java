/*
 * Base for the main screen binding: a subclass finds the views and the included content binding
 * and passes them to this constructor. The constructor keeps each one in a public final field and
 * links the content binding to this one as its child.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

/**
 * Holds the main screen's drawer layout, navigation view, recycler view and status bar strip,
 * plus the included main screen content binding.
 */
public abstract class ActivityListBinding extends ViewDataBinding {
    public final DrawerLayout drawerLayout;
    public final ContentListBinding contentList;
    public final LinearLayout linearLayoutNavViewStatusBar;
    public final RecyclerView recyclerView;
    public final NavigationView navigationView;

    /**
     * The content binding arrives already built, so this constructor only stores it and links it.
     */
    protected ActivityListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            DrawerLayout drawerLayout, ContentListBinding contentList,
            LinearLayout linearLayoutNavViewStatusBar, RecyclerView recyclerView, NavigationView navigationView) {
        // _localFieldCount passes straight to ViewDataBinding, and this class adds no observed
        // fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.drawerLayout = drawerLayout;
        this.contentList = contentList;
        // The field must be assigned before this call because it is the value registered as the
        // contained child binding.
        this.setContainedBinding(this.contentList);
        this.linearLayoutNavViewStatusBar = linearLayoutNavViewStatusBar;
        this.recyclerView = recyclerView;
        this.navigationView = navigationView;
    }
}
