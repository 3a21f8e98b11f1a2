package app.listeners

import app.model.ListUnit

/**
 * Drawer row callbacks: a list row was chosen, or the header's secret-mode icon was tapped.
 */
interface ListSelectionListener {
    fun onListSelected(list: ListUnit, position: Int)
    fun onSecretModeToggle()
}
