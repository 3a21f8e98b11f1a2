/*
 * Base binding for the feedback screen. ActivityFeedbackBinding casts its mapped slots and passes
 * them here, and the constructor keeps each view in a public final field. The fields are set
 * before any subclass code after the super call runs, so they are in place when that subclass
 * clears the root's tag and tags the root.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Shared view fields for the feedback screen: the how-to and FAQ rows, the feedback header, the
 * review, feedback and share rows.
 */
public abstract class FeedbackBinding extends ViewDataBinding {

    public final AppBarLayout appBarLayout;
    public final LinearLayout linearLayoutSettingsFaq;
    public final LinearLayout linearLayoutSettingsFeedback;
    public final LinearLayout linearLayoutSettingsFeedbackHeader;
    public final LinearLayout linearLayoutSettingsHowToUse;
    public final LinearLayout linearLayoutSettingsReview;
    public final LinearLayout linearLayoutShareAppFeedBack;
    /**
     * Holds the layout's root view, which ActivityFeedbackBinding passes from slot 0.
     */
    public final RelativeLayout rootLayout;
    public final ScrollView scrollView;
    public final MaterialToolbar toolbar;
    /**
     * Parameters are positional, so a subclass must pass its casts in this same order.
     */
    protected FeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBarLayout
        , LinearLayout linearLayoutSettingsFaq
        , LinearLayout linearLayoutSettingsFeedback
        , LinearLayout linearLayoutSettingsFeedbackHeader
        , LinearLayout linearLayoutSettingsHowToUse
        , LinearLayout linearLayoutSettingsReview
        , LinearLayout linearLayoutShareAppFeedBack
        , RelativeLayout rootLayout
        , ScrollView scrollView
        , MaterialToolbar toolbar
    ) {
        // Runs first, as Java requires, so ViewDataBinding is set up before any field is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.linearLayoutSettingsFaq = linearLayoutSettingsFaq;
        this.linearLayoutSettingsFeedback = linearLayoutSettingsFeedback;
        this.linearLayoutSettingsFeedbackHeader = linearLayoutSettingsFeedbackHeader;
        this.linearLayoutSettingsHowToUse = linearLayoutSettingsHowToUse;
        this.linearLayoutSettingsReview = linearLayoutSettingsReview;
        this.linearLayoutShareAppFeedBack = linearLayoutShareAppFeedBack;
        // Assigned before the subclass constructor body runs, since that body reads this field to
        // clear the root's tag.
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
    }
}
