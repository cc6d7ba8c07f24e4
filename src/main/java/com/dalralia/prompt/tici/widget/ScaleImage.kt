package com.dalralia.prompt.tici.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * Resize handle: reports how far the finger moved since the last event, in raw screen pixels.
 */
class ScaleImage(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private var lastX = 0f
    private var lastY = 0f
    private var listener: OnScaledListener? = null

    interface OnScaledListener {
        fun onScaled(x: Float, y: Float, event: MotionEvent)
    }

    fun setOnScaledListener(listener: OnScaledListener?) {
        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The handle keeps the whole gesture: the draggable window around it must not
                // take it over and move instead of resizing.
                parent?.requestDisallowInterceptTouchEvent(true)
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - lastX
                val dy = event.rawY - lastY
                lastX = event.rawX
                lastY = event.rawY
                listener?.onScaled(dx, dy, event)
            }
        }
        return true
    }
}
