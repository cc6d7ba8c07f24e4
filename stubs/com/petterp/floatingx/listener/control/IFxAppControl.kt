// Stand-in for FloatingX (io.github.petterpx:floatingx is not served): only the members this app calls.
package com.petterp.floatingx.listener.control

import android.widget.FrameLayout

/** Handle of one installed float. */
interface IFxAppControl {
    /** Adds the float to its window the first time, afterwards makes it visible again. */
    fun show()
    fun hide()
    fun isShow(): Boolean
    /** Removes the float and forgets its tag. */
    fun cancel()
    /** The container added to the window; null until the first show(). */
    fun getManagerView(): FrameLayout?
    fun getX(): Float
    fun getY(): Float
    fun move(x: Float, y: Float, useAnimation: Boolean)
}
