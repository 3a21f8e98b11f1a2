/*
 * Runs as a task that passes the item's id, which must be non-null, to
 * ListFragment.rescheduleItem.
 */
package com.bramemex.list.list

import android.content.Intent

import app.model.Item

internal class IntentDueDateRunnable(private val item: Item, private val fragment: ListFragment, intent: Intent) : Runnable {
    override fun run() {
        ListFragment.rescheduleItem(fragment, item.id!!)
    }
}
