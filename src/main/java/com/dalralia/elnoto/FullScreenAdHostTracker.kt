/*
 * Keeps weak references to the current interstitial and reward host Activities so ad code can
 * close them without holding them alive. Hosts attach in onCreate and detach in onDestroy. The
 * finish calls post to the main thread and close an Activity only if it is still referenced and
 * not already finishing.
 */
package com.dalralia.elnoto

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/**
 * Tracks native full-screen ad host Activities (interstitial / reward).
 */
object FullScreenAdHostTracker {
    private var chapingHost: WeakReference<Activity>? = null
    private var rewardHost: WeakReference<Activity>? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun attachRewardHost(activity: Activity) {
        rewardHost = WeakReference(activity)
    }

    fun detachRewardHost(activity: Activity) {
        // Identity check: if an older instance is destroyed after a newer one attached, the newer
        // reference stays in place.
        if (rewardHost?.get() === activity) {
            rewardHost = null
        }
    }

    fun finishRewardHost() {
        // Posting lets callers on any thread use this. The reference is read when the post runs,
        // not when finish was requested.
        mainHandler.post {
            rewardHost?.get()?.let { host ->
                if (!host.isFinishing) {
                    host.finish()
                }
            }
        }
    }

    fun attachChapingHost(activity: Activity) {
        chapingHost = WeakReference(activity)
    }

    fun detachChapingHost(activity: Activity) {
        if (chapingHost?.get() === activity) {
            chapingHost = null
        }
    }

    fun finishChapingHost() {
        mainHandler.post {
            chapingHost?.get()?.let { host ->
                if (!host.isFinishing) {
                    host.finish()
                }
            }
        }
    }
}
