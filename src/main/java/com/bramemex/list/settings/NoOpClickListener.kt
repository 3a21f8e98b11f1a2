/*
 * Supplies a shared click listener whose onClick does nothing.
 */
package com.bramemex.list.settings

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}
