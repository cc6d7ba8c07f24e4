/*
 * Finds or creates the folder for the app's movie files and returns its absolute path.
 */
package com.dalralia.prompt.tici.utils

import android.content.Context
import android.os.Environment
import java.io.File

object BugAppFileUtils {

    /**
     * The app's own movies folder on external storage (internal files when there is none),
     * created if missing.
     */
    fun createRootPath(context: Context): String {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: File(context.filesDir, Environment.DIRECTORY_MOVIES)
        // mkdirs also creates any missing parent folders.
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }
}
