/*
 * The interface form of a float's callbacks, with one method each for the creation result, show,
 * hide and dismiss.
 */
package com.dalralia.prompt.floatkit.interfaces

import android.view.View

interface OnFloatCallbacks {
    fun createdResult(isCreated: Boolean, msg: String?, view: View?)
    fun show(view: View)
    fun hide(view: View)
    fun dismiss()
}
