/*
 * Turns layout resource ids and inflated root views into the generated binding objects for the
 * data binding framework. A static table maps each known R.layout id to a local index from 1 to
 * 35. getDataBinder reads that index, checks the root view's tag against the expected
 * "<folder>/<layout>_0" string and constructs the binding class chosen for that layout.
 * getLayoutId goes the other way, from such a tag back to a layout id, and answers only for
 * layouts in the same table. convertBrIdToString names the two binding variable ids known here,
 * and collectDependencies hands the framework one further mapper from the base adapters library.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramemex.list.R;

import app.databinding2.ListItemArchivedBindingImpl;
import app.databinding2.ArchivedActivityBindingImpl;
import app.databinding2.ContentBackupBindingImpl;
import app.databinding2.ListIconTitleBindingImpl;
import app.databinding2.BackupActivityBindingImpl;
import app.databinding2.ContentDebugBindingImpl;
import app.databinding2.ListIconTitleAltBindingImpl;
import app.databinding2.DebugActivityBindingImpl;
import app.databinding2.InstaCropperBindingImpl;
import app.databinding2.InstaCropperAltBindingImpl;
import app.databinding2.ActivityFeedbackBinding;
import app.databinding2.LicenseContentBindingImpl;
import app.databinding2.ActivityInstaCropperBindingImpl;
import app.databinding2.ContentListBindingImpl;
import app.databinding2.ActivityLicenseBindingImpl;
import app.databinding2.ListItemEditBindingImpl;
import app.databinding2.RowItemBindingImpl;
import app.databinding2.NavigationDrawerBinding;
import app.databinding2.EditListItemBinding;
import app.databinding2.RowListImplBinding;
import app.databinding2.ContentListItemScreenBinding;
import app.databinding2.SettingsScreenBinding;
import app.databinding2.RowSkuImplBinding;
import app.databinding2.ContentListsScreenBinding;
import app.databinding2.ListScreenBinding;
import app.databinding2.ListItemBinding;
import app.databinding2.PhotoAnimationBinding;
import app.databinding2.ListsScreenBinding;
import app.databinding2.ActivitySettingsBinding;
import app.databinding2.SwitchSettingsBinding;
import app.databinding2.SkuListBinding;
import app.databinding2.ContentArchivedBinding;
import app.databinding2.FragmentSettingsReminderBinding;
import app.databinding2.RowDrawerDividerBindingImpl;
import app.databinding2.RowDrawerHeaderBindingImpl;
import app.databinding2.RowDrawerItemBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no per-instance state: every lookup reads the static table, which is filled once during
 * class initialisation, before any override can run.
 */
public class LayoutBinderMapper extends DataBinderMapper {

    /**
     * Local indices run from 1 to 35 without gaps, one per layout. Index 0 is left unused because
     * SparseIntArray.get returns 0 for a key it does not hold, so every check below treats a
     * result above 0 as a known layout. A new layout needs a fresh index here, a put in the static
     * block and a case in the single-view getDataBinder.
     */
    private static final int LAYOUT_ACTIVITYARCHIVED = 1;
    private static final int LAYOUT_ACTIVITYBACKUP = 2;
    private static final int LAYOUT_ACTIVITYDEBUG = 3;
    private static final int LAYOUT_ACTIVITYFEEDBACK = 4;
    private static final int LAYOUT_ACTIVITYINSTACROPPER = 5;
    private static final int LAYOUT_ACTIVITYLICENSE = 6;
    private static final int LAYOUT_ACTIVITYLIST = 7;
    private static final int LAYOUT_ACTIVITYLISTITEM = 8;
    private static final int LAYOUT_ACTIVITYLISTSITEM = 9;
    private static final int LAYOUT_ACTIVITYPHOTOANIMATION = 10;
    private static final int LAYOUT_ACTIVITYSETTINGS = 11;
    private static final int LAYOUT_ACTIVITYSKU = 12;
    private static final int LAYOUT_CONTENTARCHIVED = 13;
    private static final int LAYOUT_CONTENTBACKUP = 14;
    private static final int LAYOUT_CONTENTDEBUG = 15;
    private static final int LAYOUT_CONTENTINSTACROPPER = 16;
    private static final int LAYOUT_CONTENTLICENSE = 17;
    private static final int LAYOUT_CONTENTLIST = 18;
    private static final int LAYOUT_CONTENTLISTITEM = 19;
    private static final int LAYOUT_CONTENTLISTSITEM = 20;
    private static final int LAYOUT_CONTENTPHOTOANIMATION = 21;
    private static final int LAYOUT_FRAGMENTLIST = 22;
    private static final int LAYOUT_FRAGMENTLISTS = 23;
    private static final int LAYOUT_FRAGMENTSETTINGSDISPLAY = 24;
    private static final int LAYOUT_FRAGMENTSETTINGSREMINDER = 25;
    private static final int LAYOUT_ROWARCHIVEDITEM = 26;
    private static final int LAYOUT_ROWDIALOGLIST = 27;
    private static final int LAYOUT_ROWDIALOGTHEME = 28;
    private static final int LAYOUT_ROWDRAWERDIVIDER = 29;
    private static final int LAYOUT_ROWDRAWERHEADER = 30;
    private static final int LAYOUT_ROWDRAWERITEM = 31;
    private static final int LAYOUT_ROWITEM = 32;
    private static final int LAYOUT_ROWLIST = 33;
    private static final int LAYOUT_ROWSKU = 34;
    private static final int LAYOUT_ROWSUBHEADER = 35;

