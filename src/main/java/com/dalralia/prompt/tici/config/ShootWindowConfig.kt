/*
 * Keeps the prompt window's settings in one object whose properties each delegate reading and
 * writing to a PromptPrefs helper with the default given, so popups seed their controls from it
 * and update it.
 */
package com.dalralia.prompt.tici.config

import android.graphics.Color
import com.dalralia.prompt.tici.utils.PromptPrefs

object ShootWindowConfig {

    var isAIpattern: Boolean by PromptPrefs.boolPref(false)
    var textSize: Float by PromptPrefs.floatPref(30f)
    var textColor: Int by PromptPrefs.intPref(Color.WHITE)
    var backgroundColor: Int by PromptPrefs.intPref(Color.WHITE)
    var scrollSpeed: Long by PromptPrefs.longPref(35L)

    var delayToplay: Int by PromptPrefs.intPref(3)
    var adjustLeftRight: Long by PromptPrefs.longPref(95L)
    var adjustTopBottom: Int by PromptPrefs.intPref(15)
    var alpha: Int by PromptPrefs.intPref(25)
    var mirror: Boolean by PromptPrefs.boolPref(false)
    var ratio: Int by PromptPrefs.intPref(1)

}
