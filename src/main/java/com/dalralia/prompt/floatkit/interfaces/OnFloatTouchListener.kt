/*
 * A callback that receives one MotionEvent per call.
 */
package com.dalralia.prompt.floatkit.interfaces

import android.view.MotionEvent

interface OnFloatTouchListener {
    fun onTouch(event: MotionEvent)
}
