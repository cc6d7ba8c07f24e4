package com.dalralia.prompt.tici.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dalralia.android.douyina.R

/**
 * ImageView clipped to a rounded rectangle; the corner radius is the RoundImage radius attribute
 * (5dp when not set).
 */
class RadiuImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private val radius: Float
    private val path = Path()
    private val rect = RectF()

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImage)
        radius = ta.getDimension(R.styleable.RoundImage_radius, 5 * resources.displayMetrics.density)
        ta.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
