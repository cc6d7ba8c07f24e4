// Stand-in for FloatingX (io.github.petterpx:floatingx is not served): only the members this app calls.
package com.petterp.floatingx.listener

import android.app.Activity

/** Activity lifecycle events forwarded to one float while it is installed. */
interface IFxProxyTagActivityLifecycle {
    fun onResumes(activity: Activity)
    fun onStopped(activity: Activity)
}
