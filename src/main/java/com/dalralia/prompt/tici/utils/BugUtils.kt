/*
 * Stateless Android helpers that work independently of each other. They check whether a service
 * class is running, run an action only when overlay permission is held, create a folder under the
 * external storage root, and test for null.
 */
package com.dalralia.prompt.tici.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.widget.Toast
import com.dalralia.utils.permission.PermissionCompat
import java.io.File

object BugUtils {

    /**
     * ServiceName must be the fully qualified class name, because it is compared exactly against
     * each running service's className. Only the first 1000 running services are scanned, and an
     * empty name returns false.
     */
    fun isServiceRunning(context: Context, ServiceName: String): Boolean {
        if (TextUtils.isEmpty(ServiceName)) {
            return false
        }
        val myManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningService = myManager.getRunningServices(1000)
        for (i in runningService.indices) {
            if (runningService[i].service.className == ServiceName) {
                return true
            }
        }
        return false
    }

    /**
     * A null context is treated as having permission.
     */
    private fun commonROMPermissionCheck(context: Context?): Boolean {
        var result = true
        if (context != null) {
            result = PermissionCompat.hasOverlayPermission(context)
        }
        return result
    }

    /**
     * When permission is missing, block is dropped rather than saved, so the caller must invoke
     * this again after the user grants it.
     */
    fun checkSuspendedWindowPermission(context: Activity,block: () -> Unit) {
        if (commonROMPermissionCheck(context)){
            block()
        } else {
            //没有悬浮窗权限,去开启悬浮窗权限
            Toast.makeText(context, "请开启悬浮窗权限", Toast.LENGTH_SHORT).show()
            PermissionCompat.openOverlayPermissionSettings(context)
        }
    }


    /**
     * Example: "Prompt" gives the external root path plus "/Prompt", and "a/b" creates every
     * missing level through mkdirs.
     */
    fun createDirectory(foldername: String): Uri {
        val path =
            Environment.getExternalStorageDirectory().path + "/" + foldername
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        return Uri.fromFile(file)
    }


    fun isNull(any: Any?):Boolean{
        return any == null
    }

}
