/*
 * Hosts a single child view and shows it rotated by `angle` degrees. It sizes itself to the
 * rotated bounds and delivers touches in the child's unrotated coordinates. onMeasure picks the
 * size from the angle, and onLayout centers the child and rebuilds rotateMatrix. dispatchDraw
 * rotates the canvas by the negative angle, and dispatchTouchEvent maps each touch through
 * rotateMatrix, so drawing and touch handling depend on the same matrix built during layout. The
 * FloatConfig decides whether touches are taken for dragging, whether the back key closes the
 * input method, and which dismiss callbacks run on detach.
 */
package com.dalralia.prompt.floatkit.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.widget.FrameLayout
import com.dalralia.android.douyina.R
import com.dalralia.prompt.floatkit.data.FloatConfig
import com.dalralia.prompt.floatkit.interfaces.OnFloatTouchListener
import com.dalralia.prompt.floatkit.utils.InputMethodUtils
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin

@SuppressLint("ViewConstructor")
class ParentFrameLayout constructor(
    context: Context,
    private val config: FloatConfig,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Rotation by `angle` about the center of this layout's own bounds; it is set in onLayout and
     * maps touch points from screen space into child space.
     */
    private val rotateMatrix = Matrix()
    /**
     * Integer bounding box of this layout's bounds after rotation, recomputed only when the angle
     * or layout changes.
     */
    private val viewRectRotated: Rect = Rect()
    private val tempRectF1: RectF = RectF()
    private val tempRectF2: RectF = RectF()
    /**
     * Scratch buffers reused for every touch (the original point and its mapped point), so no
     * arrays are allocated per event.
     */
    private val viewTouchPoint = FloatArray(2)
    private val childTouchPoint = FloatArray(2)
    /**
     * Makes layoutListener fire only on the first layout pass.
     */
    private var isCreated = false

    /**
     * Starts true so the first layout always builds rotateMatrix.
     */
    private var angleChanged = true

    /**
     * 当前角度
     */
    var angle = 0
        set(value) {
            // Equal values are ignored; any change flags the matrix for rebuilding and requests a
            // new layout and a redraw.
            if (this.angle != value) {
                field = value
                angleChanged = true
                requestLayout()
                invalidate()
            }
        }

    var touchListener: OnFloatTouchListener? = null
        set(value) {
            field = value
        }

    /**
     * Notified once, after the first layout; later layouts do not call it.
     */
    var layoutListener:OnLayoutListener ?=null

    interface OnLayoutListener{
        fun onLayout()
    }

    init {
        // Reads the initial angle from the RotateLayout attributes, defaulting to 0; going through
        // the setter marks the angle as changed.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RotateLayout)
        angle = ta.getInt(R.styleable.RotateLayout_angle, 0)
        ta.recycle()

        // Needed so the drawing path runs and dispatchDraw applies the rotation.
        setWillNotDraw(false)
    }

    val view: View?
        get() = if (childCount > 0) getChildAt(0) else null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val child = view
        if (child == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // abs keeps negative angles in the same cases, e.g. -90 % 180 is -90, so it is treated
        // like 90. At 90 or 270 degrees the child's sides swap, so the width spec constrains the
        // child's height and vice versa.
        if (abs(angle % 180) == 90) {
            measureChild(child, heightMeasureSpec, widthMeasureSpec)
            setMeasuredDimension(
                resolveSize(child.measuredHeight, widthMeasureSpec),
                resolveSize(child.measuredWidth, heightMeasureSpec)
            )
        } else if (abs(angle % 180) == 0) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            setMeasuredDimension(
                resolveSize(child.measuredWidth, widthMeasureSpec),
                resolveSize(child.measuredHeight, heightMeasureSpec)
            )
        } else {
            // For other angles the child is measured without limits and this layout takes the
            // rotated bounding box: a 100x50 child at 45 degrees gives ceil(100*0.7071 +
            // 50*0.7071) = 107 for both sides.
            measureChild(
                child,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            val w =
                ceil(
                    child.measuredWidth * abs(cos(angle_c())) + child.measuredHeight * abs(sin(
                        angle_c()
                    ))
                ).toInt()
            val h =
                ceil(
                    child.measuredWidth * abs(sin(angle_c())) + child.measuredHeight * abs(cos(
                        angle_c()
                    ))
                ).toInt()
            setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // super lays out the child first; the code below replaces that position with a centered
        // one.
        super.onLayout(changed, left, top, right, bottom)
        if (!isCreated) {
            isCreated = true
            layoutListener?.onLayout()
        }
        val childWidth = right - left
        val childHeight = bottom - top

        if (angleChanged || changed) {
            val rectF1 = tempRectF1
            // The matrix depends on both the angle and the bounds, so it is rebuilt only when
            // either changed.
            rectF1[0f, 0f, childWidth.toFloat()] = childHeight.toFloat()
            val rectF2 = tempRectF2
            rotateMatrix.setRotate(angle.toFloat(), rectF1.centerX(), rectF1.centerY())
            rotateMatrix.mapRect(rectF2, rectF1)
            rectF2.round(viewRectRotated)
            angleChanged = false
        }

        val child = view
        if (child != null) {
            // Centers the child, which may be larger or smaller than this layout: a 100-wide child
            // in a 107-wide layout gets l = 3.
            val l = (childWidth - child.measuredWidth) / 2
            val t = (childHeight - child.measuredHeight) / 2
            child.layout(l, t, l + child.measuredWidth, t + child.measuredHeight)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        // Drawing is turned opposite to rotateMatrix, so that matrix is exactly the inverse needed
        // to map a screen touch back onto the child.
        canvas.rotate(-angle.toFloat(), width / 2f, height / 2f)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    @Deprecated("Deprecated in Java")
    override fun invalidateChildInParent(location: IntArray, dirty: Rect): ViewParent? {
        // The child's dirty rectangle is in unrotated coordinates, so the whole layout is redrawn
        // instead, and returning null stops that rectangle from travelling up the parent chain.
        invalidate()
        super.invalidateChildInParent(location, dirty)
        return null
    }

    override fun onDescendantInvalidated(child: View, target: View) {
        super.onDescendantInvalidated(child, target)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // The listener sees each intercepted event; with config.isDrag set, every touch is
        // intercepted, so children never receive it.
        ev?.let { touchListener?.onTouch(it) }
        return if (config.isDrag) true else super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let { touchListener?.onTouch(it) }
        return if (config.isDrag) true else super.onTouchEvent(event)
    }

    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        // Runs before the input method sees the key, so a back press closes the keyboard for this
        // float's tag when it has an edit field; the event is still passed on.
        if (config.hasEditText && event != null) {
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
                InputMethodUtils.closedInputMethod(config.floatTag)
            }
        }
        return super.dispatchKeyEventPreIme(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Both dismiss hooks run whenever the view is detached, whatever caused it.
        config.callbacks?.dismiss()
        config.floatCallbacks?.builder?.dismiss?.invoke()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        viewTouchPoint[0] = ev.x
        viewTouchPoint[1] = ev.y
        // Maps the touch into the child's unrotated frame so children hit-test against what they
        // draw.
        rotateMatrix.mapPoints(childTouchPoint, viewTouchPoint)
        ev.setLocation(childTouchPoint[0], childTouchPoint[1])

        val result = super.dispatchTouchEvent(ev)

        // Restores the original location because the caller still owns this MotionEvent.
        ev.setLocation(viewTouchPoint[0], viewTouchPoint[1])
        return result
    }

    /**
     * Converts degrees to radians, e.g. 90 gives PI/2.
     */
    private fun angle_c(): Double {
        return angle * PI * 2 / 360
    }
}
