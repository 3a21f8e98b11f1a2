/*
 * Light variant that keeps the base chooser and puts the widget ids in the third slot of the
 * redraw targets.
 */
package com.bramemex.list.appWidget

import app.model.ListUnit
import app.util.WidgetRes
import app.util.updateWidgetWithRv
import java.util.ArrayList

class ListWidgetConfigureLightActivity : ListWidgetConfigureActivity() {

    override fun updateWidgets(list: ListUnit?, appWidgetIds: IntArray, widgetRes: WidgetRes) {
        val targets = ArrayList<IntArray>()
        targets.add(intArrayOf())
        targets.add(intArrayOf())
        targets.add(appWidgetIds)

        updateWidgetWithRv(targets, list, this, widgetRes, false)
    }
}
