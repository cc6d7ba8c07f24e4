package com.dalralia.prompt.tici.utils

import android.Manifest

/**
 * Holds the shared fragment tags, the permission names, two play-mode codes, a list key and the
 * video root path.
 */
object Constants {
    const val TAG_SUSPEND = "suspend"
    const val TAG_SETTING = "setting"
    const val TAG_MININIZE = "mininize"
    const val TAG_PERMISSION = "audio_permission"

    const val ALERTWINDOW = Manifest.permission.SYSTEM_ALERT_WINDOW
    const val AUDIOPERMISSION = Manifest.permission.RECORD_AUDIO

    const val PLAYMODE_BAIDU = 0x3333
    const val PLAYMODE_DEFAULT = 0x2222

    const val LIST_CAPTION = "list_caption"

    /**
     * This is computed once, on first access to Constants, so MainApplication's instance must
     * already exist by then.
     */
    val VIDEO_PATH: String = BugAppFileUtils.createRootPath(getAppContext())

}
