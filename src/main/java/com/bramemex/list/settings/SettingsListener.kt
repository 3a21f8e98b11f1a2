/*
 * Callback the display settings dialog uses to tell its host a preference changed.
 */
package com.bramemex.list.settings

interface SettingsListener {
    fun onSettingsChanged()
}
