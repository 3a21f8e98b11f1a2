package com.bramemex.list.list

import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.view.ActionMode

class ActionModeCallbackWrapper(callback: ActionMode.Callback) : ActionMode.Callback {

    private var callback: ActionMode.Callback? = callback

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        return callback?.onCreateActionMode(mode, menu) ?: false
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return callback?.onPrepareActionMode(mode,menu)?: false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {

        return callback?.onActionItemClicked(mode, item)?: false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        callback?.onDestroyActionMode(mode)
        // After onDestroyActionMode has forwarded once, the callback is dropped. Later calls do nothing, and
        // the boolean ones return false.
        callback = null
    }
}
