/*
 * Top-level helpers that expose the application context taken from MainApplication and show a view
 * briefly before hiding it again.
 */
package com.dalralia.prompt.tici.utils

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import com.dalralia.main.MainApplication

/**
 * The running application's context, read from MainApplication.getInstance() on each use.
 */
@get:JvmName("currentAppContext")
private val appContext: Context get() = MainApplication.getInstance().applicationContext

fun getAppContext(): Context {
    return appContext
}

fun showCustomToast(toastView: View) {
        toastView.setVisibility(View.VISIBLE)

        // The view stays visible for 2000 ms, and the one-second ticks are ignored. INVISIBLE
        // keeps the view's layout space. When called twice, each timer hides the view two seconds
        // after its own call.
        object : CountDownTimer(2000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Do nothing
            }

            override fun onFinish() {
                toastView.setVisibility(View.INVISIBLE)
            }
        }.start()
}
