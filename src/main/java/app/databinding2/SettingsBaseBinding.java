/*
 * Holds the views of a settings screen (toolbar, scroll view, theme image, version text and a
 * column of LinearLayout rows) as public final fields. A subclass fills them once through the
 * protected constructor.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public abstract class SettingsBaseBinding extends ViewDataBinding {

    public final ImageView imageTheme;
    public final LinearLayout linearLayoutAdSettings;
    /**
     * Filled from the linearLayoutPolicy parameter.
     */
    public final LinearLayout policy;
    public final LinearLayout linearLayoutPremium;
    public final LinearLayout linearLayoutPremiumHeader;
    /**
     * The settings fields from here to settingsVersion take the linearLayoutSettings parameter
     * with the same suffix. For example, settingsBackup gets linearLayoutSettingsBackup.
     */
    public final LinearLayout settingsAbout;
    public final LinearLayout settingsBackup;
    public final LinearLayout settingsDarkTheme;
    public final LinearLayout settingsDisplay;
    public final LinearLayout settingsPhoto;
    public final LinearLayout linearLayoutSettingsReminder;
    /**
     * Takes linearLayoutSettingsReminderSubHeader, while the reminder row itself keeps its full
     * name in linearLayoutSettingsReminder.
     */
    public final LinearLayout settingsReminderSubHeader;
    public final LinearLayout settingsVersion;
    /**
     * The root view lives in this public field, so subclasses can reach it without declaring their
     * own.
     */
    public final RelativeLayout rootLayout;
    public final ScrollView scrollView;
    public final TextView versionText;
    public final MaterialToolbar toolbar;
    /**
     * Arguments are matched by position, not by name. Reordering either list changes which view
     * each field points to.
     */
    protected SettingsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBarLayout
        , ImageView imageTheme
        , LinearLayout linearLayoutAdSettings
        , LinearLayout linearLayoutPolicy
        , LinearLayout linearLayoutPremium
        , LinearLayout linearLayoutPremiumHeader
        , LinearLayout linearLayoutSettings
        , LinearLayout linearLayoutSettingsAbout
        , LinearLayout linearLayoutSettingsBackup
        , LinearLayout linearLayoutSettingsDarkTheme
        , LinearLayout linearLayoutSettingsDisplay
        , LinearLayout linearLayoutSettingsPhoto
        , LinearLayout linearLayoutSettingsPhotoSubHeader
        , LinearLayout linearLayoutSettingsReminder
        , LinearLayout linearLayoutSettingsReminderSubHeader
        , LinearLayout linearLayoutSettingsVersion
        , RelativeLayout rootLayout
        , ScrollView scrollView
        , TextView versionText
        , MaterialToolbar toolbar
    ) {
        // Seventeen of the twenty views get a field. appBarLayout, linearLayoutSettings and
        // linearLayoutSettingsPhotoSubHeader are taken but not stored, so a subclass still passes
        // them to keep every later position aligned.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageTheme = imageTheme;
        this.linearLayoutAdSettings = linearLayoutAdSettings;
        this.policy = linearLayoutPolicy;
        this.linearLayoutPremium = linearLayoutPremium;
        this.linearLayoutPremiumHeader = linearLayoutPremiumHeader;
        this.settingsAbout = linearLayoutSettingsAbout;
        this.settingsBackup = linearLayoutSettingsBackup;
        this.settingsDarkTheme = linearLayoutSettingsDarkTheme;
        this.settingsDisplay = linearLayoutSettingsDisplay;
        this.settingsPhoto = linearLayoutSettingsPhoto;
        this.linearLayoutSettingsReminder = linearLayoutSettingsReminder;
        this.settingsReminderSubHeader = linearLayoutSettingsReminderSubHeader;
        this.settingsVersion = linearLayoutSettingsVersion;
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.versionText = versionText;
        this.toolbar = toolbar;
    }
}
