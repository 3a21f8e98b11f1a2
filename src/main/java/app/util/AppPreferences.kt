/*
 * Wraps three private SharedPreferences files behind typed getters and setters with fixed keys and
 * defaults: one file for list state, one for user settings, and one for reminders, launch actions,
 * dates, widgets and purchases. The getters never write. A missing key yields the default given in
 * the call, so an unset value looks the same as one stored equal to the default, unless contains
 * is checked, as initDefaultSettings does. Setters write through a fresh editor, and all but
 * setActionLaunchType4 finish with apply, which updates memory at once and writes the file in the
 * background. The property forms near the end forward to these same methods, and getInstance hands
 * every caller one shared instance.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import java.util.Calendar

class AppPreferences(context: Context) {

    /**
     * Holds first run, version code, reminder state, the selected list and drawer entry, the
     * schedule list color, check counts and the saved sort orders.
     */
    private val listPrefs: SharedPreferences = context.getSharedPreferences(
        "list_preference", Context.MODE_PRIVATE
    )
    /**
     * Holds the user's settings, the uuid and the ad-related strings and flags.
     */
    private val settingsPrefs: SharedPreferences = context.getSharedPreferences(
        "list_preference_settings", Context.MODE_PRIVATE
    )
    /**
     * Holds reminder sound and vibration, launch actions, backup, migration and process dates,
     * widget list ids and purchase states.
     */
    private val remotePrefs: SharedPreferences = context.getSharedPreferences(
        "list_preference_remote", Context.MODE_PRIVATE
    )

    // List
    fun isFirstTime(): Boolean {
        return listPrefs.getBoolean("first_time", false)
    }

    fun getUserVersionCode(): Int {
        return listPrefs.getInt("user_version_code", 0)
    }

    fun isReminderSet(): Boolean {
        return listPrefs.getBoolean("reminder_set", false)
    }

    fun getSavedReminderTime(): Long {
        // The default is the current time, taken on each call. Until setSavedReminderTime runs,
        // every read returns a new now rather than a fixed value.
        return listPrefs.getLong("saved_reminder_time", Calendar.getInstance().timeInMillis)
    }

    fun getSavedSelectedListId(): String? {
        return listPrefs.getString("saved_selected_list_id", null)
    }

    fun getSavedSelectedDrawerItem(): Long {
        // 10000004L is the id AppMenuFactory gives getDefaultList and getDrawerItemLowerSecond.
        // With nothing saved, or after clearSavedSelectedDrawerItem, that entry is the one read
        // back.
        return listPrefs.getLong("saved_selected_drawer_item", 10000004L)
    }

    fun isClickedReviewDialog(): Boolean {
        return listPrefs.getBoolean("clicked_review_dialog", false)
    }

    fun setScheduleListColorId(value: Int) {
        listPrefs.edit()
            .putInt("schedule_list_color_id", value)
            .apply()
    }

    fun getScheduleListColorId(): Int {
        // 19 is used until setScheduleListColorId stores another. AppMenuFactory reads this for
        // both schedule list builders.
        return listPrefs.getInt("schedule_list_color_id", 19)
    }

    fun isFirstCountChecked(): Boolean {
        return listPrefs.getBoolean("first_count_checked", false)
    }

    fun getCountChecked(): Int {
        return listPrefs.getInt("count_checked", 0)
    }

    fun getSortedLists(): String? {
        return listPrefs.getString("sorted_lists", null)
    }

    fun getSortedItemsOfList(listId: Long): String? {
        // One key per list, with the id appended and no separator. For example, listId 42 reads
        // sorted_items_of_each_list42.
        return listPrefs.getString("sorted_items_of_each_list$listId", null)
    }

    // Settings
    fun getUuid(): String? {
        return settingsPrefs.getString("uuid", null)
    }

    fun getHideAdsAreaV2(): String? {
        return settingsPrefs.getString("hide_ads_area_v2", null)
    }

    fun getThemes(): Long {
        // The default depends on the running SDK: Q and later read 101, and older versions read
        // 201. AppMenuFactory.getThemeTitle uses the same split for unknown ids.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settingsPrefs.getLong("settings_themes", 101L)
        } else {
            settingsPrefs.getLong("settings_themes", 201L)
        }
    }

    fun isDarkThemeSetting(): Boolean {
        return settingsPrefs.getBoolean("settings_dark_theme", false)
    }

    fun isShowTime(): Boolean {
        return settingsPrefs.getBoolean("settings_show_time", false)
    }

    fun isPhotoAnimation(): Boolean {
        return settingsPrefs.getBoolean("settings_photo_animation", false)
    }

    fun isOnlyPhotoAnimation(): Boolean {
        return settingsPrefs.getBoolean("settings_only_photo_animation", false)
    }

    fun isItemPosition(): Boolean {
        return settingsPrefs.getBoolean("settings_item_position", false)
    }

    fun isScheduleListPosition(): Boolean {
        return settingsPrefs.getBoolean("settings_schedule_list_position", false)
    }

    fun isSettingsDrive(): Boolean {
        // The only settings flag here that reads true when unset.
        return settingsPrefs.getBoolean("settings_drive", true)
    }

    fun isShareAppSetting(): Boolean {
        return settingsPrefs.getBoolean("settings_share_app", false)
    }

    fun getConsentAds(): Int {
        return settingsPrefs.getInt("consent_ads", 0)
    }

    fun isGeoEea(): Boolean {
        return settingsPrefs.getBoolean("geo_eea", false)
    }

    fun getDisplayAdsV2(): String? {
        return settingsPrefs.getString("display_ads_v2", null)
    }

    // Remote
    fun isReminderSoundSilent(): Boolean {
        return remotePrefs.getBoolean("settings_reminder_sound_silent", false)
    }

    fun getReminderSoundUri(): String? {
        return remotePrefs.getString("settings_reminder_sound_uri", null)
    }

    fun setReminderVibrate(value: Boolean) {
        remotePrefs.edit()
            .putBoolean("settings_reminder_vibrate", value)
            .apply()
    }

    fun isReminderVibrate(): Boolean {
        // Reads true when unset, unlike the other flags in the remote file.
        return remotePrefs.getBoolean("settings_reminder_vibrate", true)
    }

    fun isForceSettingsReview(): Boolean {
        return remotePrefs.getBoolean("force_settings_review", false)
    }

    fun isDisplayAds(): Boolean {
        return remotePrefs.getBoolean("display_ads", false)
    }

    fun getBackupDate(): Long {
        // 0 when no backup date was ever stored. setBackupDate stores the time of its own call.
        return remotePrefs.getLong("backup_date", 0L)
    }

    fun getMigrationCount(): Long {
        return remotePrefs.getLong("migration_count", 0L)
    }

    fun getBackgroundProcessDate(): Long {
        return remotePrefs.getLong("background_process_date", 0L)
    }

    fun getActionLaunch(): Int {
        return remotePrefs.getInt("action_launch", 0)
    }

    fun getActionLaunchSerializedList(): String? {
        return remotePrefs.getString("action_launch_serialized_list", null)
    }

    fun getActionLaunchSerializedItem(): String? {
        return remotePrefs.getString("action_launch_serialized_item", null)
    }

    fun getActionLaunchSerializedListOfItem(): String? {
        return remotePrefs.getString("action_launch_serialized_list_of_item", null)
    }

    fun getForceHideAdsAreaV2(): String? {
        return remotePrefs.getString("force_hide_ads_area_v2", null)
    }

    fun getDoWorkRefreshReminders(): String? {
        return remotePrefs.getString("DoWorkRefreshReminders", null)
    }

    // List
    fun saveFirstTimeAndVersion(first: Boolean, userVersionCode: Int) {
        val listEditor = listPrefs.edit()
        listEditor.putBoolean("first_time", first)
            .apply()
        listEditor.putInt("user_version_code", userVersionCode)
            .apply()
    }

    fun setReminderSet(value: Boolean) {
        listPrefs.edit()
            .putBoolean("reminder_set", value)
            .apply()
    }

    /**
     * Stores the time of the call, not a passed value. getSavedReminderTime then returns that
     * fixed time instead of its moving default.
     */
    fun setSavedReminderTime() {
        listPrefs.edit()
            .putLong("saved_reminder_time", Calendar.getInstance().timeInMillis)
            .apply()
    }

    /**
     * In SharedPreferences, putting null for a string removes the key, so the getter returns its
     * null default again. The same holds for every nullable string setter below.
     */
    fun setSavedSelectedListId(value: String?) {
        listPrefs.edit()
            .putString("saved_selected_list_id", value)
            .apply()
    }

    /**
     * After removal the getter falls back to 10000004L.
     */
    fun clearSavedSelectedDrawerItem() {
        listPrefs.edit()
            .remove("saved_selected_drawer_item")
            .apply()
    }

    fun setClickedReviewDialog(value: Boolean) {
        listPrefs.edit()
            .putBoolean("clicked_review_dialog", value)
            .apply()
    }

    fun setFirstCountChecked(value: Boolean) {
        listPrefs.edit()
            .putBoolean("first_count_checked", value)
            .apply()
    }

    fun setUserVersionCode(value: Int) {
        listPrefs.edit()
            .putInt("user_version_code", value)
            .apply()
    }

    fun setCountChecked(value: Int) {
        listPrefs.edit()
            .putInt("count_checked", value)
            .apply()
    }

    fun setSortedLists(value: String?) {
        listPrefs.edit()
            .putString("sorted_lists", value)
            .apply()
    }

    /**
     * Same key scheme as getSortedItemsOfList. clearSortedItemsOfList removes that key, so the
     * getter returns null again.
     */
    fun setSortedItemsOfList(listId: Long, value: String?) {
        listPrefs.edit()
            .putString("sorted_items_of_each_list$listId", value)
            .apply()
    }

    fun clearSortedItemsOfList(listId: Long) {
        listPrefs.edit()
            .remove("sorted_items_of_each_list$listId")
            .apply()
    }

    // Settings
    fun setUuid(value: String?) {
        settingsPrefs.edit()
            .putString("uuid", value)
            .apply()
    }

    fun setDisplayAdsV2(value: String?) {
        settingsPrefs.edit()
            .putString("display_ads_v2", value)
            .apply()
    }

    fun setHideAdsAreaV2(value: String?) {
        settingsPrefs.edit()
            .putString("hide_ads_area_v2", value)
            .apply()
    }

    fun setThemes(value: Long) {
        settingsPrefs.edit()
            .putLong("settings_themes", value)
            .apply()
    }

    fun clearDarkTheme() {
        settingsPrefs.edit()
            .remove("settings_dark_theme")
            .apply()
    }

    fun setShowTime(value: Boolean) {
        settingsPrefs.edit()
            .putBoolean("settings_show_time", value)
            .apply()
    }

    fun setPhotoAnimation(value: Boolean) {
        settingsPrefs.edit()
            .putBoolean("settings_photo_animation", value)
            .apply()
    }

    fun setOnlyPhotoAnimation(value: Boolean) {
        settingsPrefs.edit()
            .putBoolean("settings_only_photo_animation", value)
            .apply()
    }

    fun setItemPosition(value: Boolean) {
        settingsPrefs.edit()
            .putBoolean("settings_item_position", value)
            .apply()
    }

    fun setScheduleListPosition(value: Boolean) {
        settingsPrefs.edit()
            .putBoolean("settings_schedule_list_position", value)
            .apply()
    }

    fun setDrive(value: Boolean) {
        settingsPrefs.edit()
            .putBoolean("settings_drive", value)
            .apply()
    }

    fun setShareApp(value: Boolean) {
        settingsPrefs.edit()
            .putBoolean("settings_share_app", value)
            .apply()
    }

    fun setConsentAds(value: Int) {
        settingsPrefs.edit()
            .putInt("consent_ads", value)
            .apply()
    }

    fun setGeoEea(value: Boolean) {
        settingsPrefs.edit()
            .putBoolean("geo_eea", value)
            .apply()
    }

    // Remote
    fun setReminderSoundSilentAndUri(silent: Boolean, uri: String?) {
        // Both keys go through one editor and one apply, so they are written together. The apply
        // sits on the putString chain but also covers the boolean.
        val remoteEditor = remotePrefs.edit()
        remoteEditor.putBoolean("settings_reminder_sound_silent", silent)
        remoteEditor.putString("settings_reminder_sound_uri", uri)
            .apply()
    }

    fun setMigrationCount(value: Long) {
        remotePrefs.edit()
            .putLong("migration_count", value)
            .apply()
    }

    fun clearMigrationCount() {
        remotePrefs.edit()
            .remove("migration_count")
            .apply()
    }

    fun setBackupDate() {
        remotePrefs.edit()
            .putLong("backup_date", Calendar.getInstance().timeInMillis)
            .apply()
    }

    fun setBackgroundProcessDate(value: Long) {
        remotePrefs.edit()
            .putLong("background_process_date", value)
            .apply()
    }

    fun clearVerifyMigrationToRoom() {
        remotePrefs.edit()
            .remove("verify_migration_to_room")
            .apply()
    }

    /**
     * Types 2 and 3 set the action code and only the serialized list, in one apply. Item keys left
     * by an earlier setActionLaunchSerializedAll remain.
     */
    fun setActionLaunchType2(value: String?) {
        val remoteEditor = remotePrefs.edit()
        remoteEditor.putInt("action_launch", 2)
        remoteEditor.putString("action_launch_serialized_list", value)
            .apply()
    }

    fun setActionLaunchType3(value: String?) {
        val remoteEditor = remotePrefs.edit()
        remoteEditor.putInt("action_launch", 3)
        remoteEditor.putString("action_launch_serialized_list", value)
            .apply()
    }

    fun setActionLaunchSerializedAll(
        serializedList: String?,
        serializedItem: String?,
        serializedListOfItem: String?
    ) {
        val remoteEditor = remotePrefs.edit()
        // Code 1 is the only action that stores all three serialized strings, and all of them go
        // out in one apply.
        remoteEditor.putInt("action_launch", 1)
        remoteEditor.putString("action_launch_serialized_list", serializedList)
        remoteEditor.putString("action_launch_serialized_item", serializedItem)
        remoteEditor.putString("action_launch_serialized_list_of_item", serializedListOfItem)
            .apply()
    }

    /**
     * commit writes to disk before returning, unlike apply elsewhere; the annotation silences the
     * lint warning that asks for apply. Only action_launch changes, so serialized strings from
     * earlier calls remain.
     */
    @SuppressLint("ApplySharedPref")
    fun setActionLaunchType4() {
        val remoteEditor = remotePrefs.edit()
        remoteEditor.putInt("action_launch", 4)
            .commit()
    }

    /**
     * Removes only the action code. The serialized strings need clearActionLaunchSerialized,
     * clearActionLaunchSerializedList or clearSerializedList.
     */
    fun clearActionLaunch() {
        remotePrefs.edit()
            .remove("action_launch")
            .apply()
    }

    /**
     * Does the same removal as clearSerializedList.
     */
    fun clearActionLaunchSerializedList() {
        val remoteEditor = remotePrefs.edit()
        remoteEditor.remove("action_launch_serialized_list")
            .apply()
    }

    fun clearActionLaunchSerialized() {
        // The three removals share one editor and one apply, so they take effect together.
        val remoteEditor = remotePrefs.edit()
        remoteEditor.remove("action_launch_serialized_list")
        remoteEditor.remove("action_launch_serialized_item")
        remoteEditor.remove("action_launch_serialized_list_of_item")
            .apply()
    }

    fun clearSerializedList() {
        val remoteEditor = remotePrefs.edit()
        remoteEditor.remove("action_launch_serialized_list")
            .apply()
    }

    fun clearDisplayAds() {
        remotePrefs.edit()
            .remove("display_ads")
            .apply()
    }

    fun clearForceHideAdsArea() {
        remotePrefs.edit()
            .remove("force_hide_ads_area")
            .apply()
    }

    fun setDoWorkRefreshReminders(value: String?) {
        remotePrefs.edit()
            .putString("DoWorkRefreshReminders", value)
            .apply()
    }

    fun clearDoWorkRefreshReminders() {
        remotePrefs.edit()
            .remove("DoWorkRefreshReminders")
            .apply()
    }

    fun clearReminderResetDate() {
        remotePrefs.edit()
            .remove("reminder_reset_date")
            .apply()
    }

    fun getListWidgetId(appWidgetId: Int): Long {
        // Keeps the stored id only if it is positive, so a missing key, zero or a negative id all
        // give 0. Example: widget 5 with list_widget_id5 set to 12 gives 12.
        val value = remotePrefs.getLong("list_widget_id$appWidgetId", 0)
        if (0 < value) {
            return value
        }
        return 0
    }

    fun setListWidgetId(appWidgetId: Int, value: Long) {
        remotePrefs.edit()
            .putLong("list_widget_id$appWidgetId", value)
            .apply()
    }

    fun clearListWidgetId(appWidgetId: Int) {
        remotePrefs.edit()
            .remove("list_widget_id$appWidgetId")
            .apply()
    }

    fun clearVerifiedOrders() {
        remotePrefs.edit()
            .remove("verified_orders")
            .apply()
    }

    fun getPurchaseStatus(sku: String): String? {
        // The key is purchase_status_ followed by the sku, so getPurchaseStatusPremium reads the
        // same value as getPurchaseStatus("premium").
        return remotePrefs.getString("purchase_status_$sku", null)
    }

    fun setPurchaseStatus(sku: String, value: String?) {
        remotePrefs.edit()
            .putString("purchase_status_$sku", value)
            .apply()
    }

    fun getPurchaseStatusPremium(): String? {
        return remotePrefs.getString("purchase_status_premium", null)
    }

    // Settings
    fun initDefaultSettings() {
        // settings_show_time is the marker: once it exists, nothing here runs again, even if the
        // other two keys were later removed. The values written equal the getters' defaults, so
        // reads do not change; only contains starts returning true.
        if (!settingsPrefs.contains("settings_show_time")) {
            val settingsEditor = settingsPrefs.edit()
            settingsEditor.putBoolean("settings_show_time", false)
            settingsEditor.putBoolean("settings_item_position", false)
            settingsEditor.putBoolean("settings_schedule_list_position", false)
                .apply()
        }
    }

    // Property forms of the accessors above, as the screens and view models read and write them.
    // The JVM names keep them apart from the functions of the same bean names.
    val countChecked: Int @JvmName("countCheckedProperty") get() = getCountChecked()
    val forceHideAdsAreaV2: String? @JvmName("forceHideAdsAreaV2Property") get() = getForceHideAdsAreaV2()
    val reminderSoundUri: String? @JvmName("reminderSoundUriProperty") get() = getReminderSoundUri()
    val savedReminderTime: Long @JvmName("savedReminderTimeProperty") get() = getSavedReminderTime()
    val savedSelectedDrawerItem: Long @JvmName("savedSelectedDrawerItemProperty") get() = getSavedSelectedDrawerItem()
    val isDisplayAds: Boolean @JvmName("isDisplayAdsProperty") get() = isDisplayAds()
    val isFirstCountChecked: Boolean @JvmName("isFirstCountCheckedProperty") get() = isFirstCountChecked()
    val isFirstTime: Boolean @JvmName("isFirstTimeProperty") get() = isFirstTime()
    val isForceSettingsReview: Boolean @JvmName("isForceSettingsReviewProperty") get() = isForceSettingsReview()
    val isReminderSoundSilent: Boolean @JvmName("isReminderSoundSilentProperty") get() = isReminderSoundSilent()
    val isScheduleListPosition: Boolean @JvmName("isScheduleListPositionProperty") get() = isScheduleListPosition()
    val isSettingsDrive: Boolean @JvmName("isSettingsDriveProperty") get() = isSettingsDrive()
    val isShareAppSetting: Boolean @JvmName("isShareAppSettingProperty") get() = isShareAppSetting()
    val isShowTime: Boolean @JvmName("isShowTimeProperty") get() = isShowTime()
    /**
     * Reads and writes settings_show_time, the same key as isShowTime and setShowTime, so both
     * forms always agree.
     */
    var showTime: Boolean
        @JvmName("showTimeProperty") get() = isShowTime()
        @JvmName("showTimeProperty") set(value) = setShowTime(value)
    /**
     * Maps to settings_drive, so like isSettingsDrive it reads true when unset.
     */
    var drive: Boolean
        @JvmName("driveProperty") get() = isSettingsDrive()
        @JvmName("driveProperty") set(value) = setDrive(value)
    var shareApp: Boolean
        @JvmName("shareAppProperty") get() = isShareAppSetting()
        @JvmName("shareAppProperty") set(value) = setShareApp(value)
    /**
     * isReminderSet lives in the list file and isReminderVibrate below lives in the remote file.
     * Each property uses the file of the methods it forwards to.
     */
    var isReminderSet: Boolean
        @JvmName("isReminderSetProperty") get() = isReminderSet()
        @JvmName("isReminderSetProperty") set(value) = setReminderSet(value)
    var isReminderVibrate: Boolean
        @JvmName("isReminderVibrateProperty") get() = isReminderVibrate()
        @JvmName("isReminderVibrateProperty") set(value) = setReminderVibrate(value)
    var backgroundProcessDate: Long
        @JvmName("backgroundProcessDateProperty") get() = getBackgroundProcessDate()
        @JvmName("backgroundProcessDateProperty") set(value) = setBackgroundProcessDate(value)
    var consentAds: Int
        @JvmName("consentAdsProperty") get() = getConsentAds()
        @JvmName("consentAdsProperty") set(value) = setConsentAds(value)
    var displayAdsV2: String?
        @JvmName("displayAdsV2Property") get() = getDisplayAdsV2()
        @JvmName("displayAdsV2Property") set(value) = setDisplayAdsV2(value)
    var hideAdsAreaV2: String?
        @JvmName("hideAdsAreaV2Property") get() = getHideAdsAreaV2()
        @JvmName("hideAdsAreaV2Property") set(value) = setHideAdsAreaV2(value)
    /**
     * Writes through setMigrationCount. clearMigrationCount removes the key, so the property reads
     * 0 again.
     */
    var migrationCount: Long
        @JvmName("migrationCountProperty") get() = getMigrationCount()
        @JvmName("migrationCountProperty") set(value) = setMigrationCount(value)
    var savedSelectedListId: String?
        @JvmName("savedSelectedListIdProperty") get() = getSavedSelectedListId()
        @JvmName("savedSelectedListIdProperty") set(value) = setSavedSelectedListId(value)
    var sortedLists: String?
        @JvmName("sortedListsProperty") get() = getSortedLists()
        @JvmName("sortedListsProperty") set(value) = setSortedLists(value)
    var userVersionCode: Int
        @JvmName("userVersionCodeProperty") get() = getUserVersionCode()
        @JvmName("userVersionCodeProperty") set(value) = setUserVersionCode(value)
    var uuid: String?
        @JvmName("uuidProperty") get() = getUuid()
        @JvmName("uuidProperty") set(value) = setUuid(value)

    companion object {
        @Volatile
        private var instance: AppPreferences? = null

        // Locks on the companion object and creates the instance on the first call only. That
        // first call's context is the one used, and the instance keeps just the three
        // SharedPreferences opened from it, not the context itself.
        fun getInstance(context: Context): AppPreferences {
            synchronized(AppPreferences) {
                var appPreferences = instance
                if (appPreferences == null) {
                    appPreferences = AppPreferences(context)
                    instance = appPreferences
                }
                return appPreferences
            }
        }
    }
}

