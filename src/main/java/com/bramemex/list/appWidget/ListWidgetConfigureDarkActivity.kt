/*
 * Dark variant of the configure activity: it builds the chooser with widget color 2 and puts the
 * widget ids in the second slot of the redraw targets.
 */
package com.bramemex.list.appWidget

import android.os.Bundle
import app.model.ListUnit
import app.util.WidgetRes
import app.util.updateWidgetWithRv
import com.bramemex.list.R
import com.bramemex.list.widget.ActionDialogFragment
import java.util.ArrayList

class ListWidgetConfigureDarkActivity : ListWidgetConfigureActivity() {

    override fun createChooserDialog(extras: Bundle): ActionDialogFragment {
        val builder = ActionDialogFragment.Builder(this)
        builder.setTitleRes(R.string.dialog_title_choose_list)
        builder.setNegativeLabelRes(android.R.string.cancel)
        // Must equal the base class's private REQUEST_DIALOG_CHOOSE_LIST. Any other code makes
        // onPositive finish without saving.
        builder.setRequestCode(9)
        builder.setDialogType(ActionDialogFragment.THEMED_LIST_DIALOG_REQUEST_ID)
        builder.setWidgetColor(2)
        builder.setExtras(extras)

        return builder.create()
    }

    override fun updateWidgets(list: ListUnit?, appWidgetIds: IntArray, widgetRes: WidgetRes) {
        val targets = ArrayList<IntArray>()
        targets.add(intArrayOf())
        targets.add(appWidgetIds)
        targets.add(intArrayOf())

        updateWidgetWithRv(targets, list, this, widgetRes, false)
    }
}
