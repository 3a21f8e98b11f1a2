package com.bramemex.list.list

import android.view.Menu
import android.view.MenuItem

import d.a.o.b

class ActionModeCallbackWrapper(callback: b.a) : b.a {

    private var callback: b.a? = callback

    override fun b(mode: b, menu: Menu): Boolean {
        return callback?.b(mode, menu) ?: false
    }

    override fun a(mode: b, menu: Menu): Boolean {
        return callback?.a(mode,menu)?: false
    }

    override fun a(mode: b, item: MenuItem): Boolean {

        return callback?.a(mode, item)?: false
    }

    override fun a(mode: b) {
        callback?.a(mode)
        // After a(mode) has forwarded once, the callback is dropped. Later calls do nothing, and
        // the boolean ones return false.
        callback = null
    }
}
