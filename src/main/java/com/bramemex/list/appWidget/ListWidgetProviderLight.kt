/*
 * Light-themed provider: it redraws with type 1 and opens the light configure activity.
 */
package com.bramemex.list.appWidget

class ListWidgetProviderLight : ListWidgetProvider() {

    override val widgetType: Int
        get() = 1

    override val configureActivityClass: Class<*>
        get() = ListWidgetConfigureLightActivity::class.java
}
