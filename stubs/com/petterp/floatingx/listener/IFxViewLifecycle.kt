// Stand-in for FloatingX (io.github.petterpx:floatingx is not served): only the members this app calls.
package com.petterp.floatingx.listener

import android.view.View

/** Told when the float's view is added to and removed from its window. */
interface IFxViewLifecycle {
    fun attach(view: View)
    fun detached(view: View)
}
