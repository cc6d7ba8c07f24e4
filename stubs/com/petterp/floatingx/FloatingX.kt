// Stand-in for FloatingX (io.github.petterpx:floatingx is not served): only the members this app calls.
package com.petterp.floatingx

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.Gravity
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
 * SYSTEM floats live in their own overlay window (WindowManager); APP floats are added to the
 * content of the activity the helper was given.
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
            setTouchable(view, true)
            return
        }
        install()
    }

    /** Keeps the float, invisible; a hidden overlay window also lets touches through. */
    override fun hide() {
        val view = managerView ?: return
        view.visibility = View.GONE
        setTouchable(view, false)
    }

    private fun setTouchable(view: View, touchable: Boolean) {
        val lp = view.layoutParams as? WindowManager.LayoutParams ?: return
        lp.flags = if (touchable) lp.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE.inv()
        else lp.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        windowManager.updateViewLayout(view, lp)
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
        return (view.layoutParams as? WindowManager.LayoutParams)?.x?.toFloat() ?: view.translationX
    }

    override fun getY(): Float {
        val view = managerView ?: return 0f
        return (view.layoutParams as? WindowManager.LayoutParams)?.y?.toFloat() ?: view.translationY
    }

    /**
     * This stub ignores useAnimation and the float jumps at once, whereas FloatingX can animate
     * the move.
     */
    override fun move(x: Float, y: Float, useAnimation: Boolean) {
        val view = managerView ?: return
        val lp = view.layoutParams
        if (lp is WindowManager.LayoutParams) {
            lp.x = x.toInt()
            lp.y = y.toInt()
            windowManager.updateViewLayout(view, lp)
        } else {
            view.translationX = x
            view.translationY = y
        }
    }

    private fun install() {
        val width = helper.managerParams?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val height = helper.managerParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val view = FrameLayout(context)
        (helper.layoutView.parent as? ViewGroup)?.removeView(helper.layoutView)
        view.addView(helper.layoutView)
        val (gravity, xy) = placement()
        if (isSystem) {
            val lp = WindowManager.LayoutParams(
                width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )
            lp.gravity = gravity
            lp.x = xy.first
            lp.y = xy.second
            managerView = view
            windowManager.addView(view, lp)
        } else {
            // Only the activity given as context gets the float, and an Application context adds
            // nothing here, whereas FloatingX puts an app-scope float into each activity as it
            // comes to the front.
            val activity = context as? Activity ?: return
            val name = activity.javaClass.name
            if (name in helper.blackClassNames) return
            if (!helper.enableAllInstall && helper.whiteClasses.none { it.name == name }) return
            val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
            view.layoutParams = FrameLayout.LayoutParams(width, height, gravity)
            view.translationX = xy.first.toFloat()
            view.translationY = xy.second.toFloat()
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

    /**
     * setXY places the float's top-left corner; otherwise the window sits at its gravity, kept
     * off the screen edges by the border margins, and moved by the offset (x/y count from that
     * side, as WindowManager gravity does).
     */
    private fun placement(): Pair<Int, Pair<Int, Int>> {
        helper.startXY?.let { return Pair(Gravity.TOP or Gravity.START, Pair(it.first.toInt(), it.second.toInt())) }
        val g = helper.gravity
        val horizontal = when (g.horizontal) { -1 -> Gravity.START; 0 -> Gravity.CENTER_HORIZONTAL; else -> Gravity.END }
        val vertical = when (g.vertical) { -1 -> Gravity.TOP; 0 -> Gravity.CENTER_VERTICAL; else -> Gravity.BOTTOM }
        val x = when (g.horizontal) { -1 -> helper.borderLeft; 0 -> 0f; else -> helper.borderRight } + helper.offsetX
        val y = when (g.vertical) { -1 -> helper.borderTop; 0 -> 0f; else -> helper.borderBottom } + helper.offsetY
        return Pair(horizontal or vertical, Pair(x.toInt(), y.toInt()))
    }
}
