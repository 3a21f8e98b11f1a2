/*
 * Gives string resource names int ids in ascending name order, from 2131820544 to 2131820828. Some
 * fields are set inline as compile-time constants, and the rest are set once in the static block
 * at class initialization.
 */
package app.res;

public final class StringIds {
    public static final int abc_action_bar_home_description = 2131820544;
    /**
     * Blank final holding 2131820545, between the inline values 2131820544 and 2131820546 of its
     * neighbours.
     */
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    /**
     * The ten label fields from here through abc_prepend_shortcut_label take the consecutive block
     * values 2131820552 to 2131820561.
     */
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * Jumps to 2131820820 after abc_toolbar_collapse_description's 2131820570.
     * status_bar_notification_info_overflow ends the class at 2131820828.
     */
    public static final int search_menu_title = 2131820820;
    public static final int status_bar_notification_info_overflow = 2131820828;

    static {
        // Executes when the class is first initialized. Each blank final above gets exactly one
        // assignment here, and the compiler rejects any omission or repeat.
        abc_action_bar_up_description = 2131820545;
        abc_menu_alt_shortcut_label = 2131820552;
        abc_menu_ctrl_shortcut_label = 2131820553;
        abc_menu_delete_shortcut_label = 2131820554;
        abc_menu_enter_shortcut_label = 2131820555;
        abc_menu_function_shortcut_label = 2131820556;
        abc_menu_meta_shortcut_label = 2131820557;
        abc_menu_shift_shortcut_label = 2131820558;
        abc_menu_space_shortcut_label = 2131820559;
        abc_menu_sym_shortcut_label = 2131820560;
        abc_prepend_shortcut_label = 2131820561;
        abc_searchview_description_search = 2131820565;
    }
}
