package com.dalralia.prompt.tici.config

import android.graphics.Color
import com.dalralia.prompt.tici.utils.PromptPrefs

/**
 * Unlike FloatWindowConfig, textSize here is a Float and colors are Int preferences.
 */
object PromptBoardConfig {
    var ishorizonal by PromptPrefs.boolPref(false)
    var isAIpattern by PromptPrefs.boolPref(false)
    var textSize by PromptPrefs.floatPref(15f)
    /**
     * Colors are ARGB Ints, so opaque black is stored as a negative Int.
     */
    var textColor by PromptPrefs.intPref(Color.BLACK)   // 黑色
    var backgroundColor by PromptPrefs.intPref(Color.WHITE) // 白色
    var scrollSpeed by PromptPrefs.longPref(35L)               // 默认35
    var delayToplay by PromptPrefs.intPref(3)                  // 默认3
    var loopscroll by PromptPrefs.boolPref(false)              // 默认不循环
    var referenceline by PromptPrefs.boolPref(false)           // 默认不显示参考线
    var isheightlight by PromptPrefs.boolPref(false)
    var heightlightArea by PromptPrefs.intPref(50)
    var noheightlightalpha by PromptPrefs.intPref(50)
}
