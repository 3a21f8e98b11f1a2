/*
 * Runs as a task that asks ListFragment to reschedule the item by its id.
 */
package com.bramemex.list.list

import app.model.Item

internal class DueDateRunnable(private val item: Item, private val fragment: ListFragment) : Runnable {

    override fun run() = ListFragment.rescheduleItem(fragment, item.id!!)
}
