/*
 * Declares the callbacks a drawer host implements for item selection, display settings changes,
 * and divider and header taps.
 */
package com.bramemex.list.list

import app.model.ListUnit

interface DrawerListener {
    fun onItemSelected(item : ListUnit, isActive : Boolean)
    fun onSettingsChanged(showCompletedItem : Boolean, showUndefinedItem : Boolean, showAttachmentItem : Boolean,  showTimeItem : Boolean)
    fun onDividerClick()
    fun onHeaderClick()
}
