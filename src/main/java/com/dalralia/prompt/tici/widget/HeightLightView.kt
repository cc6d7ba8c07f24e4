/*
 * Dims the top and bottom of the view with black, leaving a clear central band. The band is
 * heightlightArea percent of the view's height, and the dimming opacity is noheightlightalpha
 * percent of full alpha. Both values are read from PromptBoardConfig on every draw.
 */
package com.dalralia.prompt.tici.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dalralia.prompt.tici.config.PromptBoardConfig

class HeightLightView : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onDraw(canvas: Canvas) {
        val paint = Paint()
        paint.color = Color.BLACK
        // A noheightlightalpha of 50 gives an alpha of 127.
        paint.alpha = (255 * (PromptBoardConfig.noheightlightalpha * 0.01)).toInt()
        val viewheight = measuredHeight
        // With height 1000 and heightlightArea 40, oneLine = 60% of 1000 / 2 = 300 and line2 = 400
        // + 300 = 700. The strips 0–300 and 700–1000 are dimmed.
        val oneLine =
            ((100 - PromptBoardConfig.heightlightArea) * 0.01 * measuredHeight)
                .toFloat() / 2
        val line2 =
            (PromptBoardConfig.heightlightArea * 0.01 * viewheight).toFloat() + oneLine
        canvas.drawRect(
            0f, 0f, measuredWidth.toFloat(),
            oneLine, paint
        )
        canvas.drawRect(
            0f, line2, measuredWidth.toFloat(),
            viewheight.toFloat(), paint
        )
        super.onDraw(canvas)
    }

    override fun invalidate() {
        super.invalidate()
    }
}
