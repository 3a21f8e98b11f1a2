/*
 * Dark-themed provider: it redraws with type 3 and opens the dark configure activity.
 */
package com.bramemex.list.appWidget

class ListWidgetProviderDark : ListWidgetProvider() {

    override val widgetType: Int
        get() = 3

    override val configureActivityClass: Class<*>
        get() = ListWidgetConfigureDarkActivity::class.java
}
