/*
 * Draws four corner brackets in FloatWindowConfig.textColor around a region whose height is
 * FloatWindowConfig.frameHeight, which MirrorTextView sets while drawing. The mode flag and height
 * are read only in invalidate(), so onDraw uses the values cached at the last invalidate call.
 */
package com.dalralia.prompt.tici.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dalralia.prompt.floatkit.utils.DisplayUtils
import com.dalralia.prompt.tici.config.FloatWindowConfig

class FrameView : View {

    private var frame: Boolean = false
    private var textHeight: Float = 0F

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onDraw(canvas: Canvas) {
        if (frame) {
            val paint = Paint()
            paint.color = FloatWindowConfig.textColor
            paint.strokeWidth = 5F
            // Each bracket arm is 10 dp long, converted to pixels for this screen.
            val frameWidth = DisplayUtils.dp2px(context, 10F).toFloat()
            // Left arms sit at x = 10 and right arms at measuredWidth - 5. With width 500 and
            // frameWidth 30, the top-right horizontal arm runs from 470 to 495.
            val width = measuredWidth - 5F
            // topLeft
            canvas.drawLine(10F, 0F, 10F + frameWidth, 0F, paint)
            canvas.drawLine(10F, 0F, 10F, frameWidth, paint)
            // topRight
            canvas.drawLine(measuredWidth - frameWidth, 0F, width, 0F, paint)
            canvas.drawLine(width, 0F, width, frameWidth, paint)
            // bottomLeft
            canvas.drawLine(10F, textHeight - frameWidth, 10F, textHeight, paint)
            canvas.drawLine(10F, textHeight, 10F + frameWidth, textHeight, paint)
            // bottomRight
            canvas.drawLine(width, textHeight - frameWidth, width, textHeight, paint)
            canvas.drawLine(width - frameWidth, textHeight, width, textHeight, paint)
        }
        super.onDraw(canvas)
    }

    override fun invalidate() {
        textHeight = FloatWindowConfig.frameHeight
        // the frame is only drawn in play mode PLAYMODE_BAIDU
        frame = FloatWindowConfig.playMode == FloatWindowConfig.PLAYMODE_BAIDU
        super.invalidate()
    }

}
