/*
 * Gives TouchableSpan links in a TextView a pressed look and a click, driven by the TextView's
 * touch events. onTouchEvent uses getPressedSpan to find the span under the finger. ACTION_DOWN
 * marks that span pressed and selects its text range. A move onto anything else drops the press,
 * and ACTION_UP clicks the span if it is still pressed. pressedSpan is the only state kept between
 * events, and the companion object hands out one instance that every caller shares, along with
 * that state.
 */
package com.dalralia.privacy

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

/**
 * Shows a TouchableSpan pressed while a finger is on it and clicks it when the finger lifts there.
 */
class LinkTouchMovementMethod : LinkMovementMethod() {

    /**
     * Holds the span pressed by the last ACTION_DOWN that has not yet been released or left; it is
     * null when no span is pressed.
     */
    private var pressedSpan: TouchableSpan? = null

    override fun onTouchEvent(textView: TextView, spannable: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressedSpan = getPressedSpan(textView, spannable, event)?.also {
                    it.setPressed(true)
                    Selection.setSelection(spannable, spannable.getSpanStart(it), spannable.getSpanEnd(it))
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val touched = getPressedSpan(textView, spannable, event)
                // Moving onto another span does not press it, because only a new down does that;
                // moving onto plain text (touched is null) also drops the press.
                if (pressedSpan != null && touched != pressedSpan) {
                    pressedSpan?.setPressed(false)
                    pressedSpan = null
                    Selection.removeSelection(spannable)
                }
            }
            else -> {
                val span = pressedSpan
                if (span != null) {
                    span.setPressed(false)
                    // Only ACTION_UP clicks the span; ACTION_CANCEL and any other action just
                    // release it.
                    if (event.action == MotionEvent.ACTION_UP) span.onClick(textView)
                }
                pressedSpan = null
                Selection.removeSelection(spannable)
            }
        }
        // The redraw lets updateDrawState pick up the changed pressed flag.
        textView.invalidate()
        // Every event counts as handled, even a touch away from any span.
        return true
    }

    private fun getPressedSpan(textView: TextView, spannable: Spannable, event: MotionEvent): TouchableSpan? {
        val layout = textView.layout ?: return null
        // Turns view coordinates into layout coordinates: for example, x 100 with totalPaddingLeft
        // 16 and scrollX 0 gives 84.
        val x = event.x.toInt() - textView.totalPaddingLeft + textView.scrollX
        val y = event.y.toInt() - textView.totalPaddingTop + textView.scrollY
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        // Takes the first TouchableSpan found at that character offset, or returns null when there
        // is none.
        return spannable.getSpans(offset, offset, TouchableSpan::class.java).firstOrNull()
    }

    companion object {
        private var instance: LinkTouchMovementMethod? = null

        @JvmStatic
        fun getInstance(): LinkTouchMovementMethod {
            // The instance is created on the first call, and every later call returns that same
            // one.
            return instance ?: LinkTouchMovementMethod().also { instance = it }
        }
    }
}