    // Maps layout resource ids to the local indices used by getDataBinder
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP =
            new SparseIntArray(35);

    static {
        // Each R.layout id is registered with its own index, and the initial capacity of 35
        // matches the number of puts. The sw600dp variant of content_insta_cropper needs no entry
        // of its own, because both resources share R.layout.content_insta_cropper and are told
        // apart later by the view tag.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_archived, LAYOUT_ACTIVITYARCHIVED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_backup, LAYOUT_ACTIVITYBACKUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_debug, LAYOUT_ACTIVITYDEBUG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_insta_cropper, LAYOUT_ACTIVITYINSTACROPPER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_license, LAYOUT_ACTIVITYLICENSE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_list, LAYOUT_ACTIVITYLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_list_item, LAYOUT_ACTIVITYLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_lists_item, LAYOUT_ACTIVITYLISTSITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_photo_animation, LAYOUT_ACTIVITYPHOTOANIMATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sku, LAYOUT_ACTIVITYSKU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_archived, LAYOUT_CONTENTARCHIVED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_backup, LAYOUT_CONTENTBACKUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_debug, LAYOUT_CONTENTDEBUG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_insta_cropper, LAYOUT_CONTENTINSTACROPPER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_license, LAYOUT_CONTENTLICENSE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_list, LAYOUT_CONTENTLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_list_item, LAYOUT_CONTENTLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_lists_item, LAYOUT_CONTENTLISTSITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_photo_animation, LAYOUT_CONTENTPHOTOANIMATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_list, LAYOUT_FRAGMENTLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lists, LAYOUT_FRAGMENTLISTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_display, LAYOUT_FRAGMENTSETTINGSDISPLAY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_reminder, LAYOUT_FRAGMENTSETTINGSREMINDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_archived_item, LAYOUT_ROWARCHIVEDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_dialog_list, LAYOUT_ROWDIALOGLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_dialog_theme, LAYOUT_ROWDIALOGTHEME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_drawer_divider, LAYOUT_ROWDRAWERDIVIDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_drawer_header, LAYOUT_ROWDRAWERHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_drawer_item, LAYOUT_ROWDRAWERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_item, LAYOUT_ROWITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_list, LAYOUT_ROWLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_sku, LAYOUT_ROWSKU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_sub_header, LAYOUT_ROWSUBHEADER);
    }

