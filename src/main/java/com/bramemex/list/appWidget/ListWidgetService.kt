package com.bramemex.list.appWidget

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * The factory reads the widget id and display mode extras from this binding intent.
 */
class ListWidgetService : RemoteViewsService() {

    /**
     * This will be called when the RemoteViewsAdapter first requests the RemoteViewsFactory.
     * @param intent The intent being used to bind the remote views service to the adapter.
     */
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return ListWidgetFactory(applicationContext, intent)
    }

}
