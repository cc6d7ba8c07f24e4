/*
 * Adds a pressed look to any view by lowering its alpha on touch down and raising it again on up
 * or cancel.
 */
package com.dalralia.prompt.tici.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Dims the view while it is pressed. The touch is not consumed, so clicks still fire.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setClickEffect() {
    // Setting this listener replaces any touch listener the view had before.
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
            // Alpha goes back to 1, not to whatever alpha the view had before the press.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        false
    }
}
