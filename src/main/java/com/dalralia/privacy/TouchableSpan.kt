/*
 * Draws a clickable span whose text and background colours follow a pressed flag, which
 * LinkTouchMovementMethod sets; subclasses supply onClick.
 */
package com.dalralia.privacy

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A link span with its own colours for the normal and pressed states; the pressed background is
 * drawn only while pressed.
 */
abstract class TouchableSpan(
    private val normalTextColor: Int,
    private val pressedTextColor: Int,
    private val pressedBackgroundColor: Int
) : ClickableSpan() {

    /**
     * Only updateDrawState reads this flag, so a change shows only after the text is redrawn.
     */
    private var isPressed = false

    fun setPressed(pressed: Boolean) {
        isPressed = pressed
    }

    override fun updateDrawState(ds: TextPaint) {
        // The superclass sets the link colour and an underline, and the lines below replace both.
        super.updateDrawState(ds)
        ds.color = if (isPressed) pressedTextColor else normalTextColor
        ds.bgColor = if (isPressed) pressedBackgroundColor else Color.TRANSPARENT
        ds.isUnderlineText = false
    }
}
