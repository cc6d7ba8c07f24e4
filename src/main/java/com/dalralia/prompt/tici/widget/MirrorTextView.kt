/*
 * A centered text view that, on every draw, stores three times its line height plus its padding
 * offsets in FloatWindowConfig.frameHeight, which FrameView reads as its bracket height.
 */
package com.dalralia.prompt.tici.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.dalralia.prompt.tici.config.FloatWindowConfig

class MirrorTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
    }

    override fun onDraw(canvas: Canvas) {
        // A lineHeight of 40 with zero padding offsets gives 120.
        FloatWindowConfig.frameHeight = 3F * (lineHeight + topPaddingOffset + bottomPaddingOffset)
        super.onDraw(canvas)
    }
}
