package com.bramemex.list.web.customtabs.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsService

/**
 * Finds the browser package that should show a Custom Tab.
 */
object CustomTabsHelper {

    /**
     * Returns the default browser when it supports Custom Tabs, otherwise the first installed
     * browser that does, or null when none does (the intent then stays open to any handler).
     */
    fun getPackageNameToUse(context: Context): String? {
        val pm = context.packageManager
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
        val defaultPackage = pm.resolveActivity(activityIntent, 0)?.activityInfo?.packageName

        val packagesSupportingCustomTabs = ArrayList<String>()
        for (info in pm.queryIntentActivities(activityIntent, 0)) {
            val serviceIntent = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
            serviceIntent.setPackage(info.activityInfo.packageName)
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName)
            }
        }

        return when {
            packagesSupportingCustomTabs.isEmpty() -> null
            defaultPackage != null && packagesSupportingCustomTabs.contains(defaultPackage) -> defaultPackage
            else -> packagesSupportingCustomTabs[0]
        }
    }
}
