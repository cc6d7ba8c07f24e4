package com.dalralia.prompt.floatkit.data

import android.view.View
import com.dalralia.prompt.floatkit.enums.ShowPattern
import com.dalralia.prompt.floatkit.enums.SidePattern
import com.dalralia.prompt.floatkit.interfaces.FloatCallbacks
import com.dalralia.prompt.floatkit.interfaces.OnDisplayHeight
import com.dalralia.prompt.floatkit.interfaces.OnFloatAnimator
import com.dalralia.prompt.floatkit.interfaces.OnFloatCallbacks
import com.dalralia.prompt.floatkit.interfaces.OnInvokeView

/**
 * Everything one float is built from, plus its live state (show, isDrag).
 */
data class FloatConfig(
    var layoutId: Int? = null,
    var layoutView: View? = null,
    var floatTag: String? = null,
    var dragEnable: Boolean = true,
    // Set while a drag is in progress; the parent layout then takes every touch.
    var isDrag: Boolean = false,
    var show: Boolean = false,
    var sidePattern: SidePattern = SidePattern.DEFAULT,
    var showPattern: ShowPattern = ShowPattern.CURRENT_ACTIVITY,
    var widthMatch: Boolean = false,
    var heightMatch: Boolean = false,
    var width: Int = 0,
    var height: Int = 0,
    var alpha: Int = 0,
    var angle: Int = 0,
    var gravity: Int = 0,
    var offsetPair: Pair<Int, Int> = Pair(0, 0),
    var locationPair: Pair<Int, Int> = Pair(0, 0),
    // Borders far outside any screen: no limit unless setBorder is called.
    var leftBorder: Int = 0,
    var topBorder: Int = -999,
    var rightBorder: Int = 9999,
    var bottomBorder: Int = 9999,
    // 0: a resized float keeps its top-left corner where it is.
    var layoutChangedGravity: Int = 0,
    var immersionStatusBar: Boolean = false,
    var hasEditText: Boolean = false,
    var invokeView: OnInvokeView? = null,
    var callbacks: OnFloatCallbacks? = null,
    var floatCallbacks: FloatCallbacks? = null,
    var floatAnimator: OnFloatAnimator? = null,
    var displayHeight: OnDisplayHeight? = null,
    var filterSet: MutableSet<String> = mutableSetOf(),
    var filterSelf: Boolean = false
)
