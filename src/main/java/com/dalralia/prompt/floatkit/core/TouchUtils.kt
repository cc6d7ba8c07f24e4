/*
 * Moves a float that sits in its own window as the finger drags it, by changing its WindowManager
 * layout params. A gesture stays a tap until the finger passes the system touch slop. From then on
 * config.isDrag is set, and each move shifts params.x and params.y by the change in raw screen
 * coordinates. lastX and lastY hold the last point applied, so each gesture has to start with
 * ACTION_DOWN.
 */
package com.dalralia.prompt.floatkit.core

import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import com.dalralia.prompt.floatkit.data.FloatConfig
import kotlin.math.abs

/**
 * Drags a window-hosted float by its WindowManager params.
 */
class TouchUtils(context: Context, private val config: FloatConfig) {

    /**
     * The slop is in pixels for this device.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var lastX = 0f
    private var lastY = 0f

    fun updateFloat(view: View, event: MotionEvent, windowManager: WindowManager, params: WindowManager.LayoutParams) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new gesture starts as a tap; it becomes a drag only past the touch slop.
                config.isDrag = false
                // Raw coordinates are relative to the screen, so they do not shift when the window
                // moves under the finger.
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                if (!config.dragEnable) return
                val dx = event.rawX - lastX
                val dy = event.rawY - lastY
                // Example: with a slop of 8, a move of (5, 3) is ignored and lastX is not updated,
                // so the distance keeps growing from the down point until one axis reaches 8.
                if (!config.isDrag && abs(dx) < touchSlop && abs(dy) < touchSlop) return
                config.isDrag = true
                // x/y count from the side the window's gravity names: from the right edge, a
                // move to the right lowers x.
                val gravity = Gravity.getAbsoluteGravity(params.gravity, view.layoutDirection)
                // toInt truncates, and lastX takes the full raw value, so the fraction of each
                // step is lost: a dx of 2.7 moves the window 2.
                params.x += if (gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.RIGHT) -dx.toInt() else dx.toInt()
                params.y += if (gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM) -dy.toInt() else dy.toInt()
                lastX = event.rawX
                lastY = event.rawY
                // UP and CANCEL are not handled here, so isDrag stays true after a drag until the
                // next down.
                windowManager.updateViewLayout(view, params)
            }
        }
    }
}