    /**
     * Called with the root view of an inflated layout. It returns a binding for a known layout
     * with a valid tag, throws for a known layout with a missing or wrong tag, and returns null
     * for an unknown layout id.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Any id not put in the static block comes back as 0, skips the whole block and ends in
        // the null return at the bottom.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only after the layout is known, so views of unknown layouts are
            // never inspected. A null tag is rejected here with a RuntimeException. A tag with the
            // wrong value, or any non-String object (the literal's equals is used), reaches the
            // case's IllegalArgumentException instead.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Most cases accept exactly one tag string: folder, slash, layout name and the suffix
            // _0. Any other tag throws, and the message includes the tag that was received. A
            // matching case returns at once, so no case falls through to the next.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYARCHIVED: {
                    if ("layout/activity_archived_0".equals(tag)) {
                        return new ArchivedActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_archived is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYBACKUP: {
                    if ("layout/activity_backup_0".equals(tag)) {
                        return new BackupActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_backup is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYDEBUG: {
                    if ("layout/activity_debug_0".equals(tag)) {
                        return new DebugActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_debug is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYFEEDBACK: {
                    if ("layout/activity_feedback_0".equals(tag)) {
                        return new ActivityFeedbackBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYINSTACROPPER: {
                    if ("layout/activity_insta_cropper_0".equals(tag)) {
                        return new ActivityInstaCropperBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_insta_cropper is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYLICENSE: {
                    if ("layout/activity_license_0".equals(tag)) {
                        return new ActivityLicenseBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_license is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYLIST: {
                    // The class built for a layout does not always follow the layout's name;
                    // activity_list builds NavigationDrawerBinding. When changing a binding, read
                    // the case rather than inferring the class from the layout.
                    if ("layout/activity_list_0".equals(tag)) {
                        return new NavigationDrawerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_list is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYLISTITEM: {
                    if ("layout/activity_list_item_0".equals(tag)) {
                        return new ContentListItemScreenBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_list_item is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYLISTSITEM: {
                    if ("layout/activity_lists_item_0".equals(tag)) {
                        return new ContentListsScreenBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_lists_item is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPHOTOANIMATION: {
                    if ("layout/activity_photo_animation_0".equals(tag)) {
                        return new PhotoAnimationBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_photo_animation is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSETTINGS: {
                    if ("layout/activity_settings_0".equals(tag)) {
                        return new ActivitySettingsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSKU: {
                    if ("layout/activity_sku_0".equals(tag)) {
                        return new SkuListBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_sku is invalid. Received: " + tag);
                }
                case  LAYOUT_CONTENTARCHIVED: {
                    if ("layout/content_archived_0".equals(tag)) {
                        return new ContentArchivedBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for content_archived is invalid. Received: " + tag);
                }
                case  LAYOUT_CONTENTBACKUP: {
                    if ("layout/content_backup_0".equals(tag)) {
                        return new ContentBackupBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for content_backup is invalid. Received: " + tag);
                }
                case  LAYOUT_CONTENTDEBUG: {
                    if ("layout/content_debug_0".equals(tag)) {
                        return new ContentDebugBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for content_debug is invalid. Received: " + tag);
                }
                case  LAYOUT_CONTENTINSTACROPPER: {
                    // content_insta_cropper is the only layout with two accepted tags. The default
                    // folder builds InstaCropperBindingImpl and the layout-sw600dp folder builds
                    // InstaCropperAltBindingImpl. Both share one layout id, so only the tag
                    // decides the class, and a tag from any other folder throws.
                    if ("layout/content_insta_cropper_0".equals(tag)) {
                        return new InstaCropperBindingImpl(component, view);
                    }
                    if ("layout-sw600dp/content_insta_cropper_0".equals(tag)) {
                        return new InstaCropperAltBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for content_insta_cropper is invalid. Received: " + tag);
                }
                case  LAYOUT_CONTENTLICENSE: {
                    if ("layout/content_license_0".equals(tag)) {
                        return new LicenseContentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for content_license is invalid. Received: " + tag);
                }
                case  LAYOUT_CONTENTLIST: {
                    if ("layout/content_list_0".equals(tag)) {
                        return new ContentListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for content_list is invalid. Received: " + tag);
                }
                case  LAYOUT_CONTENTLISTITEM: {
                    if ("layout/content_list_item_0".equals(tag)) {
                        return new ListItemEditBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for content_list_item is invalid. Received: " + tag);
                }
                case  LAYOUT_CONTENTLISTSITEM: {
                    if ("layout/content_lists_item_0".equals(tag)) {
                        return new EditListItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for content_lists_item is invalid. Received: " + tag);
                }
                case  LAYOUT_CONTENTPHOTOANIMATION: {
                    // Here too the class is fixed by the case: content_photo_animation builds
                    // SettingsScreenBinding.
                    if ("layout/content_photo_animation_0".equals(tag)) {
                        return new SettingsScreenBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for content_photo_animation is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTLIST: {
                    if ("layout/fragment_list_0".equals(tag)) {
                        return new ListScreenBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_list is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTLISTS: {
                    if ("layout/fragment_lists_0".equals(tag)) {
                        return new ListsScreenBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_lists is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSETTINGSDISPLAY: {
                    if ("layout/fragment_settings_display_0".equals(tag)) {
                        return new SwitchSettingsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_settings_display is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSETTINGSREMINDER: {
                    if ("layout/fragment_settings_reminder_0".equals(tag)) {
                        return new FragmentSettingsReminderBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_settings_reminder is invalid. Received: " + tag);
                }
                case  LAYOUT_ROWARCHIVEDITEM: {
                    if ("layout/row_archived_item_0".equals(tag)) {
                        return new ListItemArchivedBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for row_archived_item is invalid. Received: " + tag);
                }
                case  LAYOUT_ROWDIALOGLIST: {
                    if ("layout/row_dialog_list_0".equals(tag)) {
                        return new ListIconTitleBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for row_dialog_list is invalid. Received: " + tag);
                }
                case  LAYOUT_ROWDIALOGTHEME: {
                    if ("layout/row_dialog_theme_0".equals(tag)) {
                        return new ListIconTitleAltBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for row_dialog_theme is invalid. Received: " + tag);
                }
                case  LAYOUT_ROWDRAWERDIVIDER: {
                    if ("layout/row_drawer_divider_0".equals(tag)) {
                        return new RowDrawerDividerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for row_drawer_divider is invalid. Received: " + tag);
                }
                case  LAYOUT_ROWDRAWERHEADER: {
                    if ("layout/row_drawer_header_0".equals(tag)) {
                        return new RowDrawerHeaderBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for row_drawer_header is invalid. Received: " + tag);
                }
                case  LAYOUT_ROWDRAWERITEM: {
                    if ("layout/row_drawer_item_0".equals(tag)) {
                        return new RowDrawerItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for row_drawer_item is invalid. Received: " + tag);
                }
                case  LAYOUT_ROWITEM: {
                    if ("layout/row_item_0".equals(tag)) {
                        return new RowItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for row_item is invalid. Received: " + tag);
                }
                case  LAYOUT_ROWLIST: {
                    if ("layout/row_list_0".equals(tag)) {
                        return new RowListImplBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for row_list is invalid. Received: " + tag);
                }
                case  LAYOUT_ROWSKU: {
                    if ("layout/row_sku_0".equals(tag)) {
                        return new RowSkuImplBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for row_sku is invalid. Received: " + tag);
                }
                case  LAYOUT_ROWSUBHEADER: {
                    if ("layout/row_sub_header_0".equals(tag)) {
                        return new ListItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for row_sub_header is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the layout id is not in the table. Every index from 1 to 35 has its
        // own case that either returns or throws, so a known layout gets here only if a new index
        // is added without a case.
        return null;
    }

    /**
     * Overload for an array of root views. It starts with the same table and tag checks as the
     * single-view method but has no switch, so it constructs no binding.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, which guarantees that views[0]
        // below exists.
        if(views == null || views.length == 0) {
            return null;
        }
        // This is the same table check as the single-view overload: an unknown id skips the tag
        // check entirely.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is examined, and only for being null, which throws. For
            // any input that does not throw, the method returns null.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * The layout id for a root tag "<folder>/<layout>_0": the layout is looked up by name in
     * R.layout and answered only if the table above holds it; anything else gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // Three checks reject a tag before any reflection happens: null, no slash at all, or no
        // trailing _0. Once these pass, the last two characters are '_' and '0', so the first
        // slash sits at least three characters from the end. The substring below therefore never
        // has its start past its end.
        if (tag == null || tag.indexOf('/') < 0 || !tag.endsWith("_0")) {
            return 0;
        }
        // The name runs from after the first slash up to, but not including, the _0 suffix. For
        // "layout/row_sku_0" the slash is at index 6 and the length is 16, giving substring(7,
        // 14), which is "row_sku". For "layout-sw600dp/content_insta_cropper_0" the folder part is
        // dropped the same way, so both cropper variants resolve to the one layout name.
        String name = tag.substring(tag.indexOf('/') + 1, tag.length() - 2);
        try {
            // Looks up the name as a field of the generated R.layout class and reads its static
            // int value; null is passed because no instance is involved. A name with no such field
            // throws NoSuchFieldException, which the catch below turns into 0.
            int layoutId = R.layout.class.getField(name).getInt(null);
            // Reflection alone would answer for any layout in R, including ones this mapper has no
            // case for. Checking the table keeps this method and getDataBinder in agreement: any
            // non-zero id returned here is one the switch can bind.
            return INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 ? layoutId : 0;
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    // Binding ids: 0 is "_all", 1 the position variable of content_list (ContentListBinding).
    private static final String[] BR_NAMES = {"_all", "position"};

    @Override
    public String convertBrIdToString(int localId) {
        // Ids are plain array indices: 0 gives "_all" and 1 gives "position". A negative id, or
        // one of 2 or more, gives null because the bounds test runs before the array is indexed,
        // so no ArrayIndexOutOfBoundsException can escape.
        return localId >= 0 && localId < BR_NAMES.length ? BR_NAMES[localId] : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Builds a fresh list on each call, sized for its single entry. The added mapper comes
        // from the data binding base adapters library, so the framework can register it together
        // with this one. Lookups that this class answers with a null binding or a 0 layout id can
        // then be tried there.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
