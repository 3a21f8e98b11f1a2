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

/**
 * Shared view fields for the settings screen, with one LinearLayout per settings row.
 */
public abstract class SettingsBaseBinding extends ViewDataBinding {

    public final ImageView imageTheme;
    public final LinearLayout linearLayoutAdSettings;
    public final LinearLayout policy;
    public final LinearLayout linearLayoutPremium;
    public final LinearLayout linearLayoutPremiumHeader;
    public final LinearLayout settingsAbout;
    public final LinearLayout settingsBackup;
    public final LinearLayout settingsDarkTheme;
    public final LinearLayout settingsDisplay;
    public final LinearLayout settingsPhoto;
    public final LinearLayout linearLayoutSettingsReminder;
    public final LinearLayout settingsReminderSubHeader;
    public final LinearLayout settingsVersion;
    public final RelativeLayout rootLayout;
    public final ScrollView scrollView;
    public final TextView versionText;
    public final MaterialToolbar toolbar;
    /**
     * Arguments are matched by position, and many fields differ in name from their parameters.
     * linearLayout7 fills linearLayoutAdSettings, linearLayout3 fills policy, linearLayout2 fills
     * linearLayoutPremium and linearLayout6 fills linearLayoutPremiumHeader. linearLayout4 fills
     * settingsAbout and linearLayout5 fills settingsBackup. Reordering either list changes which
     * view each field points to.
     */
    protected SettingsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBarLayout
        , ImageView imageTheme
        , LinearLayout linearLayout7
        , LinearLayout linearLayout3
        , LinearLayout linearLayout2
        , LinearLayout linearLayout6
        , LinearLayout linearLayout
        , LinearLayout linearLayout4
        , LinearLayout linearLayout5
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
        super(_bindingComponent, _root, _localFieldCount);
        this.imageTheme = imageTheme;
        this.linearLayoutAdSettings = linearLayout7;
        this.policy = linearLayout3;
        this.linearLayoutPremium = linearLayout2;
        this.linearLayoutPremiumHeader = linearLayout6;
        this.settingsAbout = linearLayout4;
        this.settingsBackup = linearLayout5;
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
