// Stand-in for FloatingX (io.github.petterpx:floatingx is not served): only the members this app calls.
package com.petterp.floatingx

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.petterp.floatingx.assist.FxScopeType
import com.petterp.floatingx.assist.helper.FxAppHelper
import com.petterp.floatingx.listener.control.IFxAppControl

/** Registry of installed floats by tag. */
object FloatingX {
    private val controls = mutableMapOf<String, IFxAppControl>()

    /** Installs a float under the helper's tag, cancelling one already installed there. */
    @JvmStatic
    fun install(helper: FxAppHelper): IFxAppControl {
        controls[helper.tag]?.cancel()
        val control = FxAppControl(helper)
        controls[helper.tag] = control
        return control
    }

    @JvmStatic
    fun controlOrNull(tag: String): IFxAppControl? = controls[tag]

    internal fun forget(tag: String, control: IFxAppControl) {
        if (controls[tag] === control) controls.remove(tag)
    }
}

/**
 * SYSTEM floats live in their own overlay window (WindowManager, top-left based x/y); APP floats
 * are added to the content of the activity the helper was given.
 */
internal class FxAppControl(private val helper: FxAppHelper) : IFxAppControl {
    private val context: Context = helper.context
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var managerView: FrameLayout? = null
    private var host: ViewGroup? = null
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    private val isSystem get() = helper.scopeType == FxScopeType.SYSTEM

    override fun show() {
        val view = managerView
        if (view != null) {
            view.visibility = View.VISIBLE
            return
        }
        install()
    }

    override fun hide() {
        managerView?.visibility = View.GONE
    }

    override fun isShow(): Boolean = managerView?.let { it.visibility == View.VISIBLE } ?: false

    override fun cancel() {
        val view = managerView
        if (view != null) {
            if (isSystem) windowManager.removeViewImmediate(view) else host?.removeView(view)
            helper.viewLifecycles.forEach { it.detached(helper.layoutView) }
        }
        lifecycleCallbacks?.let { (context.applicationContext as Application).unregisterActivityLifecycleCallbacks(it) }
        lifecycleCallbacks = null
        managerView = null
        host = null
        FloatingX.forget(helper.tag, this)
    }

    override fun getManagerView(): FrameLayout? = managerView

    override fun getX(): Float {
        val view = managerView ?: return 0f
        return (view.layoutParams as? WindowManager.LayoutParams)?.x?.toFloat() ?: view.x
    }

    override fun getY(): Float {
        val view = managerView ?: return 0f
        return (view.layoutParams as? WindowManager.LayoutParams)?.y?.toFloat() ?: view.y
    }

    override fun move(x: Float, y: Float, useAnimation: Boolean) {
        val view = managerView ?: return
        val lp = view.layoutParams
        if (lp is WindowManager.LayoutParams) {
            lp.x = x.toInt()
            lp.y = y.toInt()
            windowManager.updateViewLayout(view, lp)
        } else {
            view.x = x
            view.y = y
        }
    }

    private fun install() {
        val width = helper.managerParams?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val height = helper.managerParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val view = FrameLayout(context)
        (helper.layoutView.parent as? ViewGroup)?.removeView(helper.layoutView)
        view.addView(helper.layoutView)
        val (x, y) = startPosition(view, width, height)
        if (isSystem) {
            val lp = WindowManager.LayoutParams(
                width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT
            )
            lp.gravity = android.view.Gravity.TOP or android.view.Gravity.START
            lp.x = x
            lp.y = y
            managerView = view
            windowManager.addView(view, lp)
        } else {
            val activity = context as? Activity ?: return
            val name = activity.javaClass.name
            if (name in helper.blackClassNames) return
            if (!helper.enableAllInstall && helper.whiteClasses.none { it.name == name }) return
            val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
            view.layoutParams = FrameLayout.LayoutParams(width, height)
            view.x = x.toFloat()
            view.y = y.toFloat()
            managerView = view
            host = content
            content.addView(view)
        }
        helper.tagActivityLifecycle?.let { listener ->
            val callbacks = object : Application.ActivityLifecycleCallbacks {
                override fun onActivityResumed(activity: Activity) = listener.onResumes(activity)
                override fun onActivityStopped(activity: Activity) = listener.onStopped(activity)
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            }
            lifecycleCallbacks = callbacks
            (context.applicationContext as Application).registerActivityLifecycleCallbacks(callbacks)
        }
        helper.viewLifecycles.forEach { it.attach(helper.layoutView) }
    }

    /** setXY wins; otherwise the gravity places the measured float inside the border margins. */
    private fun startPosition(view: View, width: Int, height: Int): Pair<Int, Int> {
        helper.startXY?.let { return Pair(it.first.toInt(), it.second.toInt()) }
        val metrics = context.resources.displayMetrics
        val screenW = metrics.widthPixels
        val screenH = metrics.heightPixels
        view.measure(spec(width, screenW), spec(height, screenH))
        val x = when (helper.gravity.horizontal) {
            -1 -> helper.borderLeft.toInt()
            0 -> (screenW - view.measuredWidth) / 2
            else -> screenW - view.measuredWidth - helper.borderRight.toInt()
        }
        val y = when (helper.gravity.vertical) {
            -1 -> helper.borderTop.toInt()
            0 -> (screenH - view.measuredHeight) / 2
            else -> screenH - view.measuredHeight - helper.borderBottom.toInt()
        }
        return Pair(x + helper.offsetX.toInt(), y + helper.offsetY.toInt())
    }

    private fun spec(size: Int, screen: Int): Int = when {
        size > 0 -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        size == ViewGroup.LayoutParams.MATCH_PARENT -> View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY)
        else -> View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST)
    }
}
