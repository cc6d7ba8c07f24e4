/*
 * Being a fun interface, it can be given as a Kotlin lambda that takes the view.
 */
package com.dalralia.prompt.floatkit.interfaces

import android.view.View

/**
 * Called once with the float's content view after it is attached.
 */
fun interface OnInvokeView {
    fun invoke(view: View)
}
