// Stand-in for FloatingX (io.github.petterpx:floatingx is not served): only the members this app calls.
package com.petterp.floatingx.assist.helper

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.petterp.floatingx.assist.FxAdsorbDirection
import com.petterp.floatingx.assist.FxDisplayMode
import com.petterp.floatingx.assist.FxGravity
import com.petterp.floatingx.assist.FxScopeType
import com.petterp.floatingx.listener.IFxProxyTagActivityLifecycle
import com.petterp.floatingx.listener.IFxViewLifecycle

/** Everything FloatingX.install needs to build one float. */
class FxAppHelper private constructor(b: Builder) {
    val context: Context = checkNotNull(b.context) { "context == null" }
    val tag: String = b.tag
    val scopeType: FxScopeType = b.scopeType
    val layoutView: View = checkNotNull(b.layoutView) { "layoutView == null" }
    /**
     * This stub's control never reads displayMode or the edge, scroll, animation and safe-area
     * settings, which FloatingX applies to how the float moves and where it may go.
     */
    val displayMode: FxDisplayMode = b.displayMode
    val enableEdgeAdsorption: Boolean = b.enableEdgeAdsorption
    val edgeAdsorbDirection: FxAdsorbDirection = b.edgeAdsorbDirection
    val enableScrollOutsideScreen: Boolean = b.enableScrollOutsideScreen
    val enableAnimation: Boolean = b.enableAnimation
    val enableSafeArea: Boolean = b.enableSafeArea
    val viewLifecycles: List<IFxViewLifecycle> = b.viewLifecycles.toList()
    val managerParams: FrameLayout.LayoutParams? = b.managerParams
    val borderTop: Float = b.borderTop
    val borderLeft: Float = b.borderLeft
    val borderBottom: Float = b.borderBottom
    val borderRight: Float = b.borderRight
    /** Set by setXY: the start position, in place of gravity and offset. */
    val startXY: Pair<Float, Float>? = b.startXY
    val gravity: FxGravity = b.gravity
    val offsetX: Float = b.offsetX
    val offsetY: Float = b.offsetY
    val blackClassNames: Set<String> = b.blackClassNames.toSet()
    val enableAllInstall: Boolean = b.enableAllInstall
    val whiteClasses: Set<Class<*>> = b.whiteClasses.toSet()
    val tagActivityLifecycle: IFxProxyTagActivityLifecycle? = b.tagActivityLifecycle

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }

    class Builder {
        internal var context: Context? = null
        internal var tag: String = "floatingx-default"
        internal var scopeType = FxScopeType.APP
        internal var layoutView: View? = null
        internal var displayMode = FxDisplayMode.ClickOnly
        internal var enableEdgeAdsorption = true
        internal var edgeAdsorbDirection = FxAdsorbDirection.LEFT_OR_RIGHT
        internal var enableScrollOutsideScreen = false
        internal var enableAnimation = false
        internal var enableSafeArea = true
        internal val viewLifecycles = mutableListOf<IFxViewLifecycle>()
        internal var managerParams: FrameLayout.LayoutParams? = null
        internal var borderTop = 0f
        internal var borderLeft = 0f
        internal var borderBottom = 0f
        internal var borderRight = 0f
        internal var startXY: Pair<Float, Float>? = null
        internal var gravity = FxGravity.LEFT_OR_TOP
        internal var offsetX = 0f
        internal var offsetY = 0f
        internal val blackClassNames = mutableSetOf<String>()
        internal var enableAllInstall = true
        internal val whiteClasses = mutableSetOf<Class<*>>()
        internal var tagActivityLifecycle: IFxProxyTagActivityLifecycle? = null

        fun setContext(context: Context) = apply { this.context = context }
        fun setTag(tag: String) = apply { this.tag = tag }
        fun setScopeType(type: FxScopeType) = apply { scopeType = type }
        fun setLayoutView(view: View) = apply { layoutView = view }
        fun setDisplayMode(mode: FxDisplayMode) = apply { displayMode = mode }
        fun setEnableEdgeAdsorption(enable: Boolean) = apply { enableEdgeAdsorption = enable }
        fun setEdgeAdsorbDirection(direction: FxAdsorbDirection) = apply { edgeAdsorbDirection = direction }
        fun setEnableScrollOutsideScreen(enable: Boolean) = apply { enableScrollOutsideScreen = enable }
        fun setEnableAnimation(enable: Boolean) = apply { enableAnimation = enable }
        fun setEnableSafeArea(enable: Boolean) = apply { enableSafeArea = enable }
        fun addViewLifecycle(lifecycle: IFxViewLifecycle) = apply { viewLifecycles.add(lifecycle) }
        fun setManagerParams(params: FrameLayout.LayoutParams) = apply { managerParams = params }
        fun setBorderMargin(t: Float, l: Float, b: Float, r: Float) = apply {
            borderTop = t; borderLeft = l; borderBottom = b; borderRight = r
        }
        fun setXY(x: Float, y: Float) = apply { startXY = Pair(x, y) }
        fun setGravity(gravity: FxGravity) = apply { this.gravity = gravity }
        fun setOffsetXY(x: Float, y: Float) = apply { offsetX = x; offsetY = y }
        fun addInstallBlackClass(vararg classNames: String) = apply { blackClassNames.addAll(classNames) }
        fun setEnableAllInstall(enable: Boolean) = apply { enableAllInstall = enable }
        fun addInstallWhiteClass(vararg classes: Class<*>) = apply { whiteClasses.addAll(classes) }
        fun setTagActivityLifecycle(lifecycle: IFxProxyTagActivityLifecycle) = apply { tagActivityLifecycle = lifecycle }
        fun build(): FxAppHelper = FxAppHelper(this)
    }
}
